/*
 * Shows one notice's picture full screen. It reads the serialized NoticeResponse.DataBean from the
 * "adv" extra, puts its title in the navigation bar, and has Glide load the image from a fixed
 * host followed by the notice's indexPic.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.NoticeResponse;
import com.torritro.f.ch.view.activity.base.BaseActivity;

public class AdvImageActivity extends BaseActivity {
    private NavigationBar mNav;
    private ImageView iv_full;

    private NoticeResponse.DataBean adv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_image);
        adv = (NoticeResponse.DataBean) getIntent().getSerializableExtra("adv");
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(adv.getNoticeTitle());
        iv_full = findViewById(R.id.iv_full);
        // indexPic is appended to the host as is, so it must start with "/" to form the path.
        String url = "http://www.vendor.example" + adv.getIndexPic();
        Glide.with(mContext).load(url).into(iv_full);
    }
}
