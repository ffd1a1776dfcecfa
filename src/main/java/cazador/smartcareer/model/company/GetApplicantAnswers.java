/*
 * Wraps an applicant's list of questions. Each bean pairs a question's id and text with its answer
 * file id. None of the classes has setters, so their fields are filled only by code that writes
 * them directly.
 */
package cazador.smartcareer.model.company;

import java.util.List;

/**
 * Element 1 of Company/GetApplicantAnswers.
 */
public class GetApplicantAnswers {

    /**
     * If this field is never filled it stays null rather than empty, so callers that loop over it
     * need a null check first.
     */
    private List<LstobPostApplicantQuestionsBean> lstobPostApplicantQuestions;

    public List<LstobPostApplicantQuestionsBean> getLstobPostApplicantQuestions() {
        return lstobPostApplicantQuestions;
    }

    public static class LstobPostApplicantQuestionsBean {

        private int QuestionID;
        private String Question;
        /** Answer file id; "null" (the text) when there is no answer. */
        private String FileId;

        public int getQuestionID() {
            return QuestionID;
        }

        public String getQuestion() {
            return Question;
        }

        public String getFileId() {
            return FileId;
        }
    }
}
