/*
 * Connects each view field of ColdStorageInfoFragment to its view in the inflated layout, and
 * disconnects them again. The constructor looks up every id in the source view and stores the
 * result in the matching public field of the target. The unbind method nulls the same fields and
 * can run only once.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritro.f.ch.R;

/**
 * One instance serves one target and one inflated view; after unbind it is spent.
 */
public class ColdStorageInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to mean the bindings are already
   * cleared.
   */
  private ColdStorageInfoFragment target;

  public ColdStorageInfoFragment_ViewBinding(ColdStorageInfoFragment target, View source) {
    this.target = target;

    // Each lookup is required: if an id is missing from the layout or its view is not of the given
    // class, ButterKnife throws, and the quoted field name appears in the message. The views are
    // therefore all present once the constructor returns.
    target.srl_detail = Utils.findRequiredViewAsType(source, R.id.srl_detail, "field 'srl_detail'", SwipeRefreshLayout.class);
    target.tv_coldStorage_name = Utils.findRequiredViewAsType(source, R.id.tv_coldStorage_name, "field 'tv_coldStorage_name'", TextView.class);
    target.tv_coldStorage_volume = Utils.findRequiredViewAsType(source, R.id.tv_coldStorage_volume, "field 'tv_coldStorage_volume'", TextView.class);
    target.tv_coldStorage_area = Utils.findRequiredViewAsType(source, R.id.tv_coldStorage_area, "field 'tv_coldStorage_area'", TextView.class);
    target.tv_coldStorage_mac = Utils.findRequiredViewAsType(source, R.id.tv_coldStorage_mac, "field 'tv_coldStorage_mac'", TextView.class);
    target.tv_create_time = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tv_create_time'", TextView.class);
    target.tv_create_user = Utils.findRequiredViewAsType(source, R.id.tv_create_user, "field 'tv_create_user'", TextView.class);
    target.iv_modify = Utils.findRequiredViewAsType(source, R.id.iv_modify, "field 'iv_modify'", ImageView.class);
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    target.tv_vip_expire = Utils.findRequiredViewAsType(source, R.id.tv_vip_expire, "field 'tv_vip_expire'", TextView.class);
    target.tv_device_guid = Utils.findRequiredViewAsType(source, R.id.tv_device_guid, "field 'tv_device_guid'", TextView.class);
    target.tv_device_state = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'tv_device_state'", TextView.class);
    target.tv_device_timezone = Utils.findRequiredViewAsType(source, R.id.tv_device_timezone, "field 'tv_device_timezone'", TextView.class);
    target.tv_last_time = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tv_last_time'", TextView.class);
    target.tv_scenes = Utils.findRequiredViewAsType(source, R.id.tv_scenes, "field 'tv_scenes'", TextView.class);
    target.ll_advance_setting = Utils.findRequiredViewAsType(source, R.id.ll_advance_setting, "field 'll_advance_setting'", LinearLayout.class);
    target.iv_wifi_state = Utils.findRequiredViewAsType(source, R.id.iv_wifi_state, "field 'iv_wifi_state'", ImageView.class);
    target.tv_compressor = Utils.findRequiredViewAsType(source, R.id.tv_compressor, "field 'tv_compressor'", TextView.class);
    target.tv_airConditioner = Utils.findRequiredViewAsType(source, R.id.tv_airConditioner, "field 'tv_airConditioner'", TextView.class);
    target.tv_electricControlBox = Utils.findRequiredViewAsType(source, R.id.tv_electricControlBox, "field 'tv_electricControlBox'", TextView.class);
    target.tv_device_type = Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'tv_device_type'", TextView.class);
    target.tv_voltage = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'tv_voltage'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    // A required view like the rest, so the layout must contain this RecyclerView id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ll_instructions = Utils.findRequiredViewAsType(source, R.id.ll_instructions, "field 'll_instructions'", LinearLayout.class);
    target.tv_instructions_view = Utils.findRequiredViewAsType(source, R.id.tv_instructions_view, "field 'tv_instructions_view'", TextView.class);
    target.ll_install_info = Utils.findRequiredViewAsType(source, R.id.ll_install_info, "field 'll_install_info'", LinearLayout.class);
    target.iv_eco = Utils.findRequiredViewAsType(source, R.id.iv_eco, "field 'iv_eco'", ImageView.class);
    target.ll_eco_info = Utils.findRequiredViewAsType(source, R.id.ll_eco_info, "field 'll_eco_info'", LinearLayout.class);
    target.tv_eco_pay_type = Utils.findRequiredViewAsType(source, R.id.tv_eco_pay_type, "field 'tv_eco_pay_type'", TextView.class);
    target.iv_change_type = Utils.findRequiredViewAsType(source, R.id.iv_change_type, "field 'iv_change_type'", ImageView.class);
    target.ll_change_type = Utils.findRequiredViewAsType(source, R.id.ll_change_type, "field 'll_change_type'", LinearLayout.class);
    target.tv_change_type = Utils.findRequiredViewAsType(source, R.id.tv_change_type, "field 'tv_change_type'", TextView.class);
    target.ll_quick_setting = Utils.findRequiredViewAsType(source, R.id.ll_quick_setting, "field 'll_quick_setting'", LinearLayout.class);
    target.ll_contact_setting = Utils.findRequiredViewAsType(source, R.id.ll_contact_setting, "field 'll_contact_setting'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ColdStorageInfoFragment target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this object stops referring to the
    // fragment even while the clearing below runs.
    this.target = null;

    target.srl_detail = null;
    target.tv_coldStorage_name = null;
    target.tv_coldStorage_volume = null;
    target.tv_coldStorage_area = null;
    target.tv_coldStorage_mac = null;
    target.tv_create_time = null;
    target.tv_create_user = null;
    target.iv_modify = null;
    target.iv_vip = null;
    target.tv_vip_expire = null;
    target.tv_device_guid = null;
    target.tv_device_state = null;
    target.tv_device_timezone = null;
    target.tv_last_time = null;
    target.tv_scenes = null;
    target.ll_advance_setting = null;
    target.iv_wifi_state = null;
    target.tv_compressor = null;
    target.tv_airConditioner = null;
    target.tv_electricControlBox = null;
    target.tv_device_type = null;
    target.tv_voltage = null;
    target.tv_address = null;
    target.recyclerView = null;
    target.ll_instructions = null;
    target.tv_instructions_view = null;
    target.ll_install_info = null;
    target.iv_eco = null;
    target.ll_eco_info = null;
    target.tv_eco_pay_type = null;
    target.iv_change_type = null;
    target.ll_change_type = null;
    target.tv_change_type = null;
    target.ll_quick_setting = null;
    target.ll_contact_setting = null;
  }
}
