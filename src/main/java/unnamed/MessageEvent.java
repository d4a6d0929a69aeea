package unnamed;

/**
 * An event posted on the app's event bus, named by its message (for example "KEY_TAG_NFC" when
 * an NFC screen has read a tag).
 */
public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public static MessageEvent create(String message) {
        return new MessageEvent(message);
    }
}
