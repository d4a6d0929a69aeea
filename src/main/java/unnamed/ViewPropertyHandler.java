package unnamed;

import android.view.View;

/** Sets a named int property on a widget; each handler knows the widgets and names it serves. */
public abstract class ViewPropertyHandler {
    public abstract void applyProperty(View widget, String name, int value);
}
