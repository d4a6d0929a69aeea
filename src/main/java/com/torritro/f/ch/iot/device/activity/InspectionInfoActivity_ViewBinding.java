/*
 * Connects InspectionInfoActivity's fields to its layout's views and clears them again. The
 * constructors find each view by id under the window's decor view or a given root, and a view that
 * is missing or of the wrong type fails the lookup. unbind drops the activity reference first and
 * then nulls each bound field, so a second call throws.
 */
package com.torritro.f.ch.iot.device.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class InspectionInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which uses the null to reject a repeated call.
     */
    private InspectionInfoActivity target;

    public InspectionInfoActivity_ViewBinding(InspectionInfoActivity target) {
        // Uses the whole window as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public InspectionInfoActivity_ViewBinding(InspectionInfoActivity target, View source) {
        this.target = target;

        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.tv_deviceName = Utils.findRequiredViewAsType(source, R.id.tv_deviceName, "field 'tv_deviceName'", TextView.class);
        target.tv_deviceGuid = Utils.findRequiredViewAsType(source, R.id.tv_deviceGuid, "field 'tv_deviceGuid'", TextView.class);
        target.tv_deviceType = Utils.findRequiredViewAsType(source, R.id.tv_deviceType, "field 'tv_deviceType'", TextView.class);
        target.tv_checkUserName = Utils.findRequiredViewAsType(source, R.id.tv_checkUserName, "field 'tv_checkUserName'", TextView.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.ll_result = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'll_result'", LinearLayout.class);
        target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
        // The list view is bound only as a view here; its adapter and layout manager are not set
        // in this class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        InspectionInfoActivity target = this.target;
        // Throws when the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav_bar = null;
        target.tv_deviceName = null;
        target.tv_deviceGuid = null;
        target.tv_deviceType = null;
        target.tv_checkUserName = null;
        target.tv_status = null;
        target.ll_result = null;
        target.tv_result = null;
        target.tv_time = null;
        target.tv_remark = null;
        target.recyclerView = null;
    }
}
