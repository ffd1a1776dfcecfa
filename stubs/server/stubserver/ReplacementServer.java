/*
 * Stand-in for the app's real REST backend, which can't be had (not served): a replacement server written
 * from the app's callers (notes/server-api.md) on the JDK's built-in HttpServer and Gson, its data kept in
 * memory and seeded by Seed. Every api/ answer is HTTP 200 with [ACK, payload]; a failure is
 * [{"IsSuccess":false,"Message":"..."}] and changes nothing. InnerAPI/GetFileStream serves the uploaded files.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer {

    static final Gson GSON = new Gson();
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final byte[] VIDEO_THUMBNAIL = png(0x607D8B);

    /** A refused request, answered as [{"IsSuccess":false,"Message":...}]. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** An applicant or a company account. */
    static class User {
        int id;
        boolean applicant;
        String login, password;
        String first = "", last = "", mobile = "", image = "", video = "";   // image: photo, or a company's logo
        LocalDate dob;
        int gender, nationality, marital, country, city;
        // rows as the app's Edit*SaveModel classes spell them, keyed by the endpoints' nouns
        Map<String, JsonArray> lists = new HashMap<>(Map.of("Education", new JsonArray(), "WorkExperience", new JsonArray(),
                "Competencies", new JsonArray(), "Language", new JsonArray()));
        Map<Integer, String> answers = new HashMap<>();                 // QuestionID -> answer file id
        List<Notification> notifications = new ArrayList<>();         // newest first
        int unread;
        String name = "", industry = "", about = "", website = "";    // company
        Map<Integer, String> saved = new LinkedHashMap<>();             // company: applicant UserID -> note
        Map<Integer, Set<Integer>> recommended = new HashMap<>();       // company: applicant UserID -> post ids
    }

    static class Post {
        int id, country, city, jobRole, jobType, careerLevel, education;
        User company;
        String title, description = "", experienceYears = "";
        LocalDate postedOn = LocalDate.now(), expiresOn;
        List<Question> questions = new ArrayList<>();

        boolean open() {
            return expiresOn == null || !expiresOn.isBefore(LocalDate.now());
        }
    }

    record Question(int id, String text) {
    }

    static class Application {
        final User user;
        final Post post;
        final LocalDateTime date = LocalDateTime.now();
        int status;   // 0 pending, 1 potential, 2 accepted, 3 ignored

        Application(User user, Post post) {
            this.user = user;
            this.post = post;
        }
    }

    record Notification(Post post, LocalDateTime date) {
    }

    record StoredFile(String mime, byte[] bytes) {
    }

    final Map<String, Map<Integer, String[]>> lookups = new LinkedHashMap<>();   // key -> Value -> {English, Arabic}
    final Map<Integer, Map<Integer, String[]>> cities = new HashMap<>();         // CountryID -> Value -> names
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final List<Application> applications = new ArrayList<>();
    int nextUser = 1, nextPost = 1, nextQuestion = 1;

    private final Map<String, Function<Req, JsonElement>> api = new HashMap<>();
    private final HttpServer http;

    private ReplacementServer(int port) throws IOException {
        Seed.into(this);
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/InnerAPI/GetFileStream", this::file);
        http.start();
    }

    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("ReplacementServer listening on port " + server.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------- endpoints

    private void routes() {
        on("api/Account/Login", q -> {
            User u = users.values().stream().filter(v -> v.login.equalsIgnoreCase(q.s("UserName")) && v.password.equals(q.s("Password")))
                    .findFirst().orElseThrow(() -> new Fail("Wrong user name or password"));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u);
            return obj("AccessToken", token, "ApplicantImage", u.image, "NotificationsCount", u.unread, "IsApplicant", u.applicant);
        });
        on("api/Account/ApplicantSignup", q -> {
            String login = q.s("UserName"), password = q.s("Password");
            if (login.isBlank() || password.isEmpty()) throw new Fail("UserName and Password are required");
            if (users.values().stream().anyMatch(v -> v.login.equalsIgnoreCase(login))) throw new Fail("This user name is already registered");
            User u = addUser(true, login, password);
            u.first = q.s("FirstName", "");
            u.last = q.s("LastName", "");
            u.mobile = q.s("Mobile", "");
            return null;
        });
        on("api/Account/ChangePassword", q -> {
            User u = user(q);
            if (!u.password.equals(q.s("OldPassword"))) throw new Fail("The old password is wrong");
            u.password = q.s("NewPassword");
            return null;
        });
        on("api/Account/ApplicantSignupPersonalInformation", q -> {
            User u = applicant(q);
            if (q.files.containsKey("file")) u.image = store(u.image, q.files.get("file")[0] == (byte) 0x89 ? "image/png" : "image/jpeg", q.files.get("file"));
            u.gender = idOr(q, "GenderID", u.gender);
            u.nationality = idOr(q, "NationalityID", u.nationality);
            u.marital = idOr(q, "MaritalStatusID", u.marital);
            return null;
        });
        on("api/Account/ApplicantSignupEducation", q -> {
            User u = applicant(q);
            u.lists.get("Education").add(obj("CountryID", q.i("CountryID"), "DegreeID", q.i("DegreeID"), "Grade", 0.0, "GraduationYear", -1,
                    "Institution", q.s("InstituteName", ""), "Major", q.s("Major", "")));
            return null;
        });
        on("api/Account/ApplicantSignupWorkExperience", q -> {
            User u = applicant(q);
            u.lists.get("WorkExperience").add(obj("WorkExperience_Company", q.s("CompanyName", ""), "WorkExperience_Title", q.s("JobTitle", ""),
                    "WorkExperience_CountryID", q.i("CountryID", -1), "WorkExperience_FromYear", q.s("FromYear", ""), "WorkExperience_ToYear", q.s("ToYear", "-1")));
            return null;
        });

        on("api/General/GetApplicationLookups", q -> {
            JsonObject o = new JsonObject();
            lookups.forEach((key, rows) -> o.add(key, lookupArray(rows, q.arabic())));
            return o;
        });
        on("api/General/GetCities", q -> lookupArray(cities.getOrDefault(q.i("CountryID"), Map.of()), q.arabic()));

        on("api/Applicant/ApplicantUpdatePersonalVideo", q -> {
            User u = applicant(q);
            u.video = store(u.video, "video/mp4", q.file("video"));
            return null;
        });
        on("api/Applicant/GetApplicantProfileInfo", q -> {
            User u = applicant(q);
            return obj("FirstName", u.first, "LastName", u.last, "Mobile", u.mobile, "DOB", u.dob == null ? "" : u.dob + "T00:00:00",
                    "GenderID", u.gender, "NationalityID", u.nationality, "MartialStatusID", u.marital, "CountryID", u.country, "CityID", u.city);
        });
        on("api/Applicant/SaveApplicantProfileInfo", q -> {
            User u = applicant(q);
            // DOB comes back as the edit screen shows it and its picker writes it: M/d/yyyy
            LocalDate dob = q.has("DOB") ? date(q.s("DOB")) : u.dob;
            int gender = q.i("GenderID", u.gender), nationality = q.i("NationalityID", u.nationality), marital = q.i("MartialStatusID", u.marital),
                    country = q.i("CountryID", u.country), city = q.i("CityID", u.city);
            u.first = q.s("FirstName", u.first);
            u.last = q.s("LastName", u.last);
            u.mobile = q.s("Mobile", u.mobile);
            u.dob = dob;
            u.gender = gender;
            u.nationality = nationality;
            u.marital = marital;
            u.country = country;
            u.city = city;
            return null;
        });
        on("api/Applicant/ApplicantProfile", q -> profile(applicant(q), q.arabic()));
        for (String kind : List.of("Education", "WorkExperience", "Competencies", "Language")) {
            on("api/Applicant/GetApplicant" + kind, q -> applicant(q).lists.get(kind));
            on("api/Applicant/SaveApplicant" + kind, q -> {
                User u = applicant(q);
                u.lists.put(kind, q.list("lstData"));
                return null;
            });
        }
        on("api/Applicant/GetJobPostsAlreadyApplied", q -> {
            User u = applicant(q);
            return arr(applications.stream().filter(a -> a.user == u).map(a -> obj("PostID", a.post.id, "JobTitle", a.post.title,
                    "CompanyName", a.post.company.name, "AppliedDate", a.date.toLocalDate().toString(), "CompanyImage", a.post.company.image)));
        });
        on("api/Applicant/GetNotifications", q -> {
            User u = applicant(q);
            u.unread = 0;
            return arr(u.notifications.stream().map(n -> obj("PostID", n.post().id, "FileId", n.post().company.image, "CreatedDate", n.date().format(STAMP),
                    "NotificationCategory", q.arabic() ? "تم إرسال طلبك" : "Application sent", "CompanyName", n.post().company.name)));
        });

        on("api/JobPost/Search", q -> {
            User u = user(q);
            String keyword = q.s("Keyword", "").toLowerCase();
            return page(q, posts.values().stream().filter(p -> p.open() && (p.title + " " + p.company.name + " " + p.description).toLowerCase().contains(keyword))
                    .map(p -> obj("Id", p.id, "JobTitle", p.title, "CompanyName", p.company.name, "PostedOn", p.postedOn.toString(),
                            "CompanyLogo", p.company.image, "IsAppliedToJobPost", application(u, p) != null)), "lstJobPosts", "TotalPages");
        });
        on("api/JobPost/GetJobPostDeatils", q -> {
            User u = user(q);
            Post p = post(q.i("JobPostID"));
            boolean ar = q.arabic();
            Application a = application(u, p);
            return obj("PostInfo", obj("Title", p.title, "Description", p.description, "Education", text("lstEducationLevel", p.education, ar),
                            "ExperienceYears", p.experienceYears, "PostedOn", p.postedOn.toString(), "ExpiresOn", p.expiresOn == null ? "" : p.expiresOn.toString(),
                            "RefCode", "JP-" + p.id, "Country", text("lstCountries", p.country, ar), "CompanyName", p.company.name,
                            "JobRole", text("lstJobRole", p.jobRole, ar), "CareerLevel", text("lstCareerLevel", p.careerLevel, ar),
                            "JobType", text("lstJobType", p.jobType, ar), "City", city(p.country, p.city, ar), "Industry", p.company.industry,
                            "CompanyLogo", p.company.image),
                    "AppliedConstraints", obj("IsAppliedToJobPost", a != null, "HasPersonalVideo", !u.video.isEmpty(),
                            "AppliedDate", a == null ? "" : a.date.toLocalDate().toString()));
        });
        on("api/JobPost/GetJobPostQuestions", q -> {
            User u = user(q);
            Post p = post(q.i("JobPostID"));
            return obj("lstQuestions", arr(p.questions.stream().map(x -> obj("QuestionID", x.id(), "RowNumber", p.questions.indexOf(x) + 1,
                    "QuestionText", x.text(), "FileID", u.answers.get(x.id())))));
        });
        on("api/JobPost/SaveAnswer", q -> {
            User u = applicant(q);
            int id = q.i("QuestionID");
            if (posts.values().stream().noneMatch(p -> p.questions.stream().anyMatch(x -> x.id() == id))) throw new Fail("Unknown QuestionID");
            u.answers.put(id, store(u.answers.get(id), "video/mp4", q.file("video")));
            return null;
        });
        on("api/JobPost/DeleteAnswer", q -> {
            String file = q.s("FileID");
            int id = q.i("QuestionID");
            User u = users.values().stream().filter(v -> file.equals(v.answers.get(id))).findFirst().orElseThrow(() -> new Fail("No such answer"));
            u.answers.remove(id);
            files.remove(file);
            return null;
        });
        on("api/JobPost/ApplyToJobPost", q -> {
            User u = applicant(q);
            Post p = post(q.i("JobPostID"));
            if (application(u, p) != null) throw new Fail("You have already applied to this job post");
            applications.add(new Application(u, p));
            u.notifications.add(0, new Notification(p, LocalDateTime.now()));
            u.unread++;
            return null;
        });

        on("api/Company/CvsSearch", q -> {
            User c = company(q);
            String keyword = q.s("Keyword", "").toLowerCase();
            return page(q, users.values().stream().filter(u -> u.applicant && (u.first + " " + u.last + " " + jobTitle(u)).toLowerCase().contains(keyword))
                    .map(u -> obj("UserID", u.id, "FirstName", u.first, "LastName", u.last, "FileId", u.video, "Recommend", c.recommended.containsKey(u.id),
                            "SaveForLater", c.saved.containsKey(u.id), "ApplicantImage", u.image, "JobTitle", jobTitle(u))), "lstCVs", "totalOfPages");
        });
        on("api/Company/SaveForLater", q -> {
            User c = company(q);
            User u = applicantById(q.i("UserID"));
            c.saved.put(u.id, q.s("Note", ""));
            return null;
        });
        on("api/Company/ViewSaveForLater", q -> {
            User c = company(q);
            return page(q, c.saved.entrySet().stream().map(e -> obj("UserID", e.getKey(), "Name", name(users.get(e.getKey())),
                    "ApplicantImage", users.get(e.getKey()).image, "Note", e.getValue(), "Recommend", c.recommended.containsKey(e.getKey()))), "lstCVs", "totalOfPages");
        });
        on("api/Company/RemoveFromSaveForLater", q -> {
            User c = company(q);
            if (c.saved.remove(q.i("UserID")) == null) throw new Fail("This CV is not saved");
            return null;
        });
        on("api/Company/RecommendCv", q -> {
            User c = company(q);
            User u = applicantById(q.i("UserID"));
            Post p = ownPost(c, q.i("JobPostID"));
            c.recommended.computeIfAbsent(u.id, k -> new HashSet<>()).add(p.id);
            return null;
        });
        on("api/Company/GetCompanyJobPosts", q -> {
            User c = company(q);
            boolean ar = q.arabic();
            return page(q, posts.values().stream().filter(p -> p.company == c).map(p -> obj("Id", p.id, "Title", p.title,
                    "TotalApplicants", applications.stream().filter(a -> a.post == p).count(),
                    "JobStatus", p.open() ? (ar ? "نشط" : "Active") : (ar ? "منتهي" : "Expired"))), "lstPosts", "totalOfPages");
        });
        on("api/Company/SaveJobPost", q -> {
            User c = company(q);
            int id = q.i("JobPostID", 0);
            Post p = id == 0 ? new Post() : ownPost(c, id);
            String title = q.s("Title", p.title);
            if (title == null || title.isBlank()) throw new Fail("Title is required");
            int country = q.i("CountryID", p.country), city = q.i("CityID", p.city), role = q.i("JobRoleID", p.jobRole), type = q.i("JobTypeID", p.jobType),
                    level = q.i("CareerLevelID", p.careerLevel), education = q.i("EducationLevelID", p.education);
            LocalDate expires = q.has("ExpiresOn") ? date(q.s("ExpiresOn")) : p.expiresOn;
            List<Question> questions = q.has("lstQuestions") ? new ArrayList<>() : p.questions;
            if (q.has("lstQuestions")) {
                for (JsonElement e : q.list("lstQuestions")) {   // a kept question text keeps its id and so its answers
                    String text = e.getAsJsonObject().get("QuestionText").getAsString();
                    questions.add(new Question(p.questions.stream().filter(x -> x.text().equals(text)).mapToInt(Question::id).findFirst().orElseGet(() -> nextQuestion++), text));
                }
            }
            p.title = title;
            p.description = q.s("Description", p.description);
            p.experienceYears = q.s("ExperienceYears", p.experienceYears);
            p.country = country;
            p.city = city;
            p.jobRole = role;
            p.jobType = type;
            p.careerLevel = level;
            p.education = education;
            p.expiresOn = expires;
            p.questions = questions;
            if (id == 0) addPost(c, p);
            return obj("JobPostID", p.id);
        });
        on("api/Company/GetCompanyInfo", q -> {
            User c = company(q);
            boolean ar = q.arabic();
            return obj("CompanyName", c.name, "CompanyImage", c.image, "Industry", c.industry, "Country", text("lstCountries", c.country, ar),
                    "City", city(c.country, c.city, ar), "About", c.about, "Email", c.login, "Mobile", c.mobile, "Website", c.website);
        });
        on("api/Company/GetJobPostApplicants", q -> {
            Post p = post(q.i("PostID"));
            JsonObject o = obj("AccessToken", p.title);   // the app shows this key as the post's title
            String[] lists = {"Applicants", "Potentials", "Accepted", "Ignored", "Pending"};
            for (int k = 0; k < lists.length; k++) {
                boolean all = k == 0;
                int status = k % 4;   // Potentials 1, Accepted 2, Ignored 3, Pending 0
                List<JsonObject> rows = applications.stream().filter(a -> a.post == p && (all || a.status == status))
                        .map(a -> obj("UserID", a.user.id, "Name", name(a.user), "ApplicantImage", a.user.image)).collect(Collectors.toList());
                o.addProperty("Total" + lists[k], rows.size());
                o.add("lstTotal" + lists[k], arr(rows.stream()));
            }
            return o;
        });
        on("api/Company/GetApplicantFullProfile", q -> profile(applicantById(q.i("UserID")), q.arabic()));
        on("api/Company/ChangeApplicantStatus", q -> {
            Post p = ownPost(company(q), q.i("JobPostID"));
            Application a = application(applicantById(q.i("UserID")), p);
            int status = q.i("Status");
            if (a == null) throw new Fail("This applicant has not applied to this job post");
            if (status < 0 || status > 3) throw new Fail("Invalid Status");
            a.status = status;
            return null;
        });
        on("api/Company/GetApplicantAnswers", q -> {
            Post p = post(q.i("PostID"));
            User u = applicantById(q.i("UserID"));
            return obj("lstobPostApplicantQuestions", arr(p.questions.stream().map(x -> obj("QuestionID", x.id(), "Question", x.text(), "FileId", u.answers.get(x.id())))));
        });
    }

    private void on(String path, Function<Req, JsonElement> endpoint) {
        api.put(path, endpoint);
    }

    // ---------------------------------------------------------------------------------------------- state helpers

    User addUser(boolean applicant, String login, String password) {
        User u = new User();
        u.id = nextUser++;
        u.applicant = applicant;
        u.login = login;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    void addPost(User company, Post p) {
        p.id = nextPost++;
        p.company = company;
        posts.put(p.id, p);
    }

    /** Stores the bytes under a new file id, dropping the file it replaces. */
    String store(String old, String mime, byte[] bytes) {
        files.remove(old);
        String id = UUID.randomUUID().toString();
        files.put(id, new StoredFile(mime, bytes));
        return id;
    }

    User user(Req q) {
        User u = tokens.get(q.s("AccessToken"));
        if (u == null) throw new Fail("Unknown AccessToken");
        return u;
    }

    User applicant(Req q) {
        User u = user(q);
        if (!u.applicant) throw new Fail("This is not an applicant account");
        return u;
    }

    User company(Req q) {
        User u = user(q);
        if (u.applicant) throw new Fail("This is not a company account");
        return u;
    }

    User applicantById(int id) {
        User u = users.get(id);
        if (u == null || !u.applicant) throw new Fail("Unknown UserID");
        return u;
    }

    Post post(int id) {
        Post p = posts.get(id);
        if (p == null) throw new Fail("Unknown job post");
        return p;
    }

    Post ownPost(User company, int id) {
        Post p = post(id);
        if (p.company != company) throw new Fail("This job post belongs to another company");
        return p;
    }

    Application application(User u, Post p) {
        return applications.stream().filter(a -> a.user == u && a.post == p).findFirst().orElse(null);
    }

    String text(String lookup, int id, boolean ar) {
        return name(lookups.get(lookup), id, ar);
    }

    String city(int country, int city, boolean ar) {
        return name(cities.getOrDefault(country, Map.of()), city, ar);
    }

    static String name(Map<Integer, String[]> rows, int id, boolean ar) {
        String[] t = rows.get(id);
        return t == null ? "" : t[ar ? 1 : 0];
    }

    static String name(User u) {
        return (u.first + " " + u.last).trim();
    }

    static String jobTitle(User u) {
        JsonArray work = u.lists.get("WorkExperience");
        return work.size() == 0 ? "" : str(work.get(work.size() - 1).getAsJsonObject(), "WorkExperience_Title");
    }

    /** ApplicantProfile_model: display texts in the asked language. */
    JsonObject profile(User u, boolean ar) {
        return obj("MainInfo", obj("ApplicantName", name(u), "DOB", u.dob == null ? "" : u.dob.format(DMY),
                        "MartialStatus", text("lstMaritalStatus", u.marital, ar), "Gender", text("lstGender", u.gender, ar),
                        "Nationality", text("lstNationalities", u.nationality, ar), "Country", text("lstCountries", u.country, ar),
                        "City", city(u.country, u.city, ar), "Mobile", u.mobile, "PersonalVideo", u.video, "ApplicantImage", u.image),
                "lstCompetencies", map(u.lists.get("Competencies"), r -> obj("Competency", text("lstCompetencies", n(r, "CompetencyID"), ar),
                        "CompetencyLevel", text("lstCompetenciesLevels", n(r, "CompetencyLevelID"), ar))),
                "lstEducations", map(u.lists.get("Education"), r -> obj("EducationLevel", text("lstEducationLevel", n(r, "DegreeID"), ar),
                        "Country", text("lstCountries", n(r, "CountryID"), ar), "Grade", r.get("Grade"), "GraduationYear", n(r, "GraduationYear"),
                        "Institution", str(r, "Institution"), "Major", str(r, "Major"))),
                "lstLanguages", map(u.lists.get("Language"), r -> obj("Language", text("lstLanguages", n(r, "LanguageID"), ar),
                        "LanguageLevel", text("lstLanguagesLevel", n(r, "LanguageLevelID"), ar))),
                "lstWorkExperience", map(u.lists.get("WorkExperience"), r -> obj("Company", str(r, "WorkExperience_Company"),
                        "Title", str(r, "WorkExperience_Title"), "CareerLevel", text("lstCareerLevel", n(r, "WorkExperience_CareerLevelID"), ar),
                        "JobRole", text("lstJobRole", n(r, "WorkExperience_JobRoleID"), ar), "Country", text("lstCountries", n(r, "WorkExperience_CountryID"), ar),
                        "JobType", text("lstJobType", n(r, "WorkExperience_JobTypeID"), ar), "FromYear", str(r, "WorkExperience_FromYear"),
                        "ToYear", str(r, "WorkExperience_ToYear").equals("-1") ? "" : str(r, "WorkExperience_ToYear"))));
    }

    // ---------------------------------------------------------------------------------------------- JSON helpers

    /** A JSON object from key/value pairs; a null value is written as JSON null. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            o.add((String) pairs[k], pairs[k + 1] instanceof JsonElement ? (JsonElement) pairs[k + 1] : GSON.toJsonTree(pairs[k + 1]));
        }
        return o;
    }

    static JsonArray arr(Stream<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    static JsonArray map(JsonArray rows, Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        rows.forEach(r -> a.add(f.apply(r.getAsJsonObject())));
        return a;
    }

    static JsonArray lookupArray(Map<Integer, String[]> rows, boolean ar) {
        return arr(rows.keySet().stream().map(id -> obj("Value", id, "Text", name(rows, id, ar))));
    }

    /** One page of rows under the list key, with the page count under the total key. */
    static JsonObject page(Req q, Stream<JsonObject> rows, String list, String total) {
        List<JsonObject> all = rows.collect(Collectors.toList());
        int size = q.i("PageSize", 1000), index = q.i("PageIndex", 1);
        return obj(list, arr(all.stream().skip((long) (index - 1) * size).limit(size)), total, (all.size() + size - 1) / size);
    }

    static int n(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A lookup id from a multipart part; "", "-1" or a display text keeps the current value. */
    static int idOr(Req q, String key, int current) {
        try {
            int v = Integer.parseInt(q.s(key, "").trim());
            return v > 0 ? v : current;
        } catch (NumberFormatException e) {
            return current;
        }
    }

    /** M/d/yyyy (the app's date picker), or ISO yyyy-MM-dd[THH:mm:ss]; "" is no date. */
    static LocalDate date(String s) {
        try {
            return s.isEmpty() ? null : s.contains("/") ? LocalDate.parse(s, DateTimeFormatter.ofPattern("M/d/yyyy")) : LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            throw new Fail("Invalid date " + s);
        }
    }

    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 16, 16, pixels, 0, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------- HTTP

    private void api(HttpExchange x) throws IOException {
        JsonArray out = new JsonArray();
        JsonObject ack = new JsonObject();
        out.add(ack);
        try {
            Function<Req, JsonElement> endpoint = api.get(x.getRequestURI().getPath().substring(1));
            if (endpoint == null) throw new Fail("Unknown endpoint " + x.getRequestURI().getPath());
            JsonElement payload = endpoint.apply(new Req(x));
            ack.addProperty("IsSuccess", true);
            ack.addProperty("Message", "Success");
            if (payload != null) out.add(payload);
        } catch (RuntimeException e) {
            ack.addProperty("IsSuccess", false);
            ack.addProperty("Message", e instanceof Fail ? e.getMessage() : "Bad request: " + e);
        }
        send(x, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
    }

    /** GetFileStream?fileid=&filetype=&IsThumbnail=: the stored bytes (Range gives 206); a video's thumbnail is a placeholder PNG. */
    private void file(HttpExchange x) throws IOException {
        Req q = new Req(x);
        StoredFile f = files.get(q.s("fileid", ""));
        if (f == null) {
            send(x, 404, "text/plain", new byte[0]);
        } else if (q.s("IsThumbnail", "").equalsIgnoreCase("true") && f.mime().startsWith("video/")) {
            send(x, 200, "image/png", VIDEO_THUMBNAIL);
        } else if (q.s("Range", "").startsWith("bytes=")) {
            String[] range = q.s("Range").substring(6).split("-", -1);
            int from = Integer.parseInt(range[0]), to = range[1].isEmpty() ? f.bytes().length - 1 : Math.min(Integer.parseInt(range[1]), f.bytes().length - 1);
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.bytes().length);
            send(x, 206, f.mime(), Arrays.copyOfRange(f.bytes(), from, to + 1));
        } else {
            send(x, 200, f.mime(), f.bytes());
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        if (x.getRequestMethod().equals("HEAD")) {
            x.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            x.sendResponseHeaders(code, -1);
        } else {
            x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            x.getResponseBody().write(body);
        }
        x.close();
    }

    /** One request's parameters from headers, the query string and the body (lenient JSON or multipart), names case-insensitive. */
    static class Req {
        final Map<String, JsonElement> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange x) throws IOException {
            x.getRequestHeaders().forEach((k, v) -> params.put(k, new JsonPrimitive(v.get(0))));
            String query = x.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), new JsonPrimitive(URLDecoder.decode(pair.substring(eq + 1), UTF_8)));
            }
            byte[] body = x.getRequestBody().readAllBytes();
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(new String(body, ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject().entrySet().forEach(e -> params.put(e.getKey(), e.getValue()));
            }
        }

        /** The body read byte for byte as ISO-8859-1; file parts by name, text parts as parameters. */
        private void multipart(String body, String boundary) {
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) continue;   // the preamble and the closing "--"
                byte[] data = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) files.put(name.group(1), data);
                else params.put(name.group(1), new JsonPrimitive(new String(data, UTF_8)));
            }
        }

        boolean has(String key) {
            return params.containsKey(key) && !params.get(key).isJsonNull();
        }

        String s(String key) {
            if (!has(key)) throw new Fail("Missing " + key);
            return params.get(key).getAsString();
        }

        String s(String key, String otherwise) {
            return has(key) ? s(key) : otherwise;
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                throw new Fail("Invalid " + key);
            }
        }

        int i(String key, int otherwise) {
            return has(key) ? i(key) : otherwise;
        }

        boolean arabic() {
            return s("isArabic", "").equalsIgnoreCase("true");
        }

        byte[] file(String name) {
            if (!files.containsKey(name)) throw new Fail("Missing " + name);
            return files.get(name);
        }

        /** A list sent as a JSON array or as a string holding one (the app's lstData). */
        JsonArray list(String key) {
            JsonElement e = params.get(key);
            if (e == null) throw new Fail("Missing " + key);
            return (e.isJsonPrimitive() ? new JsonParser().parse(e.getAsString()) : e).getAsJsonArray();
        }
    }
}
