/*
 * Setter-only pair: a file id string and an int question id.
 */
package cazador.smartcareer.model;

public class DeleteModel {

    private String FileID;
    private int QuestionID;

    public void setFileID(String fileID) {
        FileID = fileID;
    }

    public void setQuestionID(int questionID) {
        QuestionID = questionID;
    }
}
