/*
 * Binds the views of an ExpireDeviceListActivityNew instance to its public fields and later clears
 * them. The constructor looks up each view by resource id under a root view and stores it in the
 * matching field of the activity, and unbind releases those references. The binding must be built
 * after the activity's layout is set, and unbind may run only once per binding.
 */
package com.torritro.f.ch.iot.main;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class ExpireDeviceListActivityNew_ViewBinding implements Unbinder {
    private ExpireDeviceListActivityNew target;

    /**
     * Uses the window's decor view as the search root, so every id is looked up across the whole
     * activity window.
     */
    public ExpireDeviceListActivityNew_ViewBinding(ExpireDeviceListActivityNew target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup requires the view to exist and to be of the named class. The quoted field
     * description is what gets reported if a lookup fails.
     */
    public ExpireDeviceListActivityNew_ViewBinding(ExpireDeviceListActivityNew target, View source) {
        this.target = target;

        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
        target.hsv_title = Utils.findRequiredViewAsType(source, R.id.hsv_title, "field 'hsv_title'", HorizontalScrollView.class);
        target.tv_week_expire = Utils.findRequiredViewAsType(source, R.id.tv_week_expire, "field 'tv_week_expire'", TextView.class);
        target.tv_month_expire = Utils.findRequiredViewAsType(source, R.id.tv_month_expire, "field 'tv_month_expire'", TextView.class);
        target.tv_month_expired = Utils.findRequiredViewAsType(source, R.id.tv_month_expired, "field 'tv_month_expired'", TextView.class);
        target.tv_experience_expired = Utils.findRequiredViewAsType(source, R.id.tv_experience_expired, "field 'tv_experience_expired'", TextView.class);

        target.btn_batch_pay = Utils.findRequiredViewAsType(source, R.id.btn_batch_pay, "field 'btn_batch_pay'", Button.class);
        target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
        target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
    }

    @Override
    public void unbind() {
        ExpireDeviceListActivityNew target = this.target;
        // A null target marks a binding that was already released, so a second unbind fails loudly
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav_bar = null;
        target.nullTip = null;
        target.hsv_title = null;
        target.tv_week_expire = null;
        target.tv_month_expire = null;
        target.tv_month_expired = null;
        target.tv_experience_expired = null;
        target.btn_batch_pay = null;
        target.btn_cancel = null;
        target.btn_ok = null;
    }
}
