/*
 * Binds the four view fields of BleScanAddDeviceActivity to views in its layout and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, so it must run
 * after setContentView, and each lookup requires the view to exist with the expected type.
 */
package com.torritro.f.ch.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

/**
 * {@link BleScanAddDeviceActivity} View注入实现类
 */
public class BleScanAddDeviceActivity_ViewBinding implements Unbinder {
    private BleScanAddDeviceActivity target;

    @UiThread
    public BleScanAddDeviceActivity_ViewBinding(BleScanAddDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BleScanAddDeviceActivity_ViewBinding(BleScanAddDeviceActivity target, View source) {
        this.target = target;

        target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
        target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
        // The listView field is bound to the view with id lv_stop.
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_stop, "field 'listView'", ListView.class);
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    }

    @Override
    public void unbind() {
        BleScanAddDeviceActivity target = this.target;
        // unbind works only once: target is nulled first, so a second call throws
        // IllegalStateException instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNav = null;
        target.swipe_container = null;
        target.listView = null;
        target.tv_empty = null;

    }
}
