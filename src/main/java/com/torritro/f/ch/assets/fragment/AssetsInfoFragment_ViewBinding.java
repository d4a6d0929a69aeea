/*
 * Connects AssetsInfoFragment to its layout. The constructor looks up eleven views by id in the
 * given source view and assigns them to the fragment's public fields. unbind sets the same fields
 * back to null. Utils.findRequiredViewAsType fails when an id is missing or has the wrong type,
 * and the quoted field name is used in that error.
 */
package com.torritro.f.ch.assets.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class AssetsInfoFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private AssetsInfoFragment target;

    /**
     * source must be the inflated fragment_assets_info layout, which contains all eleven ids.
     */
    public AssetsInfoFragment_ViewBinding(AssetsInfoFragment target, View source) {
        this.target = target;

        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_brand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tv_brand'", TextView.class);
        target.tv_model = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tv_model'", TextView.class);
        target.tv_volume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tv_volume'", TextView.class);
        target.tv_organization = Utils.findRequiredViewAsType(source, R.id.tv_organization, "field 'tv_organization'", TextView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
        target.rv_info = Utils.findRequiredViewAsType(source, R.id.rv_info, "field 'rv_info'", RecyclerView.class);
        target.tv_null = Utils.findRequiredViewAsType(source, R.id.tv_null, "field 'tv_null'", TextView.class);
    }

    @Override
    public void unbind() {
        AssetsInfoFragment target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so any later unbind call sees null and throws.
        this.target = null;

        target.tv_name = null;
        target.tv_number = null;
        target.tv_type = null;
        target.tv_brand = null;
        target.tv_model = null;
        target.tv_volume = null;
        target.tv_organization = null;
        target.tv_desc = null;
        target.iv_pic = null;
        target.rv_info = null;
        target.tv_null = null;
    }
}
