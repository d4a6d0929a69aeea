/*
 * Binds the views of the add-video-device screen to the activity's fields, and clears those fields
 * again on unbind. The one-argument constructor searches the activity window's decor view. The
 * two-argument constructor finds each view by resource id and casts it to the field's type. Any
 * view that is missing or of another class makes the lookup throw, so a layout change must keep
 * every id shown here. unbind may run once per binding; a second call throws.
 */
package com.torritro.f.ch.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class AddVideoDeviceActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
     */
    private AddVideoDeviceActivity target;

    public AddVideoDeviceActivity_ViewBinding(AddVideoDeviceActivity target) {
        // The decor view is the window's root, so any view inflated by setContentView can be found
        // below it; this needs the content view set before binding.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source may be any view that contains all the ids below, not only the activity window.
     */
    public AddVideoDeviceActivity_ViewBinding(AddVideoDeviceActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent under source or the view is not of the
        // given class; the quoted field name only appears in that error message.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", ContainsEmojiEditText.class);
        target.ll_group = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'll_group'", LinearLayout.class);
        target.tv_group = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tv_group'", TextView.class);
        target.tv_group_add = Utils.findRequiredViewAsType(source, R.id.tv_group_add, "field 'tv_group_add'", TextView.class);
        target.rb_get_by_manual = Utils.findRequiredViewAsType(source, R.id.rb_get_by_manual, "field 'rb_get_by_manual'", RadioButton.class);
        target.rb_get_by_stream = Utils.findRequiredViewAsType(source, R.id.rb_get_by_stream, "field 'rb_get_by_stream'", RadioButton.class);
        target.ll_address = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'll_address'", LinearLayout.class);
        target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", ContainsEmojiEditText.class);
        target.ll_platform = Utils.findRequiredViewAsType(source, R.id.ll_platform, "field 'll_platform'", LinearLayout.class);
        target.tv_platformType = Utils.findRequiredViewAsType(source, R.id.tv_platformType, "field 'tv_platformType'", TextView.class);
        target.tv_platform = Utils.findRequiredViewAsType(source, R.id.tv_platform, "field 'tv_platform'", TextView.class);
        target.rb_stream_main = Utils.findRequiredViewAsType(source, R.id.rb_stream_main, "field 'rb_stream_main'", RadioButton.class);
        target.rb_stream_sub = Utils.findRequiredViewAsType(source, R.id.rb_stream_sub, "field 'rb_stream_sub'", RadioButton.class);
        target.rb_stream_third = Utils.findRequiredViewAsType(source, R.id.rb_stream_third, "field 'rb_stream_third'", RadioButton.class);
        target.et_device_no = Utils.findRequiredViewAsType(source, R.id.et_device_no, "field 'et_device_no'", ContainsEmojiEditText.class);
        target.et_validateCode = Utils.findRequiredViewAsType(source, R.id.et_validateCode, "field 'et_validateCode'", ContainsEmojiEditText.class);
        target.tv_project = Utils.findRequiredViewAsType(source, R.id.tv_project, "field 'tv_project'", TextView.class);
        // The three emoji-aware edit fields and the two radio groups of buttons are bound the same
        // way; only the id and class differ per field.
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the view fields can
        // still be nulled through it.
        AddVideoDeviceActivity target = this.target;
        if (target == null) {
            // Reached when unbind runs twice on the same binding.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each view field stops the activity from keeping references to views it no longer
        // shows.
        target.nav_bar = null;
        target.et_name = null;
        target.ll_group = null;
        target.tv_group = null;
        target.tv_group_add = null;
        target.rb_get_by_manual = null;
        target.rb_get_by_stream = null;
        target.ll_address = null;
        target.et_address = null;
        target.ll_platform = null;
        target.tv_platformType = null;
        target.tv_platform = null;
        target.rb_stream_main = null;
        target.rb_stream_sub = null;
        target.rb_stream_third = null;
        target.et_device_no = null;
        target.et_validateCode = null;
        target.tv_project = null;
        target.btn_save = null;
    }
}
