/*
 * Looks up ten views of RechargeServiceBatchActivity by id and stores them in its fields, then
 * sets those fields back to null on unbind. The one-argument constructor searches the activity's
 * window decor view, while the two-argument one searches any given root. A binding can be unbound
 * only once, because a second call throws.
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

public class RechargeServiceBatchActivity_ViewBinding implements Unbinder {
    private RechargeServiceBatchActivity target;

    /**
     * The decor view is used as the root, so this must run after setContentView, when the layout
     * is attached; before that, the lookups below would find nothing and throw.
     */
    public RechargeServiceBatchActivity_ViewBinding(RechargeServiceBatchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is absent under source or the view has another type. The quoted
     * field name is used only in that exception message.
     */
    public RechargeServiceBatchActivity_ViewBinding(RechargeServiceBatchActivity target, View source) {
        this.target = target;

        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.ll_pay_weichat = Utils.findRequiredViewAsType(source, R.id.ll_pay_weichat, "field 'll_pay_weichat'", LinearLayout.class);
        target.ll_pay_ali = Utils.findRequiredViewAsType(source, R.id.ll_pay_ali, "field 'll_pay_ali'", LinearLayout.class);
        target.btn_recharge = Utils.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
        target.iv_select_wechat = Utils.findRequiredViewAsType(source, R.id.iv_select_wechat, "field 'iv_select_wechat'", ImageView.class);
        target.iv_select_alipay = Utils.findRequiredViewAsType(source, R.id.iv_select_alipay, "field 'iv_select_alipay'", ImageView.class);
        target.rcv_set_meal = Utils.findRequiredViewAsType(source, R.id.rcv_set_meal, "field 'rcv_set_meal'", RecyclerView.class);
        target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rv_device'", RecyclerView.class);
        target.tv_device_count = Utils.findRequiredViewAsType(source, R.id.tv_device_count, "field 'tv_device_count'", TextView.class);
        target.tv_activity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tv_activity'", TextView.class);
    }

    @Override
    public void unbind() {
        RechargeServiceBatchActivity target = this.target;
        // Clearing target before the fields are nulled makes any second unbind throw, instead of
        // touching an activity that was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, the activity no longer reaches its views through the bound fields.
        target.nav_bar = null;
        target.ll_pay_weichat = null;
        target.ll_pay_ali = null;
        target.btn_recharge = null;
        target.iv_select_wechat = null;
        target.iv_select_alipay = null;
        target.rcv_set_meal = null;
        target.rv_device = null;
        target.tv_device_count = null;
        target.tv_activity = null;
    }
}
