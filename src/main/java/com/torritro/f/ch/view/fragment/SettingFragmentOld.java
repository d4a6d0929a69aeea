/*
 * Builds the account and "more" screen as a fragment. onCreate prepares the HTTP helper, a
 * reusable parameter map and the stored preferences. onCreateView nests the settings layout inside
 * a header shell and wires the header buttons, then calls initView, which binds every menu entry
 * to the single onClick dispatcher and requests the latest information item. getInformation fills
 * the notify entry and the information field that its click later reads. Logout asks for
 * confirmation, posts the stored session, and on success clears local data, reports the channel as
 * switched off through exitNewPlatform and opens the login screen.
 */
package com.torritro.f.ch.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.InformationBean;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.utils.SaveImageUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.AboutActivity;
import com.torritro.f.ch.view.activity.ContactUsActivity;
import com.torritro.f.ch.view.activity.InformationDetailActivity;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.view.activity.MyInfoActivityOld;
import com.torritro.f.ch.view.activity.OrderHistoryActivityOld;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.UserListActivity;
import com.torritro.f.ch.view.activity.UserProfileSettingActivityOld;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.MenuItem;
import com.torritro.f.ch.wallet.activity.MyWalletActivityNew;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Description:更多界面
 */

public class SettingFragmentOld extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LoggerSettingFragment";
    private MenuItem menu_account;
    private MenuItem menu_setting;
    private MenuItem menu_question;
    private MenuItem menuAbout;
    /**
     * Set in onAttach and used by the network callbacks, toasts and intents, which can run after
     * the view is built.
     */
    public Context mContext;
    private TextView tv_unlogin;
    private MenuItem menu_install;
    private MenuItem menu_wallet;
    private MenuItem menu_notify;
    private MenuItem menu_orderHistory;
    private MenuItem menu_user;
    private MenuItem menu_contact_us;
    /**
     * Starts as an empty bean from onCreate and is replaced by the getInformation result; the
     * notify click reads its id and title.
     */
    private InformationBean information;
    private OkHttpHelper mOkHttpHelper;
    /**
     * Shared by getInformation and the logout request, so each builder clears it before filling
     * it.
     */
    private Map<String, String> paramsMap;
    private LinearLayout ll_marqueeView;
    private ImageView iv_menu;
    private TextView tv_save;
    /**
     * Its drawing cache is enabled in initView so that the save action can copy the rendered block
     * into a bitmap.
     */
    private View qrView;
    private SharedPreferences sp;
    private ImageView iv_customer_service;

    /**
     * 通知新平台退出
     */
    private void exitNewPlatform(String channelId) {

        // The map is cleared first so that entries from an earlier request are not sent again;
        // this call always sends switchState false for the given channel.
        paramsObjectMap.clear();
        paramsObjectMap.put("appDepartment", 1);
        paramsObjectMap.put("channelId", channelId);
        paramsObjectMap.put("appType", "3");
        paramsObjectMap.put("switchState", false);
        APIAction.reportAppChannel(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only an HTTP 401 leads to relogin; other errors, failures and successes are
                // ignored here.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void getInformation() {
        // Reuses the shared map, so it is cleared before type is set.
        paramsMap.clear();
        paramsMap.put("type", "1");
        APIActionOld.getInformation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                // When isSuccess is false, the result field carries a string code that picks the
                // branch below.
                BaseResponseModelOld baseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseModel.isSuccess()) {
                    String msg = (String) baseModel.getResult();
                    // An empty or missing code falls back to the generic server error toast, as
                    // does any unknown code.
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(msg)) {//需要重新登录
                        relogin();
                    } else if ("inforamtionempty".equals(msg)) {
                        menu_notify.setVisibility(View.GONE);

                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // getResult is a generic object, so it is written back to JSON and parsed with
                    // fastjson into InformationBean; for example, a map result becomes a JSON
                    // string and then a bean.
                    InformationBean bean = JSON.parseObject(JSON.toJSONString(baseModel.getResult()), InformationBean.class);
                    information = bean;
                    if (information != null) {
                        menu_notify.setVisibility(View.VISIBLE);
                        // The title may hold HTML; fromHtml followed by toString keeps only the
                        // text, so "<b>New</b>" is shown as "New".
                        menu_notify.setTitle(Html.fromHtml(information.getTitle()).toString());
                    } else {
                        menu_notify.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * Every clickable item uses this fragment as its listener, so all clicks go through the switch
     * in onClick.
     */
    private void initView(View view) {
        menu_account = (MenuItem) view.findViewById(R.id.menu_account);
        menu_setting = (MenuItem) view.findViewById(R.id.menu_setting);
        menu_question = (MenuItem) view.findViewById(R.id.menu_aq);
        menuAbout = (MenuItem) view.findViewById(R.id.menu_about);
        tv_unlogin = (TextView) view.findViewById(R.id.tv_unlogin);
        menu_install = (MenuItem) view.findViewById(R.id.menu_install);
        menu_wallet = (MenuItem) view.findViewById(R.id.menu_wallet);
        menu_notify = (MenuItem) view.findViewById(R.id.menu_notify);
        menu_orderHistory = (MenuItem) view.findViewById(R.id.menu_orderhistory);
        menu_user = (MenuItem) view.findViewById(R.id.menu_user);
        menu_contact_us = (MenuItem) view.findViewById(R.id.menu_contact_us);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        menu_account.setOnClickListener(this);
        menu_setting.setOnClickListener(this);
        menu_question.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        tv_unlogin.setOnClickListener(this);
        menu_install.setOnClickListener(this);
        menu_wallet.setOnClickListener(this);
        menu_notify.setOnClickListener(this);
        menu_orderHistory.setOnClickListener(this);
        menu_user.setOnClickListener(this);
        menu_contact_us.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // The wallet entry is made visible only when the status is 1; for any other value it keeps
        // the layout's default visibility.
        if (ApplicationEx.getInstance().getWalletStatus() == 1) {
            menu_wallet.setVisibility(View.VISIBLE);
        }
        // These visibilities are set in code, so they override whatever the layout declares.
        menu_question.setVisibility(View.GONE);
        menu_orderHistory.setVisibility(View.VISIBLE);
        menu_user.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_contact_wechat).setVisibility(View.VISIBLE);
        qrView = view.findViewById(R.id.ll_qr);
        // Without the drawing cache, getDrawingCache in the save action would have no bitmap to
        // copy.
        qrView.setDrawingCacheEnabled(true);


        // Called last so that menu_notify is already bound when the response callback changes it.
        getInformation();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because the callbacks and onCreate run after attach and need a context.
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {

        // Ids not listed here, such as menu_install, fall through to the default branch and do
        // nothing.
        switch (v.getId()) {
            case R.id.menu_about://关于我们
                IntentUtil.startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.menu_account://我的信息
                startActivity(new Intent(getActivity(), MyInfoActivityOld.class));
                break;
            case R.id.menu_aq://常见问题
                // The title and url go in an extras map that IntentUtil passes to the question
                // screen.
                Map<String, Object> map = new HashMap<>();
                map.put("title", getString(R.string.question));
                map.put("url", "http://203.0.113.1:9080/index.html");
                IntentUtil.startActivity(getActivity(), QuestionActivityNew.class, map);
                break;
            case R.id.menu_contact_us://联系我们
                IntentUtil.startActivity(getActivity(), ContactUsActivity.class);

                break;
            case R.id.menu_notify://最新
                Map<String, Object> infoMap = new HashMap<>();
                // Reads the bean set by getInformation; before the response arrives it is still
                // the empty bean created in onCreate.
                infoMap.put("infoId", information.getId());
                infoMap.put("infoTitle", information.getTitle());
                IntentUtil.startActivity(mContext, InformationDetailActivity.class, infoMap);
                break;
            case R.id.menu_orderhistory://订单记录
                startActivity(new Intent(getActivity(), OrderHistoryActivityOld.class));
                break;
            case R.id.menu_setting://设置
                startActivity(new Intent(getActivity(), UserProfileSettingActivityOld.class));
                break;
            case R.id.menu_user://用户权限管理
                startActivity(new Intent(getActivity(), UserListActivity.class));
                break;
            case R.id.menu_wallet://我的钱包
                startActivity(new Intent(getActivity(), MyWalletActivityNew.class));
                break;
            case R.id.tv_unlogin://登出
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.quit))
                        .setMessage(getResources().getString(R.string.logout))
                        .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {//响应事件
                                // The values are read when the user confirms, so they match what
                                // is stored at that moment.
                                final SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                                paramsMap.clear();
                                // Read before the preferences are cleared so that the success
                                // callback can write the token back.
                                final String newPlatformToken = PreferenceUtils.getPrefString(mContext, "token", "");
                                String JSESSIONID = sp.getString("JSESSIONID", "");
                                String username = sp.getString("username", "");
                                final String channelId = sp.getString("channelId", "");

                                paramsMap.put("username", username);
                                paramsMap.put("JSESSIONID", JSESSIONID);
                                String recvMsg = sp.getString("recvMsg", "");
                                // The channelId is sent unless recvMsg is exactly "false"; a
                                // missing key yields "" and still includes it.
                                if (!"false".equals(recvMsg)) {
                                    paramsMap.put("channelId", channelId);
                                }
                                APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                                    @Override
                                    public void onRequestBefore() {

                                    }

                                    @Override
                                    public void onFailure(Request request, Exception e) {

                                    }

                                    @Override
                                    public void onSuccess(Response response, String result) {
                                        // Resets the app's current index to 0, so the index does
                                        // not carry over past logout.
                                        ApplicationEx.getInstance().setCurrentIndex(0);
                                        // Clearing happens before LoginActivityNew starts, so the
                                        // login screen sees no stored username or session.
                                        // commit() writes synchronously, and the token is restored
                                        // only after the clear.
                                        sp.edit().clear().commit();
                                        // keep the new platform token across the cleared preferences
                                        PreferenceUtils.setPrefString(mContext, "token", newPlatformToken);
                                        // Uses the channelId captured before the clear, because
                                        // the stored copy is gone by now.
                                        exitNewPlatform(channelId);
                                        Intent intent = new Intent(mContext, LoginActivityNew.class);
                                        mContext.startActivity(intent);
                                        // Finishes the host activity after starting the login
                                        // screen, so Back does not return to this screen.
                                        if (mContext instanceof Activity) {
                                            ((Activity) mContext).finish();
                                        }
                                    }

                                    @Override
                                    public void onError(Response response, int errorCode, Exception e) {

                                    }
                                });
                            }

                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .show();

                break;
            case R.id.tv_save:
                // Without permission, no bitmap is made and a toast asks for storage access.
                if (SaveImageUtil.hasPermission(getActivity())) {
                    // Copies the cached drawing into a new bitmap before saving it.
                    Bitmap bitmap = Bitmap.createBitmap(qrView.getDrawingCache());
                    try {
                        // Passes "Screenshots" as the target folder name; a FileNotFoundException
                        // shows the failure toast instead of the success one.
                        SaveImageUtil.saveImage(bitmap, getActivity(), "Screenshots");
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mContext, "保存需要获取存储权限！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        information = new InformationBean();
        // Obtains the shared helper and a map that both requests reuse; getActivity must be
        // non-null at this point.
        mOkHttpHelper = OkHttpHelper.getInstance(getActivity());
        paramsMap = new HashMap<>();
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Two layouts are inflated: the settings layout is added into the home layout's container,
        // and the outer home view is the one returned.
        View v = inflater.inflate(R.layout.fragment_setting, null);
        View vv = inflater.inflate(R.layout.fragment_home, null);
        ((ViewGroup) vv.findViewById(R.id.container)).addView(v);
        ((TextView) vv.findViewById(R.id.titleText)).setText(getString(R.string.title_my));
        ll_marqueeView = (LinearLayout) vv.findViewById(R.id.ll_marqueeView);
        // The marquee and query parts of the shared header are hidden for this screen.
        ll_marqueeView.setVisibility(View.GONE);
        LinearLayout ll_query = (LinearLayout) vv.findViewById(R.id.ll_query);

        ll_query.setVisibility(View.GONE);
        iv_menu = (ImageView) vv.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is looked up from the root view, and the click does nothing when no
                // drawer with that id exists.
                DrawerLayout drawerLayout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });


        iv_customer_service = (ImageView) vv.findViewById(R.id.iv_add);
        iv_customer_service.setImageResource(R.mipmap.ic_customer_service);
        iv_customer_service.setVisibility(View.VISIBLE);
        iv_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The support link opens through ACTION_VIEW only when this check passes;
                // otherwise a long toast asks the user to install the client first.
                if(RechargeServiceActivity.isWXAppInstalledAndSupported(mContext)){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://work.weixin.qq.com/kfid/YOUR_KF_ID"));
                    startActivity(intent);
                }else{
                    Toast.makeText(mContext, "请先安装微信客户端！",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Binds the inner settings view; the header views were already set up on the outer view
        // above.
        initView(v);
        return vv;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, so each visible period is recorded as one
        // page view.
        MobclickAgent.onPageEnd("更多界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page under the same name that onPause ends it with.
        MobclickAgent.onPageStart("更多界面");
    }

    /**
     * Returns a new instance with no arguments; all state is built in onCreate and onCreateView.
     */
    public static SettingFragmentOld getInstance() {
        return new SettingFragmentOld();
    }
}
