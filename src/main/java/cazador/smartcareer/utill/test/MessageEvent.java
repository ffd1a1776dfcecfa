package cazador.smartcareer.utill.test;

/**
 * EventBus payload. "changed": the company's posts changed; "saved": a CV was saved for later.
 */
public class MessageEvent {

    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
