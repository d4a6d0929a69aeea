/*
 * Connects the batch-edit activity's view fields to the views in a root view and clears them again
 * on unbind. The constructor assigns each field the view found under its id with
 * ViewFinder.findRequiredViewAsType. unbind nulls those same fields and may run only once per
 * instance.
 */
package com.torritro.f.ch.waybill;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class WayBillBatchEditActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind. A null value means the bindings are already cleared.
   */
  private WayBillBatchEditActivity target;

  /**
   * Uses the window's decor view as the root, so the search covers the whole activity window.
   * setContentView must already have run, as it does before ButterKnife.bind in onCreate.
   */
  public WayBillBatchEditActivity_ViewBinding(WayBillBatchEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds the twelve fields in declaration order: the navigation bar, the four text inputs with
   * the scan icon, the limit titles and inputs, then the contact list and its add button.
   */
  public WayBillBatchEditActivity_ViewBinding(WayBillBatchEditActivity target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_goodsName = Utils.findRequiredViewAsType(source, R.id.et_goodsName, "field 'et_goodsName'", ContainsEmojiEditText.class);
    target.et_orderNum = Utils.findRequiredViewAsType(source, R.id.et_orderNum, "field 'et_orderNum'", ContainsEmojiEditText.class);
    target.iv_scan_orderNum = Utils.findRequiredViewAsType(source, R.id.iv_scan_orderNum, "field 'iv_scan_orderNum'", ImageView.class);
    target.et_deliveryMan = Utils.findRequiredViewAsType(source, R.id.et_deliveryMan, "field 'et_deliveryMan'", ContainsEmojiEditText.class);
    target.et_receiverMan = Utils.findRequiredViewAsType(source, R.id.et_receiverMan, "field 'et_receiverMan'", ContainsEmojiEditText.class);
    target.tv_alarm_temp_upper_limit_title = Utils.findRequiredViewAsType(source, R.id.tv_alarm_temp_upper_limit_title, "field 'tv_alarm_temp_upper_limit_title'", TextView.class);
    target.tv_alarm_temp_lower_limit_title = Utils.findRequiredViewAsType(source, R.id.tv_alarm_temp_lower_limit_title, "field 'tv_alarm_temp_lower_limit_title'", TextView.class);
    target.et_alarm_temp_upper_limit = Utils.findRequiredViewAsType(source, R.id.et_alarm_temp_upper_limit, "field 'et_alarm_temp_upper_limit'", ContainsEmojiEditText.class);
    target.et_alarm_temp_lower_limit = Utils.findRequiredViewAsType(source, R.id.et_alarm_temp_lower_limit, "field 'et_alarm_temp_lower_limit'", ContainsEmojiEditText.class);
    target.ll_alarm_contact = Utils.findRequiredViewAsType(source, R.id.ll_alarm_contact, "field 'll_alarm_contact'", LinearLayout.class);
    target.tv_add_contact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'tv_add_contact'", TextView.class);
  }

  @Override
  public void unbind() {
    WayBillBatchEditActivity target = this.target;
    // Nulling this.target before the fields are cleared makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor field for field. Adding a binding needs a matching line here.
    target.nav_bar = null;
    target.et_goodsName = null;
    target.et_orderNum = null;
    target.iv_scan_orderNum = null;
    target.et_deliveryMan = null;
    target.et_receiverMan = null;
    target.tv_alarm_temp_upper_limit_title = null;
    target.tv_alarm_temp_lower_limit_title = null;
    target.et_alarm_temp_upper_limit = null;
    target.et_alarm_temp_lower_limit = null;
    target.ll_alarm_contact = null;
    target.tv_add_contact = null;
  }
}
