/*
 * Binds the views of the cold-storage statistics layout to fields of ColdStorageStatisticsFragment
 * and clears them again. The constructor looks up each view id in the given root view, casts it to
 * the field's type and writes it straight into the fragment's fields, so the fragment can use them
 * as soon as the binding object exists. unbind nulls those same fields and this object's link to
 * the fragment. The two methods must stay in step: each field set in the constructor is cleared in
 * unbind, and unbind may run only once per binding.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.torritro.f.ch.util.widget.MyLineChart;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritro.f.ch.R;

public class ColdStorageStatisticsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled; it is non-null from construction until the first
   * unbind, and that null is what unbind checks to refuse a second call.
   */
  private ColdStorageStatisticsFragment target;

  /**
   * source must be the root of a view tree holding every id below. Utils.findRequiredViewAsType
   * throws at the first id that is missing or whose view is not of the given class, and the quoted
   * text names the field in that error message.
   */
  public ColdStorageStatisticsFragment_ViewBinding(ColdStorageStatisticsFragment target, View source) {
    // Kept so that unbind can reach the same fragment later without being passed it again.
    this.target = target;

    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.tv_alarm_count = Utils.findRequiredViewAsType(source, R.id.tv_alarm_count, "field 'tv_alarm_count'", TextView.class);
    target.tv_energy = Utils.findRequiredViewAsType(source, R.id.tv_energy, "field 'tv_energy'", TextView.class);
    target.tv_door_length = Utils.findRequiredViewAsType(source, R.id.tv_door_length, "field 'tv_door_length'", TextView.class);
    target.tv_door_times = Utils.findRequiredViewAsType(source, R.id.tv_door_times, "field 'tv_door_times'", TextView.class);
    target.tv_defrost_length = Utils.findRequiredViewAsType(source, R.id.tv_defrost_length, "field 'tv_defrost_length'", TextView.class);
    target.tv_defrost_times = Utils.findRequiredViewAsType(source, R.id.tv_defrost_times, "field 'tv_defrost_times'", TextView.class);
    target.tv_max = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tv_max'", TextView.class);
    target.tv_min = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tv_min'", TextView.class);
    target.tv_avg = Utils.findRequiredViewAsType(source, R.id.tv_avg, "field 'tv_avg'", TextView.class);
    target.tv_match = Utils.findRequiredViewAsType(source, R.id.tv_match, "field 'tv_match'", TextView.class);
    // The pb_ fields are bound as ProgressBar, so if the layout turns one of them into another
    // widget class, binding fails here rather than when the fragment first uses it.
    target.pb_match = Utils.findRequiredViewAsType(source, R.id.pb_match, "field 'pb_match'", ProgressBar.class);
    target.tv_reduce = Utils.findRequiredViewAsType(source, R.id.tv_reduce, "field 'tv_reduce'", TextView.class);
    target.pb_reduce = Utils.findRequiredViewAsType(source, R.id.pb_reduce, "field 'pb_reduce'", ProgressBar.class);
    target.tv_increase = Utils.findRequiredViewAsType(source, R.id.tv_increase, "field 'tv_increase'", TextView.class);
    target.pb_increase = Utils.findRequiredViewAsType(source, R.id.pb_increase, "field 'pb_increase'", ProgressBar.class);
    // The layout element must be the app's MyLineChart widget or a subclass of it; a plain chart
    // class from the charting library fails the cast check.
    target.lc_temp = Utils.findRequiredViewAsType(source, R.id.lc_temp, "field 'lc_temp'", MyLineChart.class);
    target.lc_status = Utils.findRequiredViewAsType(source, R.id.lc_status, "field 'lc_status'", MyLineChart.class);
    // The tag flow layout is also a custom widget class, checked by the same cast.
    target.tfl_state = Utils.findRequiredViewAsType(source, R.id.tfl_state, "field 'tfl_state'", TagFlowLayout.class);
    target.iv_cold_storage_state = Utils.findRequiredViewAsType(source, R.id.iv_cold_storage_state, "field 'iv_cold_storage_state'", ImageView.class);
    target.iv_cold_storage_door = Utils.findRequiredViewAsType(source, R.id.iv_cold_storage_door, "field 'iv_cold_storage_door'", ImageView.class);
    target.iv_cold_storage_light = Utils.findRequiredViewAsType(source, R.id.iv_cold_storage_light, "field 'iv_cold_storage_light'", ImageView.class);
    target.iv_wifi_state = Utils.findRequiredViewAsType(source, R.id.iv_wifi_state, "field 'iv_wifi_state'", ImageView.class);
    target.tv_temperature_unit = Utils.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tv_temperature_unit'", TextView.class);
    target.tv_current_temperature = Utils.findRequiredViewAsType(source, R.id.tv_current_temperature, "field 'tv_current_temperature'", TextView.class);
    target.tv_on_off = Utils.findRequiredViewAsType(source, R.id.tv_on_off, "field 'tv_on_off'", TextView.class);
    // The cast requires the androidx SwipeRefreshLayout class in the layout, not another refresh
    // container.
    target.srl_detail = Utils.findRequiredViewAsType(source, R.id.srl_detail, "field 'srl_detail'", SwipeRefreshLayout.class);
    // The ll_ ids are bound as LinearLayout, so changing such a container to another layout class
    // in the XML needs the field type changed here and in the fragment.
    target.ll_eco_status = Utils.findRequiredViewAsType(source, R.id.ll_eco_status, "field 'll_eco_status'", LinearLayout.class);
    target.tv_eco_status = Utils.findRequiredViewAsType(source, R.id.tv_eco_status, "field 'tv_eco_status'", TextView.class);
    target.tv_eco_setting = Utils.findRequiredViewAsType(source, R.id.tv_eco_setting, "field 'tv_eco_setting'", TextView.class);
    target.ll_humidity = Utils.findRequiredViewAsType(source, R.id.ll_humidity, "field 'll_humidity'", LinearLayout.class);
    target.tv_current_humidity = Utils.findRequiredViewAsType(source, R.id.tv_current_humidity, "field 'tv_current_humidity'", TextView.class);
    target.ll_eco_diagnosis = Utils.findRequiredViewAsType(source, R.id.ll_eco_diagnosis, "field 'll_eco_diagnosis'", LinearLayout.class);
    target.tv_energy_value = Utils.findRequiredViewAsType(source, R.id.tv_energy_value, "field 'tv_energy_value'", TextView.class);
    target.tv_yesterdayElectricity = Utils.findRequiredViewAsType(source, R.id.tv_yesterdayElectricity, "field 'tv_yesterdayElectricity'", TextView.class);
    target.tv_yesterdayReduceElectricity = Utils.findRequiredViewAsType(source, R.id.tv_yesterdayReduceElectricity, "field 'tv_yesterdayReduceElectricity'", TextView.class);
    target.tv_yesterdayReducePercentage = Utils.findRequiredViewAsType(source, R.id.tv_yesterdayReducePercentage, "field 'tv_yesterdayReducePercentage'", TextView.class);
    target.tv_yesterday_state = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_state, "field 'tv_yesterday_state'", TextView.class);
    target.tv_yesterday_state_eco = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_state_eco, "field 'tv_yesterday_state_eco'", TextView.class);
    target.tv_yesterday_state_reduce = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_state_reduce, "field 'tv_yesterday_state_reduce'", TextView.class);
    target.ll_electric = Utils.findRequiredViewAsType(source, R.id.ll_electric, "field 'll_electric'", LinearLayout.class);
    // Last lookup; a new view field in the fragment needs a lookup here and a matching null in
    // unbind, or it stays referenced after unbinding.
    target.tv_electric = Utils.findRequiredViewAsType(source, R.id.tv_electric, "field 'tv_electric'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local first so the field can be cleared before the view fields are.
    ColdStorageStatisticsFragment target = this.target;
    // A second unbind on the same binding throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the link first marks this binding as spent even before the view fields are nulled.
    this.target = null;

    // From here on each view field of the fragment is null, so the fragment must not touch them
    // until a new binding is made; the nulls also stop it holding on to the old view tree.
    target.tv_day = null;
    target.tv_week = null;
    target.tv_month = null;
    target.tv_alarm_count = null;
    target.tv_energy = null;
    target.tv_door_length = null;
    target.tv_door_times = null;
    target.tv_defrost_length = null;
    target.tv_defrost_times = null;
    target.tv_max = null;
    target.tv_min = null;
    target.tv_avg = null;
    target.tv_match = null;
    target.pb_match = null;
    target.tv_reduce = null;
    target.pb_reduce = null;
    target.tv_increase = null;
    target.pb_increase = null;
    target.lc_temp = null;
    target.lc_status = null;
    target.tfl_state = null;
    target.iv_cold_storage_state = null;
    target.iv_cold_storage_door = null;
    target.iv_cold_storage_light = null;
    target.iv_wifi_state = null;
    target.tv_temperature_unit = null;
    target.tv_current_temperature = null;
    target.tv_on_off = null;
    target.srl_detail = null;
    target.ll_eco_status = null;
    target.tv_eco_status = null;
    target.tv_eco_setting = null;
    target.ll_humidity = null;
    target.tv_current_humidity = null;
    target.ll_eco_diagnosis = null;
    target.tv_energy_value = null;
    target.tv_yesterdayElectricity = null;
    target.tv_yesterdayReduceElectricity = null;
    target.tv_yesterdayReducePercentage = null;
    target.tv_yesterday_state = null;
    target.tv_yesterday_state_eco = null;
    target.tv_yesterday_state_reduce = null;
    target.ll_electric = null;
    // Matches the last lookup in the constructor; both lists hold the same fields.
    target.tv_electric = null;
  }
}
