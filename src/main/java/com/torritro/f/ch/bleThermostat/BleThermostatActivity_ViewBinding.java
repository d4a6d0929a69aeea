/*
 * Binds the thermostat activity's views by writing each looked-up view straight into a field of
 * the activity, so those fields cannot be private. Each lookup finds an id under the source view
 * and casts the view to the field's type through Butter Knife's Utils. unbind nulls the same
 * fields in the same order and drops the activity reference, so a binding can be cleared only
 * once.
 */
package com.torritro.f.ch.bleThermostat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.StorageNavigationBar;

import butterknife.internal.Utils;

/**
 * Assigns the activity's bound view fields from the layout and clears them again in unbind.
 */
public class BleThermostatActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity; null after unbind marks the binding as cleared.
   */
  private BleThermostatActivity target;

  /**
   * Looks views up under the window's decor view, which holds the content set by setContentView.
   */
  public BleThermostatActivity_ViewBinding(BleThermostatActivity target) {
    // The content must already be set when this runs, because each required lookup fails when its
    // id is not found under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any view that contains all of these ids.
   */
  public BleThermostatActivity_ViewBinding(BleThermostatActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is missing or the view
    // has a different type.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", StorageNavigationBar.class);
    target.srl_detail = Utils.findRequiredViewAsType(source, R.id.srl_detail, "field 'srl_detail'", SwipeRefreshLayout.class);
    target.iv_device_status = Utils.findRequiredViewAsType(source, R.id.iv_device_status, "field 'iv_device_status'", ImageView.class);
    target.iv_device_status_2 = Utils.findRequiredViewAsType(source, R.id.iv_device_status_2, "field 'iv_device_status_2'", ImageView.class);
    target.iv_device_on = Utils.findRequiredViewAsType(source, R.id.iv_device_on, "field 'iv_device_on'", ImageView.class);
    target.tv_device_type = Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'tv_device_type'", TextView.class);
    target.tv_device_mac = Utils.findRequiredViewAsType(source, R.id.tv_device_mac, "field 'tv_device_mac'", TextView.class);
    target.tv_device_guid = Utils.findRequiredViewAsType(source, R.id.tv_device_guid, "field 'tv_device_guid'", TextView.class);
    target.tv_firmware_version = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version, "field 'tv_firmware_version'", TextView.class);
    target.tv_alarm = Utils.findRequiredViewAsType(source, R.id.tv_alarm, "field 'tv_alarm'", TextView.class);
    target.ll_status = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'll_status'", LinearLayout.class);
    target.iv_wifi_status = Utils.findRequiredViewAsType(source, R.id.iv_wifi_status, "field 'iv_wifi_status'", ImageView.class);
    target.btn_alarm = Utils.findRequiredViewAsType(source, R.id.btn_alarm, "field 'btn_alarm'", Button.class);
    target.btn_status = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'btn_status'", Button.class);
    target.btn_read_data = Utils.findRequiredViewAsType(source, R.id.btn_read_data, "field 'btn_read_data'", Button.class);
    target.btn_config = Utils.findRequiredViewAsType(source, R.id.btn_config, "field 'btn_config'", Button.class);
    target.iv_beep = Utils.findRequiredViewAsType(source, R.id.iv_beep, "field 'iv_beep'", ImageView.class);
    target.iv_timing = Utils.findRequiredViewAsType(source, R.id.iv_timing, "field 'iv_timing'", ImageView.class);
    target.ll_p1 = Utils.findRequiredViewAsType(source, R.id.ll_p1, "field 'll_p1'", LinearLayout.class);
    target.tv_p1 = Utils.findRequiredViewAsType(source, R.id.tv_p1, "field 'tv_p1'", TextView.class);
    target.ll_p2 = Utils.findRequiredViewAsType(source, R.id.ll_p2, "field 'll_p2'", LinearLayout.class);
    target.tv_p2 = Utils.findRequiredViewAsType(source, R.id.tv_p2, "field 'tv_p2'", TextView.class);
    target.ll_switch = Utils.findRequiredViewAsType(source, R.id.ll_switch, "field 'll_switch'", LinearLayout.class);
    target.tv_device_on = Utils.findRequiredViewAsType(source, R.id.tv_device_on, "field 'tv_device_on'", TextView.class);
    // Only a plain View is required here, so no cast is made.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
  }

  @Override
  public void unbind() {
    // Copies the reference to a local so the field can be cleared before the activity's fields are
    // released.
    BleThermostatActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to the views; this list has to match the fields assigned
    // in the constructor.
    target.mNav = null;
    target.srl_detail = null;
    target.iv_device_status = null;
    target.iv_device_status_2 = null;
    target.iv_device_on = null;
    target.tv_device_type = null;
    target.tv_device_mac = null;
    target.tv_device_guid = null;
    target.tv_firmware_version = null;
    target.tv_alarm = null;
    target.ll_status = null;
    target.iv_wifi_status = null;
    target.btn_alarm = null;
    target.btn_status = null;
    target.btn_read_data = null;
    target.btn_config = null;
    target.iv_beep = null;
    target.iv_timing = null;
    target.ll_p1 = null;
    target.tv_p1 = null;
    target.ll_p2 = null;
    target.tv_p2 = null;
    target.ll_switch = null;
    target.tv_device_on = null;
    target.v_line = null;
  }
}
