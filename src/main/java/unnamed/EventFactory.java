package unnamed;

/**
 * Makes the messages that screens post to tell others of a change.
 */
public class EventFactory {

    public static MessageEvent create(String message) {
        return new MessageEvent(message);
    }
}
