/*
 * Connects the view fields of FridgeEnergyFragment to the views in an inflated layout, and clears
 * them again. The constructor looks up each id in the source view, checks the view's type and
 * stores it in the matching field of the target. unbind sets the same fields to null and drops the
 * target reference, so a second call fails. Bind must come before the fragment touches these
 * fields, and unbind must come after its last use of them.
 */
package com.torritro.f.ch.fridge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class FridgeEnergyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call.
   */
  private FridgeEnergyFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type makes the lookup fail with
   * an error that quotes the field description, so a layout without any of these ids cannot be
   * bound.
   */
  public FridgeEnergyFragment_ViewBinding(FridgeEnergyFragment target, View source) {
    this.target = target;

    target.srl_detail = Utils.findRequiredViewAsType(source, R.id.srl_detail, "field 'srl_detail'", SwipeRefreshLayout.class);
    // The day, week, month and year text views, looked up one by one.
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    // The selection row with its title, time and search views.
    target.ll_select_data = Utils.findRequiredViewAsType(source, R.id.ll_select_data, "field 'll_select_data'", LinearLayout.class);
    target.tv_select_data_title = Utils.findRequiredViewAsType(source, R.id.tv_select_data_title, "field 'tv_select_data_title'", TextView.class);
    target.tv_select_data_time = Utils.findRequiredViewAsType(source, R.id.tv_select_data_time, "field 'tv_select_data_time'", TextView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    // The state icon and the text views for the summary values, from electricity through to
    // suggestion.
    target.iv_eco_state = Utils.findRequiredViewAsType(source, R.id.iv_eco_state, "field 'iv_eco_state'", ImageView.class);
    target.tv_electricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tv_electricity'", TextView.class);
    target.tv_electricity_yesterday = Utils.findRequiredViewAsType(source, R.id.tv_electricity_yesterday, "field 'tv_electricity_yesterday'", TextView.class);
    target.tv_save_percent = Utils.findRequiredViewAsType(source, R.id.tv_save_percent, "field 'tv_save_percent'", TextView.class);
    target.tv_save_value = Utils.findRequiredViewAsType(source, R.id.tv_save_value, "field 'tv_save_value'", TextView.class);
    target.tv_carbon_reduction_value = Utils.findRequiredViewAsType(source, R.id.tv_carbon_reduction_value, "field 'tv_carbon_reduction_value'", TextView.class);
    target.tv_running_time = Utils.findRequiredViewAsType(source, R.id.tv_running_time, "field 'tv_running_time'", TextView.class);
    target.tv_suggestion = Utils.findRequiredViewAsType(source, R.id.tv_suggestion, "field 'tv_suggestion'", TextView.class);
    // Energy section: a container and a LineChart.
    target.ll_energy = Utils.findRequiredViewAsType(source, R.id.ll_energy, "field 'll_energy'", LinearLayout.class);
    target.lc_energy = Utils.findRequiredViewAsType(source, R.id.lc_energy, "field 'lc_energy'", LineChart.class);
    // Door-open section: a container, count and duration text views, and a BarChart; the cooling
    // and defrost sections below follow the same pattern.
    target.ll_door_open = Utils.findRequiredViewAsType(source, R.id.ll_door_open, "field 'll_door_open'", LinearLayout.class);
    target.tv_door_open_count = Utils.findRequiredViewAsType(source, R.id.tv_door_open_count, "field 'tv_door_open_count'", TextView.class);
    target.tv_door_open_duration = Utils.findRequiredViewAsType(source, R.id.tv_door_open_duration, "field 'tv_door_open_duration'", TextView.class);
    target.bc_door_open = Utils.findRequiredViewAsType(source, R.id.bc_door_open, "field 'bc_door_open'", BarChart.class);
    target.ll_cooling_duration = Utils.findRequiredViewAsType(source, R.id.ll_cooling_duration, "field 'll_cooling_duration'", LinearLayout.class);
    target.tv_cooling_duration = Utils.findRequiredViewAsType(source, R.id.tv_cooling_duration, "field 'tv_cooling_duration'", TextView.class);
    target.bc_cooling_duration = Utils.findRequiredViewAsType(source, R.id.bc_cooling_duration, "field 'bc_cooling_duration'", BarChart.class);
    target.ll_defrost = Utils.findRequiredViewAsType(source, R.id.ll_defrost, "field 'll_defrost'", LinearLayout.class);
    target.tv_defrost_count = Utils.findRequiredViewAsType(source, R.id.tv_defrost_count, "field 'tv_defrost_count'", TextView.class);
    target.tv_defrost_duration = Utils.findRequiredViewAsType(source, R.id.tv_defrost_duration, "field 'tv_defrost_duration'", TextView.class);
    target.bc_defrost = Utils.findRequiredViewAsType(source, R.id.bc_defrost, "field 'bc_defrost'", BarChart.class);
    // The PieChart and the lock icons are single views with no container of their own.
    target.pc_energy = Utils.findRequiredViewAsType(source, R.id.pc_energy, "field 'pc_energy'", PieChart.class);
    target.iv_energy_lock = Utils.findRequiredViewAsType(source, R.id.iv_energy_lock, "field 'iv_energy_lock'", ImageView.class);
    target.iv_energy_lock_2 = Utils.findRequiredViewAsType(source, R.id.iv_energy_lock_2, "field 'iv_energy_lock_2'", ImageView.class);
    target.iv_cooling_duration_lock = Utils.findRequiredViewAsType(source, R.id.iv_cooling_duration_lock, "field 'iv_cooling_duration_lock'", ImageView.class);
    target.iv_defrost_lock = Utils.findRequiredViewAsType(source, R.id.iv_defrost_lock, "field 'iv_defrost_lock'", ImageView.class);
    target.iv_door_open_lock = Utils.findRequiredViewAsType(source, R.id.iv_door_open_lock, "field 'iv_door_open_lock'", ImageView.class);
    // The four export text views, one each for energy, cooling duration, defrost and door open.
    target.tv_export_energy = Utils.findRequiredViewAsType(source, R.id.tv_export_energy, "field 'tv_export_energy'", TextView.class);
    target.tv_export_cooling_duration = Utils.findRequiredViewAsType(source, R.id.tv_export_cooling_duration, "field 'tv_export_cooling_duration'", TextView.class);
    target.tv_export_defrost = Utils.findRequiredViewAsType(source, R.id.tv_export_defrost, "field 'tv_export_defrost'", TextView.class);
    target.tv_export_door_open = Utils.findRequiredViewAsType(source, R.id.tv_export_door_open, "field 'tv_export_door_open'", TextView.class);
  }

  /**
   * Clears the bindings so that the target no longer holds references to the released views.
   */
  @Override
  public void unbind() {
    FridgeEnergyFragment target = this.target;
    // A second unbind finds target null and throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared; the local copy keeps the target
    // reachable for the assignments below.
    this.target = null;

    // Sets to null each field assigned in the constructor, so the views are released with the
    // layout.
    target.srl_detail = null;
    target.tv_day = null;
    target.tv_week = null;
    target.tv_month = null;
    target.tv_year = null;
    target.ll_select_data = null;
    target.tv_select_data_title = null;
    target.tv_select_data_time = null;
    target.tv_search = null;
    target.iv_eco_state = null;
    target.tv_electricity = null;
    target.tv_electricity_yesterday = null;
    target.tv_save_percent = null;
    target.tv_save_value = null;
    target.tv_carbon_reduction_value = null;
    target.tv_running_time = null;
    target.tv_suggestion = null;
    target.ll_energy = null;
    target.lc_energy = null;
    target.ll_door_open = null;
    target.tv_door_open_count = null;
    target.tv_door_open_duration = null;
    target.bc_door_open = null;
    target.ll_cooling_duration = null;
    target.tv_cooling_duration = null;
    target.bc_cooling_duration = null;
    target.ll_defrost = null;
    target.tv_defrost_count = null;
    target.tv_defrost_duration = null;
    target.bc_defrost = null;
    target.pc_energy = null;
    target.iv_energy_lock = null;
    target.iv_energy_lock_2 = null;
    target.iv_cooling_duration_lock = null;
    target.iv_defrost_lock = null;
    target.iv_door_open_lock = null;
    target.tv_export_energy = null;
    target.tv_export_cooling_duration = null;
    target.tv_export_defrost = null;
    target.tv_export_door_open = null;
  }
}
