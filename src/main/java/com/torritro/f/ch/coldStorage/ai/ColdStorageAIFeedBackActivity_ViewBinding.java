/*
 * Assigns the activity's eight bound view fields from a view tree and clears them again in unbind.
 * ButterKnife.bind(activity) finds this class through its name.
 */
package com.torritro.f.ch.coldStorage.ai;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class ColdStorageAIFeedBackActivity_ViewBinding implements Unbinder {
    private ColdStorageAIFeedBackActivity target;

    
    public ColdStorageAIFeedBackActivity_ViewBinding(ColdStorageAIFeedBackActivity target) {
        // With no root given, the window's decor view is the root, so the whole layout set by
        // setContentView is searched.
        this(target, target.getWindow().getDecorView());
    }

    
    public ColdStorageAIFeedBackActivity_ViewBinding(ColdStorageAIFeedBackActivity target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view has another type. The quoted field
        // name labels that error.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.rb_right = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rb_right'", RadioButton.class);
        target.rb_fail = Utils.findRequiredViewAsType(source, R.id.rb_fail, "field 'rb_fail'", RadioButton.class);
        target.rcv_type = Utils.findRequiredViewAsType(source, R.id.rcv_type, "field 'rcv_type'", RecyclerView.class);
        target.ll_fault_type = Utils.findRequiredViewAsType(source, R.id.ll_fault_type, "field 'll_fault_type'", LinearLayout.class);
        target.tv_required = Utils.findRequiredViewAsType(source, R.id.tv_required, "field 'tv_required'", TextView.class);
        target.et_suggest = Utils.findRequiredViewAsType(source, R.id.et_suggest, "field 'et_suggest'", ContainsEmojiEditText.class);
        target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
    }

    @Override
    public void unbind() {
        ColdStorageAIFeedBackActivity target = this.target;
        // unbind works only once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any repeat call reaches the check above.
        this.target = null;

        target.nav_bar = null;
        target.rb_right = null;
        target.rb_fail = null;
        target.rcv_type = null;
        target.ll_fault_type = null;
        target.tv_required = null;
        target.et_suggest = null;
        target.btn_ok = null;
    }
}
