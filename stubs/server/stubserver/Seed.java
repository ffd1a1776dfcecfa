/*
 * Stand-in data for the replacement server (the real backend's data can't be had): bilingual lookups and
 * cities, one company with job posts and their questions, one applicant with a profile.
 */
package stubserver;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ReplacementServer.obj;

/**
 * Fills a ReplacementServer with fixed sample data in one call to into. Lookup tables come from
 * English/Arabic pairs that rows numbers consecutively from a given id, so rows(101, "Cairo", …)
 * gives 101, 102 and 103. The year list runs from 2005 through the current year. Then come one
 * company user with three job posts and one applicant whose profile lists get entries. Each post
 * expires two months after seeding, and each question takes the server's next question id.
 */
final class Seed {

    static void into(ReplacementServer s) {
        s.lookups.put("lstGender", rows(1, "Male", "ذكر", "Female", "أنثى"));
        s.lookups.put("lstNationalities", rows(1, "Egyptian", "مصري", "Saudi", "سعودي", "Emirati", "إماراتي", "Jordanian", "أردني"));
        s.lookups.put("lstMaritalStatus", rows(1, "Single", "أعزب", "Married", "متزوج", "Divorced", "مطلق"));
        s.lookups.put("lstCountries", rows(1, "Egypt", "مصر", "Saudi Arabia", "السعودية", "United Arab Emirates", "الإمارات", "Jordan", "الأردن"));
        s.lookups.put("lstEducationLevel", rows(1, "High School", "الثانوية العامة", "Bachelor", "بكالوريوس", "Master", "ماجستير", "PhD", "دكتوراه"));
        s.lookups.put("lstCompetencies", rows(1, "Communication", "التواصل", "Teamwork", "العمل الجماعي", "Leadership", "القيادة", "Problem Solving", "حل المشكلات"));
        s.lookups.put("lstCompetenciesLevels", rows(1, "Beginner", "مبتدئ", "Intermediate", "متوسط", "Advanced", "متقدم", "Expert", "خبير"));
        Map<Integer, String[]> years = new LinkedHashMap<>();   // Value = the year, Text digits only
        for (int y = 2005; y <= LocalDate.now().getYear(); y++) years.put(y, new String[]{"" + y, "" + y});
        s.lookups.put("lstYears", years);
        s.lookups.put("lstJobRole", rows(1, "Software Developer", "مطور برمجيات", "Accountant", "محاسب", "Sales Representative", "مندوب مبيعات", "Graphic Designer", "مصمم جرافيك"));
        s.lookups.put("lstJobType", rows(1, "Full Time", "دوام كامل", "Part Time", "دوام جزئي", "Remote", "عن بعد"));
        s.lookups.put("lstCareerLevel", rows(1, "Entry Level", "مبتدئ", "Experienced", "ذو خبرة", "Manager", "مدير"));
        s.lookups.put("lstLanguages", rows(1, "Arabic", "العربية", "English", "الإنجليزية", "French", "الفرنسية"));
        s.lookups.put("lstLanguagesLevel", rows(1, "Basic", "أساسي", "Good", "جيد", "Fluent", "طلاقة", "Native", "اللغة الأم"));
        s.cities.put(1, rows(101, "Cairo", "القاهرة", "Alexandria", "الإسكندرية", "Giza", "الجيزة"));
        s.cities.put(2, rows(201, "Riyadh", "الرياض", "Jeddah", "جدة", "Dammam", "الدمام"));
        s.cities.put(3, rows(301, "Dubai", "دبي", "Abu Dhabi", "أبوظبي", "Sharjah", "الشارقة"));
        s.cities.put(4, rows(401, "Amman", "عمّان", "Irbid", "إربد", "Zarqa", "الزرقاء"));

        ReplacementServer.User company = s.addUser(false, "company@smartcareer.test", "company123");   // UserID 1
        company.name = "Nile Software House";
        company.image = s.store(null, "image/png", ReplacementServer.png(0x1E88E5));
        company.industry = "Information Technology";
        company.about = "We build mobile and web apps for clients across the region.";
        company.website = "https://nile-software.example";
        company.mobile = "+20 100 000 0000";
        company.country = 1;
        company.city = 101;
        post(s, company, "Android Developer", "Build and maintain our Android apps.\nJava, Retrofit and the support library.",
                1, 101, 1, 1, 2, 2, "3", "Introduce yourself in one minute.", "Tell us about an Android app you built.", "Why do you want to join us?");
        post(s, company, "Accountant", "Keep the books of a growing software company.\nMonthly closing and payroll.",
                1, 102, 2, 1, 2, 2, "2", "Introduce yourself in one minute.", "How do you handle a month-end closing?");
        post(s, company, "Sales Representative", "Sell our apps to companies in the Gulf.\nTravel required.",
                2, 201, 3, 2, 1, 1, "1", "Introduce yourself in one minute.", "Sell us this app in thirty seconds.");

        ReplacementServer.User applicant = s.addUser(true, "applicant@smartcareer.test", "applicant123");   // UserID 2
        applicant.first = "Omar";
        applicant.last = "Hassan";
        applicant.mobile = "+20 111 222 3333";
        applicant.dob = LocalDate.of(1994, 5, 1);
        applicant.gender = 1;
        applicant.nationality = 1;
        applicant.marital = 1;
        applicant.country = 1;
        applicant.city = 101;
        applicant.lists.get("Education").add(obj("CountryID", 1, "DegreeID", 2, "Grade", 3.2, "GraduationYear", 2016,
                "Institution", "Cairo University", "Major", "Computer Science"));
        applicant.lists.get("WorkExperience").add(obj("WorkExperience_Company", "Delta Apps", "WorkExperience_Title", "Junior Android Developer",
                "WorkExperience_CountryID", 1, "WorkExperience_CareerLevelID", 1, "WorkExperience_JobRoleID", 1, "WorkExperience_JobTypeID", 1,
                "WorkExperience_FromYear", "2017", "WorkExperience_ToYear", "-1"));
        applicant.lists.get("Competencies").add(obj("CompetencyID", 1, "CompetencyLevelID", 3));
        applicant.lists.get("Competencies").add(obj("CompetencyID", 2, "CompetencyLevelID", 2));
        applicant.lists.get("Language").add(obj("LanguageID", 1, "LanguageLevelID", 4));
        applicant.lists.get("Language").add(obj("LanguageID", 2, "LanguageLevelID", 3));
    }

    /** Lookup rows from English/Arabic pairs, numbered from the first id. */
    private static Map<Integer, String[]> rows(int firstId, String... englishArabic) {
        Map<Integer, String[]> rows = new LinkedHashMap<>();
        for (int k = 0; k < englishArabic.length; k += 2) rows.put(firstId + k / 2, new String[]{englishArabic[k], englishArabic[k + 1]});
        return rows;
    }

    private static void post(ReplacementServer s, ReplacementServer.User company, String title, String description, int country, int city,
                             int jobRole, int jobType, int careerLevel, int education, String experienceYears, String... questions) {
        ReplacementServer.Post p = new ReplacementServer.Post();
        p.title = title;
        p.description = description;
        p.country = country;
        p.city = city;
        p.jobRole = jobRole;
        p.jobType = jobType;
        p.careerLevel = careerLevel;
        p.education = education;
        p.experienceYears = experienceYears;
        p.expiresOn = LocalDate.now().plusMonths(2);
        for (String q : List.of(questions)) p.questions.add(new ReplacementServer.Question(s.nextQuestion++, q));
        s.addPost(company, p);
    }
}
