package cazador.smartcareer.model;

public class QuastionModel {

    private int QuestionID;
    private int RowNumber;
    private String QuestionText;
    /** Answer file id; "null" (the text) when the question has no answer yet. */
    private String FileID;

    public int getQuestionID() {
        return QuestionID;
    }

    public int getRowNumber() {
        return RowNumber;
    }

    public String getQuestionText() {
        return QuestionText;
    }

    public String getFileID() {
        return FileID;
    }
}
