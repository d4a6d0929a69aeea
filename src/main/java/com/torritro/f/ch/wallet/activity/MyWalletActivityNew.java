/*
 * Shows a contractor's wallet screen and controls the withdraw button. The screen holds the total
 * and available amounts, a one-line monthly income ranking, and two pager tabs for the income list
 * and the withdrawal list. onCreate binds and builds the views, creates and registers the IWXAPI
 * with its refresh receiver, then requests the contractor profile and the ranking; onResume asks
 * for the wallet amounts again each time the screen comes back. Requests that send parameters
 * share the paramsMap field, and each caller clears it before filling it. Withdrawing needs
 * dataBean from getContractorInfo, plus a linked open id obtained through a SendAuth request whose
 * code onNewIntent passes to bindOpenId.
 */
package com.torritro.f.ch.wallet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.IncomeTopResponse;
import com.torritro.f.ch.network.newModel.UserContractorInfoResponse;
import com.torritro.f.ch.network.newModel.UserWalletResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.wallet.fragment.WalletIncomeListFragment;
import com.torritro.f.ch.wallet.fragment.WalletWithdrawListFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyWalletActivityNew extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed when child screens are started; onActivityResult branches on them and
     * ignores any result whose resultCode is not RESULT_OK.
     */
    public static final int REQUEST_CODE_ADD = 100;
    public static final int REQUEST_CODE_WITHDRAW = 101;
    public static final int REQUEST_CODE_UPDATE_INFO = 102;

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_ranking)
    public TextView tv_ranking;
    @BindView(R.id.tv_applyWithdraw)
    public TextView tv_applyWithdraw;
    @BindView(R.id.tv_balance)
    public TextView tv_balance;
    @BindView(R.id.tv_bind_card)
    public TextView tv_bind_card;
    @BindView(R.id.tv_amount)
    public TextView tv_amount;
    @BindView(R.id.tabs)
    public XTabLayout tabs;
    @BindView(R.id.viewpager)
    public ViewPager viewpager;

    private TabFragmentPagerAdapter mAdapter;
    /**
     * Titles and fragments are kept in matching order, and index 1 must stay the withdrawal list
     * because onActivityResult casts fragments.get(1) to that type.
     */
    private List<String> fragmentTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Contractor profile from the last successful getContractorInfo call; it stays null until
     * then, and the withdraw tap does nothing while it is null.
     */
    private UserContractorInfoResponse.DataBean dataBean;
    /**
     * Set in regToWx and used later by WXReceiver and by the auth dialog's positive button, so
     * both depend on regToWx having run in onCreate.
     */
    private IWXAPI api;
    /**
     * Registered in regToWx and unregistered in onDestroy, so it stays active for the whole life
     * of the activity.
     */
    private WXReceiver wxReceiver = new WXReceiver();

    /**
     * Pages over the lists it is given by reference, so the adapter and the activity read the same
     * fragment objects and the same tab titles.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        private List<String> mFragmentTitleList = new ArrayList<>();

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list returns no fragment instead of failing on the index.
            if (fragments == null || fragments.size() == 0) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            if (fragments == null) {
                return 0;
            }
            return fragments.size();
        }

        /**
         * Titles are read by the same position as fragments, so both lists need the same length
         * and order.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Order matters: views are bound before initView touches them, and api is created before any
     * click can reach the auth dialog or the receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_new);
        ButterKnife.bind(this);
        initView();
        regToWx();
        getContractorInfo();
        selectIncomeTop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxReceiver);
    }

    /**
     * Reads the auth result from the errCode and code extras: a denial or a cancel shows a short
     * toast, success sends the code to bindOpenId, and any other errCode is ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int errCode = intent.getIntExtra("errCode", -7);
        String code = intent.getStringExtra("code");
        switch (errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                bindOpenId(code);
                break;
        }
    }

    /**
     * Refreshes both amounts every time the screen returns to the foreground, for example after
     * the withdrawal screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getContractorWallet();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString("赚钱");

        tv_applyWithdraw.setVisibility(View.VISIBLE);
        tv_applyWithdraw.setOnClickListener(this);

        tv_bind_card.setOnClickListener(this);

        // Insertion order fixes the tab positions: the income list is page 0 and the withdrawal
        // list is page 1, which onActivityResult relies on.
        fragments.add(new WalletIncomeListFragment());
        fragmentTitles.add("收益列表");

        fragments.add(new WalletWithdrawListFragment());
        fragmentTitles.add("提现记录");

        viewpager.setOffscreenPageLimit(0);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        viewpager.setAdapter(mAdapter);
        tabs.setupWithViewPager(viewpager);

        // A tap on the ranking line opens IncomeTopListActivity.
        tv_ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                IntentUtil.startActivity(mContext, IncomeTopListActivity.class);
            }
        });

    }

    /**
     * Creates the IWXAPI, registers the app id with it, and listens for the refresh broadcast so
     * that WXReceiver can register the app id again.
     */
    private void regToWx() {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);


        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Requests the ranking with topType set to 1 and renders every returned entry on one line in
     * tv_ranking.
     */
    private void selectIncomeTop() {
        paramsMap.clear();
        paramsMap.put("topType", "1");

        APIAction.selectIncomeTop(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String jsonStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(jsonStr, BaseResponse.class);
                // Code 0 marks success, and only then is the same JSON parsed a second time into
                // the typed ranking response.
                if (baseResponse.getCode() == 0) {
                    IncomeTopResponse incomeTopResponse = JsonUtils.fromJson(jsonStr, IncomeTopResponse.class);
                    List<IncomeTopResponse.DataDTO.TopListDTO> topList = incomeTopResponse.getData().getTopList();
                    if (topList != null && !topList.isEmpty()) {
                        // Example: two entries, A with 100 and B with 80, give the prefix followed
                        // by 第1名 A ¥100 and 第2名 B ¥80, each entry ending with two spaces.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("当月收益");
                        for (int i = 0; i < topList.size(); i++) {
                            IncomeTopResponse.DataDTO.TopListDTO topListDTO = topList.get(i);
                            stringBuilder.append("第").append(i + 1).append("名 ").append(topListDTO.getContractorName()).append(" ¥").append(topListDTO.getAmount()).append("  ");
                        }
                        tv_ranking.setText(stringBuilder.toString());
                        tv_ranking.requestFocus();
                    } else {
                        tv_ranking.setText("暂无排名");
                        tv_ranking.requestFocus();
                    }

                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only an HTTP 401 leads to relogin; other error statuses and network failures
                // produce no message.
                if (response.code() == 401) {
                    relogin();
                }
            }


            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

        });
    }

    /**
     * Registers the app id with api again whenever the refresh broadcast filtered in regToWx
     * arrives.
     */
    public class WXReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Sends the auth code to the server to link the account; the loading indicator is added before
     * the request and removed in each of the three outcome callbacks.
     */
    private void bindOpenId(String code) {
        paramsMap.clear();
        paramsMap.put("code", code);

        APIAction.bindOpenId(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String jsonStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(jsonStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // getContractorInfo runs asynchronously, so gotoWithdraw opens the withdrawal
                    // screen without waiting for dataBean to be refreshed.
                    getContractorInfo();
                    gotoWithdraw();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }


            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed child screens change nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The bank card result and the profile-update result both reload dataBean, so the card
        // label and the withdraw checks see the new data.
        if (requestCode == REQUEST_CODE_ADD) {
            getContractorInfo();
        } else if (requestCode == REQUEST_CODE_WITHDRAW) {
            viewpager.setCurrentItem(1);
            // The cast holds only while fragments keeps the withdrawal list at index 1, as
            // initView adds it.
            WalletWithdrawListFragment fragment = (WalletWithdrawListFragment) fragments.get(1);
            fragment.selectAccountWithdraw(true);
        } else if (requestCode == REQUEST_CODE_UPDATE_INFO) {
            getContractorInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_card:
                IntentUtil.startActivity(mContext, BindCardActivity.class, true, REQUEST_CODE_ADD);
                break;
            case R.id.tv_applyWithdraw:
                // Ignores the tap until getContractorInfo has filled dataBean.
                if (dataBean == null) {
                    return;
                }
                String contractorName = dataBean.getContractorName();
                String contactName = dataBean.getContactName();
                String contactPhoneNo = dataBean.getContactPhone();
                // The contractor name must exceed 4 characters, as ApplyContractorActivity asks.
                // The contact name and phone must pass the FormatCheckUtil checks.
                if (TextUtils.isEmpty(contractorName) || contractorName.length() <= 4 ||
                        TextUtils.isEmpty(contactName) || !FormatCheckUtil.isLegalName(contactName) ||
                        TextUtils.isEmpty(contactPhoneNo) || !FormatCheckUtil.isMobileNO(contactPhoneNo)) {

                    // Example: a contractor name of exactly 4 characters fails the length check
                    // and lands here; the profile form opens with type 2 under
                    // REQUEST_CODE_UPDATE_INFO, so a successful save reloads dataBean.
                    Toast.makeText(mContext, "您的工程商认证信息不完整，请补充", Toast.LENGTH_SHORT).show();
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("type", 2);
                    IntentUtil.startActivity(mContext, ApplyContractorActivity.class, dataMap, true, REQUEST_CODE_UPDATE_INFO);
                } else if (TextUtils.isEmpty(dataBean.getOpenId())) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext).title("提示")
                            .titleGravity(GravityEnum.CENTER)
                            .content("提现功能需要绑定微信")
                            .contentGravity(GravityEnum.CENTER)
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    ApplicationEx.getInstance().setWxType(1);
                                    SendAuth.Req req = new SendAuth.Req();
                                    // Asks for the snsapi_userinfo scope with a fixed state
                                    // string; onNewIntent later reads the returned code and hands
                                    // it to bindOpenId.
                                    req.scope = "snsapi_userinfo";
                                    req.state = "wechat_sdk_demo_test";
                                    api.sendReq(req);
                                }
                            });
                    builder.show();
                } else {
                    // Every check passed and an open id exists, so the withdrawal screen opens
                    // directly.
                    gotoWithdraw();
                }
                break;
        }
    }

    /**
     * Loads the contractor profile into dataBean, which the withdraw checks read, and updates the
     * bank card label.
     */
    private void getContractorInfo() {

        APIAction.getContractorInfo(mContext, mOkHttpHelper,
                new BaseCallback<String>() {

                    @Override
                    public void onSuccess(Response response, String jsonStr) {
                        BaseResponse baseResponse = JsonUtils.fromJson(jsonStr, BaseResponse.class);
                        if (baseResponse.getCode() == 0) {
                            UserContractorInfoResponse response1 = JsonUtils.fromJson(jsonStr, UserContractorInfoResponse.class);
                            dataBean = response1.getData();
                            // The label only reflects whether a bank account is on file; a tap on
                            // tv_bind_card opens BindCardActivity in both cases.
                            if (TextUtils.isEmpty(dataBean.getBankAccount())) {
                                tv_bind_card.setText("绑定银行卡 >");
                            } else {
                                tv_bind_card.setText("查看银行卡 >");
                            }
                        } else {
                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        if (response.code() == 401) {
                            relogin();
                        }
                    }


                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onRequestBefore() {
                    }
                });

    }


    /**
     * Loads the wallet figures and shows both as yuan strings with two decimals.
     */
    private void getContractorWallet() {

        APIAction.getContractorWallet(mContext, mOkHttpHelper,
                new BaseCallback<String>() {

                    @Override
                    public void onSuccess(Response response, String jsonStr) {
                        BaseResponse baseResponse = JsonUtils.fromJson(jsonStr, BaseResponse.class);
                        if (baseResponse.getCode() == 0) {
                            UserWalletResponse response1 = JsonUtils.fromJson(jsonStr, UserWalletResponse.class);
                            // This local dataBean shadows the field, so wallet data never replaces
                            // the contractor profile used by the withdraw checks.
                            UserWalletResponse.DataBean dataBean = response1.getData();
                            // Amounts are divided by 100.0 and rounded half up to two places:
                            // 12345 becomes 123.45, and 100 becomes 1.00, shown as ¥1.00.
                            String amount = BigDecimal.valueOf(dataBean.getWalletAmount() / 100.0).
                                    setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            tv_amount.setText("¥" + amount);
                            String balance = BigDecimal.valueOf(dataBean.getWalletBalance() / 100.0).
                                    setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            tv_balance.setText("¥" + balance);
                        } else {
                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        if (response.code() == 401) {
                            relogin();
                        }
                    }


                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onRequestBefore() {
                    }
                });

    }

    /**
     * Opened for a result, so a successful withdrawal switches to page 1 and tells the withdrawal
     * list fragment to reload through onActivityResult.
     */
    private void gotoWithdraw() {
        IntentUtil.startActivity(mContext, WalletWithdrawActivity.class, true, REQUEST_CODE_WITHDRAW);
    }

}
