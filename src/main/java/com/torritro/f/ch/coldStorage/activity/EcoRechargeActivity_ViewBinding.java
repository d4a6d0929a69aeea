/*
 * Looks up the views of EcoRechargeActivity by id, stores them in its fields, and nulls them again
 * on unbind. Besides the bill amount and service details, the layout has two payment rows, each a
 * container with a selection image, plus a recharge button. No listeners are attached here. A
 * missing id or a view of another type throws, naming the field, and unbind throws if it is called
 * twice.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class EcoRechargeActivity_ViewBinding implements Unbinder {
  private EcoRechargeActivity target;

  /**
   * Uses the window's decor view, so the content view must be set first.
   */
  public EcoRechargeActivity_ViewBinding(EcoRechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EcoRechargeActivity_ViewBinding(EcoRechargeActivity target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_bill_money = Utils.findRequiredViewAsType(source, R.id.tv_bill_money, "field 'tv_bill_money'", TextView.class);
    target.tv_service_name = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tv_service_name'", TextView.class);
    target.tv_service_expire = Utils.findRequiredViewAsType(source, R.id.tv_service_expire, "field 'tv_service_expire'", TextView.class);
    target.tv_sms_count = Utils.findRequiredViewAsType(source, R.id.tv_sms_count, "field 'tv_sms_count'", TextView.class);
    target.tv_voice_count = Utils.findRequiredViewAsType(source, R.id.tv_voice_count, "field 'tv_voice_count'", TextView.class);
    target.tv_pay_type_name = Utils.findRequiredViewAsType(source, R.id.tv_pay_type_name, "field 'tv_pay_type_name'", TextView.class);
    // The two payment rows bind their container and selection image in pairs.
    target.ll_pay_ali = Utils.findRequiredViewAsType(source, R.id.ll_pay_ali, "field 'll_pay_ali'", LinearLayout.class);
    target.iv_select_alipay = Utils.findRequiredViewAsType(source, R.id.iv_select_alipay, "field 'iv_select_alipay'", ImageView.class);
    target.ll_pay_weichat = Utils.findRequiredViewAsType(source, R.id.ll_pay_weichat, "field 'll_pay_weichat'", LinearLayout.class);
    target.iv_select_wechat = Utils.findRequiredViewAsType(source, R.id.iv_select_wechat, "field 'iv_select_wechat'", ImageView.class);
    target.btn_recharge = Utils.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
  }

  @Override
  public void unbind() {
    // Clearing the target before the views makes any later unbind throw.
    EcoRechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled, so the activity holds none of them after
    // this.
    target.nav_bar = null;
    target.tv_bill_money = null;
    target.tv_service_name = null;
    target.tv_service_expire = null;
    target.tv_sms_count = null;
    target.tv_voice_count = null;
    target.tv_pay_type_name = null;
    target.ll_pay_ali = null;
    target.iv_select_alipay = null;
    target.ll_pay_weichat = null;
    target.iv_select_wechat = null;
    target.btn_recharge = null;
  }
}
