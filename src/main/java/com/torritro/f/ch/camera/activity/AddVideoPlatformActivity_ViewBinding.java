/*
 * Binds the eight views of the add-video-platform screen to the activity's fields and clears them
 * on unbind. Each view is looked up by resource id under a root view and cast to its field's
 * class; a missing or mismatched view throws. The one-argument constructor uses the activity
 * window's decor view as that root. unbind may run once; calling it again throws.
 */
package com.torritro.f.ch.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class AddVideoPlatformActivity_ViewBinding implements Unbinder {
    private AddVideoPlatformActivity target;

    public AddVideoPlatformActivity_ViewBinding(AddVideoPlatformActivity target) {
        // The decor view contains the content layout, so this constructor is only usable after
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public AddVideoPlatformActivity_ViewBinding(AddVideoPlatformActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another class; the
        // quoted field name only labels that error.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.rb_http = Utils.findRequiredViewAsType(source, R.id.rb_http, "field 'rb_http'", RadioButton.class);
        target.rb_https = Utils.findRequiredViewAsType(source, R.id.rb_https, "field 'rb_https'", RadioButton.class);
        target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", ContainsEmojiEditText.class);
        target.et_key = Utils.findRequiredViewAsType(source, R.id.et_key, "field 'et_key'", ContainsEmojiEditText.class);
        target.et_secret = Utils.findRequiredViewAsType(source, R.id.et_secret, "field 'et_secret'", ContainsEmojiEditText.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can still be nulled after this.target is cleared.
        AddVideoPlatformActivity target = this.target;
        if (target == null) {
            // Guards against a second unbind on the same binding.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Releasing every view reference keeps the activity from holding views after unbinding.
        target.nav_bar = null;
        target.tv_type = null;
        target.rb_http = null;
        target.rb_https = null;
        target.et_address = null;
        target.et_key = null;
        target.et_secret = null;
        target.btn_save = null;
    }
}
