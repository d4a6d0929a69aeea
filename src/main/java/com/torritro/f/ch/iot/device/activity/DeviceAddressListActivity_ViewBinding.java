/*
 * Connects the activity's annotated fields to views found by ID, and clears them again. The
 * one-argument constructor searches the window's decor view, and both constructors fill all eight
 * fields. unbind() sets the same fields to null and may run only once.
 */
package com.torritro.f.ch.iot.device.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class DeviceAddressListActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value afterwards marks the bindings as cleared.
     */
    private DeviceAddressListActivity target;

    public DeviceAddressListActivity_ViewBinding(DeviceAddressListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceAddressListActivity_ViewBinding(DeviceAddressListActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the ID is absent or the view has
        // another type, so the layout must contain all eight views.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
        target.mStartDateTime = Utils.findRequiredViewAsType(source, R.id.actv_start_date_time, "field 'mStartDateTime'", TextView.class);
        target.mEndDateTime = Utils.findRequiredViewAsType(source, R.id.actv_end_date_time, "field 'mEndDateTime'", TextView.class);
        target.btn_query = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'btn_query'", Button.class);
        target.btn_today = Utils.findRequiredViewAsType(source, R.id.btn_today, "field 'btn_today'", Button.class);
        target.btn_12_hour = Utils.findRequiredViewAsType(source, R.id.btn_12_hour, "field 'btn_12_hour'", Button.class);
        target.btn_half_hour = Utils.findRequiredViewAsType(source, R.id.btn_half_hour, "field 'btn_half_hour'", Button.class);
    }

    @Override
    public void unbind() {
        DeviceAddressListActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav_bar = null;
        target.nullTip = null;
        target.mStartDateTime = null;
        target.mEndDateTime = null;
        target.btn_query = null;
        target.btn_today = null;
        target.btn_12_hour = null;
        target.btn_half_hour = null;
    }
}
