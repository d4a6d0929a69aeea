package unnamed;

import android.util.Log;
import android.view.View;

/** Logs a property that a handler was asked to set on a widget that does not have it. */
public final class PropertyWarnings {

    private PropertyWarnings() {
    }

    public static void reportUnsupported(View widget, String name) {
        Log.w("PropertyWarnings", "property " + name + " is not supported by " + widget.getClass().getName());
    }
}
