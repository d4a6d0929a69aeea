/*
 * Binds IncomeDealerFragment's fourteen view fields to views found by id in a source view, and
 * later clears them. The constructor assigns each field with Utils.findRequiredViewAsType, passing
 * the field name for error messages. unbind sets every field back to null and may run only once.
 */
package com.torritro.f.ch.wallet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class IncomeDealerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are bound; null here marks that unbind has already run.
   */
  private IncomeDealerFragment target;

  public IncomeDealerFragment_ViewBinding(IncomeDealerFragment target, View source) {
    this.target = target;

    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.iv_menu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'iv_menu'", ImageView.class);
    // The id is R.id.iv_add while the field is iv_customer_service, so renaming either side must
    // keep this pairing.
    target.iv_customer_service = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_customer_service'", ImageView.class);
    target.srl_detail = Utils.findRequiredViewAsType(source, R.id.srl_detail, "field 'srl_detail'", SwipeRefreshLayout.class);
    target.tv_device_count_all = Utils.findRequiredViewAsType(source, R.id.tv_device_count_all, "field 'tv_device_count_all'", TextView.class);
    target.tv_device_count_add = Utils.findRequiredViewAsType(source, R.id.tv_device_count_add, "field 'tv_device_count_add'", TextView.class);
    target.tv_count_online = Utils.findRequiredViewAsType(source, R.id.tv_count_online, "field 'tv_count_online'", TextView.class);
    target.tv_count_offline = Utils.findRequiredViewAsType(source, R.id.tv_count_offline, "field 'tv_count_offline'", TextView.class);
    target.tv_count_service_in = Utils.findRequiredViewAsType(source, R.id.tv_count_service_in, "field 'tv_count_service_in'", TextView.class);
    target.tv_count_service_out = Utils.findRequiredViewAsType(source, R.id.tv_count_service_out, "field 'tv_count_service_out'", TextView.class);
    target.tv_income_today = Utils.findRequiredViewAsType(source, R.id.tv_income_today, "field 'tv_income_today'", TextView.class);
    target.tv_income_sum = Utils.findRequiredViewAsType(source, R.id.tv_income_sum, "field 'tv_income_sum'", TextView.class);
    target.rcv_data = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'rcv_data'", RecyclerView.class);
    target.tv_salesMan = Utils.findRequiredViewAsType(source, R.id.tv_salesMan, "field 'tv_salesMan'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so a second unbind finds null and throws
    // IllegalStateException instead of running again.
    IncomeDealerFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every field leaves the fragment with no references to views from the unbound layout.
    target.rl_title = null;
    target.iv_menu = null;
    target.iv_customer_service = null;
    target.srl_detail = null;
    target.tv_device_count_all = null;
    target.tv_device_count_add = null;
    target.tv_count_online = null;
    target.tv_count_offline = null;
    target.tv_count_service_in = null;
    target.tv_count_service_out = null;
    target.tv_income_today = null;
    target.tv_income_sum = null;
    target.rcv_data = null;
    target.tv_salesMan = null;
  }
}
