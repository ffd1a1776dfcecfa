/*
 * Setter-only body that links an answer video string and a question id with the access token. Its
 * private fields can leave only through reflection-based serialization.
 */
package cazador.smartcareer.model;

public class AnswerVideoModel {

    private String AccessToken;
    private String AnswerVideo;
    private int QuestionID;

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public void setAnswerVideo(String answerVideo) {
        AnswerVideo = answerVideo;
    }

    public void setQuestionID(int questionID) {
        QuestionID = questionID;
    }
}
