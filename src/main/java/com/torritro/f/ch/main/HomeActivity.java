/*
 * Serves as the app's main screen. It binds the home layout and, in onCreate, fires independent
 * requests for the update check, device counters, account info, scenes, expiry reminder and
 * banner, then fills the banner, counter row, service grid and scene drawer from their JSON
 * replies. Account info sets serviceList and walletStatus, which later decide whether the wallet
 * tab, the backup and asset services and the single cold-storage shortcut open. Five tab fragments
 * sit in one fixed array: setIotSelected adds the chosen one on first use and shows it while
 * hiding the rest. Requests that take parameters share the inherited paramsMap and clear it before
 * refilling it.
 */
package com.torritro.f.ch.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.stx.xhb.androidx.XBanner;
import com.taobao.sophix.SophixManager;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.assets.activity.AssetsListActivity;
import com.torritro.f.ch.backup.BackupListActivity;
import com.torritro.f.ch.bean.BannerDataBean;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.iot.main.ExpireDeviceListActivityNew;
import com.torritro.f.ch.iot.more.MoreFragment;
import com.torritro.f.ch.network.newModel.AppServiceBean;
import com.torritro.f.ch.network.newModel.AppUpdateResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageListResponse;
import com.torritro.f.ch.network.newModel.DeviceCollectResponse;
import com.torritro.f.ch.network.newModel.DeviceExpireInfoResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeListResponse;
import com.torritro.f.ch.network.newModel.MotherDeviceBean;
import com.torritro.f.ch.network.newModel.NoticeResponse;
import com.torritro.f.ch.network.newModel.PresentationServiceListResponse;
import com.torritro.f.ch.network.newModel.ScenesTypeResponse;
import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.receiver.BaiduPushUtils;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.util.widget.TabBarViewNew;
import com.torritro.f.ch.util.widget.TabBarViewNew.OnCheckedChangeListenerNew;
import com.torritro.f.ch.view.activity.BindWayBillActivity;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.fragment.CalibrationFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;
import com.torritro.f.ch.wallet.activity.ApplyContractorActivity;
import com.torritro.f.ch.wallet.activity.MyWalletActivityNew;
import com.torritro.f.ch.waybill.QuickSearchListActivity;
import com.torritro.f.ch.waybill.WayBillListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BleConnectionManager;
import unnamed.BackPressGuard;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.BleDeviceController;

/**
 * Receives view clicks, where only the back icon is registered, and tab-bar changes, which go
 * straight to setIotSelected.
 */
public class HomeActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListenerNew {

    /**
     * Views injected by ButterKnife.bind in onCreate; they stay null until that call, so every
     * method that touches them must run after it.
     */
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    /**
     * Banner carousel whose click and image-load callbacks both look up bannerDataList by
     * position; getBannerData hides it when the first notice has no picture.
     */
    @BindView(R.id.xbanner)
    public XBanner xbanner;
    /**
     * Row holding the four device counters; getDeviceCollect shows it only when the total device
     * count is above zero.
     */
    @BindView(R.id.ll_collect)
    public LinearLayout ll_collect;
    @BindView(R.id.tv_online_count)
    public TextView tv_online_count;
    @BindView(R.id.tv_offline_count)
    public TextView tv_offline_count;
    @BindView(R.id.tv_alarm_count)
    public TextView tv_alarm_count;
    @BindView(R.id.tv_expired_count)
    public TextView tv_expired_count;
    @BindView(R.id.rcv_app_service)
    public RecyclerView rcv_app_service;
    @BindView(R.id.rcv_scenes)
    public RecyclerView rcv_scenes;
    /**
     * Side drawer listing scenes. Opening it locks it open, so a swipe cannot close it; scene
     * clicks, onClick, back presses and onStop close it in code, and onDrawerClosed unlocks it
     * again.
     */
    @BindView(R.id.drawer_layout)
    public DrawerLayout mDrawerLayout;
    /**
     * Tab bar whose checked-change callback is this activity; setIotSelected also sets its checked
     * item in code, so the bar and the visible fragment stay in step.
     */
    @BindView(R.id.iot_tab_bar_view)
    public TabBarViewNew iotTabBarView;

    /**
     * Request code that onActivityResult matches before it treats the returned extras as a scanned
     * code.
     */
    private static final int REQUEST_CODE_QRCODE = 1001;

    /**
     * Set to this activity in onCreate and used as the context for dialogs, intents, preferences
     * and requests; it is null before onCreate runs.
     */
    private FragmentActivity mContext;

    /**
     * Tab fragments indexed by tab position 0 to 4, built once per activity instance from each
     * fragment's getInstance. setIotSelected tags each added fragment "currentFragment" plus its
     * index, and the scene click finds index 0 by that tag, so the order of this array defines
     * both the tabs and the tags.
     */
    private Fragment[] iotFragments = new Fragment[]{ScenesTypeFragment.getInstance(),
            NewsFragment.getInstance(), ProjectListFragment.getInstance(), CalibrationFragment.getInstance(), MoreFragment.getInstance()};

    public FragmentTransaction transaction;

    /**
     * Backing list passed to the drawer adapter. getScenesList(false) clears and refills this same
     * object in place and then calls notifyDataSetChanged, so the field is never reassigned.
     */
    private List<ScenesTypeResponse.DataBean> scenesList = new ArrayList<>();
    private CommonRecycleAdapter<ScenesTypeResponse.DataBean> scenesRecycleAdapter;

    /**
     * Filled once in initView with three local entries; each entry's data code picks the branch of
     * the click switch in the service adapter.
     */
    private List<AppServiceBean> appServiceList = new ArrayList<>();
    private CommonRecycleAdapter<AppServiceBean> appServiceRecycleAdapter;

    /**
     * Rebuilt by getBannerData before it is handed to the banner, and read by position in both
     * banner callbacks, so its order must match the pictures the banner shows.
     */
    private List<BannerDataBean> bannerDataList = new ArrayList<>();
    /**
     * Service list from the account info. It starts empty, so backup and asset clicks fall through
     * to showBuyService until getUserInfo replaces it; the same list is also stored on
     * ApplicationEx.
     */
    public List<UserInfoResponse.DataBean.PremiumStateBean.ServiceListBean> serviceList = new ArrayList<>();
    /**
     * Wallet state from the user profile, null until getUserInfo succeeds with a profile. Only the
     * value 1 opens the wallet and allows the cold-storage shortcut; null and any other value lead
     * to two different toasts.
     */
    private Integer walletStatus;
    /**
     * Dialog built by initDialog with an apply action and an exit action; it cannot be cancelled
     * by back or outside touch.
     */
    private MaterialDialog applyDialog;
    private String appUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new_2);
        // Binding has to come before initView and initBanner, because both dereference the
        // injected views right away.
        ButterKnife.bind(this);
        mContext = this;
        // Loads the log text from application storage into a static field on Utils at startup, so
        // other screens can read it from there.
        Utils.logStringCache = Utils.getLogText(getApplicationContext());
        initView();
        initBanner();
        transaction = getSupportFragmentManager().beginTransaction();
        // Sets the current_version_new preference to true on every creation of this screen.
        PreferenceUtils.setPrefBoolean(mContext, "current_version_new", true);
        // Push is unbound only when the receive-message setting is exactly the string "false"; any
        // other value, null included, initialises push with the API key.
        if ("false".equals(ApplicationEx.getInstance().getRecvMsg())) {
            BaiduPushUtils.unBindForApp(mContext);
        } else {
            BaiduPushUtils.initWithApiKey(mContext);
        }
        // The six requests below run independently and their callbacks can arrive in any order.
        // getScenesList(true) reads walletStatus in its callback, so its cold-storage shortcut
        // only fires if the reply from getUserInfo has already been handled by then.
        checkUpdate();
        initDialog();
        getDeviceCollect();
        getUserInfo();
        getScenesList(true);
        getExpiredInfoByType();
        getBannerData();
    }

    /**
     * 检查版本更新
     **/
    private void checkUpdate() {
        // The shared map is cleared first so that parameters left from an earlier request are not
        // sent along with this one.
        paramsMap.clear();
        // The hard-coded 455 is sent as the current version and reused below as the comparison
        // threshold, so both places must change together.
        paramsMap.put("version", String.valueOf(455));
        paramsMap.put("type", "5");
        APIAction.checkUpdate(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            // Failures and errors are ignored, so the user sees nothing when the update check
            // cannot complete.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Each reply is parsed twice: first as BaseResponse to read the code, then as the
                // typed response only when that code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    AppUpdateResponse appUpdateResponse = JsonUtils.fromJson(result, AppUpdateResponse.class);
                    AppUpdateResponse.DataBean data = appUpdateResponse.getData();
                    // A dialog appears only for a server version strictly above 455; for example
                    // 456 shows it while 455 does not, and a missing data block shows nothing.
                    if (data != null && data.getVersion() > 455) {
                        // The positive button opens the update path in a browser. For a forced
                        // update, isForce true turns cancel-on-outside-touch off, so tapping
                        // outside the dialog does not dismiss it.
                        new MaterialDialog.Builder(mContext).title(R.string.version_new).titleGravity(GravityEnum.CENTER).content(data.getDescribe()).positiveText(R.string.version_btn).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                String updatePath = data.getUpdate_path();
                                IntentUtil.toBrowserActivity(mContext, data.getUpdate_path());
                            }
                        }).canceledOnTouchOutside(!data.isForce()).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * 获取Banner数据
     **/
    private void getBannerData() {
        paramsMap.clear();
        // Requests notices of noticeType "3"; only the first notice in the reply is used for the
        // banner.
        paramsMap.put("noticeType", "3");
        APIAction.getAdvInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message as a toast and leaves the banner
                // exactly as it was.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    NoticeResponse mNoticeResponse = JsonUtils.fromJson(result, NoticeResponse.class);
                    List<NoticeResponse.DataBean> dataBeans = mNoticeResponse.getData();
                    // An empty or missing notice list changes nothing, so the banner keeps
                    // whatever visibility and data it had before.
                    if (dataBeans != null && dataBeans.size() > 0) {
                        NoticeResponse.DataBean dataBean = dataBeans.get(0);
                        String noticePic = dataBean.getNoticePic();
                        String noticeLink = dataBean.getNoticeLink();
                        // An empty picture value hides the banner; otherwise the old entries are
                        // cleared before the new ones are added, so repeated calls do not pile up
                        // entries.
                        if (!TextUtils.isEmpty(noticePic)) {
                            xbanner.setVisibility(View.VISIBLE);
                            bannerDataList.clear();
                            // Several comma-separated pictures are paired with links by position.
                            // For example, pictures "a,b,c" with links "x,y" yield detail URLs x,
                            // y and an empty string for c, because index 2 is past the end of the
                            // links array.
                            if (noticePic.contains(",")) {
                                String[] pictures = noticePic.split(",");
                                // An empty link string gives a zero-length array rather than one
                                // empty link, so every picture then gets an empty detail URL.
                                String[] links = TextUtils.isEmpty(noticeLink) ? new String[0] : noticeLink.split(",");
                                for (int index = 0; index < pictures.length; index++) {
                                    BannerDataBean entity = new BannerDataBean();
                                    entity.setImagePath(pictures[index]);
                                    entity.setDetailUrl(index < links.length ? links[index] : "");
                                    bannerDataList.add(entity);
                                }
                            } else {
                                // A single picture keeps the whole link string as its URL,
                                // unsplit, and turns auto-play off because there is nothing to
                                // cycle through.
                                BannerDataBean entity = new BannerDataBean();
                                entity.setImagePath(noticePic);
                                entity.setDetailUrl(noticeLink);
                                bannerDataList.add(entity);
                                xbanner.setAutoPlayAble(false);
                            }
                            xbanner.setPointsIsVisible(true);
                            // Passing the list only after it is filled keeps banner positions
                            // equal to list indexes, which both callbacks in initBanner rely on.
                            xbanner.setBannerData(bannerDataList);
                        } else {
                            xbanner.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    private void initBanner() {
        // A banner click opens the web page activity with a single-space title and the clicked
        // entry's detail URL, which may be empty.
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerDataBean entity = bannerDataList.get(position);
                Intent intent = new Intent(mContext, QuestionActivityNew.class);
                intent.putExtra("title", " ");
                intent.putExtra("url", entity.getDetailUrl());
                startActivity(intent);
            }
        });
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerDataBean entity = bannerDataList.get(position);
                // Loads each image through Glide from getXBannerUrl_2, showing the default image
                // while loading and again if the load fails.
                Glide.with(mContext).load(entity.getXBannerUrl_2())
                        .placeholder(R.mipmap.default_image)
                        .error(R.mipmap.default_image)
                        .into((ImageView) view);
            }
        });
        // Placeholder shown by the banner before any data has been set.
        xbanner.setBannerPlaceholderImg(R.mipmap.ic_launcher, ImageView.ScaleType.CENTER_CROP);
    }

    private void initDialog() {
        // Apply starts the contractor application screen with type 0 after dismissing the dialog.
        // Because cancelable and outside touch are both off, the user has to pick one of the two
        // buttons.
        applyDialog = new MaterialDialog.Builder(mContext).title("申请工程商").content("当前账号未申请工程商，需要申请工程商认证。").positiveText("申请").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("type", 0);
                IntentUtil.startActivity(mContext, ApplyContractorActivity.class, params);
            }
        }).negativeText("退出").onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                // Exit clears the stored session id and token, broadcasts action.exit, starts the
                // login screen with that same intent and finishes this screen; clearing first
                // means the login screen starts with no stored credentials.
                PreferenceUtils.setPrefString(mContext, "JSESSIONID", "");
                PreferenceUtils.setPrefString(mContext, "token", "");
                Intent intent = new Intent(mContext, LoginActivityNew.class);
                intent.setAction("action.exit");
                sendBroadcast(intent);
                startActivity(intent);
                finish();
            }
        }).cancelable(false).canceledOnTouchOutside(false).build();
    }

    private void initView() {
        // Opening the drawer locks it open and reloads the scenes with isFirstIn false, which is
        // the only call that refreshes the drawer list; closing it unlocks it again.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                getScenesList(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Three local service entries. The click switch below also has cases for codes that are
        // not in this list; a code with no matching case does nothing when clicked.
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_quick_search, "APP_SERVICE_WAYBILL_QUICK_SEARCH", "快速查询"));
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_download_center, "APP_SERVICE_DOWNLOAD_CENTER", getString(R.string.title_download_center)));
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_maintenance_orders, "APP_SERVICE_MAINTENANCE_ORDERS", "维保订单"));

        appServiceRecycleAdapter = new CommonRecycleAdapter<AppServiceBean>(mContext, R.layout.item_app_service, appServiceList) {
            @Override
            public void convert(ViewHolderRecycle holder, final AppServiceBean appServiceBean) {
                holder.setText(R.id.tv_name, appServiceBean.getLabel());
                holder.setImageResource(R.id.iv_type, appServiceBean.getImgId());
                holder.getView(R.id.ll_service).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes by the entry's data code. A switch on a null String throws
                        // NullPointerException, so every entry needs a non-null code.
                        switch (appServiceBean.getDataCode()) {
                            case "APP_SERVICE_WAYBILL_MANAGE":
                                HomeActivity.this.startActivity(new Intent(mContext, WayBillListActivity.class));
                                break;
                            case "APP_SERVICE_DOWNLOAD_CENTER":
                                HomeActivity.this.startActivity(new Intent(mContext, DownloadCenterActivity.class));
                                break;
                            case "APP_SERVICE_WAYBILL_QUICK_BIND":
                                Map<String, Object> params = new HashMap<>();
                                // Passes hasToken true to the bind screen through the parameter
                                // map of IntentUtil.
                                params.put("hasToken", true);
                                IntentUtil.startActivity(mContext, BindWayBillActivity.class, params);
                                break;
                            case "APP_SERVICE_WAYBILL_QUICK_SEARCH":
                                IntentUtil.startActivity(mContext, QuickSearchInputActivity.class);
                                break;
                            case "APP_SERVICE_BACKUP":
                                // Backup opens only when serviceList holds an entry with service
                                // type 2. Otherwise, and also when the list is empty,
                                // showBuyService(2) first asks the server about trials and then
                                // offers purchase.
                                boolean hasService = false;
                                if (serviceList.size() > 0) {
                                    for (UserInfoResponse.DataBean.PremiumStateBean.ServiceListBean serviceListBean : serviceList) {
                                        if (serviceListBean.getServiceType() == 2) {
                                            hasService = true;
                                            break;
                                        }
                                    }
                                    if (hasService) {
                                        IntentUtil.startActivity(mContext, BackupListActivity.class);
                                    } else {
                                        showBuyService(2);
                                    }
                                } else {
                                    showBuyService(2);
                                }
                                break;
                            case "APP_SERVICE_ASSETS_MANAGE":
                                // Same rule as backup, but for service type 4 and the asset list
                                // screen.
                                boolean hasServiceTag = false;
                                if (serviceList.size() > 0) {
                                    for (UserInfoResponse.DataBean.PremiumStateBean.ServiceListBean serviceListBean : serviceList) {
                                        if (serviceListBean.getServiceType() == 4) {
                                            hasServiceTag = true;
                                            break;
                                        }
                                    }
                                    if (hasServiceTag) {
                                        IntentUtil.startActivity(mContext, AssetsListActivity.class);
                                    } else {
                                        showBuyService(4);
                                    }
                                } else {
                                    showBuyService(4);
                                }
                                break;
                            case "APP_SERVICE_WALLET":
                                // Only walletStatus 1 opens the wallet. Null shows the toast
                                // saying the account is not yet certified as a contractor; any
                                // other value shows the toast saying the review is still in
                                // progress.
                                if (walletStatus != null && walletStatus == 1) {
                                    HomeActivity.this.startActivity(new Intent(mContext, MyWalletActivityNew.class));
                                } else {
                                    if (walletStatus == null) {
                                        Toast.makeText(mContext, "您的账户还未认证工程商，请先进行认证！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, "信息正在审核中，审核需要1~2个工作日，请耐心等待！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case "APP_SERVICE_CALIBRATION":
                                // Opens a fixed calibration address inside the web page activity,
                                // titled for the calibration service.
                                Intent intent = new Intent(mContext, QuestionActivityNew.class);
                                intent.putExtra("title", "校准服务");
                                intent.putExtra("url", "http://calibration.vendor.example:8888");
                                startActivity(intent);
                                break;
                            case "APP_SERVICE_MONTH_REPORT":
                                // Asks the server whether a monthly report exists before anything
                                // is opened; see selectLastMonthly.
                                selectLastMonthly();
                                break;
                            case "APP_SERVICE_MAINTENANCE_ORDERS":
                                // The stored token is appended after a URL-encoded "bearer "
                                // prefix; with no stored token the page still opens, with only the
                                // prefix in the query.
                                String url = "http://mall.vendor.example/#/pages-storage/my-quotation/contractor-index?token=bearer%20" + PreferenceUtils.getPrefString(mContext, "token", "");
                                Intent intentA = new Intent(mContext, QuestionActivityNew.class);
                                intentA.putExtra("title", "维保订单");
                                intentA.putExtra("url", url);
                                startActivity(intentA);
                                break;
                        }
                    }
                });
            }
        };
        // Transparent divider drawable, with 20 passed as its size argument, placed between the
        // service items.
        rcv_app_service.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rcv_app_service.setAdapter(appServiceRecycleAdapter);
        scenesRecycleAdapter = new CommonRecycleAdapter<ScenesTypeResponse.DataBean>(mContext, R.layout.item_scenes, scenesList) {
            @Override
            public void convert(ViewHolderRecycle holder, final ScenesTypeResponse.DataBean dataBean) {
                holder.setText(R.id.tv_name, dataBean.getLabel());
                // Entries with a positive id come from the server and get their icon from the data
                // value: 3 gives the freezer icon, 2 or 4 the cold-storage icon, anything else the
                // cold-chain icon. Entries whose id is not above 0 use their own image id.
                if (dataBean.getId() > 0) {
                    if (dataBean.getDataValue() == 3) {
                        holder.setImageResource(R.id.iv_type, R.mipmap.ic_service_freezer);
                    } else if (dataBean.getDataValue() == 2 || dataBean.getDataValue() == 4) {
                        holder.setImageResource(R.id.iv_type, R.mipmap.ic_service_cold_storage);
                    } else {
                        holder.setImageResource(R.id.iv_type, R.mipmap.ic_service_cold_chain);
                    }
                } else {
                    holder.setImageResource(R.id.iv_type, dataBean.getImgId());
                }
                holder.getView(R.id.ll_scenes).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any scene click closes an open drawer first, which also unlocks it
                        // through onDrawerClosed.
                        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                            mDrawerLayout.closeDrawers();
                        }
                        if (dataBean.getId() > 0) {
                            // For a server scene the clicked position is stored on ApplicationEx.
                            // If another tab is showing, tab 0 is selected first; otherwise the
                            // fragment already on screen is notified so that it reacts to the new
                            // selection.
                            if (ApplicationEx.getInstance().getCurrentIndex() != 0) {
                                setIotSelected(0);
                                ApplicationEx.getInstance().setSelectScenes(holder.getAdapterPosition());
                            } else {
                                ApplicationEx.getInstance().setSelectScenes(holder.getAdapterPosition());
                                // Requires that tab 0 was already added under the tag
                                // "currentFragment0"; findFragmentByTag returns null if it was
                                // not, and the call on the next line would then throw.
                                ScenesTypeFragment mScenesTypeFragment = (ScenesTypeFragment) getSupportFragmentManager().findFragmentByTag("currentFragment" + 0);
                                mScenesTypeFragment.onHiddenChanged(false);
                            }
                        } else {
                            // Entries without a positive id route by their local type; a type with
                            // no matching case does nothing, and a null type throws just like a
                            // null data code above.
                            switch (dataBean.getLocalType()) {
                                case "DEVICE_TYPE_BLE_LOGGER":
                                    Intent intent = new Intent(mContext, LoggerMainActivity.class);
                                    HomeActivity.this.startActivity(intent);
                                    break;
                                case "DEVICE_TYPE_NFC_LOGGER":
                                    HomeActivity.this.startActivity(new Intent(mContext, NFCActivity.class));
                                    break;
                                case "DEVICE_TYPE_BLE_TEMPER_CONTROL":
                                    // The thermostat entry fetches the list of device types before
                                    // the scan screen opens.
                                    selectBlueToothType();
                                    break;
                            }
                        }
                    }
                });
            }
        };
        rcv_scenes.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rcv_scenes.setAdapter(scenesRecycleAdapter);
        // Registers this activity both for tab changes and for clicks on the back icon.
        iotTabBarView.setOnCheckedChangeListenerNew(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Empty body that does not call super, so neither this activity nor its fragments write any
     * state into outState; the lint warning about the missing super call is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it, then lets initFrame decide
        // whether to switch to tab 1.
        setIntent(intent);
        initFrame();
    }

    /**
     * Static, so it keeps its value across activity recreation within the same process; initFrame
     * therefore switches to tab 1 at most once per process.
     */
    private static boolean isFirst = true;

    private void initFrame() {
        // Switches only when the stored notification type is 1 and the receive-message setting is
        // exactly "true", then resets the type to 0. onResume, by contrast, switches whenever the
        // type is 1, with neither of these extra checks.
        int type = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);
        String isShow = ApplicationEx.getInstance().getRecvMsg();
        if (isFirst && type == 1 && "true".equals(isShow)) {
            setIotSelected(1);
            PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
            isFirst = false;
        }
    }

    /**
     * The index must be between 0 and 4, matching iotFragments; any other value except 3 throws
     * ArrayIndexOutOfBoundsException at the array lookup after the tab bar has already been
     * updated.
     */
    public void setIotSelected(int index) {
        // Index 3 takes the wallet branch below instead of showing a fragment.
        if (index != 3) {
            iotTabBarView.setVisibility(View.VISIBLE);
            iotTabBarView.setCheckedItem(index);
            // Storing the index on ApplicationEx lets onResume restore the same tab and lets the
            // scene click tell whether tab 0 is showing.
            ApplicationEx.getInstance().setCurrentIndex(index);
            Fragment to = iotFragments[index];
            FragmentTransaction transActionAdd = getSupportFragmentManager().beginTransaction();
            // A fragment is added to main_container under the tag "currentFragment" plus its index
            // only the first time it is chosen; later calls only show it.
            if (!to.isAdded()) {
                transActionAdd.add(R.id.main_container, to, "currentFragment" + index);
                transActionAdd.commit();
            }
            // A separate transaction then shows the chosen fragment and hides every other one in
            // the array; for example, index 1 shows the news fragment and hides indexes 0, 2, 3
            // and 4.
            FragmentTransaction transAction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < iotFragments.length; i++) {
                Fragment iotFragment = iotFragments[i];
                if (index == i) {
                    transAction.show(iotFragment);
                } else {
                    transAction.hide(iotFragment);
                }
            }
            transAction.commit();
        } else {
            if (walletStatus != null && walletStatus == 1) {
                startActivity(new Intent(mContext, MyWalletActivityNew.class));
            } else {
                // Reselects the stored tab so the bar's checked item moves back from the wallet
                // position to the fragment that is still visible.
                setIotSelected(ApplicationEx.getInstance().getCurrentIndex());
                if (walletStatus == null) {
                    Toast.makeText(mContext, "您的账户还未认证工程商，请先进行认证！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "信息正在审核中，审核需要1~2个工作日，请耐心等待！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Closing an open drawer is the whole effect of a click; the switch below has no cases.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        }
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // BackPressGuard handles the event first. If it does not, an open drawer is closed;
        // otherwise the home screen is started, which sends the app to the background without
        // finishing this activity, since super is never called.
        if (!BackPressGuard.handleBackPressed(this)) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the drawer when the screen stops means it comes back with the drawer shut.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, a pending notification type of 1 switches to tab 1 and resets the type
        // to 0. Otherwise the stored tab is shown again, which on the first resume also adds that
        // tab's fragment.
        int type = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);
        if (type == 1) {
            setIotSelected(1);
            PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
        } else {
            setIotSelected(ApplicationEx.getInstance().getCurrentIndex());
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning from another screen refreshes the counters and the account info, so
        // walletStatus and serviceList pick up any changes made there.
        getDeviceCollect();
        getUserInfo();
    }

    /**
     * 获取设备数量收集情况
     **/
    private void getDeviceCollect() {
        APIAction.getDeviceCollect(mContext, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceCollectResponse deviceCollectListResponse = JsonUtils.fromJson(result, DeviceCollectResponse.class);
                    DeviceCollectResponse.DataBean deviceCollectReport = deviceCollectListResponse.getData();
                    // The counter row is shown only when the total device count is above 0, and
                    // the four counts are written as plain decimal numbers; a total of 0 hides the
                    // whole row.
                    if (deviceCollectReport.getTotalDeviceNum() > 0) {
                        ll_collect.setVisibility(View.VISIBLE);
                        tv_online_count.setText(String.valueOf(deviceCollectReport.getOnlineDeviceNum()));
                        tv_offline_count.setText(String.valueOf(deviceCollectReport.getOfflineDeviceNum()));
                        tv_alarm_count.setText(String.valueOf(deviceCollectReport.getAlarmDeviceNum()));
                        tv_expired_count.setText(String.valueOf(deviceCollectReport.getExpiredDeviceNum()));
                    } else {
                        ll_collect.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 response calls the inherited relogin; every other error and failure is
                // ignored without a message.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 获取场景数据
     **/
    private void getScenesList(boolean isFirstIn) {
        // With isFirstIn true, as called from onCreate, the reply only decides the cold-storage
        // shortcut and leaves the drawer untouched. With false, as called when the drawer opens,
        // the reply replaces the drawer list.
        APIAction.getDeviceSenneByUser(mContext, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    List<ScenesTypeResponse.DataBean> scenesList = JsonUtils.fromJson(result, ScenesTypeResponse.class).getData();
                    if (isFirstIn) {
                        // The shortcut needs exactly one scene whose data code equals "Cold
                        // storage", and walletStatus must already be 1 when this reply is handled.
                        if (scenesList != null && scenesList.size() == 1 && scenesList.get(0).getDataCode().equals("Cold storage")) {
                            if (walletStatus != null && walletStatus == 1) {
                                getColdStorageList();
                            }
                        }
                    } else {
                        // The field is cleared and refilled in place; the local list of the same
                        // name shadows it, which is why the field is reached through
                        // HomeActivity.this.
                        HomeActivity.this.scenesList.clear();
                        if (scenesList != null && scenesList.size() > 0) {
                            HomeActivity.this.scenesList.addAll(scenesList);
                        }
                        // The thermostat entry is always appended last, so the drawer has at least
                        // one row even when the server returns none; for example, two server
                        // scenes give three rows.
                        HomeActivity.this.scenesList.add(new ScenesTypeResponse.DataBean(R.mipmap.ic_service_ble_thermostat, getString(R.string.nav_ble_thermostat), "DEVICE_TYPE_BLE_TEMPER_CONTROL"));
                        scenesRecycleAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * 获取用户信息
     **/
    private void getUserInfo() {
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoResponse userInfoResponse = JsonUtils.fromJson(result, UserInfoResponse.class);
                    UserInfoResponse.DataBean dataBean = userInfoResponse.getData();
                    if (dataBean != null) {
                        UserInfoResponse.DataBean.PremiumStateBean premiumStateBean = dataBean.getPremiumState();
                        // serviceList is replaced only when the reply carries a service list; a
                        // reply without one keeps the previous list.
                        if (premiumStateBean != null) {
                            if (premiumStateBean.getServiceList() != null) {
                                serviceList = premiumStateBean.getServiceList();
                                // Shares the same list with the rest of the app through
                                // ApplicationEx.
                                ApplicationEx.getInstance().setServiceList(serviceList);
                            }
                        }
                        UserInfoResponse.DataBean.BaseAccountBean baseAccountBean = dataBean.getBaseAccount();
                        if (baseAccountBean != null) {
                            // Stores the account id and user name in preferences under the
                            // platform keys.
                            PreferenceUtils.setPrefInt(mContext, "user_id_platform_new", baseAccountBean.getId());
                            PreferenceUtils.setPrefString(mContext, "user_name_platform_new", baseAccountBean.getUserName());
                        }
                        if (dataBean.getUserProfile() != null) {
                            // walletStatus keeps its previous value when the profile is missing,
                            // and becomes null when the profile has no wallet status.
                            walletStatus = dataBean.getUserProfile().getWalletStatus();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * 蓝牙温控仪扫描设备时，先获取当前用户蓝牙设备型号
     **/
    private void selectBlueToothType() {
        APIAction.selectBlueToothType(mContext, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The fetched type list travels to the scan screen as a Serializable extra;
                    // the cast succeeds only for a list implementation that is serializable, and a
                    // null list is passed as a null extra.
                    List<DeviceTypeListResponse.DataBean> deviceTypeList = JsonUtils.fromJson(result, DeviceTypeListResponse.class).getData();
                    Intent intent = new Intent(mContext, BleControllerScanActivity.class);
                    intent.putExtra("deviceTypeList", (Serializable) deviceTypeList);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 安全月报接口
     **/
    private void selectLastMonthly() {
        APIAction.selectLastMonthly(mContext, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A report opens only when the code is 0 and the data is an Integer other than 0.
                // Null data, a zero value or data of any other type all show the toast saying the
                // report has not been generated yet.
                if (baseResponse.getCode() == 0) {
                    if (baseResponse.getData() != null) {
                        if (baseResponse.getData() instanceof Integer) {
                            if ((Integer) baseResponse.getData() == 0) {
                                Toast.makeText(mContext, "您的安全月报还未生成，会在每个月1号为您生成上个月安全月报。", Toast.LENGTH_SHORT).show();
                            } else {
                                String token = PreferenceUtils.getPrefString(mContext, "token", "");
                                // Appends the stored token as a query parameter to the report
                                // address before opening it in the web page activity.
                                String url = "https://www.partner.example/conservation/report?token=" + token;
                                Intent intent = new Intent(mContext, QuestionActivityNew.class);
                                intent.putExtra("title", "安全月报");
                                intent.putExtra("url", url);
                                HomeActivity.this.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(mContext, "您的安全月报还未生成，会在每个月1号为您生成上个月安全月报。", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "您的安全月报还未生成，会在每个月1号为您生成上个月安全月报。", Toast.LENGTH_SHORT).show();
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
        });
    }

    @Override
    public void onCheckedChangedNew(int index) {
        // Tab-bar changes go straight to setIotSelected, so choosing index 3 on the bar takes the
        // wallet branch there.
        setIotSelected(index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("result")) {
                        String result = bundle.getString("result", "");
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // Results containing "#" are parsed into a QrCodeBean and searched by
                            // its guid, with an error toast when parsing yields null. Any other
                            // result, such as a plain order number, is searched exactly as given.
                            if (result.contains("#")) {
                                QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                                if (qrCodeBean == null) {
                                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("guid_orderId", qrCodeBean.getGuid());
                                    IntentUtil.startActivity(mContext, QuickSearchListActivity.class, params);
                                }
                            } else {
                                Map<String, Object> params = new HashMap<>();
                                params.put("guid_orderId", result);
                                IntentUtil.startActivity(mContext, QuickSearchListActivity.class, params);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes every GATT connection held by the shared connection service, when that service
        // exists.
        if (BleConnectionManager.service != null) {
            BleConnectionManager.service.closeAllGatts();
        }
        boolean connectState = PreferenceUtils.getPrefBoolean(mContext, "connectState", false);
        String deviceAddress = PreferenceUtils.getPrefString(mContext, "deviceAddress", "");
        // The controller is closed and the saved connection flags are cleared only when a
        // connection was recorded with a non-empty address and a controller instance exists;
        // otherwise the flags stay as they were.
        if (connectState && !TextUtils.isEmpty(deviceAddress)) {
            if (BleDeviceController.instance != null) {
                BleDeviceController.instance.close();
                PreferenceUtils.setPrefBoolean(mContext, "connectState", false);
                PreferenceUtils.setPrefString(mContext, "deviceAddress", "");
            }
        }
    }

    /**
     * Claims a trial of the given service type, showing a loading indicator from the start of the
     * request until success, failure or error.
     */
    private void presentationService(int serviceType) {
        paramsMap.clear();
        paramsMap.put("serviceType", String.valueOf(serviceType));
        APIAction.presentationService(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown for every code. On code 0, type 2 opens the backup
                // list and type 4 opens the asset list; other types open nothing.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    if (serviceType == 2) {
                        IntentUtil.startActivity(mContext, BackupListActivity.class);
                    } else if (serviceType == 4) {
                        IntentUtil.startActivity(mContext, AssetsListActivity.class);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Confirmation dialog for claiming a trial. The title is set only for types 2 and 4, and OK
     * dismisses the dialog and calls presentationService with the same type.
     */
    public void showActionDialog(int serviceType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (serviceType == 2) {
            tvTitle.setText("定时备份领取体验");
        } else if (serviceType == 4) {
            tvTitle.setText("资产管理领取体验");
        }
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(view, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80 percent of the display width, truncated to int; for example, 1080 px gives
        // 864 px. The height wraps the content.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                presentationService(serviceType);
            }
        });
    }


    /**
     * hasPresentation is true when selectPresentation returned a non-empty list. In that case the
     * cancel button keeps its layout text and only dismisses. When false, it becomes a
     * primary-coloured trial button that opens showActionDialog.
     */
    private void showBuyService(boolean hasPresentation, int serviceType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_service_expire, null);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        if (!hasPresentation) {
            btnCancel.setText("领取体验");
            btnCancel.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(view, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!hasPresentation) {
                    showActionDialog(serviceType);
                }
            }
        });

        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("serviceType", serviceType);
                // OK opens the purchase screen, passing the service type.
                IntentUtil.startActivity(mContext, AdvanceAccountActivity.class, params);
            }
        });
    }

    /**
     * Asks selectPresentation about the service type. A non-empty list leads to the purchase
     * dialog without the trial offer, while an empty or missing list adds the trial offer.
     */
    private void showBuyService(int serviceType) {
        paramsMap.clear();
        paramsMap.put("serviceType", String.valueOf(serviceType));
        APIAction.selectPresentation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PresentationServiceListResponse presentationServiceListResponse = JsonUtils.fromJson(result, PresentationServiceListResponse.class);
                    List<PresentationServiceListResponse.DataBean> dataBeanList = presentationServiceListResponse.getData();
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        showBuyService(true, serviceType);
                    } else {
                        showBuyService(false, serviceType);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    public void getExpiredInfoByType() {
        paramsMap.clear();
        // Sends type "3"; any non-null data block shows the reminder dialog, even when its message
        // is empty.
        paramsMap.put("type", "3");
        APIAction.getExpiredInfoByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceExpireInfoResponse deviceExpireInfoResponse = JsonUtils.fromJson(result, DeviceExpireInfoResponse.class);
                    final DeviceExpireInfoResponse.DataBean dataBean = deviceExpireInfoResponse.getData();
                    if (dataBean != null) {
                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setTitle(R.string.expiration_reminder)//设置对话框标题
                                .setMessage(dataBean.getPushMessages())//设置显示的内容
                                .setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {//添加确定按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                                        dialog.dismiss();
                                        Map<String, Object> params = new HashMap<>();
                                        // View opens the expired-device list with the reply's
                                        // expiredFlag.
                                        params.put("expiredFlag", dataBean.getExpiredFlag());
                                        IntentUtil.startActivity(mContext, ExpireDeviceListActivityNew.class, params);

                                    }
                                }).setNegativeButton(R.string.probe_close, new DialogInterface.OnClickListener() {//添加返回按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {//响应事件

                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    public void getColdStorageList() {
        paramsMap.clear();
        // Requests with pageSize 10, start 1 and typeScenes "2".
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", "1");
        paramsMap.put("typeScenes", "2");
        APIAction.getColdStorageList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // walletStatus is checked again when the reply arrives; a value other than 1
                    // at that point opens nothing.
                    if (walletStatus != null && walletStatus == 1) {
                        ColdStorageListResponse coldStorageListResponse = JsonUtils.fromJson(result, ColdStorageListResponse.class);
                        List<ColdStorageListResponse.DataBean.ListBean> listBeans = coldStorageListResponse.getData().getList();
                        if (listBeans != null) {
                            // Acts only when exactly one cold storage is listed. A positive id
                            // first fetches device permissions; otherwise, if the mother device
                            // has a positive id, the detail screen opens directly with an empty
                            // permission list and zero energy and eco values.
                            if (listBeans.size() == 1) {
                                ColdStorageListResponse.DataBean.ListBean listBean = listBeans.get(0);
                                if (listBean.getId() > 0) {
                                    selectColdStorageDevicePermission(listBean);
                                } else {
                                    MotherDeviceBean motherDeviceBean = listBean.getMotherDeivceInfo();
                                    if (motherDeviceBean != null && motherDeviceBean.getId() > 0) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("energyModel", 0);
                                        params.put("ecoStatus", 0);
                                        params.put("coldStorageId", listBean.getStorageId());
                                        // Here deviceId is the entry's own id, which in this
                                        // branch is not above 0, while the mother device id
                                        // travels separately.
                                        params.put("deviceId", listBean.getId());
                                        params.put("motherDeviceId", motherDeviceBean.getId());
                                        params.put("typeId", listBean.getTypeId());
                                        params.put("deviceName", listBean.getStorageName());
                                        params.put("deviceGuid", listBean.getDeviceGuid());
                                        params.put("deviceTypeName", listBean.getDeviceTypeName());
                                        params.put("gmtRealTimeData", listBean.getGmtRealTimeData());
                                        params.put("permission", new ArrayList<DevicePermissionResponse.DataBean>());
                                        params.put("select", 0);
                                        params.put("recharge", false);
                                        IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, params);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    private void selectColdStorageDevicePermission(final ColdStorageListResponse.DataBean.ListBean listBean) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(listBean.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    if (devicePermissionResponse.getData() != null) {
                        Map<String, Object> params = new HashMap<>();
                        // A null energy model or eco status becomes 0 before being unboxed into an
                        // int, so a missing value cannot throw here.
                        int energyModel = (listBean.getEnergyModel() == null) ? 0 : listBean.getEnergyModel();
                        int ecoStatus = (listBean.getEcoStatus() == null) ? 0 : listBean.getEcoStatus();
                        params.put("energyModel", energyModel);
                        params.put("ecoStatus", ecoStatus);
                        params.put("coldStorageId", listBean.getStorageId());
                        params.put("deviceId", listBean.getId());
                        params.put("typeId", listBean.getTypeId());
                        params.put("deviceName", listBean.getStorageName());
                        params.put("deviceGuid", listBean.getDeviceGuid());
                        params.put("deviceTypeName", listBean.getDeviceTypeName());
                        params.put("gmtRealTimeData", listBean.getGmtRealTimeData());
                        // The detail screen receives the fetched permission data; when the data
                        // block is null, nothing opens.
                        params.put("permission", devicePermissionResponse.getData());
                        params.put("select", 0);
                        params.put("recharge", false);
                        IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, params);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void getToken() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HMS_APP_ID";
                    String tokenScope = "HCM";
                    String token = HmsInstanceId.getInstance(HomeActivity.this).getToken(appId, tokenScope);
                } catch (ApiException e) {
                }
            }
        };
        thread.start();
    }

    private void queryHotFixPatch() {
        String hotfixTime = PreferenceUtils.getPrefString(mContext, "HotFixPatch_Time", "");
        String currentTime = DateUtils.getTodayDate("yyyy-MM-dd");
        if (TextUtils.isEmpty(hotfixTime)) {
            PreferenceUtils.setPrefString(mContext, "HotFixPatch_Time", currentTime);
            // sophix加载全部Patch包
            SophixManager.getInstance().queryAndLoadNewPatch();
        } else {
            if (!hotfixTime.equals(currentTime)) {
                PreferenceUtils.setPrefString(mContext, "HotFixPatch_Time", currentTime);
                PreferenceUtils.setPrefInt(mContext, "HotFixPatch_Query_Count", 1);
                // sophix加载全部Patch包
                SophixManager.getInstance().queryAndLoadNewPatch();
            } else {
                // 同一天内限制查询次数
                int queryCount = PreferenceUtils.getPrefInt(mContext, "HotFixPatch_Query_Count", 1);
                if (queryCount <= 3) {
                    PreferenceUtils.setPrefInt(mContext, "HotFixPatch_Query_Count", (queryCount + 1));
                    // sophix加载全部Patch包
                    SophixManager.getInstance().queryAndLoadNewPatch();
                }
            }
        }
    }

}
