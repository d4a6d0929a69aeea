package com.torritro.f.ch.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The navigation bar of the storage and thermostat screens: the app's NavigationBar under the
 * name those screens and their layouts use.
 */
public class StorageNavigationBar extends NavigationBar {

    public StorageNavigationBar(Context context) {
        super(context);
    }

    public StorageNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
