/*
 * Connects the view fields of FridgeInfoFragment to the views in an inflated layout, and clears
 * them again. The constructor looks up each id in the source view, checks its type and assigns the
 * field; unbind nulls the same fields and forgets the target. Binding must happen before the
 * fragment reads these fields, and unbind may run only once.
 */
package com.torritro.f.ch.fridge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class FridgeInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind sets it to null, which marks the bindings as cleared.
   */
  private FridgeInfoFragment target;

  /**
   * Every lookup is required, so a layout missing one of these ids, or holding a view of another
   * type, fails with an error that names the field.
   */
  public FridgeInfoFragment_ViewBinding(FridgeInfoFragment target, View source) {
    this.target = target;

    // Text views for name, volume and model, plus the model image.
    target.tv_device_name_title = Utils.findRequiredViewAsType(source, R.id.tv_device_name_title, "field 'tv_device_name_title'", TextView.class);
    target.tv_fridgeName = Utils.findRequiredViewAsType(source, R.id.tv_fridgeName, "field 'tv_fridgeName'", TextView.class);
    target.tv_fridgeVolume = Utils.findRequiredViewAsType(source, R.id.tv_fridgeVolume, "field 'tv_fridgeVolume'", TextView.class);
    target.iv_model = Utils.findRequiredViewAsType(source, R.id.iv_model, "field 'iv_model'", ImageView.class);
    target.tv_modelName = Utils.findRequiredViewAsType(source, R.id.tv_modelName, "field 'tv_modelName'", TextView.class);
    // The vip icon and expiry text, followed by the create time and user views.
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    target.tv_vip_expire = Utils.findRequiredViewAsType(source, R.id.tv_vip_expire, "field 'tv_vip_expire'", TextView.class);
    target.tv_create_time = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tv_create_time'", TextView.class);
    target.tv_create_user = Utils.findRequiredViewAsType(source, R.id.tv_create_user, "field 'tv_create_user'", TextView.class);
    // Device status views: state text, wifi icon, timezone, last time and guid.
    target.tv_device_state = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'tv_device_state'", TextView.class);
    target.iv_wifi_state = Utils.findRequiredViewAsType(source, R.id.iv_wifi_state, "field 'iv_wifi_state'", ImageView.class);
    target.tv_device_timezone = Utils.findRequiredViewAsType(source, R.id.tv_device_timezone, "field 'tv_device_timezone'", TextView.class);
    target.tv_last_time = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tv_last_time'", TextView.class);
    target.tv_device_guid = Utils.findRequiredViewAsType(source, R.id.tv_device_guid, "field 'tv_device_guid'", TextView.class);
    // Specification text views, from control type through voltage to the cooling and defrost
    // power.
    target.tv_control_type = Utils.findRequiredViewAsType(source, R.id.tv_control_type, "field 'tv_control_type'", TextView.class);
    target.tv_temper_range = Utils.findRequiredViewAsType(source, R.id.tv_temper_range, "field 'tv_temper_range'", TextView.class);
    target.tv_modelVoltage = Utils.findRequiredViewAsType(source, R.id.tv_modelVoltage, "field 'tv_modelVoltage'", TextView.class);
    target.tv_cooling_power = Utils.findRequiredViewAsType(source, R.id.tv_cooling_power, "field 'tv_cooling_power'", TextView.class);
    target.tv_defrost_power = Utils.findRequiredViewAsType(source, R.id.tv_defrost_power, "field 'tv_defrost_power'", TextView.class);
    // Install section: its container, the address text, the modify icon, and the scenes and
    // barcode texts.
    target.ll_install_info = Utils.findRequiredViewAsType(source, R.id.ll_install_info, "field 'll_install_info'", LinearLayout.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.iv_modify = Utils.findRequiredViewAsType(source, R.id.iv_modify, "field 'iv_modify'", ImageView.class);
    target.tv_scenes = Utils.findRequiredViewAsType(source, R.id.tv_scenes, "field 'tv_scenes'", TextView.class);
    target.tv_barCode = Utils.findRequiredViewAsType(source, R.id.tv_barCode, "field 'tv_barCode'", TextView.class);
    // Instructions container and its view text.
    target.ll_instructions = Utils.findRequiredViewAsType(source, R.id.ll_instructions, "field 'll_instructions'", LinearLayout.class);
    target.tv_instructions_view = Utils.findRequiredViewAsType(source, R.id.tv_instructions_view, "field 'tv_instructions_view'", TextView.class);
  }

  @Override
  public void unbind() {
    FridgeInfoFragment target = this.target;
    // Calling unbind twice throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, so the fragment keeps no references to views
    // from a destroyed layout.
    target.tv_device_name_title = null;
    target.tv_fridgeName = null;
    target.tv_fridgeVolume = null;
    target.iv_model = null;
    target.tv_modelName = null;
    target.iv_vip = null;
    target.tv_vip_expire = null;
    target.tv_create_time = null;
    target.tv_create_user = null;
    target.tv_device_state = null;
    target.iv_wifi_state = null;
    target.tv_device_timezone = null;
    target.tv_last_time = null;
    target.tv_device_guid = null;
    target.tv_control_type = null;
    target.tv_temper_range = null;
    target.tv_modelVoltage = null;
    target.tv_cooling_power = null;
    target.tv_defrost_power = null;
    target.ll_install_info = null;
    target.tv_address = null;
    target.iv_modify = null;
    target.tv_scenes = null;
    target.tv_barCode = null;
    target.ll_instructions = null;
    target.tv_instructions_view = null;
  }
}
