/*
 * Shows an income ranking screen with two tabs, each an IncomeTopListFragment paged by a ViewPager
 * that is linked to an XTabLayout. onCreate binds the views, builds the tabs and then requests
 * share data, which the success callback stores in dataDTO. The navigation bar's share button
 * opens a full-screen bottom dialog filled from dataDTO. It does nothing until that request has
 * succeeded. Tapping the share area inside the dialog captures the scrolling content as a bitmap
 * and sends it as an image message through the WeChat SDK.
 */
package com.torritro.f.ch.wallet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.data.fragment.GraphFragmentNew;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.IncomeTopShareResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Util;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.wallet.fragment.IncomeTopListFragment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

public class IncomeTopListActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;


    @BindView(R.id.tabs)
    public XTabLayout tabs;

    @BindView(R.id.viewpager)
    public ViewPager viewpager;

    /**
     * The adapter holds these same list instances, so entry i of fragments and entry i of
     * fragmentTitles form one tab.
     */
    private TabFragmentPagerAdapter mAdapter;


    private List<String> fragmentTitles = new ArrayList<String>();

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private Dialog shareDialog;


    /**
     * Stays null until selectIncomeTopToShare gets a response with code 0, and showShareDialog
     * checks this.
     */
    private IncomeTopShareResponse.DataDTO dataDTO;

    /**
     * The tabs and viewpager must already be bound. Both lists are filled before the adapter is
     * built, and the adapter is set before setupWithViewPager, so the tabs read their titles from
     * getPageTitle.
     */
    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString("排行榜");
        nav_bar.setBtnRight(R.mipmap.ic_device_share);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShareDialog();
            }
        });

        // Type 1 becomes tab 0 with the 30-day title, and type 2 becomes tab 1 with the cumulative
        // title. Each add is paired so the indices stay aligned.
        fragments.add(IncomeTopListFragment.getInstance(1));
        fragmentTitles.add("近 30 天收入排名");
        fragments.add(IncomeTopListFragment.getInstance(2));
        fragmentTitles.add("累计收入排名");

        viewpager.setOffscreenPageLimit(0);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        viewpager.setAdapter(mAdapter);
        tabs.setupWithViewPager(viewpager);

    }


    private void selectIncomeTopToShare() {
        // paramsMap is shared activity state, so it is cleared to send this request with no
        // parameters left over from earlier calls.
        paramsMap.clear();
        APIAction.selectIncomeTopShare(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String data) {
                // The body is parsed twice: first as BaseResponse to read the code, then as the
                // full share type only when the code is 0. Any other code shows the server message
                // and leaves dataDTO unchanged.
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                if (0 != baseResponse.getCode()) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    IncomeTopShareResponse incomeTopShareResponse = JsonUtils.fromJson(data, IncomeTopShareResponse.class);
                    dataDTO = incomeTopShareResponse.getData();
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only HTTP 401 triggers relogin, and other error codes are ignored. As with
                // onFailure, dataDTO then stays null and the share button has no effect.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    private void showShareDialog() {
        // Share data has not been loaded yet
        if (dataDTO == null) {
            return;
        }
        // Each call builds a new dialog and overwrites shareDialog, which the share click listener
        // below dismisses.
        shareDialog = new Dialog(IncomeTopListActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(IncomeTopListActivity.this).inflate(R.layout.dialog_income_top_share, null);

        NestedScrollView sv_detail = contentView.findViewById(R.id.sv_detail);

        LinearLayout ll_share = contentView.findViewById(R.id.ll_share);
        ImageView iv_photo = contentView.findViewById(R.id.iv_photo);
        Glide.with(mContext).load(dataDTO.getAccountPhoto()).into(iv_photo);

        TextView tv_name = contentView.findViewById(R.id.tv_name);
        tv_name.setText(dataDTO.getContractorName());

        TextView tv_time_year = contentView.findViewById(R.id.tv_time_year);
        tv_time_year.setText(dataDTO.getYearDate());

        TextView tv_amount_year = contentView.findViewById(R.id.tv_amount_year);
        TextView tv_sortNo_year = contentView.findViewById(R.id.tv_sortNo_year);

        // A positive amount shows "¥" plus the amount and the rank. An amount of 0 takes the else
        // branch and shows the no-income and not-ranked texts instead, so no rank appears.
        if(dataDTO.getYearAmount()>0){
            tv_amount_year.setText("¥"+dataDTO.getYearAmount());
            tv_sortNo_year.setText("累计收入排行第 "+dataDTO.getYearSortNo()+" 名");
        }else{
            tv_amount_year.setText("暂无收益");
            tv_sortNo_year.setText("未上榜");
        }


        TextView tv_time_month = contentView.findViewById(R.id.tv_time_month);
        tv_time_month.setText(dataDTO.getMonthDate());

        TextView tv_amount_month = contentView.findViewById(R.id.tv_amount_month);
        TextView tv_sortNo_month = contentView.findViewById(R.id.tv_sortNo_month);


        // Same rule as the yearly block, applied to the 30-day figures.
        if(dataDTO.getMonthAmount()>0){
            tv_amount_month.setText("¥"+dataDTO.getMonthAmount());
            tv_sortNo_month.setText("近 30 天收入排行第 "+dataDTO.getMonthSortNo()+" 名");
        }else{
            tv_amount_month.setText("暂无收益");
            tv_sortNo_month.setText("未上榜");
        }

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // Capture the scroll view content as a bitmap
                Bitmap screenShot = GraphFragmentNew.getBitmap(sv_detail);

                ApplicationEx.getInstance().setWxType(2);
                final IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);

                WXImageObject imageObject = new WXImageObject(screenShot);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                // The thumbnail is scaled to a fixed 375 by 812 pixels whatever the capture's
                // aspect ratio. The full capture is recycled only after this copy exists.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(screenShot, 375, 812, true);
                screenShot.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is built from "img" so the request is labelled as an image
                // share.
                req.transaction = QuestionActivityNew.buildTransaction("img");
                req.message = msg;
                api.sendReq(req);
            }
        });
        shareDialog.setContentView(contentView);
        // The view was inflated with a null parent and so had no layout params. They exist only
        // after setContentView has added it to the dialog, which is why this call must come after
        // it.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Sizing to the full display width and height, together with bottom gravity and the
        // BottomDialog animation, makes the dialog cover the screen and animate in from the
        // bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        contentView.setLayoutParams(layoutParams);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        shareDialog.show();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, which finds the annotated views in
        // that layout. initView then relies on the bound tabs and viewpager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_top_list);
        ButterKnife.bind(this);



        initView();

        selectIncomeTopToShare();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps references to the caller's lists rather than copies, so changes to those lists are
     * visible to the adapter.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<String> mFragmentTitleList = new ArrayList<>();
        private List<Fragment> fragments;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {

            // A null or empty list yields null. Otherwise i indexes directly and must be below
            // getCount().
            if (fragments == null || fragments.size() == 0) {
                return null;
            }

            return fragments.get(i);
        }

        @Override
        public int getCount() {

            // A null list reports zero pages, so the pager shows nothing.
            if (fragments == null) {
                return 0;
            }

            return fragments.size();
        }

        /**
         * This form supplies the titles. With the two-argument constructor the title list stays
         * empty.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        //重写这个方法，将设置每个Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes the title list, so it needs at least one entry per fragment.
            return mFragmentTitleList.get(position);
        }

    }
}
