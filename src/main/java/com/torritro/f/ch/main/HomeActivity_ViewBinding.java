/*
 * Binds eleven view fields of HomeActivity, from the drawer layout and tab bar to the counters and
 * two RecyclerViews, and clears them on unbind. With only the activity given, the lookup starts
 * from the window's decor view, so the content view must be set first. Each field is filled from
 * the view whose id matches its name, except mDrawerLayout from drawer_layout and iotTabBarView
 * from iot_tab_bar_view.
 */
package com.torritro.f.ch.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.stx.xhb.androidx.XBanner;
import com.torritro.f.ch.R;
import com.torritro.f.ch.util.widget.TabBarViewNew;

import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind; a null value afterwards marks the bindings as released.
     */
    private HomeActivity target;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        // Each lookup requires the id to be present and the view to be of the given class; the
        // quoted string names the field being bound.
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.iotTabBarView = Utils.findRequiredViewAsType(source, R.id.iot_tab_bar_view, "field 'iotTabBarView'", TabBarViewNew.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.xbanner = Utils.findRequiredViewAsType(source, R.id.xbanner, "field 'xbanner'", XBanner.class);
        target.ll_collect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'll_collect'", LinearLayout.class);
        target.tv_online_count = Utils.findRequiredViewAsType(source, R.id.tv_online_count, "field 'tv_online_count'", TextView.class);
        target.tv_offline_count = Utils.findRequiredViewAsType(source, R.id.tv_offline_count, "field 'tv_offline_count'", TextView.class);
        target.tv_alarm_count = Utils.findRequiredViewAsType(source, R.id.tv_alarm_count, "field 'tv_alarm_count'", TextView.class);
        target.tv_expired_count = Utils.findRequiredViewAsType(source, R.id.tv_expired_count, "field 'tv_expired_count'", TextView.class);
        target.rcv_app_service = Utils.findRequiredViewAsType(source, R.id.rcv_app_service, "field 'rcv_app_service'", RecyclerView.class);
        target.rcv_scenes = Utils.findRequiredViewAsType(source, R.id.rcv_scenes, "field 'rcv_scenes'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // A second unbind throws IllegalStateException rather than repeating the clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on the activity must not use these fields; they stay null until a new binding
        // is created.
        target.mDrawerLayout = null;
        target.iotTabBarView = null;
        target.iv_back = null;
        target.xbanner = null;
        target.ll_collect = null;
        target.tv_online_count = null;
        target.tv_offline_count = null;
        target.tv_alarm_count = null;
        target.tv_expired_count = null;
        target.rcv_app_service = null;
        target.rcv_scenes = null;

    }
}
