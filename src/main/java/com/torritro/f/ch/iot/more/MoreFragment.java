/*
 * Runs the account page of the app. On every resume it fetches account info and fills in the user
 * name, whether the wallet entry shows, and the premium or standard labels. Every click from the
 * page goes through one onClick switch. That switch opens other activities, saves a snapshot of
 * the QR area, or asks the user to confirm logout. Logout reads the channel, session and user name
 * from the "APP_DATA_KEY" preferences. With a channel id, it reports the channel switched off and
 * tears down the session only after that report succeeds; without one, it clears local state at
 * once. The callbacks use mContext from onAttach and the views bound in initView, so these must be
 * set before a request returns.
 */
package com.torritro.f.ch.iot.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.iot.device.activity.InvoiceListActivity;
import com.torritro.f.ch.iot.device.activity.OrderHistoryActivity;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.iot.main.MyInfoActivity;
import com.torritro.f.ch.iot.main.UserProfileSettingActivity;
import com.torritro.f.ch.main.AdvanceAccountActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.SaveImageUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.AboutActivity;
import com.torritro.f.ch.view.activity.ContactUsActivity;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.UserListActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.MenuItem;
import com.torritro.f.ch.wallet.activity.MyWalletActivityNew;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach. It is public because WechatCustomerServiceListener reads it to check for
     * WeChat and to show its toast; the network callbacks here also use it.
     */
    public Context mContext;
    private MenuItem menu_account, menu_setting, menu_question, menuAbout, menu_install, menu_notify, menu_invoice;
    private TextView tv_unlogin, tv_save, tv_renewal, tv_userName, tv_account_type, tv_tip;
    private ImageView iv_customer_service,iv_userType;
    private LinearLayout ll_advance_account;
    private MenuItem menu_wallet;

    /**
     * Sends a logout to the older API with the name, session and channel that the caller read
     * before it cleared the preferences. All four callbacks are empty, so the result is ignored
     * and the caller moves on to the login screen either way.
     */
    private void exitOldPlatform(String userName, String sessionId, String channelId) {
        paramsMap.put("username", userName);
        paramsMap.put("JSESSIONID", sessionId);
        paramsMap.put("channelId", channelId);
        APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response2, String result) {
            }

            @Override
            public void onError(Response response2, int code, Exception e) {
            }
        });
    }

    private View qrView;

    private MenuItem menu_orderHistory;
    private ImageView iv_menu;
    private MenuItem menu_user;

    private MenuItem menu_contact_us, menu_download_center;

    /**
     * Binds every view with findViewById and points all clickable items at this fragment's
     * onClick. It hides several entries by default: notify, user list, questions, customer
     * service, advance account, WeChat contact and invoice. The wallet entry stays as laid out
     * until getUserInfo sets its visibility.
     */
    private void initView(View oView) {
        iv_menu = (ImageView) oView.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer belongs to the host activity's layout, so it is looked up from the
                // root view rather than this fragment's view. The null check makes the menu icon
                // do nothing in a host without a drawer.
                DrawerLayout mDrawerLayout = (DrawerLayout) oView.getRootView().findViewById(R.id.drawer_layout);
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        iv_customer_service = (ImageView) oView.findViewById(R.id.iv_customer_service);
        iv_customer_service.setImageResource(R.mipmap.ic_customer_service);

        menu_account = (MenuItem) oView.findViewById(R.id.menu_account);
        menu_setting = (MenuItem) oView.findViewById(R.id.menu_setting);
        menu_question = (MenuItem) oView.findViewById(R.id.menu_aq);
        menuAbout = (MenuItem) oView.findViewById(R.id.menu_about);
        tv_unlogin = (TextView) oView.findViewById(R.id.tv_unlogin);
        tv_save = (TextView) oView.findViewById(R.id.tv_save);
        menu_install = (MenuItem) oView.findViewById(R.id.menu_install);

        menu_wallet = (MenuItem) oView.findViewById(R.id.menu_wallet);
        menu_wallet.showBadgeText("");
        menu_notify = (MenuItem) oView.findViewById(R.id.menu_notify);
        menu_notify.setVisibility(View.GONE);
        menu_orderHistory = (MenuItem) oView.findViewById(R.id.menu_orderhistory);
        menu_invoice = (MenuItem) oView.findViewById(R.id.menu_invoice);
        menu_user = (MenuItem) oView.findViewById(R.id.menu_user);
        menu_user.setVisibility(View.GONE);
        menu_contact_us = (MenuItem) oView.findViewById(R.id.menu_contact_us);
        menu_download_center = (MenuItem) oView.findViewById(R.id.menu_download_center);

        // Hidden items still get the listener, so showing one later needs no extra wiring.
        menu_account.setOnClickListener(this);
        menu_setting.setOnClickListener(this);
        menu_question.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        tv_unlogin.setOnClickListener(this);
        menu_install.setOnClickListener(this);

        menu_wallet.setOnClickListener(this);
        menu_notify.setOnClickListener(this);
        menu_orderHistory.setOnClickListener(this);
        menu_invoice.setOnClickListener(this);
        menu_user.setOnClickListener(this);

        menu_contact_us.setOnClickListener(this);
        menu_download_center.setOnClickListener(this);

        tv_save.setOnClickListener(this);

        menu_question.setVisibility(View.GONE);

        qrView = oView.findViewById(R.id.ll_qr);
        // The drawing cache must be enabled so that tv_save can take the QR area's rendered pixels
        // from getDrawingCache at click time.
        qrView.setDrawingCacheEnabled(true);

        ll_advance_account = (LinearLayout) oView.findViewById(R.id.ll_advance_account);
        iv_userType = (ImageView) oView.findViewById(R.id.iv_userType);
        tv_account_type = (TextView) oView.findViewById(R.id.tv_account_type);
        tv_userName = (TextView) oView.findViewById(R.id.tv_userName);
        tv_tip = (TextView) oView.findViewById(R.id.tv_tip);
        tv_renewal = (TextView) oView.findViewById(R.id.tv_renewal);
        tv_renewal.setOnClickListener(this);
        iv_customer_service.setVisibility(View.GONE);
        ll_advance_account.setVisibility(View.GONE);

        oView.findViewById(R.id.ll_contact_wechat).setVisibility(View.GONE);
        menu_invoice.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for callbacks that may run later and for the WeChat listener.
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Every listener registered in initView lands here and is told apart by view id; an
        // unknown id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.tv_renewal:
                IntentUtil.startActivity(getActivity(), AdvanceAccountActivity.class);
                break;
            case R.id.menu_account:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.menu_setting:
                startActivity(new Intent(getActivity(), UserProfileSettingActivity.class));
                break;
            case R.id.menu_aq:
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("title", getString(R.string.question));
                // menu_aq is hidden in initView, so this branch only runs if that item is made
                // visible again.
                params.put("url", "http://203.0.113.10:9080/index.html");
                IntentUtil.startActivity(getActivity(), QuestionActivityNew.class, params);
                break;
            case R.id.menu_about:
                IntentUtil.startActivity(getActivity(), AboutActivity.class);
                break;

            case R.id.menu_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivityNew.class));
                break;
            case R.id.menu_orderhistory:

                startActivity(new Intent(getActivity(), OrderHistoryActivity.class));
                break;
            case R.id.menu_invoice:
                startActivity(new Intent(getActivity(), InvoiceListActivity.class));
                break;
            case R.id.menu_user:
                startActivity(new Intent(getActivity(), UserListActivity.class));
                break;
            case R.id.menu_contact_us:
                IntentUtil.startActivity(getActivity(), ContactUsActivity.class);
                break;
            case R.id.menu_download_center:
                startActivity(new Intent(getActivity(), DownloadCenterActivity.class));
                break;
            case R.id.tv_save:
                // When permission is missing, this only shows a toast; no permission request is
                // made from here.
                if (SaveImageUtil.hasPermission(getActivity())) {
                    // Builds a new bitmap from the cached rendering of the QR area that was
                    // enabled in initView.
                    Bitmap bitmap = Bitmap.createBitmap(qrView.getDrawingCache());
                    try {
                        // Saving under "Screenshots"; a FileNotFoundException becomes a failure
                        // toast and nothing else.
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
            case R.id.tv_unlogin:
                // Only the positive button logs out. The negative button has a null listener, so
                // it just closes the dialog.
                new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.quit)).setMessage(getResources().getString(R.string.logout)).setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The three values are copied into finals before anything is cleared,
                        // because the callbacks below still need them after sp.edit().clear() has
                        // wiped the file.
                        final SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                        final String channelId = sp.getString("channelId", "");
                        final String sessionId = sp.getString("JSESSIONID", "");
                        final String userName = sp.getString("username", "");
                        // A missing key gives "", so a user with no stored channel skips both
                        // server calls and takes the local-only branch below.
                        if (!TextUtils.isEmpty(channelId)) {
                            paramsObjectMap.clear();
                            // Reports this channel with switchState false before the session is
                            // torn down.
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
                                public void onSuccess(Response response2, String result) {
                                    // The server message is shown whatever code it carries. The
                                    // logout steps below run on any successful HTTP response.
                                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);

                                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                                    // Order of logout: reset the app's current index to 0, clear
                                    // sp and PreferenceUtils, fire the old-platform logout with
                                    // the captured values, then open login and finish the host. If
                                    // the request fails in onFailure, none of this runs and the
                                    // user stays on this page.
                                    ApplicationEx.getInstance().setCurrentIndex(0);
                                    sp.edit().clear().commit();
                                    PreferenceUtils.clearPreference(mContext);
                                    exitOldPlatform(userName, sessionId, channelId);
                                    Intent it = new Intent(mContext, LoginActivityNew.class);
                                    startActivity(it);
                                    getActivity().finish();
                                }

                                @Override
                                public void onError(Response response2, int code, Exception e) {
                                    // Only a 401 leads to relogin; other error codes leave the
                                    // page as it is.
                                    if (response2.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                        relogin();
                                    }
                                }
                            });
                        } else {
                            // Local-only logout: clears sp and opens login, but unlike the success
                            // path it does not call PreferenceUtils.clearPreference or
                            // exitOldPlatform.
                            ApplicationEx.getInstance().setCurrentIndex(0);
                            sp.edit().clear().commit();
                            Intent it = new Intent(mContext, LoginActivityNew.class);
                            startActivity(it);
                            getActivity().finish();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds first; initView then wires everything with findViewById on the same
        // inflated view.
        View view = inflater.inflate(R.layout.fragment_more, null);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts under the same page name; the two names must
        // match for the analytics pairing.
        MobclickAgent.onPageEnd("更多界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("更多界面");
        // Runs on every resume, so labels refresh after returning from settings or the renewal
        // screen.
        getUserInfo();
    }

    /**
     * Returns a new instance each call, with no arguments or caching.
     */
    public static MoreFragment getInstance() {
        return new MoreFragment();
    }

    /**
     * Requests the account info, then fills the header and the wallet entry. Every outcome except
     * onRequestBefore calls removeLoad.
     */
    private void getUserInfo() {
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                removeLoad();
                // The result is parsed twice. The first parse as BaseResponse only reads the code,
                // and the full UserInfoResponse is parsed only when the code is 0. Any other code
                // just shows the server message and leaves the views unchanged.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoResponse infoResponse = JsonUtils.fromJson(result, UserInfoResponse.class);
                    String userName = infoResponse.getData().getBaseAccount().getUserName();
                    tv_userName.setText(userName);
                    Integer walletStatus = infoResponse.getData().getUserProfile().getWalletStatus();
                    // walletStatus may be null: 1 shows the wallet, while 0 or null hides it.
                    if (walletStatus != null && walletStatus == 1) {
                        menu_wallet.setVisibility(View.VISIBLE);
                    } else {
                        menu_wallet.setVisibility(View.GONE);
                    }
                    UserInfoResponse.DataBean.PremiumStateBean premiumStateBean = infoResponse.getData().getPremiumState();
                    int state = premiumStateBean.getState();
                    // Only state 1 counts as premium. For example, state 1 with expiredCount 3
                    // shows the advanced icon, "续费" and a tip containing 3, and expiredCount 0
                    // clears the tip. Any other state shows standard labels and "开通". tv_renewal
                    // opens AdvanceAccountActivity in both cases.
                    if (state == 1) {
                        iv_userType.setImageResource(R.mipmap.ic_account_advance);
                        tv_account_type.setText("高级账户");
                        tv_renewal.setText("续费");
                        int expiredCount = premiumStateBean.getExpiredCount();
                        if (expiredCount > 0) {
                            tv_tip.setText("共" + expiredCount + "项服务即将到期/已到期");
                        } else {
                            tv_tip.setText("");
                        }
                    } else {
                        iv_userType.setImageResource(R.mipmap.ic_account_normal);
                        tv_account_type.setText("标准账户");
                        tv_tip.setText("您现在是标准用户，开通高级账户享受更多服务");
                        tv_renewal.setText("开通");
                    }
                }
            }


            @Override
            public void onError(Response response2, int code, Exception e) {
                removeLoad();
                // An HTTP 401 sends the user through relogin; other errors only drop the loading
                // state.
                if (response2.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
