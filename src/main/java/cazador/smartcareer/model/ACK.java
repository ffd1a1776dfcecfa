package cazador.smartcareer.model;

import com.google.gson.annotations.SerializedName;

/**
 * Element 0 of every response: {"IsSuccess": bool, "Message": str}.
 */
public class ACK {

    @SerializedName("IsSuccess")
    private boolean success;
    @SerializedName("Message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
