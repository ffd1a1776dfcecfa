/*
 * Read-only flags: whether a personal video is present and whether the post was already applied
 * to, plus the applied date as text.
 */
package cazador.smartcareer.model;

public class AppliedConstraints_model {

    private boolean HasPersonalVideo;
    private boolean IsAppliedToJobPost;
    private String AppliedDate;

    public boolean isHasPersonalVideo() {
        return HasPersonalVideo;
    }

    public boolean isIsAppliedToJobPost() {
        return IsAppliedToJobPost;
    }

    public String getAppliedDate() {
        return AppliedDate;
    }
}
