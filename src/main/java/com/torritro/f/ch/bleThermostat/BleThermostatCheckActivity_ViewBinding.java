/*
 * Binds each view of the device check screen into the matching field of
 * BleThermostatCheckActivity, and clears those fields again on request. The constructor looks up
 * every view once, by resource id, under a root view, and stores it on the activity, so the
 * activity reads its own fields instead of searching the hierarchy. Most views come in pairs: a
 * label and a status text for one check step. The rest are a progress bar, a check button,
 * readings and a log text. unbind must be the last call, because it drops the activity reference
 * and nulls every field it set.
 */
package com.torritro.f.ch.bleThermostat;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.StorageNavigationBar;

import butterknife.internal.Utils;

/**
 * Implements the Butter Knife Unbinder contract. A caller that keeps the returned instance can
 * release the views through the interface without knowing this concrete class.
 */
public class BleThermostatCheckActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is non-null from construction until unbind and null
   * afterwards, which marks the binding as released.
   */
  private BleThermostatCheckActivity target;

  /**
   * Uses the window's decor view as the search root, so every view set as the activity's content
   * is reachable. The lookups run straight away, so the layout must be in place before this
   * constructor is called.
   */
  public BleThermostatCheckActivity_ViewBinding(BleThermostatCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts an explicit root for callers that bind against a view other than the decor view. Each
   * lookup passes the resource id, a text naming the target field and the expected widget class.
   * The result is written straight onto the activity, so the fields hold views only after this
   * constructor returns.
   */
  public BleThermostatCheckActivity_ViewBinding(BleThermostatCheckActivity target, View source) {
    this.target = target;

    // The id nav_bar and the field mNav are spelled differently. A change to either one must be
    // copied here and in the matching line of unbind.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", StorageNavigationBar.class);
    target.tv_check_title = Utils.findRequiredViewAsType(source, R.id.tv_check_title, "field 'tv_check_title'", TextView.class);
    target.btn_check = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btn_check'", Button.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    // From here on, each check step binds a label and its _status text as a pair. A new step in
    // the layout needs both lookups added here and both fields nulled in unbind.
    target.tv_check_start = Utils.findRequiredViewAsType(source, R.id.tv_check_start, "field 'tv_check_start'", TextView.class);
    target.tv_check_start_status = Utils.findRequiredViewAsType(source, R.id.tv_check_start_status, "field 'tv_check_start_status'", TextView.class);
    target.tv_write_unit = Utils.findRequiredViewAsType(source, R.id.tv_write_unit, "field 'tv_write_unit'", TextView.class);
    target.tv_write_unit_status = Utils.findRequiredViewAsType(source, R.id.tv_write_unit_status, "field 'tv_write_unit_status'", TextView.class);
    target.tv_relay_1 = Utils.findRequiredViewAsType(source, R.id.tv_relay_1, "field 'tv_relay_1'", TextView.class);
    target.tv_relay_1_status = Utils.findRequiredViewAsType(source, R.id.tv_relay_1_status, "field 'tv_relay_1_status'", TextView.class);
    target.tv_relay_2 = Utils.findRequiredViewAsType(source, R.id.tv_relay_2, "field 'tv_relay_2'", TextView.class);
    target.tv_relay_2_status = Utils.findRequiredViewAsType(source, R.id.tv_relay_2_status, "field 'tv_relay_2_status'", TextView.class);
    target.tv_relay_3 = Utils.findRequiredViewAsType(source, R.id.tv_relay_3, "field 'tv_relay_3'", TextView.class);
    target.tv_relay_3_status = Utils.findRequiredViewAsType(source, R.id.tv_relay_3_status, "field 'tv_relay_3_status'", TextView.class);
    target.tv_led_1 = Utils.findRequiredViewAsType(source, R.id.tv_led_1, "field 'tv_led_1'", TextView.class);
    target.tv_led_1_status = Utils.findRequiredViewAsType(source, R.id.tv_led_1_status, "field 'tv_led_1_status'", TextView.class);
    target.tv_led_2 = Utils.findRequiredViewAsType(source, R.id.tv_led_2, "field 'tv_led_2'", TextView.class);
    target.tv_led_2_status = Utils.findRequiredViewAsType(source, R.id.tv_led_2_status, "field 'tv_led_2_status'", TextView.class);
    target.tv_buzzer = Utils.findRequiredViewAsType(source, R.id.tv_buzzer, "field 'tv_buzzer'", TextView.class);
    target.tv_buzzer_status = Utils.findRequiredViewAsType(source, R.id.tv_buzzer_status, "field 'tv_buzzer_status'", TextView.class);
    target.tv_peripheral = Utils.findRequiredViewAsType(source, R.id.tv_peripheral, "field 'tv_peripheral'", TextView.class);
    target.tv_peripheral_status = Utils.findRequiredViewAsType(source, R.id.tv_peripheral_status, "field 'tv_peripheral_status'", TextView.class);
    target.tv_clock = Utils.findRequiredViewAsType(source, R.id.tv_clock, "field 'tv_clock'", TextView.class);
    target.tv_clock_status = Utils.findRequiredViewAsType(source, R.id.tv_clock_status, "field 'tv_clock_status'", TextView.class);
    target.tv_storage = Utils.findRequiredViewAsType(source, R.id.tv_storage, "field 'tv_storage'", TextView.class);
    target.tv_storage_status = Utils.findRequiredViewAsType(source, R.id.tv_storage_status, "field 'tv_storage_status'", TextView.class);
    target.tv_button = Utils.findRequiredViewAsType(source, R.id.tv_button, "field 'tv_button'", TextView.class);
    target.tv_button_status = Utils.findRequiredViewAsType(source, R.id.tv_button_status, "field 'tv_button_status'", TextView.class);
    target.tv_check_exit = Utils.findRequiredViewAsType(source, R.id.tv_check_exit, "field 'tv_check_exit'", TextView.class);
    target.tv_check_exit_status = Utils.findRequiredViewAsType(source, R.id.tv_check_exit_status, "field 'tv_check_exit_status'", TextView.class);
    // The temperature and humidity readings have no status partner, unlike the check steps above.
    target.tv_temperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tv_temperature'", TextView.class);
    target.tv_humidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'tv_humidity'", TextView.class);
    // The only switch in this binding, requested as SwitchCompat rather than TextView. The element
    // with this id in the layout is expected to be of that widget type.
    target.sc_temper_unit = Utils.findRequiredViewAsType(source, R.id.sc_temper_unit, "field 'sc_temper_unit'", SwitchCompat.class);
    target.tv_log = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tv_log'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the reference into a local so the fields can still be nulled after the member is
    // cleared. A second call finds null and throws IllegalStateException instead of silently doing
    // nothing.
    BleThermostatCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, in the same order, so the activity
    // holds no views of its layout after unbind. A field added to the constructor without a line
    // here would keep its view.
    target.mNav = null;
    target.tv_check_title = null;
    target.btn_check = null;
    target.pb = null;
    target.tv_check_start = null;
    target.tv_check_start_status = null;
    target.tv_write_unit = null;
    target.tv_write_unit_status = null;
    target.tv_relay_1 = null;
    target.tv_relay_1_status = null;
    target.tv_relay_2 = null;
    target.tv_relay_2_status = null;
    target.tv_relay_3 = null;
    target.tv_relay_3_status = null;
    target.tv_led_1 = null;
    target.tv_led_1_status = null;
    target.tv_led_2 = null;
    target.tv_led_2_status = null;
    target.tv_buzzer = null;
    target.tv_buzzer_status = null;
    target.tv_peripheral = null;
    target.tv_peripheral_status = null;
    target.tv_clock = null;
    target.tv_clock_status = null;
    target.tv_storage = null;
    target.tv_storage_status = null;
    target.tv_button = null;
    target.tv_button_status = null;
    target.tv_check_exit = null;
    target.tv_check_exit_status = null;
    target.tv_temperature = null;
    target.tv_humidity = null;
    target.sc_temper_unit = null;
    target.tv_log = null;
  }
}
