/*
 * Hosts one media playback fragment, chosen by the "type" intent extra, and passes it the
 * "channelInfo" extra in its arguments. Type 1 shows MediaPlayOnlineFragment, types 2 and 3 both
 * show MediaPlayBackFragment, and any other value, including the default 0, shows no fragment. A
 * fragment registers itself through setSelectedFragment, after which back presses go to it first.
 * Fragments can also hide or show the title bar through toggleTitle.
 */
package com.torritro.f.ch.camera.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.camera.fragment.MediaPlayBackFragment;
import com.torritro.f.ch.camera.fragment.MediaPlayFragment;
import com.torritro.f.ch.camera.fragment.MediaPlayOnlineFragment;
import com.torritro.f.ch.camera.model.ChannelLocalInfo;

import unnamed.WindowHelper;
import androidx.core.app.ActivityCompat;

public class DaHuaMediaPlayActivity extends FragmentActivity implements MediaPlayFragment.BackHandlerInterface {

    private static final String tag = "DaHuaMediaPlayActivity";
    private NavigationBar nav_bar;

    /**
     * Null until a fragment calls setSelectedFragment; while null, back presses use the default
     * behaviour.
     */
    private MediaPlayFragment mMediaPlayFragment;

    /**
     * Read from the intent with default 0, which matches no case below.
     */
    private int type;
    public static final int IS_VIDEO_ONLINE = 1;
    public static final int IS_VIDEO_REMOTE_RECORD = 2;
    public static final int IS_VIDEO_REMOTE_CLOUD_RECORD = 3;
    private ChannelLocalInfo channelInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setupWindow(this);
        setContentView(R.layout.activity_video_dahua);
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString("实时");
        // Passed to the fragment unchanged; it is null if the intent carries no such extra.
        channelInfo = (ChannelLocalInfo) getIntent().getSerializableExtra("channelInfo");
        type = getIntent().getIntExtra("type", 0);

        // Asks for storage write and audio recording with request code 0; the fragment is created
        // right away without waiting for the answer, and the result callback only delegates to
        // super.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, 0);

        // The bundle carries only channelInfo; the type itself is not passed to the fragment.
        Bundle bundle = new Bundle();
        bundle.putSerializable("channelInfo", channelInfo);
        switch (type) {
            case IS_VIDEO_ONLINE:
                MediaPlayOnlineFragment fragment1 = new MediaPlayOnlineFragment();
                fragment1.setArguments(bundle);
                changeFragment(fragment1, false);
                break;
            case IS_VIDEO_REMOTE_RECORD:
            // Falls through so both record types share the playback fragment.
            case IS_VIDEO_REMOTE_CLOUD_RECORD:
                MediaPlayBackFragment fragment = new MediaPlayBackFragment();
                fragment.setArguments(bundle);
                changeFragment(fragment, false);
                break;
        }
    }

    /**
     * Replaces whatever is in frame_content; with addBackStack true a back press undoes the
     * replacement, while onCreate passes false so the first fragment is not on the back stack.
     */
    public void changeFragment(Fragment targetFragment, boolean addBackStack) {
        if (addBackStack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_content, targetFragment).addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_content, targetFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // 如果注册的Fragment没有处理返回键，则执行默认动作
        if (mMediaPlayFragment == null || !mMediaPlayFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void setSelectedFragment(MediaPlayFragment baseFragment) {
        this.mMediaPlayFragment = baseFragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void toggleTitle(boolean bShowTitle) {
        // GONE rather than INVISIBLE, so the hidden bar frees its space for the content.
        nav_bar.setVisibility(bShowTitle ? View.VISIBLE : View.GONE);
    }
}
