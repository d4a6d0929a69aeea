/*
 * Looks up the views of EcoAdvanceSetStep2PeakValleyActivity by id, stores them in its fields, and
 * clears them on unbind. The layout has valley, peak and other sections, each with a container, a
 * text, an image and a RecyclerView. The valley and peak sections also carry start and stop edit
 * texts with add and reduce texts. Each lookup throws, naming the field, when the id is missing or
 * the view has another type, and unbind may run only once.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritro.f.ch.R;

public class EcoAdvanceSetStep2PeakValleyActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind can tell the bindings are already gone.
   */
  private EcoAdvanceSetStep2PeakValleyActivity target;

  /**
   * Searches the window's decor view, so the content view must already be set.
   */
  public EcoAdvanceSetStep2PeakValleyActivity_ViewBinding(EcoAdvanceSetStep2PeakValleyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EcoAdvanceSetStep2PeakValleyActivity_ViewBinding(EcoAdvanceSetStep2PeakValleyActivity target, View source) {
    this.target = target;

    // nav_bar must be the app's NavigationBar to pass the type check.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_city_month_price = Utils.findRequiredViewAsType(source, R.id.tv_city_month_price, "field 'tv_city_month_price'", TextView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.tv_valley = Utils.findRequiredViewAsType(source, R.id.tv_valley, "field 'tv_valley'", TextView.class);
    // Valley start and valley stop each bind an edit text followed by its add and reduce texts.
    // The peak pair below follows the same order.
    target.et_valley_start = Utils.findRequiredViewAsType(source, R.id.et_valley_start, "field 'et_valley_start'", EditText.class);
    target.tv_valley_start_add = Utils.findRequiredViewAsType(source, R.id.tv_valley_start_add, "field 'tv_valley_start_add'", TextView.class);
    target.tv_valley_start_reduce = Utils.findRequiredViewAsType(source, R.id.tv_valley_start_reduce, "field 'tv_valley_start_reduce'", TextView.class);
    target.et_valley_stop = Utils.findRequiredViewAsType(source, R.id.et_valley_stop, "field 'et_valley_stop'", EditText.class);
    target.tv_valley_stop_add = Utils.findRequiredViewAsType(source, R.id.tv_valley_stop_add, "field 'tv_valley_stop_add'", TextView.class);
    target.tv_valley_stop_reduce = Utils.findRequiredViewAsType(source, R.id.tv_valley_stop_reduce, "field 'tv_valley_stop_reduce'", TextView.class);
    target.ll_valley = Utils.findRequiredViewAsType(source, R.id.ll_valley, "field 'll_valley'", LinearLayout.class);
    // The RecyclerViews are androidx ones and are only bound here; no adapter or layout manager is
    // set.
    target.rv_time_low = Utils.findRequiredViewAsType(source, R.id.rv_time_low, "field 'rv_time_low'", RecyclerView.class);
    target.ll_peak = Utils.findRequiredViewAsType(source, R.id.ll_peak, "field 'll_peak'", LinearLayout.class);
    target.rv_time_high = Utils.findRequiredViewAsType(source, R.id.rv_time_high, "field 'rv_time_high'", RecyclerView.class);
    target.et_peak_start = Utils.findRequiredViewAsType(source, R.id.et_peak_start, "field 'et_peak_start'", EditText.class);
    target.tv_peak_start_add = Utils.findRequiredViewAsType(source, R.id.tv_peak_start_add, "field 'tv_peak_start_add'", TextView.class);
    target.tv_peak_start_reduce = Utils.findRequiredViewAsType(source, R.id.tv_peak_start_reduce, "field 'tv_peak_start_reduce'", TextView.class);
    target.et_peak_stop = Utils.findRequiredViewAsType(source, R.id.et_peak_stop, "field 'et_peak_stop'", EditText.class);
    target.tv_peak_stop_add = Utils.findRequiredViewAsType(source, R.id.tv_peak_stop_add, "field 'tv_peak_stop_add'", TextView.class);
    target.tv_peak_stop_reduce = Utils.findRequiredViewAsType(source, R.id.tv_peak_stop_reduce, "field 'tv_peak_stop_reduce'", TextView.class);
    target.ll_other = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'll_other'", LinearLayout.class);
    target.rv_time_other = Utils.findRequiredViewAsType(source, R.id.rv_time_other, "field 'rv_time_other'", RecyclerView.class);
    // The containers around the four start and stop rows are bound separately from their edit
    // texts.
    target.ll_valley_start = Utils.findRequiredViewAsType(source, R.id.ll_valley_start, "field 'll_valley_start'", LinearLayout.class);
    target.ll_valley_stop = Utils.findRequiredViewAsType(source, R.id.ll_valley_stop, "field 'll_valley_stop'", LinearLayout.class);
    target.ll_peak_start = Utils.findRequiredViewAsType(source, R.id.ll_peak_start, "field 'll_peak_start'", LinearLayout.class);
    target.ll_peak_stop = Utils.findRequiredViewAsType(source, R.id.ll_peak_stop, "field 'll_peak_stop'", LinearLayout.class);
    target.tv_peak = Utils.findRequiredViewAsType(source, R.id.tv_peak, "field 'tv_peak'", TextView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
    // The section images and the tip image come after the texts. Lookup order does not matter, but
    // the first failing lookup stops the rest.
    target.iv_peak = Utils.findRequiredViewAsType(source, R.id.iv_peak, "field 'iv_peak'", ImageView.class);
    target.iv_other = Utils.findRequiredViewAsType(source, R.id.iv_other, "field 'iv_other'", ImageView.class);
    target.iv_valley = Utils.findRequiredViewAsType(source, R.id.iv_valley, "field 'iv_valley'", ImageView.class);
    target.iv_tip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'iv_tip'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is taken into a local and the field is cleared first, so a repeated call throws
    // "Bindings already cleared."
    EcoAdvanceSetStep2PeakValleyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the activity holds no views after this, and
    // using one throws NullPointerException.
    target.nav_bar = null;
    target.tv_city_month_price = null;
    target.btn_save = null;
    target.tv_valley = null;
    target.et_valley_start = null;
    target.tv_valley_start_add = null;
    target.tv_valley_start_reduce = null;
    target.et_valley_stop = null;
    target.tv_valley_stop_add = null;
    target.tv_valley_stop_reduce = null;
    target.ll_valley = null;
    target.rv_time_low = null;
    target.ll_peak = null;
    target.rv_time_high = null;
    target.et_peak_start = null;
    target.tv_peak_start_add = null;
    target.tv_peak_start_reduce = null;
    target.et_peak_stop = null;
    target.tv_peak_stop_add = null;
    target.tv_peak_stop_reduce = null;
    target.ll_other = null;
    target.rv_time_other = null;
    target.ll_valley_start = null;
    target.ll_valley_stop = null;
    target.ll_peak_start = null;
    target.ll_peak_stop = null;
    target.tv_peak = null;
    target.tv_other = null;
    target.iv_peak = null;
    target.iv_other = null;
    target.iv_valley = null;
    target.iv_tip = null;
  }
}
