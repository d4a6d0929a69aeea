/*
 * Connects a FridgeStatisticsFragmentNew to the views of an inflated layout, and later disconnects
 * it. The constructor looks up each view by its resource id under the given source view and writes
 * it straight into the matching field of the target fragment. Those fields are therefore usable
 * only after construction returns. unbind reverses this by nulling the same fields and dropping
 * the stored target. It can succeed once per binding, because a second call finds target null and
 * throws. Between the two calls the fragment reads its fields freely, and after unbind it finds
 * every one of them null.
 */
package com.torritro.f.ch.fridge;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.torritro.f.ch.R;

import butterknife.internal.Utils;

/**
 * Callers hold this object as a butterknife Unbinder, so unbind is the only operation they reach
 * through that type. Construction itself does all the binding work.
 */
public class FridgeStatisticsFragmentNew_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binding fills. It is non-null from construction until unbind,
   * and null afterwards marks the binding as already cleared.
   */
  private FridgeStatisticsFragmentNew target;

  /**
   * source must contain every id looked up below, either as itself or among its descendants. Each
   * lookup searches under source by id and checks the view against the expected class. It throws
   * IllegalStateException if the view is missing or of another class, and the quoted field string
   * names the failing field in that message.
   */
  public FridgeStatisticsFragmentNew_ViewBinding(FridgeStatisticsFragmentNew target, View source) {
    // Stored before any lookup runs. If a later lookup throws, the constructor fails with the
    // earlier fields already written on the target, and no binding object is returned that could
    // unbind them.
    this.target = target;

    // Each lookup stands alone, so order matters only in that a failure stops every lookup after
    // it. The class argument must match the widget declared in the layout; for example, srl_detail
    // must be a SwipeRefreshLayout or this line throws.
    target.srl_detail = Utils.findRequiredViewAsType(source, R.id.srl_detail, "field 'srl_detail'", SwipeRefreshLayout.class);
    target.iv_model_pic = Utils.findRequiredViewAsType(source, R.id.iv_model_pic, "field 'iv_model_pic'", ImageView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.tv_max = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tv_max'", TextView.class);
    target.tv_min = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tv_min'", TextView.class);
    target.tv_avg = Utils.findRequiredViewAsType(source, R.id.tv_avg, "field 'tv_avg'", TextView.class);
    // lc_temp, and the two pc_ fields further down, are MPAndroidChart chart views (LineChart and
    // PieChart). They are found and class-checked exactly like the plain widgets, so the layout
    // must declare those chart classes for these ids.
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
    target.iv_wifi_state = Utils.findRequiredViewAsType(source, R.id.iv_wifi_state, "field 'iv_wifi_state'", ImageView.class);
    // The lines above match FridgeStatisticsFragment_ViewBinding one for one, while the fields
    // from here down exist only in this binding. A layout used with this fragment therefore needs
    // the ids from both groups, or the first missing one throws.
    target.rv_status = Utils.findRequiredViewAsType(source, R.id.rv_status, "field 'rv_status'", RecyclerView.class);
    target.btn_remote = Utils.findRequiredViewAsType(source, R.id.btn_remote, "field 'btn_remote'", Button.class);
    target.ll_fence = Utils.findRequiredViewAsType(source, R.id.ll_fence, "field 'll_fence'", LinearLayout.class);
    target.tv_fence = Utils.findRequiredViewAsType(source, R.id.tv_fence, "field 'tv_fence'", TextView.class);
    target.tv_fence_status = Utils.findRequiredViewAsType(source, R.id.tv_fence_status, "field 'tv_fence_status'", TextView.class);
    target.ll_business_model = Utils.findRequiredViewAsType(source, R.id.ll_business_model, "field 'll_business_model'", LinearLayout.class);
    target.tv_business_time = Utils.findRequiredViewAsType(source, R.id.tv_business_time, "field 'tv_business_time'", TextView.class);
    target.tv_business_add = Utils.findRequiredViewAsType(source, R.id.tv_business_add, "field 'tv_business_add'", TextView.class);
    target.ll_eco_statistics_data = Utils.findRequiredViewAsType(source, R.id.ll_eco_statistics_data, "field 'll_eco_statistics_data'", LinearLayout.class);
    target.tv_today_money = Utils.findRequiredViewAsType(source, R.id.tv_today_money, "field 'tv_today_money'", TextView.class);
    target.tv_today_energy = Utils.findRequiredViewAsType(source, R.id.tv_today_energy, "field 'tv_today_energy'", TextView.class);
    target.tv_yesterday_money = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_money, "field 'tv_yesterday_money'", TextView.class);
    target.tv_yesterday_reduce = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_reduce, "field 'tv_yesterday_reduce'", TextView.class);
    target.tv_month_money = Utils.findRequiredViewAsType(source, R.id.tv_month_money, "field 'tv_month_money'", TextView.class);
    target.tv_month_reduce = Utils.findRequiredViewAsType(source, R.id.tv_month_reduce, "field 'tv_month_reduce'", TextView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
    target.ll_eco_detail = Utils.findRequiredViewAsType(source, R.id.ll_eco_detail, "field 'll_eco_detail'", LinearLayout.class);
    target.tv_yesterday_electric = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_electric, "field 'tv_yesterday_electric'", TextView.class);
    target.tv_yesterday_electric_charge = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_electric_charge, "field 'tv_yesterday_electric_charge'", TextView.class);
    target.tv_yesterday_reduce_percent = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_reduce_percent, "field 'tv_yesterday_reduce_percent'", TextView.class);
    target.tv_yesterday_reduce_charge = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_reduce_charge, "field 'tv_yesterday_reduce_charge'", TextView.class);
    target.tv_yesterday_reduce_cer = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_reduce_cer, "field 'tv_yesterday_reduce_cer'", TextView.class);
    target.tv_yesterday_eco_running = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_eco_running, "field 'tv_yesterday_eco_running'", TextView.class);
    target.ll_yesterday_eco_running = Utils.findRequiredViewAsType(source, R.id.ll_yesterday_eco_running, "field 'll_yesterday_eco_running'", LinearLayout.class);
    // Bound as a PieChart, so the layout element with this id must be that chart class. Any chart
    // data or styling is not applied here and has to be set on the field later.
    target.pc_yesterday_eco = Utils.findRequiredViewAsType(source, R.id.pc_yesterday_eco, "field 'pc_yesterday_eco'", PieChart.class);
    target.tv_last_month_title = Utils.findRequiredViewAsType(source, R.id.tv_last_month_title, "field 'tv_last_month_title'", TextView.class);
    target.tv_last_month_electric = Utils.findRequiredViewAsType(source, R.id.tv_last_month_electric, "field 'tv_last_month_electric'", TextView.class);
    target.tv_last_month_electric_charge = Utils.findRequiredViewAsType(source, R.id.tv_last_month_electric_charge, "field 'tv_last_month_electric_charge'", TextView.class);
    target.tv_last_month_reduce_percent = Utils.findRequiredViewAsType(source, R.id.tv_last_month_reduce_percent, "field 'tv_last_month_reduce_percent'", TextView.class);
    target.tv_last_month_reduce_charge = Utils.findRequiredViewAsType(source, R.id.tv_last_month_reduce_charge, "field 'tv_last_month_reduce_charge'", TextView.class);
    target.tv_last_month_reduce_cer = Utils.findRequiredViewAsType(source, R.id.tv_last_month_reduce_cer, "field 'tv_last_month_reduce_cer'", TextView.class);
    target.tv_last_month_eco_running = Utils.findRequiredViewAsType(source, R.id.tv_last_month_eco_running, "field 'tv_last_month_eco_running'", TextView.class);
    target.tv_weatherTemperature = Utils.findRequiredViewAsType(source, R.id.tv_weatherTemperature, "field 'tv_weatherTemperature'", TextView.class);
    target.tv_weatherHumidity = Utils.findRequiredViewAsType(source, R.id.tv_weatherHumidity, "field 'tv_weatherHumidity'", TextView.class);
    target.ll_last_month_eco_running = Utils.findRequiredViewAsType(source, R.id.ll_last_month_eco_running, "field 'll_last_month_eco_running'", LinearLayout.class);
    target.pc_last_month_eco = Utils.findRequiredViewAsType(source, R.id.pc_last_month_eco, "field 'pc_last_month_eco'", PieChart.class);
    // Final lookup. Once it returns, every field that unbind nulls has been assigned, and the
    // constructor completes with the binding ready to be handed out.
    target.rv_chart = Utils.findRequiredViewAsType(source, R.id.rv_chart, "field 'rv_chart'", RecyclerView.class);
  }

  /**
   * On its first call it nulls each bound field on the fragment. Any further call throws
   * IllegalStateException instead of silently doing nothing, so a caller must unbind a given
   * binding only once.
   */
  @Override
  public void unbind() {
    // Read into a local so the instance field can be cleared right away. The nulling below still
    // reaches the fragment through this local reference.
    FridgeStatisticsFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above trips on any later call. This holds
    // even though the fragment object itself is still alive and reachable elsewhere.
    this.target = null;

    // Each assignment drops the fragment's reference to one view. This list mirrors the
    // constructor's lookups, so a field added to one side must also be added to the other, or it
    // stays bound after unbind.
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
    target.iv_wifi_state = null;
    target.rv_status = null;
    target.btn_remote = null;
    target.ll_fence = null;
    target.tv_fence = null;
    target.tv_fence_status = null;
    target.ll_business_model = null;
    target.tv_business_time = null;
    target.tv_business_add = null;
    target.ll_eco_statistics_data = null;
    target.tv_today_money = null;
    target.tv_today_energy = null;
    target.tv_yesterday_money = null;
    target.tv_yesterday_reduce = null;
    target.tv_month_money = null;
    target.tv_month_reduce = null;
    target.iv_more = null;
    target.ll_eco_detail = null;
    target.tv_yesterday_electric = null;
    target.tv_yesterday_electric_charge = null;
    target.tv_yesterday_reduce_percent = null;
    target.tv_yesterday_reduce_charge = null;
    target.tv_yesterday_reduce_cer = null;
    target.tv_yesterday_eco_running = null;
    target.ll_yesterday_eco_running = null;
    target.pc_yesterday_eco = null;
    target.tv_last_month_title = null;
    target.tv_last_month_electric = null;
    target.tv_last_month_electric_charge = null;
    target.tv_last_month_reduce_percent = null;
    target.tv_last_month_reduce_charge = null;
    target.tv_last_month_reduce_cer = null;
    target.tv_last_month_eco_running = null;
    target.tv_weatherTemperature = null;
    target.tv_weatherHumidity = null;
    target.ll_last_month_eco_running = null;
    target.pc_last_month_eco = null;
    // After this line the fragment holds none of the views bound above. Any fragment code that
    // reads these fields from now on gets null until a new binding is constructed.
    target.rv_chart = null;
  }
}
