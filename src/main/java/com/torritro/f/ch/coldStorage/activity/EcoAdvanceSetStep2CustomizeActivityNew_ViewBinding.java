/*
 * Looks up the views of EcoAdvanceSetStep2CustomizeActivityNew by id, stores them in its fields,
 * and clears them on unbind. The one-argument constructor searches the window's decor view. Each
 * lookup throws an exception naming the field when the id is missing under the root or the view
 * has another type, so binding stops at the first bad view. unbind may run once: it drops the
 * target and nulls every field that was set.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritro.f.ch.R;

public class EcoAdvanceSetStep2CustomizeActivityNew_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a repeated unbind is detected.
   */
  private EcoAdvanceSetStep2CustomizeActivityNew target;

  /**
   * Searches the whole window, so it must run after the activity has set its content view.
   */
  public EcoAdvanceSetStep2CustomizeActivityNew_ViewBinding(EcoAdvanceSetStep2CustomizeActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view tree that holds all these ids can serve as the source.
   */
  public EcoAdvanceSetStep2CustomizeActivityNew_ViewBinding(EcoAdvanceSetStep2CustomizeActivityNew target, View source) {
    this.target = target;

    // The type check is against the app's NavigationBar, so any other view under nav_bar fails
    // here.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.ll_all_setting = Utils.findRequiredViewAsType(source, R.id.ll_all_setting, "field 'll_all_setting'", LinearLayout.class);
    target.ll_custom_setting = Utils.findRequiredViewAsType(source, R.id.ll_custom_setting, "field 'll_custom_setting'", LinearLayout.class);
    // The valley start time and end time each bind a value text, then a reduce text and an add
    // text.
    target.tv_valley_start_time = Utils.findRequiredViewAsType(source, R.id.tv_valley_start_time, "field 'tv_valley_start_time'", TextView.class);
    target.tv_valley_start_time_reduce = Utils.findRequiredViewAsType(source, R.id.tv_valley_start_time_reduce, "field 'tv_valley_start_time_reduce'", TextView.class);
    target.tv_valley_start_time_add = Utils.findRequiredViewAsType(source, R.id.tv_valley_start_time_add, "field 'tv_valley_start_time_add'", TextView.class);
    target.tv_valley_end_time = Utils.findRequiredViewAsType(source, R.id.tv_valley_end_time, "field 'tv_valley_end_time'", TextView.class);
    target.tv_valley_end_time_reduce = Utils.findRequiredViewAsType(source, R.id.tv_valley_end_time_reduce, "field 'tv_valley_end_time_reduce'", TextView.class);
    target.tv_valley_end_time_add = Utils.findRequiredViewAsType(source, R.id.tv_valley_end_time_add, "field 'tv_valley_end_time_add'", TextView.class);
    // The peak start and end times bind only their value texts.
    target.tv_peak_start_time = Utils.findRequiredViewAsType(source, R.id.tv_peak_start_time, "field 'tv_peak_start_time'", TextView.class);
    target.tv_peak_end_time = Utils.findRequiredViewAsType(source, R.id.tv_peak_end_time, "field 'tv_peak_end_time'", TextView.class);
    // These are the reduce and add pairs for the valley and all start and stop values. The
    // matching edit texts are bound further down.
    target.tv_valley_start_reduce = Utils.findRequiredViewAsType(source, R.id.tv_valley_start_reduce, "field 'tv_valley_start_reduce'", TextView.class);
    target.tv_valley_start_add = Utils.findRequiredViewAsType(source, R.id.tv_valley_start_add, "field 'tv_valley_start_add'", TextView.class);
    target.tv_valley_stop_reduce = Utils.findRequiredViewAsType(source, R.id.tv_valley_stop_reduce, "field 'tv_valley_stop_reduce'", TextView.class);
    target.tv_valley_stop_add = Utils.findRequiredViewAsType(source, R.id.tv_valley_stop_add, "field 'tv_valley_stop_add'", TextView.class);
    target.tv_peak_start = Utils.findRequiredViewAsType(source, R.id.tv_peak_start, "field 'tv_peak_start'", TextView.class);
    target.tv_peak_stop = Utils.findRequiredViewAsType(source, R.id.tv_peak_stop, "field 'tv_peak_stop'", TextView.class);
    target.tv_all_start_reduce = Utils.findRequiredViewAsType(source, R.id.tv_all_start_reduce, "field 'tv_all_start_reduce'", TextView.class);
    target.tv_all_start_add = Utils.findRequiredViewAsType(source, R.id.tv_all_start_add, "field 'tv_all_start_add'", TextView.class);
    target.tv_all_stop_reduce = Utils.findRequiredViewAsType(source, R.id.tv_all_stop_reduce, "field 'tv_all_stop_reduce'", TextView.class);
    target.tv_all_stop_add = Utils.findRequiredViewAsType(source, R.id.tv_all_stop_add, "field 'tv_all_stop_add'", TextView.class);
    // All four are bound as EditText, so a layout that uses a plain TextView for any of them fails
    // the type check.
    target.et_all_start = Utils.findRequiredViewAsType(source, R.id.et_all_start, "field 'et_all_start'", EditText.class);
    target.et_all_stop = Utils.findRequiredViewAsType(source, R.id.et_all_stop, "field 'et_all_stop'", EditText.class);
    target.et_valley_start = Utils.findRequiredViewAsType(source, R.id.et_valley_start, "field 'et_valley_start'", EditText.class);
    target.et_valley_stop = Utils.findRequiredViewAsType(source, R.id.et_valley_stop, "field 'et_valley_stop'", EditText.class);
    target.ll_tip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'll_tip'", LinearLayout.class);
    target.iv_tip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'iv_tip'", ImageView.class);
    target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", EditText.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    // The radio buttons are only bound here; no listener or grouping is set.
    target.rb_custom = Utils.findRequiredViewAsType(source, R.id.rb_custom, "field 'rb_custom'", RadioButton.class);
    target.rb_all = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'rb_all'", RadioButton.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before any view is dropped. A
    // second call then finds null and throws.
    EcoAdvanceSetStep2CustomizeActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor filled is nulled, so the activity keeps no view references.
    // Calling a method on any of them afterwards throws NullPointerException.
    target.nav_bar = null;
    target.ll_all_setting = null;
    target.ll_custom_setting = null;
    target.tv_valley_start_time = null;
    target.tv_valley_start_time_reduce = null;
    target.tv_valley_start_time_add = null;
    target.tv_valley_end_time = null;
    target.tv_valley_end_time_reduce = null;
    target.tv_valley_end_time_add = null;
    target.tv_peak_start_time = null;
    target.tv_peak_end_time = null;
    target.tv_valley_start_reduce = null;
    target.tv_valley_start_add = null;
    target.tv_valley_stop_reduce = null;
    target.tv_valley_stop_add = null;
    target.tv_peak_start = null;
    target.tv_peak_stop = null;
    target.tv_all_start_reduce = null;
    target.tv_all_start_add = null;
    target.tv_all_stop_reduce = null;
    target.tv_all_stop_add = null;
    target.et_all_start = null;
    target.et_all_stop = null;
    target.et_valley_start = null;
    target.et_valley_stop = null;
    target.ll_tip = null;
    target.iv_tip = null;
    target.et_price = null;
    target.btn_save = null;
    target.rb_custom = null;
    target.rb_all = null;
  }
}
