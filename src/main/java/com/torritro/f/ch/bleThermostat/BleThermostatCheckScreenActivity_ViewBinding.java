/*
 * Binds the views of the screen-unit check page into BleThermostatCheckScreenActivity and releases
 * them again. It follows the same pattern as the other check binding: one lookup per view by
 * resource id under a root, stored directly on the activity, then nulled in unbind. The shared top
 * part uses the same ids and field names as that binding: navigation bar, title, check button,
 * progress bar and start step. The remaining pairs cover the communication, screen, power, set,
 * up, down, cf, mode, boost and io steps.
 */
package com.torritro.f.ch.bleThermostat;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.StorageNavigationBar;

import butterknife.internal.Utils;

/**
 * An instance is single-use: it binds once in the constructor and can be unbound once.
 */
public class BleThermostatCheckScreenActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private BleThermostatCheckScreenActivity target;

  /**
   * Searches from the decor view of the activity window. Every lookup happens inside this call, so
   * the content layout has to be set already.
   */
  public BleThermostatCheckScreenActivity_ViewBinding(BleThermostatCheckScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * All fields are assigned before the constructor returns, so the activity can use them right
   * after it creates the binding.
   */
  public BleThermostatCheckScreenActivity_ViewBinding(BleThermostatCheckScreenActivity target, View source) {
    this.target = target;

    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", StorageNavigationBar.class);
    target.tv_check_title = Utils.findRequiredViewAsType(source, R.id.tv_check_title, "field 'tv_check_title'", TextView.class);
    target.btn_check = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btn_check'", Button.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tv_check_start = Utils.findRequiredViewAsType(source, R.id.tv_check_start, "field 'tv_check_start'", TextView.class);
    target.tv_check_start_status = Utils.findRequiredViewAsType(source, R.id.tv_check_start_status, "field 'tv_check_start_status'", TextView.class);
    // Each step below is a label plus a _status text. Adding a step means adding a lookup pair
    // here and the two matching null assignments in unbind.
    target.tv_communication = Utils.findRequiredViewAsType(source, R.id.tv_communication, "field 'tv_communication'", TextView.class);
    target.tv_communication_status = Utils.findRequiredViewAsType(source, R.id.tv_communication_status, "field 'tv_communication_status'", TextView.class);
    target.tv_screen = Utils.findRequiredViewAsType(source, R.id.tv_screen, "field 'tv_screen'", TextView.class);
    target.tv_screen_status = Utils.findRequiredViewAsType(source, R.id.tv_screen_status, "field 'tv_screen_status'", TextView.class);
    target.tv_power = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tv_power'", TextView.class);
    target.tv_power_status = Utils.findRequiredViewAsType(source, R.id.tv_power_status, "field 'tv_power_status'", TextView.class);
    target.tv_set = Utils.findRequiredViewAsType(source, R.id.tv_set, "field 'tv_set'", TextView.class);
    target.tv_set_status = Utils.findRequiredViewAsType(source, R.id.tv_set_status, "field 'tv_set_status'", TextView.class);
    target.tv_up = Utils.findRequiredViewAsType(source, R.id.tv_up, "field 'tv_up'", TextView.class);
    target.tv_up_status = Utils.findRequiredViewAsType(source, R.id.tv_up_status, "field 'tv_up_status'", TextView.class);
    target.tv_down = Utils.findRequiredViewAsType(source, R.id.tv_down, "field 'tv_down'", TextView.class);
    target.tv_down_status = Utils.findRequiredViewAsType(source, R.id.tv_down_status, "field 'tv_down_status'", TextView.class);
    target.tv_cf = Utils.findRequiredViewAsType(source, R.id.tv_cf, "field 'tv_cf'", TextView.class);
    target.tv_cf_status = Utils.findRequiredViewAsType(source, R.id.tv_cf_status, "field 'tv_cf_status'", TextView.class);
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.tv_mode_status = Utils.findRequiredViewAsType(source, R.id.tv_mode_status, "field 'tv_mode_status'", TextView.class);
    target.tv_boost = Utils.findRequiredViewAsType(source, R.id.tv_boost, "field 'tv_boost'", TextView.class);
    target.tv_boost_status = Utils.findRequiredViewAsType(source, R.id.tv_boost_status, "field 'tv_boost_status'", TextView.class);
    target.tv_io = Utils.findRequiredViewAsType(source, R.id.tv_io, "field 'tv_io'", TextView.class);
    target.tv_io_status = Utils.findRequiredViewAsType(source, R.id.tv_io_status, "field 'tv_io_status'", TextView.class);
    target.tv_check_exit = Utils.findRequiredViewAsType(source, R.id.tv_check_exit, "field 'tv_check_exit'", TextView.class);
    target.tv_check_exit_status = Utils.findRequiredViewAsType(source, R.id.tv_check_exit_status, "field 'tv_check_exit_status'", TextView.class);
    // The log text has no status partner and is the last view bound.
    target.tv_log = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tv_log'", TextView.class);
  }

  @Override
  public void unbind() {
    // Takes a local copy before clearing the member. A null member means unbind already ran, so
    // the second call fails with IllegalStateException.
    BleThermostatCheckScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nulling list mirrors the constructor's lookups one for one, so the activity keeps no
    // reference to any of these views after unbind.
    target.mNav = null;
    target.tv_check_title = null;
    target.btn_check = null;
    target.pb = null;
    target.tv_check_start = null;
    target.tv_check_start_status = null;
    target.tv_communication = null;
    target.tv_communication_status = null;
    target.tv_screen = null;
    target.tv_screen_status = null;
    target.tv_power = null;
    target.tv_power_status = null;
    target.tv_set = null;
    target.tv_set_status = null;
    target.tv_up = null;
    target.tv_up_status = null;
    target.tv_down = null;
    target.tv_down_status = null;
    target.tv_cf = null;
    target.tv_cf_status = null;
    target.tv_mode = null;
    target.tv_mode_status = null;
    target.tv_boost = null;
    target.tv_boost_status = null;
    target.tv_io = null;
    target.tv_io_status = null;
    target.tv_check_exit = null;
    target.tv_check_exit_status = null;
    target.tv_log = null;
  }
}
