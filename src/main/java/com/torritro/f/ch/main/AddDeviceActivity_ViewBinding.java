/*
 * Wires AddDeviceActivity's view fields to the views of its layout by id, the Butter Knife way. A
 * constructor looks each id up under a root view and stores the typed view in the activity's
 * field. unbind later sets every one of those fields back to null. unbind may run once; a second
 * call throws.
 */
package com.torritro.f.ch.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.internal.Utils;

/**
 * Binds the views of AddDeviceActivity to its @BindView fields by resource id; unbind() releases them.
 */
public class AddDeviceActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it is null after unbind, which is how a repeated unbind is caught.
     */
    private AddDeviceActivity target;

    /**
     * Binds against the window's decor view, so any id in the activity's content can be found.
     */
    @UiThread
    public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
        // The decor view must already hold the content, so this runs only after setContentView, or
        // the first lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root, so the views can be looked up under any chosen view.
     */
    @UiThread
    public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the
        // id is missing under source, and fails likewise when the view is not of the given class;
        // the quoted string is used only in that message.
        target.mNav = Utils.findRequiredViewAsType(source, R.id.mNav, "field 'mNav'", NavigationBar.class);
        target.tv_device_guid = Utils.findRequiredViewAsType(source, R.id.tv_device_guid, "field 'tv_device_guid'", TextView.class);
        // The editable inputs are typed as the app's ClearableEditText, so the layout must use
        // that widget, not a plain EditText, at these ids.
        target.et_deviceName = Utils.findRequiredViewAsType(source, R.id.et_deviceName, "field 'et_deviceName'", ClearableEditText.class);
        target.tv_device_timezone = Utils.findRequiredViewAsType(source, R.id.tv_device_timezone, "field 'tv_device_timezone'", TextView.class);
        target.tv_name_title = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'tv_name_title'", TextView.class);
        target.ll_cold_chain_info = Utils.findRequiredViewAsType(source, R.id.ll_cold_chain_info, "field 'll_cold_chain_info'", LinearLayout.class);
        target.ll_cold_storage_info = Utils.findRequiredViewAsType(source, R.id.ll_cold_storage_info, "field 'll_cold_storage_info'", LinearLayout.class);
        target.et_storageName = Utils.findRequiredViewAsType(source, R.id.et_storageName, "field 'et_storageName'", ClearableEditText.class);
        target.et_storageVolume = Utils.findRequiredViewAsType(source, R.id.et_storageVolume, "field 'et_storageVolume'", ClearableEditText.class);
        target.et_storageArea = Utils.findRequiredViewAsType(source, R.id.et_storageArea, "field 'et_storageArea'", ClearableEditText.class);
        target.et_compressor = Utils.findRequiredViewAsType(source, R.id.et_compressor, "field 'et_compressor'", ClearableEditText.class);
        target.et_airConditioner = Utils.findRequiredViewAsType(source, R.id.et_airConditioner, "field 'et_airConditioner'", ClearableEditText.class);
        target.et_electricControlBox = Utils.findRequiredViewAsType(source, R.id.et_electricControlBox, "field 'et_electricControlBox'", ClearableEditText.class);
        target.ll_freezer_info = Utils.findRequiredViewAsType(source, R.id.ll_freezer_info, "field 'll_freezer_info'", LinearLayout.class);
        target.et_fridgeName = Utils.findRequiredViewAsType(source, R.id.et_fridgeName, "field 'et_fridgeName'", ClearableEditText.class);
        target.tv_trade = Utils.findRequiredViewAsType(source, R.id.tv_trade, "field 'tv_trade'", TextView.class);
        target.et_storage_address_detail = Utils.findRequiredViewAsType(source, R.id.et_storage_address_detail, "field 'et_storage_address_detail'", ClearableEditText.class);
        target.tv_storage_select_location = Utils.findRequiredViewAsType(source, R.id.tv_storage_select_location, "field 'tv_storage_select_location'", TextView.class);
        target.tv_freezer_select_location = Utils.findRequiredViewAsType(source, R.id.tv_freezer_select_location, "field 'tv_freezer_select_location'", TextView.class);
        target.tv_freezer_location = Utils.findRequiredViewAsType(source, R.id.tv_freezer_location, "field 'tv_freezer_location'", TextView.class);
        target.et_freezer_address_detail = Utils.findRequiredViewAsType(source, R.id.et_freezer_address_detail, "field 'et_freezer_address_detail'", ClearableEditText.class);
        target.ll_scenario = Utils.findRequiredViewAsType(source, R.id.ll_scenario, "field 'll_scenario'", LinearLayout.class);
        target.tv_scenario = Utils.findRequiredViewAsType(source, R.id.tv_scenario, "field 'tv_scenario'", TextView.class);
        // acb_add must be an AppCompatButton in the layout, and recyclerView an androidx
        // RecyclerView, or binding throws.
        target.acb_add = Utils.findRequiredViewAsType(source, R.id.acb_add, "field 'acb_add'", AppCompatButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tv_storage_location = Utils.findRequiredViewAsType(source, R.id.tv_storage_location, "field 'tv_storage_location'", TextView.class);
        target.tv_voltage = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'tv_voltage'", TextView.class);
        // No lookup depends on another, so lines can be added or moved freely, as long as unbind
        // gets the matching null.
        target.tv_cold_storage_type = Utils.findRequiredViewAsType(source, R.id.tv_cold_storage_type, "field 'tv_cold_storage_type'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the views are.
        AddDeviceActivity target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binder stops holding the activity while it releases
        // the views.
        this.target = null;

        // Nulling the fields drops the activity's references to its views; any use of them after
        // this throws a NullPointerException.
        target.mNav = null;
        target.tv_device_guid = null;
        target.et_deviceName = null;
        target.tv_device_timezone = null;
        target.tv_name_title = null;
        target.ll_cold_chain_info = null;
        target.ll_cold_storage_info = null;
        target.et_storageName = null;
        target.et_storageVolume = null;
        target.et_storageArea = null;
        target.et_compressor = null;
        target.et_airConditioner = null;
        target.et_electricControlBox = null;
        target.ll_freezer_info = null;
        target.et_fridgeName = null;
        target.tv_trade = null;
        target.et_storage_address_detail = null;
        target.tv_storage_select_location = null;
        target.tv_freezer_select_location = null;
        target.tv_freezer_location = null;
        target.et_freezer_address_detail = null;
        target.ll_scenario = null;
        target.tv_scenario = null;
        target.acb_add = null;
        target.recyclerView = null;
        target.tv_storage_location = null;
        target.tv_voltage = null;
        target.tv_cold_storage_type = null;
    }
}
