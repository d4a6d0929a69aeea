/*
 * Connects ServiceFragment's public view fields to the views of its inflated layout. The
 * constructor looks up each id in the source view and casts it to the field's type. unbind sets
 * every field back to null, and a second call is refused. Every view assigned in the constructor
 * is released in unbind, so a field added to one side must be added to the other.
 */
package com.torritro.f.ch.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class ServiceFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; it serves as the marker that the bindings are
     * still active.
     */
    private ServiceFragment target;

    /**
     * findRequiredViewAsType throws if an id is missing from source or the view is not of the
     * requested type. The quoted field name is used in that error message.
     */
    public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
        this.target = target;

        target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
        target.tv_download_center = Utils.findRequiredViewAsType(source, R.id.tv_download_center, "field 'tv_download_center'", TextView.class);
        target.tv_waybill = Utils.findRequiredViewAsType(source, R.id.tv_waybill, "field 'tv_waybill'", TextView.class);
        target.ll_collect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'll_collect'", LinearLayout.class);
        target.tv_online_count = Utils.findRequiredViewAsType(source, R.id.tv_online_count, "field 'tv_online_count'", TextView.class);
        target.tv_offline_count = Utils.findRequiredViewAsType(source, R.id.tv_offline_count, "field 'tv_offline_count'", TextView.class);
        target.tv_alarm_count = Utils.findRequiredViewAsType(source, R.id.tv_alarm_count, "field 'tv_alarm_count'", TextView.class);
        target.tv_expired_count = Utils.findRequiredViewAsType(source, R.id.tv_expired_count, "field 'tv_expired_count'", TextView.class);
        target.tv_cold_chain = Utils.findRequiredViewAsType(source, R.id.tv_cold_chain, "field 'tv_cold_chain'", TextView.class);
        target.tv_cold_storage = Utils.findRequiredViewAsType(source, R.id.tv_cold_storage, "field 'tv_cold_storage'", TextView.class);
        target.tv_cold_freezer = Utils.findRequiredViewAsType(source, R.id.tv_cold_freezer, "field 'tv_cold_freezer'", TextView.class);
        target.tv_ble_logger = Utils.findRequiredViewAsType(source, R.id.tv_ble_logger, "field 'tv_ble_logger'", TextView.class);
        target.tv_ble_thermostat = Utils.findRequiredViewAsType(source, R.id.tv_ble_thermostat, "field 'tv_ble_thermostat'", TextView.class);
        target.tv_nfc_logger = Utils.findRequiredViewAsType(source, R.id.tv_nfc_logger, "field 'tv_nfc_logger'", TextView.class);
        // tv_new_or_old is bound here like the others, so initView can rely on it as well as on
        // its own lookup.
        target.tv_new_or_old= Utils.findRequiredViewAsType(source, R.id.tv_new_or_old, "field 'tv_new_or_old'", TextView.class);
        
    }

    @Override
    public void unbind() {
        ServiceFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so a repeated call is
        // detected by the check above.
        this.target = null;

        // Clearing the fields lets the fragment outlive its destroyed view hierarchy without
        // keeping those views reachable.
        target.iv_add = null;
        target.tv_download_center = null;
        target.tv_waybill = null;
        target.ll_collect = null;
        target.tv_online_count = null;
        target.tv_offline_count = null;
        target.tv_alarm_count = null;
        target.tv_expired_count = null;
        target.tv_cold_chain = null;
        target.tv_cold_storage = null;
        target.tv_cold_freezer = null;
        target.tv_ble_logger = null;
        target.tv_ble_thermostat = null;
        target.tv_nfc_logger = null;
        target.tv_new_or_old=null;
        
    }
}
