/*
 * Shows the user's wallet: two money figures, a one-line income ranking, and two tabs for income
 * and withdrawal records. It also sends the withdraw button through a profile check and a WeChat
 * authorization before it opens the withdraw screen. The walletType read in onCreate decides
 * whether contractor or dealer info is loaded, and the bean that gets loaded then decides which
 * branch onClick takes. Before an auth request is sent, regToWx must have set api and initView
 * must have installed the result listener; authState ties each request to its reply. Child screens
 * report back through onActivityResult, which reloads the profile info or switches to the
 * withdrawal tab.
 */
package com.torritro.f.ch.wallet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.priteren.iot.contractor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.IncomeTopResponse;
import com.torritro.f.ch.network.newModel.UserContractorInfoResponse;
import com.torritro.f.ch.network.newModel.UserWalletResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.wallet.WXResultListener;
import com.torritro.f.ch.wallet.activity.ApplyContractorActivity;
import com.torritro.f.ch.wallet.activity.BindCardActivity;
import com.torritro.f.ch.wallet.activity.IncomeTopListActivity;
import com.torritro.f.ch.wallet.activity.WalletWithdrawActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyWalletFragment extends BaseFragment implements View.OnClickListener {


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

    private List<String> fragmentTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Read once in onCreate from the application. A walletType of 1 means contractor info is
     * fetched; any other value means dealer info is fetched.
     */
    private Integer walletStatus, walletType;
    /**
     * Set only by getContractorInfo on success. While it is null, onClick falls back to the dealer
     * branch.
     */
    private UserContractorInfoResponse.DataBean contractorInfoBean;
    /**
     * Set only by getDealerInfo. While both beans are null, taps on tv_applyWithdraw do nothing.
     */
    private UserContractorInfoResponse.DataBean dealerInfoBean;

    /**
     * REQUEST_CODE_ADD goes with the bank card screen, REQUEST_CODE_WITHDRAW with the withdraw
     * screen and REQUEST_CODE_UPDATE_INFO with the profile screen; onActivityResult tells results
     * apart by these values.
     */
    public static final int REQUEST_CODE_ADD = 0x64;
    public static final int REQUEST_CODE_WITHDRAW = 0x65;
    public static final int REQUEST_CODE_UPDATE_INFO = 0x66;

    /**
     * Registered with mContext in regToWx and unregistered in onDestroy.
     */
    private WXReceiver wxReceiver = new WXReceiver();

    /**
     * When the WeChat app-refresh broadcast arrives, registers the app id with api again.
     */
    public class WXReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            api.registerApp("YOUR_WX_APP_ID");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here, so the lifecycle methods and callbacks use the value read at creation.
        walletStatus = ApplicationEx.getInstance().getWalletStatus();
        walletType = ApplicationEx.getInstance().getWalletType();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet, null);
        // Binding has to come before initView, because initView uses the bound views.
        ButterKnife.bind(this, view);
        initView(view);

        // Sets api before any click can reach api.sendReq.
        regToWx();

        // Only one of the two profile requests is sent, chosen by walletType.
        if (walletType == 1) {
            getContractorInfo();
        } else {
            getDealerInfo();
        }
        selectIncomeTop();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration made in regToWx.
        mContext.unregisterReceiver(wxReceiver);
        // Clears the listener so WeChat replies that arrive after destruction no longer call into
        // this fragment.
        WXEntryActivity.setBindResultListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so both amounts refresh after returning from the withdraw or bank
        // card screens.
        getContractorWallet();
    }

    private void initView(View view) {
        tv_applyWithdraw.setOnClickListener(this);
        tv_bind_card.setOnClickListener(this);

        // Tab order matters: onActivityResult casts the fragment at index 1 to
        // WalletWithdrawListFragment.
        fragments.add(new WalletIncomeListFragment());
        fragmentTitles.add("收益列表");

        fragments.add(new WalletWithdrawListFragment());
        fragmentTitles.add("提现记录");

        viewpager.setOffscreenPageLimit(0);
        // Fragments and titles are parallel lists, and getPageTitle reads titles by the same
        // index.
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        viewpager.setAdapter(mAdapter);

        tabs.setupWithViewPager(viewpager);

        tv_ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startActivity(mContext, IncomeTopListActivity.class);
            }
        });

        // Receives the WeChat auth replies that WXEntryActivity passes on. The casts treat every
        // reply as a SendAuth.Resp.
        WXEntryActivity.setBindResultListener(new WXResultListener() {
            @Override
            public void onResult(BaseResp resp) {
                int errCode = resp.errCode;
                String code = ((SendAuth.Resp) resp).code;
                String state = ((SendAuth.Resp) resp).state;

                // Denied and cancelled replies show a toast; any other error code is dropped
                // without notice.
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        // A code is accepted only when its state equals the one the last request
                        // sent. Clearing authState first lets each state be used once, so a
                        // repeated reply cannot bind twice.
                        if (authState != null && authState.equals(state)) {
                            authState = null;
                            bindOpenId(code);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 用于微信登陆授权
     */
    private IWXAPI api;

    /**
     * Holds the random token from newAuthState. It is set when a request is sent and cleared when
     * the matching reply is accepted; null means no request is waiting.
     */
    private String authState;

    /**
     * Draws a random number of up to 130 bits and writes it in base 32. At 5 bits per digit, that
     * gives at most 26 characters.
     */
    private static String newAuthState() {
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        // The receiver listens for WeChat's app-refresh action so that the app id can be
        // registered again at that point.
        mContext.registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    /**
     * 获取收益排名
     */
    private void selectIncomeTop() {
        // paramsMap is also used by bindOpenId, so it is cleared before topType is put.
        paramsMap.clear();
        paramsMap.put("topType", "1");

        APIAction.selectIncomeTop(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                // Only HTTP 401 is handled, by calling relogin. Other errors and network failures
                // leave tv_ranking unchanged.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                // Parsed first as BaseResponse to read the code and message, and parsed again as
                // IncomeTopResponse only when the code is 0.
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                int code = base.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    IncomeTopResponse data = JsonUtils.fromJson(result, IncomeTopResponse.class);
                    // With no data, shows the no-ranking text and turns off clicks, so the ranking
                    // list cannot be opened.
                    if (data.getData() == null) {
                        tv_ranking.setText("暂无排名");
                        tv_ranking.requestFocus();
                        tv_ranking.setClickable(false);
                    } else {
                        tv_ranking.setClickable(true);
                        List<IncomeTopResponse.DataDTO.TopListDTO> topListDTOList = data.getData().getTopList();
                        if (topListDTOList != null && !topListDTOList.isEmpty()) {
                            // Puts every entry on one line, numbered from 1. For example, entries
                            // A with 10 and B with 5 give the prefix, then 第1名 A ¥10, then 第2名 B
                            // ¥5, each followed by two spaces.
                            StringBuilder message = new StringBuilder().append("当月收益");
                            for (int i = 0; i < topListDTOList.size(); i++) {
                                IncomeTopResponse.DataDTO.TopListDTO topListDTO = topListDTOList.get(i);
                                message.append("第").append(i + 1).append("名 ").append(topListDTO.getContractorName()).append(" ¥").append(topListDTO.getAmount()).append("  ");
                            }
                            tv_ranking.setText(message.toString());
                            tv_ranking.requestFocus();
                        } else {
                            // An empty or missing list shows the same text as no data, but the
                            // view stays clickable.
                            tv_ranking.setText("暂无排名");
                            tv_ranking.requestFocus();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // After the bank card screen, reloads the profile info so the bank card label can
            // change between its bind and view texts.
            if (requestCode == REQUEST_CODE_ADD) {

                if (walletType == 1) {
                    getContractorInfo();
                } else {
                    getDealerInfo();
                }

            } else if (requestCode == REQUEST_CODE_WITHDRAW) {
                // Shows the withdrawal records tab and calls selectAccountWithdraw(true) on its
                // fragment.
                viewpager.setCurrentItem(1);
                ((WalletWithdrawListFragment) fragments.get(1)).selectAccountWithdraw(true);
            } else if (requestCode == REQUEST_CODE_UPDATE_INFO) {
                // After the profile screen, reloads the info, so the next withdraw tap checks the
                // updated profile.
                if (walletType == 1) {
                    getContractorInfo();
                } else {
                    getDealerInfo();
                }

            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_applyWithdraw:

                // A loaded contractor bean takes priority; the dealer branch runs only when it is
                // null.
                if (contractorInfoBean != null) {
                    String contractorName = contractorInfoBean.getContractorName();
                    String contactName = contractorInfoBean.getContactName();
                    String contactPhone = contractorInfoBean.getContactPhone();

                    // Withdrawal needs a contractor name longer than four characters, a contact
                    // name that passes isLegalName and a phone that passes isMobileNO. For
                    // example, a name of exactly four characters fails and opens the profile
                    // screen.
                    if (!TextUtils.isEmpty(contractorName) && contractorName.length() > 4 &&
                            !TextUtils.isEmpty(contactName) && FormatCheckUtil.isLegalName(contactName) &&
                            !TextUtils.isEmpty(contactPhone) && FormatCheckUtil.isMobileNO(contactPhone)) {

                        // An empty openId means WeChat is not bound yet. Confirming the dialog
                        // starts the auth flow, and its reply reaches the listener set in
                        // initView.
                        if (TextUtils.isEmpty(contractorInfoBean.getOpenId())) {
                            new MaterialDialog.Builder(mContext)
                                    .title("提示")
                                    .titleGravity(GravityEnum.CENTER)
                                    .content("提现功能需要绑定微信")
                                    .contentGravity(GravityEnum.CENTER)
                                    .positiveText(R.string.label_confirm)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            // authState is stored before it is copied into
                                            // req.state, so the listener can match the reply to
                                            // this request.
                                            ApplicationEx.getInstance().setWxType(-1);
                                            SendAuth.Req req = new SendAuth.Req();
                                            req.scope = "snsapi_userinfo";
                                            authState = newAuthState();
                                            req.state = authState;
                                            api.sendReq(req);
                                        }
                                    }).show();
                        } else {
                            gotoWithdraw();
                        }
                    } else {
                        Toast.makeText(mContext, "您的工程商认证信息不完整，请补充", Toast.LENGTH_SHORT).show();

                        Map<String, Object> params = new HashMap<>();
                        params.put("type", 2);
                        // Opens the profile screen with type 2. An OK result comes back as
                        // REQUEST_CODE_UPDATE_INFO and reloads the info.
                        startActivityForResult(IntentUtil.getIntent(mContext, ApplyContractorActivity.class, params), REQUEST_CODE_UPDATE_INFO);

                    }
                } else {

                    // dealer info not loaded yet
                    if (dealerInfoBean == null) {
                        break;
                    }

                    // Same WeChat check and auth dialog as the contractor branch, but without the
                    // profile completeness check.
                    if (TextUtils.isEmpty(dealerInfoBean.getOpenId())) {
                        new MaterialDialog.Builder(mContext)
                                .title("提示")
                                .titleGravity(GravityEnum.CENTER)
                                .content("提现功能需要绑定微信")
                                .contentGravity(GravityEnum.CENTER)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        ApplicationEx.getInstance().setWxType(-1);
                                        SendAuth.Req req = new SendAuth.Req();
                                        req.scope = "snsapi_userinfo";
                                        authState = newAuthState();
                                        req.state = authState;
                                        api.sendReq(req);
                                    }
                                }).show();
                    } else {
                        gotoWithdraw();
                    }

                }


                break;
            case R.id.tv_bind_card:
                Intent intent = new Intent(mContext, BindCardActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;

        }

    }


    /**
     * 获取工程商信息
     */
    private void getContractorInfo() {

        // Fetches the contractor profile. On code 0 it stores the bean and sets the bank card
        // label.
        APIAction.getContractorInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {

                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                int code = base.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserContractorInfoResponse data = JsonUtils.fromJson(result, UserContractorInfoResponse.class);

                    // Replaced on every successful load, so onClick checks the latest profile that
                    // was fetched.
                    contractorInfoBean = data.getData();

                    // An empty bank account selects the bind label; anything else selects the view
                    // label.
                    if (TextUtils.isEmpty(contractorInfoBean.getBankAccount())) {
                        tv_bind_card.setText("绑定银行卡 >");
                    } else {
                        tv_bind_card.setText("查看银行卡 >");
                    }

                }
            }
        });
    }

    /**
     * 获取钱包账户金额
     */
    private void getContractorWallet() {
        // Fetches both wallet figures. tv_amount and tv_balance are updated only when the code is
        // 0.
        APIAction.getContractorWallet(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {

                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                int code = base.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserWalletResponse data = JsonUtils.fromJson(result, UserWalletResponse.class);
                    UserWalletResponse.DataBean data1 = data.getData();
                    // Server values are divided by 100 and rounded half up to two decimals. For
                    // example, 12345 shows as ¥123.45 and 5 shows as ¥0.05.
                    String walletAmount = BigDecimal.valueOf(data1.getWalletAmount() / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    tv_amount.setText("¥" + walletAmount);

                    String walletBalance = BigDecimal.valueOf(data1.getWalletBalance() / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    tv_balance.setText("¥" + walletBalance);
                }
            }
        });
    }


    /**
     * 获取经销商信息
     */
    private void getDealerInfo() {

        // Dealer version: it only stores the bean and leaves tv_bind_card unchanged.
        APIAction.getDealerInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {

                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                int code = base.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserContractorInfoResponse data = JsonUtils.fromJson(result, UserContractorInfoResponse.class);

                    dealerInfoBean = data.getData();

                }
            }
        });
    }

    /**
     * 绑定微信OpenID
     */
    private void bindOpenId(String openId) {
        // openId here holds the auth code from the WeChat reply, and it is sent under the key
        // "code".
        paramsMap.clear();
        paramsMap.put("code", openId);
        APIAction.bindOpenId(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // A loading indicator is shown for this request, and every outcome below removes
                // it.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {

                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();

                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                int code = base.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    // After binding, reloads the info so the stored bean gets its openId. The
                    // withdraw screen opens straight away, without waiting for that reload.
                    if (walletType == 1) {
                        getContractorInfo();
                    } else {
                        getDealerInfo();
                    }

                    gotoWithdraw();

                }
            }
        });
    }

    /**
     * 跳转到提现功能
     */
    private void gotoWithdraw() {
        // The result comes back to onActivityResult as REQUEST_CODE_WITHDRAW.
        Intent intent = new Intent(mContext, WalletWithdrawActivity.class);
        startActivityForResult(intent, REQUEST_CODE_WITHDRAW);
    }

    /**
     * Serves pages straight from the fragment list it is given, which it keeps by reference.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<String> mFragmentTitleList = new ArrayList<>();
        private List<Fragment> fragments;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list gives null for every position.
            if (fragments == null || fragments.size() == 0) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by page index, so the title list must be at least as long as
            // the page list.
            return mFragmentTitleList.get(position);
        }
    }


}
