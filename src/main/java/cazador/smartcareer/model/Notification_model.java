/*
 * Read-only notification row: post id, file id, creation text, category text and company name, all
 * filled by field name. PostID reads 0 when missing.
 */
package cazador.smartcareer.model;

public class Notification_model {

    private int PostID;
    private String FileId;
    private String CreatedDate;
    private String NotificationCategory;
    private String CompanyName;

    public int getPostID() {
        return PostID;
    }

    public String getFileId() {
        return FileId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getNotificationCategory() {
        return NotificationCategory;
    }

    public String getCompanyName() {
        return CompanyName;
    }
}
