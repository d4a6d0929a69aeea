/*
 * Binds and unbinds the three view fields of SelectWifiListActivity for ButterKnife. The
 * constructors look up each view by id under a root view, which defaults to the window's decor
 * view, passing a field description to ViewFinder.findRequiredViewAsType. unbind clears the fields
 * and throws if it is called a second time.
 */
package com.torritro.f.ch.configWifi;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class SelectWifiListActivity_ViewBinding implements Unbinder {
    private SelectWifiListActivity target;

    public SelectWifiListActivity_ViewBinding(SelectWifiListActivity target) {
        // The decor view roots the whole window, so every view in the activity's layout is
        // searched.
        this(target, target.getWindow().getDecorView());
    }

    public SelectWifiListActivity_ViewBinding(SelectWifiListActivity target, View source) {
        this.target = target;
        target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
        target.lv_wifi = Utils.findRequiredViewAsType(source, R.id.lv_wifi, "field 'lv_wifi'", ListView.class);
        target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'txtNoData'", TextView.class);
    }

    public void unbind() {
        SelectWifiListActivity target = this.target;
        // A null target means unbind has already run, so the field also serves as the bound flag.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mNav = null;
        target.lv_wifi = null;
        target.txtNoData = null;
    }
}
