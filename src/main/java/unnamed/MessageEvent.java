package unnamed;

/**
 * A message posted on the app's event bus, such as "project_modify" after a project changes, or
 * "KEY_TAG_NFC" when an NFC tag is found; subscribers compare or parse its text.
 */
public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
