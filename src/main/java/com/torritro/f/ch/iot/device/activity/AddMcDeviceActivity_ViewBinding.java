/*
 * Connects AddMcDeviceActivity's fields to the views of its layout and later clears them again.
 * The one-argument constructor searches the activity window's decor view, and the two-argument one
 * searches any root it is given. Each lookup uses findRequiredViewAsType, which fails, naming the
 * field in its message, when the id is absent or has another view type. unbind nulls every field
 * the constructor set and drops the activity reference, so it can run only once.
 */
package com.torritro.f.ch.iot.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class AddMcDeviceActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it becomes null in unbind, which is how a second
     * unbind is caught.
     */
    private AddMcDeviceActivity target;

    public AddMcDeviceActivity_ViewBinding(AddMcDeviceActivity target) {
        // The decor view is the window's root, so any view in the activity's content can be found
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    public AddMcDeviceActivity_ViewBinding(AddMcDeviceActivity target, View source) {
        this.target = target;

        // The quoted text only labels the field in the failure message, as in "field 'mNav'".
        target.mNav = Utils.findRequiredViewAsType(source, R.id.nav, "field 'mNav'", NavigationBar.class);
        target.tv_device_guid = Utils.findRequiredViewAsType(source, R.id.tv_device_guid, "field 'tv_device_guid'", TextView.class);
        // These two are cast to ClearableEditText, so the activity's fields must have that type or
        // a supertype of it.
        target.et_device_name = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'et_device_name'", ClearableEditText.class);
        target.tv_select_location = Utils.findRequiredViewAsType(source, R.id.tv_select_location, "field 'tv_select_location'", TextView.class);
        target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
        target.et_device_address_detail = Utils.findRequiredViewAsType(source, R.id.et_device_address_detail, "field 'et_device_address_detail'", ClearableEditText.class);
        target.acb_add = Utils.findRequiredViewAsType(source, R.id.acb_add, "field 'acb_add'", AppCompatButton.class);
        target.iv_model = Utils.findRequiredViewAsType(source, R.id.iv_model, "field 'iv_model'", ImageView.class);
        target.tv_modelName = Utils.findRequiredViewAsType(source, R.id.tv_modelName, "field 'tv_modelName'", TextView.class);
        target.tv_modelVolume = Utils.findRequiredViewAsType(source, R.id.tv_modelVolume, "field 'tv_modelVolume'", TextView.class);
        target.tv_temper_range = Utils.findRequiredViewAsType(source, R.id.tv_temper_range, "field 'tv_temper_range'", TextView.class);
        target.tv_control_type = Utils.findRequiredViewAsType(source, R.id.tv_control_type, "field 'tv_control_type'", TextView.class);
        target.tv_cooling_power = Utils.findRequiredViewAsType(source, R.id.tv_cooling_power, "field 'tv_cooling_power'", TextView.class);
        target.tv_defrost_power = Utils.findRequiredViewAsType(source, R.id.tv_defrost_power, "field 'tv_defrost_power'", TextView.class);
        target.tv_scenario = Utils.findRequiredViewAsType(source, R.id.tv_scenario, "field 'tv_scenario'", TextView.class);
        target.ll_machine_info = Utils.findRequiredViewAsType(source, R.id.ll_machine_info, "field 'll_machine_info'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AddMcDeviceActivity target = this.target;
        // A second call throws instead of silently clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the views can be freed once the
        // activity drops this binding.
        target.mNav = null;
        target.tv_device_guid = null;
        target.et_device_name = null;
        target.tv_select_location = null;
        target.tv_location = null;
        target.et_device_address_detail = null;
        target.acb_add = null;
        target.iv_model = null;
        target.tv_modelName = null;
        target.tv_modelVolume = null;
        target.tv_temper_range = null;
        target.tv_control_type = null;
        target.tv_cooling_power = null;
        target.tv_defrost_power = null;
        target.tv_scenario = null;
        target.ll_machine_info = null;
    }
}
