/*
 * Builds a white ListView over the given adapter, sets the item click listener on it and places it
 * as the content of a new ActionPopupWindow of the given width and height; build is a second name
 * for create with the same arguments.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Makes the screens' drop-down menus: a list of the adapter's items in an ActionPopupWindow. */
public class PopupBuilder {

    public static ActionPopupWindow create(Context context, int width, int height, ListAdapter adapter,
                                           AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        // Width and height size the popup window; the list itself gets no explicit size here.
        ActionPopupWindow popup = new ActionPopupWindow(context, width, height);
        popup.setPopupContentView(listView);
        return popup;
    }

    public static ActionPopupWindow build(Context context, int width, int height, ListAdapter adapter,
                                          AdapterView.OnItemClickListener listener) {
        return create(context, width, height, adapter, listener);
    }
}
