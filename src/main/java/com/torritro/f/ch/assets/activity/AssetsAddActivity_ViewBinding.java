/*
 * Binds the views of the asset-adding screen into the activity's fields, and unbinds them by
 * setting each field back to null. The one-argument constructor searches under the activity
 * window's decor view, and the two-argument one searches under any given root. unbind may run only
 * once, and a second call throws.
 */
package com.torritro.f.ch.assets.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

/**
 * Implements ButterKnife's Unbinder so the activity can release its view references. The target
 * field is the only state, and it also records whether unbinding has already happened.
 */
public class AssetsAddActivity_ViewBinding implements Unbinder {
    private AssetsAddActivity target;

    /**
     * The search root is the window's decor view, so this must run after the activity has set its
     * content view, or the required lookups fail.
     */
    public AssetsAddActivity_ViewBinding(AssetsAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AssetsAddActivity_ViewBinding(AssetsAddActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is not under source or if the view found is not of the
        // given class, and the message names the field. The order of the lookups does not change
        // the result.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.btn_upload = Utils.findRequiredViewAsType(source, R.id.btn_upload, "field 'btn_upload'", Button.class);
        target.rl_pic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rl_pic'", RelativeLayout.class);
        target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
        target.iv_pic_delete = Utils.findRequiredViewAsType(source, R.id.iv_pic_delete, "field 'iv_pic_delete'", ImageView.class);
        // The five text inputs must be ContainsEmojiEditText, or a subclass of it, in the layout,
        // or the typed lookup fails.
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", ContainsEmojiEditText.class);
        target.et_number = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'et_number'", ContainsEmojiEditText.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.iv_organization_clear = Utils.findRequiredViewAsType(source, R.id.iv_organization_clear, "field 'iv_organization_clear'", ImageView.class);
        target.iv_organization = Utils.findRequiredViewAsType(source, R.id.iv_organization, "field 'iv_organization'", ImageView.class);
        target.et_brand = Utils.findRequiredViewAsType(source, R.id.et_brand, "field 'et_brand'", ContainsEmojiEditText.class);
        target.et_model = Utils.findRequiredViewAsType(source, R.id.et_model, "field 'et_model'", ContainsEmojiEditText.class);
        target.et_volume = Utils.findRequiredViewAsType(source, R.id.et_volume, "field 'et_volume'", ContainsEmojiEditText.class);
        target.tv_organization = Utils.findRequiredViewAsType(source, R.id.tv_organization, "field 'tv_organization'", TextView.class);
        target.rv_info = Utils.findRequiredViewAsType(source, R.id.rv_info, "field 'rv_info'", RecyclerView.class);
        target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tv_add'", TextView.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @Override
    public void unbind() {
        AssetsAddActivity target = this.target;
        // The activity is copied into a local before the field is nulled, so a second unbind call
        // throws instead of touching the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbinding, every listed field is null, so code that reads these views later must
        // not assume they are still set.
        target.nav_bar = null;
        target.btn_upload = null;
        target.rl_pic = null;
        target.iv_pic = null;
        target.iv_pic_delete = null;
        target.et_name = null;
        target.et_number = null;
        target.tv_type = null;
        target.iv_organization_clear = null;
        target.iv_organization = null;
        target.et_brand = null;
        target.et_model = null;
        target.et_volume = null;
        target.tv_organization = null;
        target.rv_info = null;
        target.tv_add = null;
        target.btn_save = null;
    }
}
