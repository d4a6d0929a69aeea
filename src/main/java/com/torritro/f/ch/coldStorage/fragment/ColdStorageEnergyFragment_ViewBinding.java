/*
 * Binds forty view fields of the energy fragment to views under a given root, and later releases
 * them through the Unbinder contract. There is only the two-argument constructor, so the caller
 * must supply the root view to search. Each assignment writes the typed view straight into the
 * target's field. unbind() must run once, after construction, and nulls the same forty fields.
 */
package com.torritro.f.ch.coldStorage.fragment;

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

public class ColdStorageEnergyFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null here is what makes a second unbind() throw.
   */
  private ColdStorageEnergyFragment target;

  /**
   * source must be the fragment's inflated root, because views are looked up only beneath it.
   */
  public ColdStorageEnergyFragment_ViewBinding(ColdStorageEnergyFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent under
    // source or the view's class does not match. One missing id therefore aborts the binding and
    // leaves the fields assigned before it in place.
    target.srl_detail = Utils.findRequiredViewAsType(source, R.id.srl_detail, "field 'srl_detail'", SwipeRefreshLayout.class);
    // Four text views named for day, week, month and year, bound one after another by the same
    // rule.
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    // Row, title, time and search views named for data selection.
    target.ll_select_data = Utils.findRequiredViewAsType(source, R.id.ll_select_data, "field 'll_select_data'", LinearLayout.class);
    target.tv_select_data_title = Utils.findRequiredViewAsType(source, R.id.tv_select_data_title, "field 'tv_select_data_title'", TextView.class);
    target.tv_select_data_time = Utils.findRequiredViewAsType(source, R.id.tv_select_data_time, "field 'tv_select_data_time'", TextView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    // Summary readouts from iv_eco_state through tv_suggestion; all are TextViews except the
    // first, which is an ImageView.
    target.iv_eco_state = Utils.findRequiredViewAsType(source, R.id.iv_eco_state, "field 'iv_eco_state'", ImageView.class);
    target.tv_electricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tv_electricity'", TextView.class);
    target.tv_electricity_yesterday = Utils.findRequiredViewAsType(source, R.id.tv_electricity_yesterday, "field 'tv_electricity_yesterday'", TextView.class);
    target.tv_save_percent = Utils.findRequiredViewAsType(source, R.id.tv_save_percent, "field 'tv_save_percent'", TextView.class);
    target.tv_save_value = Utils.findRequiredViewAsType(source, R.id.tv_save_value, "field 'tv_save_value'", TextView.class);
    target.tv_carbon_reduction_value = Utils.findRequiredViewAsType(source, R.id.tv_carbon_reduction_value, "field 'tv_carbon_reduction_value'", TextView.class);
    target.tv_running_time = Utils.findRequiredViewAsType(source, R.id.tv_running_time, "field 'tv_running_time'", TextView.class);
    target.tv_suggestion = Utils.findRequiredViewAsType(source, R.id.tv_suggestion, "field 'tv_suggestion'", TextView.class);
    // Charts come in groups of container, values and chart: a LineChart for energy; BarCharts for
    // door opening, cooling duration and defrost; then one PieChart.
    target.ll_energy = Utils.findRequiredViewAsType(source, R.id.ll_energy, "field 'll_energy'", LinearLayout.class);
    target.lc_energy = Utils.findRequiredViewAsType(source, R.id.lc_energy, "field 'lc_energy'", LineChart.class);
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
    target.pc_energy = Utils.findRequiredViewAsType(source, R.id.pc_energy, "field 'pc_energy'", PieChart.class);
    // Five ImageViews named as lock icons, two of them for energy.
    target.iv_energy_lock = Utils.findRequiredViewAsType(source, R.id.iv_energy_lock, "field 'iv_energy_lock'", ImageView.class);
    target.iv_energy_lock_2 = Utils.findRequiredViewAsType(source, R.id.iv_energy_lock_2, "field 'iv_energy_lock_2'", ImageView.class);
    target.iv_cooling_duration_lock = Utils.findRequiredViewAsType(source, R.id.iv_cooling_duration_lock, "field 'iv_cooling_duration_lock'", ImageView.class);
    target.iv_defrost_lock = Utils.findRequiredViewAsType(source, R.id.iv_defrost_lock, "field 'iv_defrost_lock'", ImageView.class);
    target.iv_door_open_lock = Utils.findRequiredViewAsType(source, R.id.iv_door_open_lock, "field 'iv_door_open_lock'", ImageView.class);
    // Four text views named for export, one each for energy, cooling duration, defrost and door
    // opening.
    target.tv_export_energy = Utils.findRequiredViewAsType(source, R.id.tv_export_energy, "field 'tv_export_energy'", TextView.class);
    target.tv_export_cooling_duration = Utils.findRequiredViewAsType(source, R.id.tv_export_cooling_duration, "field 'tv_export_cooling_duration'", TextView.class);
    target.tv_export_defrost = Utils.findRequiredViewAsType(source, R.id.tv_export_defrost, "field 'tv_export_defrost'", TextView.class);
    target.tv_export_door_open = Utils.findRequiredViewAsType(source, R.id.tv_export_door_open, "field 'tv_export_door_open'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is read and nulled before the views are, so a repeated call fails on the check
    // instead of clearing twice.
    ColdStorageEnergyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field leaves the fragment holding no references to the views bound above
    // once it is released.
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
    // Only the fields are cleared; the chart objects themselves are left untouched.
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
