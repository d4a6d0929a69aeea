/*
 * Connects RechargeServiceActivity's fields to its layout's views and clears them again. The
 * constructors look up each id under the window's decor view or a given root, and a view that is
 * missing or of the wrong type fails the lookup, naming the field. Unlike the SMS and voice
 * screen, it binds a single package list plus two extra text views. unbind drops the activity
 * reference and then nulls every bound field, so a second call throws.
 */
package com.torritro.f.ch.iot.device.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class RechargeServiceActivity_ViewBinding implements Unbinder {
    /**
     * Set once in the constructor; unbind clears it and uses the null to reject a second call.
     */
    private RechargeServiceActivity target;

    public RechargeServiceActivity_ViewBinding(RechargeServiceActivity target) {
        // The decor view is the root of the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    public RechargeServiceActivity_ViewBinding(RechargeServiceActivity target, View source) {
        this.target = target;

        // The quoted string only names the field in the failure message.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.tv_service_name = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tv_service_name'", TextView.class);
        target.tv_service_expire = Utils.findRequiredViewAsType(source, R.id.tv_service_expire, "field 'tv_service_expire'", TextView.class);
        target.tv_voice_count = Utils.findRequiredViewAsType(source, R.id.tv_voice_count, "field 'tv_voice_count'", TextView.class);
        target.tv_sms_count = Utils.findRequiredViewAsType(source, R.id.tv_sms_count, "field 'tv_sms_count'", TextView.class);
        // A single RecyclerView holds the packages; its adapter is not set in this class.
        target.rcv_set_meal = Utils.findRequiredViewAsType(source, R.id.rcv_set_meal, "field 'rcv_set_meal'", RecyclerView.class);
        // The payment rows and their selection images are bound as separate fields.
        target.ll_pay_weichat = Utils.findRequiredViewAsType(source, R.id.ll_pay_weichat, "field 'll_pay_weichat'", LinearLayout.class);
        target.iv_select_wechat = Utils.findRequiredViewAsType(source, R.id.iv_select_wechat, "field 'iv_select_wechat'", ImageView.class);
        target.ll_pay_ali = Utils.findRequiredViewAsType(source, R.id.ll_pay_ali, "field 'll_pay_ali'", LinearLayout.class);
        target.iv_select_alipay = Utils.findRequiredViewAsType(source, R.id.iv_select_alipay, "field 'iv_select_alipay'", ImageView.class);
        target.btn_recharge = Utils.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
        target.tv_activity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tv_activity'", TextView.class);
        target.tv_auto_tip = Utils.findRequiredViewAsType(source, R.id.tv_auto_tip, "field 'tv_auto_tip'", TextView.class);
    }

    @Override
    public void unbind() {
        RechargeServiceActivity target = this.target;
        // Throws when unbind runs again after the bindings were cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set by the constructor is nulled, including the two text views bound last.
        target.nav_bar = null;
        target.tv_service_name = null;
        target.tv_service_expire = null;
        target.tv_voice_count = null;
        target.tv_sms_count = null;
        target.rcv_set_meal = null;
        target.ll_pay_weichat = null;
        target.iv_select_wechat = null;
        target.ll_pay_ali = null;
        target.iv_select_alipay = null;
        target.btn_recharge = null;
        target.tv_activity = null;
        target.tv_auto_tip = null;
    }
}
