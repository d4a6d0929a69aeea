// Stand-in for marqueen's MarqueeFactory (library not served): turns each data item into the view
// that a marquee shows for it.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory {

    protected final Context mContext;
    private final List<Object> data = new ArrayList<>();
    private final List<View> views = new ArrayList<>();

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    protected abstract View generateMarqueeItemView(Object data);

    public void setData(List<?> data) {
        this.data.clear();
        views.clear();
        if (data != null) {
            for (Object item : data) {
                this.data.add(item);
                views.add(generateMarqueeItemView(item));
            }
        }
    }

    public List<Object> getData() {
        return data;
    }

    public List<View> getMarqueeViews() {
        return views;
    }
}
