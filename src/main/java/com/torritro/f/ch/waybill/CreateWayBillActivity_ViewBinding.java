/*
 * Connects each view field of a CreateWayBillActivity to the widget with the matching id under a
 * root view, and clears those fields again on unbind. The one-argument constructor uses the
 * activity window's decor view as the root and hands off to the two-argument constructor, which
 * does every lookup at once. The target is the only state kept. unbind reads it, nulls it, then
 * nulls each field the constructor set, so any field added to the constructor needs a matching
 * line in unbind.
 */
package com.torritro.f.ch.waybill;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class CreateWayBillActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null means the bindings were already released,
   * which unbind uses to refuse a second call.
   */
  private CreateWayBillActivity target;

  /**
   * The decor view is the window's top-level view, so every id in the activity's content layout
   * lies beneath it. The lookups run right away, so the activity's content view must already be
   * set when this is constructed.
   */
  public CreateWayBillActivity_ViewBinding(CreateWayBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each line fetches the view with the given id under source, typed by the given class, and
   * writes it straight into the activity's field. Those fields must therefore be reachable from
   * this class, which sits in the same package. The quoted string only names the target field. The
   * class argument must agree with both the field's declared type and the widget used in the
   * layout.
   */
  public CreateWayBillActivity_ViewBinding(CreateWayBillActivity target, View source) {
    this.target = target;

    // The header group comes first: the navigation bar, then a tip label and an info label for
    // each of the device, waybill and alarm sections.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_device_info_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_info_tip, "field 'tv_device_info_tip'", TextView.class);
    target.tv_wayBill_info_tip = Utils.findRequiredViewAsType(source, R.id.tv_wayBill_info_tip, "field 'tv_wayBill_info_tip'", TextView.class);
    target.tv_alarm_info_tip = Utils.findRequiredViewAsType(source, R.id.tv_alarm_info_tip, "field 'tv_alarm_info_tip'", TextView.class);
    target.tv_device_info = Utils.findRequiredViewAsType(source, R.id.tv_device_info, "field 'tv_device_info'", TextView.class);
    target.tv_wayBill_info = Utils.findRequiredViewAsType(source, R.id.tv_wayBill_info, "field 'tv_wayBill_info'", TextView.class);
    target.tv_alarm_info = Utils.findRequiredViewAsType(source, R.id.tv_alarm_info, "field 'tv_alarm_info'", TextView.class);
    // From here the fields are bound in container order: device settings under ll_device_info,
    // waybill details under ll_waybill_info, then alarm limits under ll_alarm_info. Most inputs
    // are ContainsEmojiEditText rather than plain EditText, so the layout must use that widget for
    // those ids.
    target.ll_device_info = Utils.findRequiredViewAsType(source, R.id.ll_device_info, "field 'll_device_info'", LinearLayout.class);
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.iv_scan_select = Utils.findRequiredViewAsType(source, R.id.iv_scan_select, "field 'iv_scan_select'", ImageView.class);
    target.et_interval_normal = Utils.findRequiredViewAsType(source, R.id.et_interval_normal, "field 'et_interval_normal'", ContainsEmojiEditText.class);
    target.et_interval_alarm = Utils.findRequiredViewAsType(source, R.id.et_interval_alarm, "field 'et_interval_alarm'", ContainsEmojiEditText.class);
    target.tv_timezone = Utils.findRequiredViewAsType(source, R.id.tv_timezone, "field 'tv_timezone'", TextView.class);
    target.et_start_delay = Utils.findRequiredViewAsType(source, R.id.et_start_delay, "field 'et_start_delay'", ContainsEmojiEditText.class);
    target.et_upload_interval_normal = Utils.findRequiredViewAsType(source, R.id.et_upload_interval_normal, "field 'et_upload_interval_normal'", ContainsEmojiEditText.class);
    target.et_upload_interval_alarm = Utils.findRequiredViewAsType(source, R.id.et_upload_interval_alarm, "field 'et_upload_interval_alarm'", ContainsEmojiEditText.class);
    // SwitchCompat is the androidx appcompat switch, so the layout must declare that class for
    // sc_air_mode, not the framework Switch.
    target.sc_air_mode = Utils.findRequiredViewAsType(source, R.id.sc_air_mode, "field 'sc_air_mode'", SwitchCompat.class);
    target.tv_air_start_type = Utils.findRequiredViewAsType(source, R.id.tv_air_start_type, "field 'tv_air_start_type'", TextView.class);
    target.tv_fence = Utils.findRequiredViewAsType(source, R.id.tv_fence, "field 'tv_fence'", TextView.class);
    target.ll_air_start_timing = Utils.findRequiredViewAsType(source, R.id.ll_air_start_timing, "field 'll_air_start_timing'", LinearLayout.class);
    target.tv_air_start_time = Utils.findRequiredViewAsType(source, R.id.tv_air_start_time, "field 'tv_air_start_time'", TextView.class);
    target.tv_air_end_time = Utils.findRequiredViewAsType(source, R.id.tv_air_end_time, "field 'tv_air_end_time'", TextView.class);
    // This is the waybill detail group: number label, goods name, order number with its own scan
    // icon, and receiver and delivery inputs.
    target.ll_waybill_info = Utils.findRequiredViewAsType(source, R.id.ll_waybill_info, "field 'll_waybill_info'", LinearLayout.class);
    target.tv_waybillNum = Utils.findRequiredViewAsType(source, R.id.tv_waybillNum, "field 'tv_waybillNum'", TextView.class);
    target.et_goodsName = Utils.findRequiredViewAsType(source, R.id.et_goodsName, "field 'et_goodsName'", ContainsEmojiEditText.class);
    target.et_orderNum = Utils.findRequiredViewAsType(source, R.id.et_orderNum, "field 'et_orderNum'", ContainsEmojiEditText.class);
    target.iv_scan_orderNum = Utils.findRequiredViewAsType(source, R.id.iv_scan_orderNum, "field 'iv_scan_orderNum'", ImageView.class);
    target.et_receiverMan = Utils.findRequiredViewAsType(source, R.id.et_receiverMan, "field 'et_receiverMan'", ContainsEmojiEditText.class);
    target.et_deliveryMan = Utils.findRequiredViewAsType(source, R.id.et_deliveryMan, "field 'et_deliveryMan'", ContainsEmojiEditText.class);
    // This is the alarm group: title labels and upper and lower temperature and humidity inputs
    // for alarm and for warn levels, then the contact container and its add link.
    target.ll_alarm_info = Utils.findRequiredViewAsType(source, R.id.ll_alarm_info, "field 'll_alarm_info'", LinearLayout.class);
    target.tv_alarm_temp_upper_limit_title = Utils.findRequiredViewAsType(source, R.id.tv_alarm_temp_upper_limit_title, "field 'tv_alarm_temp_upper_limit_title'", TextView.class);
    target.tv_alarm_temp_lower_limit_title = Utils.findRequiredViewAsType(source, R.id.tv_alarm_temp_lower_limit_title, "field 'tv_alarm_temp_lower_limit_title'", TextView.class);
    target.et_alarm_temp_upper_limit = Utils.findRequiredViewAsType(source, R.id.et_alarm_temp_upper_limit, "field 'et_alarm_temp_upper_limit'", ContainsEmojiEditText.class);
    target.et_alarm_temp_lower_limit = Utils.findRequiredViewAsType(source, R.id.et_alarm_temp_lower_limit, "field 'et_alarm_temp_lower_limit'", ContainsEmojiEditText.class);
    target.et_alarm_hum_upper_limit = Utils.findRequiredViewAsType(source, R.id.et_alarm_hum_upper_limit, "field 'et_alarm_hum_upper_limit'", ContainsEmojiEditText.class);
    target.et_alarm_hum_lower_limit = Utils.findRequiredViewAsType(source, R.id.et_alarm_hum_lower_limit, "field 'et_alarm_hum_lower_limit'", ContainsEmojiEditText.class);
    target.tv_warn_temp_upper_limit_title = Utils.findRequiredViewAsType(source, R.id.tv_warn_temp_upper_limit_title, "field 'tv_warn_temp_upper_limit_title'", TextView.class);
    target.tv_warn_temp_lower_limit_title = Utils.findRequiredViewAsType(source, R.id.tv_warn_temp_lower_limit_title, "field 'tv_warn_temp_lower_limit_title'", TextView.class);
    target.et_warn_temp_upper_limit = Utils.findRequiredViewAsType(source, R.id.et_warn_temp_upper_limit, "field 'et_warn_temp_upper_limit'", ContainsEmojiEditText.class);
    target.et_warn_temp_lower_limit = Utils.findRequiredViewAsType(source, R.id.et_warn_temp_lower_limit, "field 'et_warn_temp_lower_limit'", ContainsEmojiEditText.class);
    target.et_warn_hum_upper_limit = Utils.findRequiredViewAsType(source, R.id.et_warn_hum_upper_limit, "field 'et_warn_hum_upper_limit'", ContainsEmojiEditText.class);
    target.et_warn_hum_lower_limit = Utils.findRequiredViewAsType(source, R.id.et_warn_hum_lower_limit, "field 'et_warn_hum_lower_limit'", ContainsEmojiEditText.class);
    target.ll_alarm_contact = Utils.findRequiredViewAsType(source, R.id.ll_alarm_contact, "field 'll_alarm_contact'", LinearLayout.class);
    target.tv_add_contact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'tv_add_contact'", TextView.class);
    // The three navigation buttons are bound last. Their click handling is not set here.
    target.btn_pre = Utils.findRequiredViewAsType(source, R.id.btn_pre, "field 'btn_pre'", Button.class);
    target.btn_save_template = Utils.findRequiredViewAsType(source, R.id.btn_save_template, "field 'btn_save_template'", Button.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
  }

  /**
   * unbind may be called once only. A second call finds target already null and throws
   * IllegalStateException instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    CreateWayBillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared before the fields, so even if a later step fails, a
    // repeated call still fails fast.
    this.target = null;

    // Every field set in the constructor is nulled, so the activity stops holding references into
    // its view tree through them. Any code that touches these fields after unbind gets a
    // NullPointerException.
    target.nav_bar = null;
    target.tv_device_info_tip = null;
    target.tv_wayBill_info_tip = null;
    target.tv_alarm_info_tip = null;
    target.tv_device_info = null;
    target.tv_wayBill_info = null;
    target.tv_alarm_info = null;
    target.ll_device_info = null;
    target.tv_device_name = null;
    target.iv_scan_select = null;
    target.et_interval_normal = null;
    target.et_interval_alarm = null;
    target.tv_timezone = null;
    target.et_start_delay = null;
    target.et_upload_interval_normal = null;
    target.et_upload_interval_alarm = null;
    target.sc_air_mode = null;
    target.tv_air_start_type = null;
    target.tv_fence = null;
    target.ll_air_start_timing = null;
    target.tv_air_start_time = null;
    target.tv_air_end_time = null;
    target.ll_waybill_info = null;
    target.tv_waybillNum = null;
    target.et_goodsName = null;
    target.et_orderNum = null;
    target.iv_scan_orderNum = null;
    target.et_receiverMan = null;
    target.et_deliveryMan = null;
    target.ll_alarm_info = null;
    target.tv_alarm_temp_upper_limit_title = null;
    target.tv_alarm_temp_lower_limit_title = null;
    target.et_alarm_temp_upper_limit = null;
    target.et_alarm_temp_lower_limit = null;
    target.et_alarm_hum_upper_limit = null;
    target.et_alarm_hum_lower_limit = null;
    target.tv_warn_temp_upper_limit_title = null;
    target.tv_warn_temp_lower_limit_title = null;
    target.et_warn_temp_upper_limit = null;
    target.et_warn_temp_lower_limit = null;
    target.et_warn_hum_upper_limit = null;
    target.et_warn_hum_lower_limit = null;
    target.ll_alarm_contact = null;
    target.tv_add_contact = null;
    target.btn_pre = null;
    target.btn_save_template = null;
    target.btn_next = null;
  }
}
