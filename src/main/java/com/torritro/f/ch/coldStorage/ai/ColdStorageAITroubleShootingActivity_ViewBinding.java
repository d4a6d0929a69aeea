/*
 * Wires the troubleshooting activity's view fields to the views in its layout, and later clears
 * them through the Unbinder contract. The one-argument constructor uses the window's decor view as
 * the search root and passes it to the two-argument constructor. That constructor looks up each id
 * and assigns the typed view straight into the target's field. unbind() must come after
 * construction and may run only once; it drops the link to the target and nulls every field the
 * constructor set, in the same order.
 */
package com.torritro.f.ch.coldStorage.ai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class ColdStorageAITroubleShootingActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind() knows which activity to clear; it becomes null after unbind(), and that null
   * is what marks the bindings as released.
   */
  private ColdStorageAITroubleShootingActivity target;

  /**
   * Searches the whole window, so the activity's content view must already be set when this runs,
   * or the required lookups below throw.
   */
  public ColdStorageAITroubleShootingActivity_ViewBinding(
      ColdStorageAITroubleShootingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ColdStorageAITroubleShootingActivity_ViewBinding(
      ColdStorageAITroubleShootingActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent under
    // source or the view is not of the given class. The layout must therefore hold all nineteen
    // ids.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_shuangdu_status = Utils.findRequiredViewAsType(source, R.id.tv_shuangdu_status, "field 'tv_shuangdu_status'", TextView.class);
    target.tv_fengji_status = Utils.findRequiredViewAsType(source, R.id.tv_fengji_status, "field 'tv_fengji_status'", TextView.class);
    target.tv_jiaresi_status = Utils.findRequiredViewAsType(source, R.id.tv_jiaresi_status, "field 'tv_jiaresi_status'", TextView.class);
    target.tv_shuangdu_start_time = Utils.findRequiredViewAsType(source, R.id.tv_shuangdu_start_time, "field 'tv_shuangdu_start_time'", TextView.class);
    target.tv_fengji_start_time = Utils.findRequiredViewAsType(source, R.id.tv_fengji_start_time, "field 'tv_fengji_start_time'", TextView.class);
    target.tv_jiaresi_start_time = Utils.findRequiredViewAsType(source, R.id.tv_jiaresi_start_time, "field 'tv_jiaresi_start_time'", TextView.class);
    target.tv_install_method = Utils.findRequiredViewAsType(source, R.id.tv_install_method, "field 'tv_install_method'", TextView.class);
    target.tv_history = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'tv_history'", TextView.class);
    target.ll_tip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'll_tip'", LinearLayout.class);
    target.ll_list = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'll_list'", LinearLayout.class);
    target.ll_img = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'll_img'", LinearLayout.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);

    // These six text views are bound by the same rule; unbind() clears them as a matching separate
    // group.
    target.tv_cold_storage_temp = Utils.findRequiredViewAsType(source, R.id.tv_cold_storage_temp, "field 'tv_cold_storage_temp'", TextView.class);
    target.tv_defrost = Utils.findRequiredViewAsType(source, R.id.tv_defrost, "field 'tv_defrost'", TextView.class);
    target.tv_electricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tv_electricity'", TextView.class);
    target.tv_status_fault = Utils.findRequiredViewAsType(source, R.id.tv_status_fault, "field 'tv_status_fault'", TextView.class);
    target.tv_status_ok = Utils.findRequiredViewAsType(source, R.id.tv_status_ok, "field 'tv_status_ok'", TextView.class);
    target.tv_status_1 = Utils.findRequiredViewAsType(source, R.id.tv_status_1, "field 'tv_status_1'", TextView.class);
  }

  @Override
  public void unbind() {
    ColdStorageAITroubleShootingActivity target = this.target;
    // The field is read into a local and nulled before any view is cleared, so a second call fails
    // here instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from keeping references to views of the released
    // layout.
    target.nav_bar = null;
    target.tv_shuangdu_status = null;
    target.tv_fengji_status = null;
    target.tv_jiaresi_status = null;
    target.tv_shuangdu_start_time = null;
    target.tv_fengji_start_time = null;
    target.tv_jiaresi_start_time = null;
    target.tv_install_method = null;
    target.tv_history = null;
    target.ll_tip = null;
    target.ll_list = null;
    target.ll_img = null;
    target.iv_more = null;

    target.tv_cold_storage_temp = null;
    target.tv_defrost = null;
    target.tv_electricity = null;
    target.tv_status_fault = null;
    target.tv_status_ok = null;
    target.tv_status_1 = null;
  }
}
