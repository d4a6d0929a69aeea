/*
 * Binds the views of an inflated layout into a FridgeStatisticsFragment and clears them again
 * later. The constructor finds each view by resource id under source, checks its class and stores
 * it in the fragment's field. unbind nulls the same fields along with the stored target, and
 * throws if called a second time. Its lookups match the first group in
 * FridgeStatisticsFragmentNew_ViewBinding one for one, ending at iv_wifi_state.
 */
package com.torritro.f.ch.fridge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;

import butterknife.internal.Utils;

/**
 * Callers hold this object as an Unbinder, so only unbind is reachable through that type.
 */
public class FridgeStatisticsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value afterwards signals that the bindings
   * were already cleared.
   */
  private FridgeStatisticsFragment target;

  /**
   * Each lookup throws IllegalStateException if source has no view with that id under it, or if
   * the view is not of the given class. The quoted string names the field in that message.
   */
  public FridgeStatisticsFragment_ViewBinding(FridgeStatisticsFragment target, View source) {
    this.target = target;

    // A throw here or below ends the constructor with the earlier fields already set on the
    // target, and leaves no binding object to clear them.
    target.srl_detail = Utils.findRequiredViewAsType(source, R.id.srl_detail, "field 'srl_detail'", SwipeRefreshLayout.class);
    target.iv_model_pic = Utils.findRequiredViewAsType(source, R.id.iv_model_pic, "field 'iv_model_pic'", ImageView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.tv_max = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tv_max'", TextView.class);
    target.tv_min = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tv_min'", TextView.class);
    target.tv_avg = Utils.findRequiredViewAsType(source, R.id.tv_avg, "field 'tv_avg'", TextView.class);
    // The layout must declare this id as an MPAndroidChart LineChart, not as some other View, or
    // the class check fails.
    target.lc_temp = Utils.findRequiredViewAsType(source, R.id.lc_temp, "field 'lc_temp'", LineChart.class);
    target.tv_match = Utils.findRequiredViewAsType(source, R.id.tv_match, "field 'tv_match'", TextView.class);
    target.tv_reduce = Utils.findRequiredViewAsType(source, R.id.tv_reduce, "field 'tv_reduce'", TextView.class);
    target.tv_increase = Utils.findRequiredViewAsType(source, R.id.tv_increase, "field 'tv_increase'", TextView.class);
    target.pb_match = Utils.findRequiredViewAsType(source, R.id.pb_match, "field 'pb_match'", ProgressBar.class);
    target.pb_reduce = Utils.findRequiredViewAsType(source, R.id.pb_reduce, "field 'pb_reduce'", ProgressBar.class);
    target.pb_increase = Utils.findRequiredViewAsType(source, R.id.pb_increase, "field 'pb_increase'", ProgressBar.class);
    target.tv_energy = Utils.findRequiredViewAsType(source, R.id.tv_energy, "field 'tv_energy'", TextView.class);
    target.tv_door_length = Utils.findRequiredViewAsType(source, R.id.tv_door_length, "field 'tv_door_length'", TextView.class);
    target.tv_door_times = Utils.findRequiredViewAsType(source, R.id.tv_door_times, "field 'tv_door_times'", TextView.class);
    target.tv_alarm_count = Utils.findRequiredViewAsType(source, R.id.tv_alarm_count, "field 'tv_alarm_count'", TextView.class);
    target.tv_defrost_length = Utils.findRequiredViewAsType(source, R.id.tv_defrost_length, "field 'tv_defrost_length'", TextView.class);
    target.tv_defrost_times = Utils.findRequiredViewAsType(source, R.id.tv_defrost_times, "field 'tv_defrost_times'", TextView.class);
    target.tv_on_off = Utils.findRequiredViewAsType(source, R.id.tv_on_off, "field 'tv_on_off'", TextView.class);
    target.iv_temper_image = Utils.findRequiredViewAsType(source, R.id.iv_temper_image, "field 'iv_temper_image'", ImageView.class);
    target.tv_current_temperature = Utils.findRequiredViewAsType(source, R.id.tv_current_temperature, "field 'tv_current_temperature'", TextView.class);
    target.tv_temperature_unit = Utils.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tv_temperature_unit'", TextView.class);
    target.tv_current_humidity = Utils.findRequiredViewAsType(source, R.id.tv_current_humidity, "field 'tv_current_humidity'", TextView.class);
    target.iv_humidity_image = Utils.findRequiredViewAsType(source, R.id.iv_humidity_image, "field 'iv_humidity_image'", ImageView.class);
    target.ll_humidity = Utils.findRequiredViewAsType(source, R.id.ll_humidity, "field 'll_humidity'", LinearLayout.class);
    // Final lookup. The fragment can rely on all of these fields only after the constructor
    // returns.
    target.iv_wifi_state = Utils.findRequiredViewAsType(source, R.id.iv_wifi_state, "field 'iv_wifi_state'", ImageView.class);
  }

  @Override
  public void unbind() {
    FridgeStatisticsFragment target = this.target;
    // Makes a second unbind on the same binding fail loudly instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled; the local copy above is what still reaches the
    // fragment.
    this.target = null;

    // Nulls exactly the fields the constructor set, in the same order. Keep both lists in step
    // when adding or removing a view.
    target.srl_detail = null;
    target.iv_model_pic = null;
    target.tv_day = null;
    target.tv_week = null;
    target.tv_month = null;
    target.tv_max = null;
    target.tv_min = null;
    target.tv_avg = null;
    target.lc_temp = null;
    target.tv_match = null;
    target.tv_reduce = null;
    target.tv_increase = null;
    target.pb_match = null;
    target.pb_reduce = null;
    target.pb_increase = null;
    target.tv_energy = null;
    target.tv_door_length = null;
    target.tv_door_times = null;
    target.tv_alarm_count = null;
    target.tv_defrost_length = null;
    target.tv_defrost_times = null;
    target.tv_on_off = null;
    target.iv_temper_image = null;
    target.tv_current_temperature = null;
    target.tv_temperature_unit = null;
    target.tv_current_humidity = null;
    target.iv_humidity_image = null;
    target.ll_humidity = null;
    // From here on, every view field on the fragment is null until a new binding is constructed.
    target.iv_wifi_state = null;
  }
}
