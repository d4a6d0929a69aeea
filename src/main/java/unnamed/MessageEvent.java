package unnamed;

/**
 * The event that screens post on EventBus and subscribe to; message names what happened, such as
 * "project_modify".
 */
public class MessageEvent {
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public static MessageEvent create(String message) {
        return new MessageEvent(message);
    }
}
