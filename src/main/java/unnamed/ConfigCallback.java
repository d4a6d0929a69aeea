/*
 * Listener receiving three kinds of new value: a flag, an int array, text.
 */
package unnamed;

import java.util.EventListener;

public interface ConfigCallback extends EventListener {

    void setFlag(final boolean newValue);
    void setValues(final int[] newValues);
    void setText(final String newValue);
}
