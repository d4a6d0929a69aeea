/*
 * Looks up every view field of a StartLoggerActivityDR230 by resource id inside a root view and
 * assigns it straight into the activity, then sets those same fields back to null in unbind. Most
 * fields come in pairs, a LinearLayout and a TextView with the same suffix, grouped into general
 * settings, a channel 1 block, a channel 2 block and the navigation bar. Each lookup is required:
 * a missing id, or a view of another class, throws during construction with the quoted field name
 * in the message. Binding must come after the activity's content view is set, and each binding can
 * be unbound only once.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

/**
 * Unbinder lets the activity keep this object and release its views with a single unbind call.
 */
public class StartLoggerActivityDR230_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity; it becomes null once unbind runs, which marks the
   * binding as spent.
   */
  private StartLoggerActivityDR230 target;

  /**
   * Uses the window's decor view as the root, so an id anywhere in the activity's window is found;
   * setContentView must already have run, or the required lookups throw.
   */
  public StartLoggerActivityDR230_ViewBinding(StartLoggerActivityDR230 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source may be any view that contains all the ids. The fields are written directly, so in
   * the activity they must not be private, and each declared type must match the class given here.
   */
  public StartLoggerActivityDR230_ViewBinding(StartLoggerActivityDR230 target, View source) {
    this.target = target;

    // The general settings rows come first: unit, time zone and interval, each as a LinearLayout
    // with a TextView of the same suffix.
    target.ll_logger_config_unit = Utils.findRequiredViewAsType(source, R.id.ll_logger_config_unit, "field 'll_logger_config_unit'", LinearLayout.class);
    target.tv_logger_config_unit = Utils.findRequiredViewAsType(source, R.id.tv_logger_config_unit, "field 'tv_logger_config_unit'", TextView.class);
    target.ll_logger_config_timeZone = Utils.findRequiredViewAsType(source, R.id.ll_logger_config_timeZone, "field 'll_logger_config_timeZone'", LinearLayout.class);
    target.tv_logger_config_timeZone = Utils.findRequiredViewAsType(source, R.id.tv_logger_config_timeZone, "field 'tv_logger_config_timeZone'", TextView.class);
    target.ll_logger_config_interval = Utils.findRequiredViewAsType(source, R.id.ll_logger_config_interval, "field 'll_logger_config_interval'", LinearLayout.class);
    target.tv_logger_config_interval = Utils.findRequiredViewAsType(source, R.id.tv_logger_config_interval, "field 'tv_logger_config_interval'", TextView.class);
    // Probe type, alarm sound and alarm sound interval follow the same LinearLayout and TextView
    // pattern as the rows above.
    target.ll_logger_config_probeType = Utils.findRequiredViewAsType(source, R.id.ll_logger_config_probeType, "field 'll_logger_config_probeType'", LinearLayout.class);
    target.tv_logger_config_probeType = Utils.findRequiredViewAsType(source, R.id.tv_logger_config_probeType, "field 'tv_logger_config_probeType'", TextView.class);
    target.ll_logger_config_alarmSound = Utils.findRequiredViewAsType(source, R.id.ll_logger_config_alarmSound, "field 'll_logger_config_alarmSound'", LinearLayout.class);
    target.tv_logger_config_alarmSound = Utils.findRequiredViewAsType(source, R.id.tv_logger_config_alarmSound, "field 'tv_logger_config_alarmSound'", TextView.class);
    target.ll_logger_config_alarmSound_interval = Utils.findRequiredViewAsType(source, R.id.ll_logger_config_alarmSound_interval, "field 'll_logger_config_alarmSound_interval'", LinearLayout.class);
    target.tv_logger_config_alarmSound_interval = Utils.findRequiredViewAsType(source, R.id.tv_logger_config_alarmSound_interval, "field 'tv_logger_config_alarmSound_interval'", TextView.class);
    // ll_alarm_ch1 is the only channel 1 field with no TextView partner; it encloses or stands for
    // the channel 1 block as a whole.
    target.ll_alarm_ch1 = Utils.findRequiredViewAsType(source, R.id.ll_alarm_ch1, "field 'll_alarm_ch1'", LinearLayout.class);
    // Each temperature limit is followed by its own delay row, and the TextView and LinearLayout
    // of a pair differ only in their prefix.
    target.ll_ch1_alarm_temp_upper_limit = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_temp_upper_limit, "field 'll_ch1_alarm_temp_upper_limit'", LinearLayout.class);
    target.tv_ch1_alarm_temp_upper_limit = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_temp_upper_limit, "field 'tv_ch1_alarm_temp_upper_limit'", TextView.class);
    target.ll_ch1_alarm_temp_upper_limit_delay = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_temp_upper_limit_delay, "field 'll_ch1_alarm_temp_upper_limit_delay'", LinearLayout.class);
    target.tv_ch1_alarm_temp_upper_limit_delay = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_temp_upper_limit_delay, "field 'tv_ch1_alarm_temp_upper_limit_delay'", TextView.class);
    target.ll_ch1_alarm_temp_lower_limit = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_temp_lower_limit, "field 'll_ch1_alarm_temp_lower_limit'", LinearLayout.class);
    target.tv_ch1_alarm_temp_lower_limit = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_temp_lower_limit, "field 'tv_ch1_alarm_temp_lower_limit'", TextView.class);
    target.ll_ch1_alarm_temp_lower_limit_delay = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_temp_lower_limit_delay, "field 'll_ch1_alarm_temp_lower_limit_delay'", LinearLayout.class);
    target.tv_ch1_alarm_temp_lower_limit_delay = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_temp_lower_limit_delay, "field 'tv_ch1_alarm_temp_lower_limit_delay'", TextView.class);
    // ll_ch1_alarm_temp_comp and its TextView close the temperature part of channel 1.
    target.ll_ch1_alarm_temp_comp = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_temp_comp, "field 'll_ch1_alarm_temp_comp'", LinearLayout.class);
    target.tv_ch1_alarm_temp_comp = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_temp_comp, "field 'tv_ch1_alarm_temp_comp'", TextView.class);
    // The humidity rows repeat the temperature layout: upper limit, its delay, lower limit, its
    // delay, then comp.
    target.ll_ch1_alarm_hum_upper_limit = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_hum_upper_limit, "field 'll_ch1_alarm_hum_upper_limit'", LinearLayout.class);
    target.tv_ch1_alarm_hum_upper_limit = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_hum_upper_limit, "field 'tv_ch1_alarm_hum_upper_limit'", TextView.class);
    target.ll_ch1_alarm_hum_upper_limit_delay = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_hum_upper_limit_delay, "field 'll_ch1_alarm_hum_upper_limit_delay'", LinearLayout.class);
    target.tv_ch1_alarm_hum_upper_limit_delay = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_hum_upper_limit_delay, "field 'tv_ch1_alarm_hum_upper_limit_delay'", TextView.class);
    target.ll_ch1_alarm_hum_lower_limit = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_hum_lower_limit, "field 'll_ch1_alarm_hum_lower_limit'", LinearLayout.class);
    target.tv_ch1_alarm_hum_lower_limit = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_hum_lower_limit, "field 'tv_ch1_alarm_hum_lower_limit'", TextView.class);
    target.ll_ch1_alarm_hum_lower_limit_delay = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_hum_lower_limit_delay, "field 'll_ch1_alarm_hum_lower_limit_delay'", LinearLayout.class);
    target.tv_ch1_alarm_hum_lower_limit_delay = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_hum_lower_limit_delay, "field 'tv_ch1_alarm_hum_lower_limit_delay'", TextView.class);
    target.ll_ch1_alarm_hum_comp = Utils.findRequiredViewAsType(source, R.id.ll_ch1_alarm_hum_comp, "field 'll_ch1_alarm_hum_comp'", LinearLayout.class);
    target.tv_ch1_alarm_hum_comp = Utils.findRequiredViewAsType(source, R.id.tv_ch1_alarm_hum_comp, "field 'tv_ch1_alarm_hum_comp'", TextView.class);
    // The channel 2 block repeats the channel 1 block field for field, in the same order, with ch2
    // ids; a layout that lacks any ch2 id makes binding throw, even when channel 2 goes unused.
    target.ll_alarm_ch2 = Utils.findRequiredViewAsType(source, R.id.ll_alarm_ch2, "field 'll_alarm_ch2'", LinearLayout.class);
    target.ll_ch2_alarm_temp_upper_limit = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_temp_upper_limit, "field 'll_ch2_alarm_temp_upper_limit'", LinearLayout.class);
    target.tv_ch2_alarm_temp_upper_limit = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_temp_upper_limit, "field 'tv_ch2_alarm_temp_upper_limit'", TextView.class);
    target.ll_ch2_alarm_temp_upper_limit_delay = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_temp_upper_limit_delay, "field 'll_ch2_alarm_temp_upper_limit_delay'", LinearLayout.class);
    target.tv_ch2_alarm_temp_upper_limit_delay = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_temp_upper_limit_delay, "field 'tv_ch2_alarm_temp_upper_limit_delay'", TextView.class);
    target.ll_ch2_alarm_temp_lower_limit = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_temp_lower_limit, "field 'll_ch2_alarm_temp_lower_limit'", LinearLayout.class);
    target.tv_ch2_alarm_temp_lower_limit = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_temp_lower_limit, "field 'tv_ch2_alarm_temp_lower_limit'", TextView.class);
    target.ll_ch2_alarm_temp_lower_limit_delay = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_temp_lower_limit_delay, "field 'll_ch2_alarm_temp_lower_limit_delay'", LinearLayout.class);
    target.tv_ch2_alarm_temp_lower_limit_delay = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_temp_lower_limit_delay, "field 'tv_ch2_alarm_temp_lower_limit_delay'", TextView.class);
    target.ll_ch2_alarm_temp_comp = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_temp_comp, "field 'll_ch2_alarm_temp_comp'", LinearLayout.class);
    target.tv_ch2_alarm_temp_comp = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_temp_comp, "field 'tv_ch2_alarm_temp_comp'", TextView.class);
    // Channel 2 humidity rows, matching the channel 1 humidity rows one for one.
    target.ll_ch2_alarm_hum_upper_limit = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_hum_upper_limit, "field 'll_ch2_alarm_hum_upper_limit'", LinearLayout.class);
    target.tv_ch2_alarm_hum_upper_limit = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_hum_upper_limit, "field 'tv_ch2_alarm_hum_upper_limit'", TextView.class);
    target.ll_ch2_alarm_hum_upper_limit_delay = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_hum_upper_limit_delay, "field 'll_ch2_alarm_hum_upper_limit_delay'", LinearLayout.class);
    target.tv_ch2_alarm_hum_upper_limit_delay = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_hum_upper_limit_delay, "field 'tv_ch2_alarm_hum_upper_limit_delay'", TextView.class);
    target.ll_ch2_alarm_hum_lower_limit = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_hum_lower_limit, "field 'll_ch2_alarm_hum_lower_limit'", LinearLayout.class);
    target.tv_ch2_alarm_hum_lower_limit = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_hum_lower_limit, "field 'tv_ch2_alarm_hum_lower_limit'", TextView.class);
    target.ll_ch2_alarm_hum_lower_limit_delay = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_hum_lower_limit_delay, "field 'll_ch2_alarm_hum_lower_limit_delay'", LinearLayout.class);
    target.tv_ch2_alarm_hum_lower_limit_delay = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_hum_lower_limit_delay, "field 'tv_ch2_alarm_hum_lower_limit_delay'", TextView.class);
    target.ll_ch2_alarm_hum_comp = Utils.findRequiredViewAsType(source, R.id.ll_ch2_alarm_hum_comp, "field 'll_ch2_alarm_hum_comp'", LinearLayout.class);
    target.tv_ch2_alarm_hum_comp = Utils.findRequiredViewAsType(source, R.id.tv_ch2_alarm_hum_comp, "field 'tv_ch2_alarm_hum_comp'", TextView.class);
    // The class check here requires the view with id mNav to be a NavigationBar, not just any
    // view.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.mNav, "field 'mNav'", NavigationBar.class);
  }

  /**
   * Sets every field that the constructor assigned back to null, so the activity no longer holds
   * its views once it is torn down.
   */
  @Override
  public void unbind() {
    // Read into a local variable first, so the fields can still be cleared after this.target is
    // set to null.
    StartLoggerActivityDR230 target = this.target;
    // The first call nulls target, so a second unbind on the same binding throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding no longer keeps the activity alive, even if
    // code elsewhere still holds the binding.
    this.target = null;

    // After this point, activity code that reads any of these fields gets null, so no view code
    // may run after unbind.
    target.ll_logger_config_unit = null;
    target.tv_logger_config_unit = null;
    target.ll_logger_config_timeZone = null;
    target.tv_logger_config_timeZone = null;
    target.ll_logger_config_interval = null;
    target.tv_logger_config_interval = null;
    target.ll_logger_config_probeType = null;
    target.tv_logger_config_probeType = null;
    target.ll_logger_config_alarmSound = null;
    target.tv_logger_config_alarmSound = null;
    target.ll_logger_config_alarmSound_interval = null;
    target.tv_logger_config_alarmSound_interval = null;
    // The channel 1 fields are cleared in the same order they were bound.
    target.ll_alarm_ch1 = null;
    target.ll_ch1_alarm_temp_upper_limit = null;
    target.tv_ch1_alarm_temp_upper_limit = null;
    target.ll_ch1_alarm_temp_upper_limit_delay = null;
    target.tv_ch1_alarm_temp_upper_limit_delay = null;
    target.ll_ch1_alarm_temp_lower_limit = null;
    target.tv_ch1_alarm_temp_lower_limit = null;
    target.ll_ch1_alarm_temp_lower_limit_delay = null;
    target.tv_ch1_alarm_temp_lower_limit_delay = null;
    target.ll_ch1_alarm_temp_comp = null;
    target.tv_ch1_alarm_temp_comp = null;
    target.ll_ch1_alarm_hum_upper_limit = null;
    target.tv_ch1_alarm_hum_upper_limit = null;
    target.ll_ch1_alarm_hum_upper_limit_delay = null;
    target.tv_ch1_alarm_hum_upper_limit_delay = null;
    target.ll_ch1_alarm_hum_lower_limit = null;
    target.tv_ch1_alarm_hum_lower_limit = null;
    target.ll_ch1_alarm_hum_lower_limit_delay = null;
    target.tv_ch1_alarm_hum_lower_limit_delay = null;
    target.ll_ch1_alarm_hum_comp = null;
    target.tv_ch1_alarm_hum_comp = null;
    // Channel 2 clearing mirrors channel 1, group for group.
    target.ll_alarm_ch2 = null;
    target.ll_ch2_alarm_temp_upper_limit = null;
    target.tv_ch2_alarm_temp_upper_limit = null;
    target.ll_ch2_alarm_temp_upper_limit_delay = null;
    target.tv_ch2_alarm_temp_upper_limit_delay = null;
    target.ll_ch2_alarm_temp_lower_limit = null;
    target.tv_ch2_alarm_temp_lower_limit = null;
    target.ll_ch2_alarm_temp_lower_limit_delay = null;
    target.tv_ch2_alarm_temp_lower_limit_delay = null;
    target.ll_ch2_alarm_temp_comp = null;
    target.tv_ch2_alarm_temp_comp = null;
    target.ll_ch2_alarm_hum_upper_limit = null;
    target.tv_ch2_alarm_hum_upper_limit = null;
    target.ll_ch2_alarm_hum_upper_limit_delay = null;
    target.tv_ch2_alarm_hum_upper_limit_delay = null;
    target.ll_ch2_alarm_hum_lower_limit = null;
    target.tv_ch2_alarm_hum_lower_limit = null;
    target.ll_ch2_alarm_hum_lower_limit_delay = null;
    target.tv_ch2_alarm_hum_lower_limit_delay = null;
    target.ll_ch2_alarm_hum_comp = null;
    target.tv_ch2_alarm_hum_comp = null;
    // mNav is cleared last, matching its place in the constructor.
    target.mNav = null;
  }
}
