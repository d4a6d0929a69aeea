/*
 * Binds the device-management screen's navigation bar, device list, replace button and unbind
 * button into the activity's fields. unbind sets them back to null and may run only once.
 */
package com.torritro.f.ch.assets.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class AssetsDeviceManageActivity_ViewBinding implements Unbinder {
    private AssetsDeviceManageActivity target;

    public AssetsDeviceManageActivity_ViewBinding(AssetsDeviceManageActivity target) {
        // Searches under the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public AssetsDeviceManageActivity_ViewBinding(AssetsDeviceManageActivity target, View source) {
        this.target = target;

        // A missing id, or a view of another class, makes the lookup throw with the field named in
        // the message.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.lv_device = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'lv_device'", ListView.class);
        target.btn_replace = Utils.findRequiredViewAsType(source, R.id.btn_replace, "field 'btn_replace'", Button.class);
        target.btn_unbind = Utils.findRequiredViewAsType(source, R.id.btn_unbind, "field 'btn_unbind'", Button.class);
    }

    @Override
    public void unbind() {
        AssetsDeviceManageActivity target = this.target;
        // The null check on target makes a repeated unbind fail with an exception instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav_bar = null;
        target.lv_device = null;
        target.btn_replace = null;
        target.btn_unbind = null;
    }
}
