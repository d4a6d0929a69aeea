/*
 * Binds five views of an ExpireDeviceListActivity to its public fields and clears them on unbind.
 * Each lookup is by resource id and requires a view of the stated class, so the activity's layout
 * must already be set when the binding is built.
 */
package com.torritro.f.ch.iot.main;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class ExpireDeviceListActivity_ViewBinding implements Unbinder {
    private ExpireDeviceListActivity target;

    public ExpireDeviceListActivity_ViewBinding(ExpireDeviceListActivity target) {
        // Delegates with the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public ExpireDeviceListActivity_ViewBinding(ExpireDeviceListActivity target, View source) {
        this.target = target;

        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
        target.tv_week_expire = Utils.findRequiredViewAsType(source, R.id.tv_week_expire, "field 'tv_week_expire'", TextView.class);
        target.tv_month_expire = Utils.findRequiredViewAsType(source, R.id.tv_month_expire, "field 'tv_month_expire'", TextView.class);
        target.tv_month_expired = Utils.findRequiredViewAsType(source, R.id.tv_month_expired, "field 'tv_month_expired'", TextView.class);
    }

    @Override
    public void unbind() {
        ExpireDeviceListActivity target = this.target;
        // A null target means unbind already ran, so a repeat call throws rather than clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav_bar = null;
        target.nullTip = null;
        target.tv_week_expire = null;
        target.tv_month_expire = null;
        target.tv_month_expired = null;
    }
}
