/*
 * Main screen. It hosts a bottom tab bar that switches among fragments, a side drawer with device
 * scenes and app service shortcuts, an image banner and a summary of device counts. onCreate binds
 * the views and builds the adapters and the banner. It then sends requests for an update check,
 * account info, banner content and a remaining message count, and onRestart refreshes the device
 * counts and account info. Callbacks store their results in fields such as serviceList and
 * walletStatus, which later click handlers read to decide whether to open a screen, show a toast
 * or offer a purchase or trial dialog.
 */
package com.torritro.f.ch.view.activity;

import android.annotation.SuppressLint;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.smart.ble.service.SmartBluetoothService;
import com.stx.xhb.androidx.XBanner;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.assets.activity.AssetsListActivity;
import com.torritro.f.ch.backup.BackupListActivity;
import com.torritro.f.ch.bean.BannerDataBean;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.iot.main.ExpireDeviceListActivityOld;
import com.torritro.f.ch.main.AdvanceAccountActivity;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.main.QuickSearchInputActivity;
import com.torritro.f.ch.network.newModel.AppServiceBean;
import com.torritro.f.ch.network.newModel.AppUpdateResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceCollectResponse;
import com.torritro.f.ch.network.newModel.NoticeResponse;
import com.torritro.f.ch.network.newModel.PresentationServiceListResponse;
import com.torritro.f.ch.network.newModel.ScenesTypeResponse;
import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.RemainderNumberResponse;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.receiver.BaiduPushUtils;
import com.torritro.f.ch.unit.device.DeviceListFragmentOld;
import com.torritro.f.ch.unit.project.ProjectListFragmentOld;
import com.torritro.f.ch.unit.warn.WarnDeviceListFragment;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.util.widget.TabBarViewNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.fragment.CalibrationFragment;
import com.torritro.f.ch.view.fragment.SettingFragmentOld;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;
import com.torritro.f.ch.wallet.activity.ApplyContractorActivity;
import com.torritro.f.ch.wallet.activity.MyWalletActivityNew;
import com.torritro.f.ch.waybill.QuickSearchListActivity;
import com.torritro.f.ch.waybill.WayBillListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackPressGuard;
import unnamed.BleConnectionManager;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.GravityEnum;

/**
 * Acts as the click listener for the back icon and as the tab bar's checked listener; initView
 * registers both.
 */
public class MainActivityOld extends BaseActivity implements View.OnClickListener, TabBarViewNew.OnCheckedChangeListenerNew {

    @BindView(R.id.main_drawer_layout)
    public DrawerLayout mDrawerLayout;
    @BindView(R.id.iot_tab_bar_view)
    public TabBarViewNew iotTabBarView;
    @BindView(R.id.iv_back)
    public ImageView iv_back;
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
    @BindView(R.id.rcv_scenes)
    public RecyclerView rcv_scenes;
    @BindView(R.id.rcv_app_service)
    public RecyclerView rcv_app_service;
    @BindView(R.id.xbanner)
    public XBanner xbanner;
    public FragmentTransaction transaction;
    /**
     * Indexed by tab position: 0 device list, 1 warning list, 2 project list, 3 calibration, 4
     * settings. The instances are created once with the activity and reused, so switching tabs
     * shows and hides them instead of recreating them. setIotSelected diverts position 3 to the
     * wallet, so the entry at index 3 is never shown from here.
     */
    private Fragment[] iotFragments = {
            DeviceListFragmentOld.getInstance("",true, false),
            WarnDeviceListFragment.getInstance("",true, false),
            ProjectListFragmentOld.getInstance(),
            CalibrationFragment.getInstance(),
            SettingFragmentOld.getInstance()};

    private FragmentActivity mContext;
    /**
     * Backs the drawer's scene list; getScenesList clears and refills it in place, so
     * scenesRecycleAdapter keeps the same list reference.
     */
    private List<ScenesTypeResponse.DataBean> scenesList = new ArrayList<>();
    /**
     * Filled once in initView with fixed entries; each entry's data code must match a case in the
     * service click switch, or the click does nothing.
     */
    private List<AppServiceBean> appServiceList = new ArrayList<>();
    /**
     * Filled by getBannerData and read by position in both banner callbacks, so its order must
     * match the data handed to the banner.
     */
    private List<BannerDataBean> bannerDataList = new ArrayList<>();

    private CommonRecycleAdapter<ScenesTypeResponse.DataBean> scenesRecycleAdapter;
    private CommonRecycleAdapter<AppServiceBean> appServiceRecycleAdapter;

    /**
     * Set from the user profile in getUserInfo. Null means not yet certified, 1 opens the wallet,
     * and any other value means the application is under review. It stays null until the account
     * response arrives.
     */
    private Integer walletStatus;

    /**
     * Both dialogs are built in initDialog. Only applyDialog is shown, from getUserInfo, when the
     * profile has no wallet status.
     */
    private MaterialDialog applyDialog;
    private MaterialDialog modifyDialog;
    private String appUrl;

    /**
     * Replaced by getUserInfo when the server sends a list. The backup and assets clicks scan it
     * for service types 2 and 4 before deciding whether to offer a purchase.
     */
    public List<UserInfoResponse.DataBean.PremiumStateBean.ServiceListBean> serviceList = new ArrayList<>();
    /**
     * Matched in onActivityResult to recognise the result of a QR scan.
     */
    private static final int REQUEST_CODE_QRCODE = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new_2);
        // Must follow setContentView, because binding looks up the views in the inflated layout;
        // initView would then see null fields.
        ButterKnife.bind(this);
        mContext = this;
        // Caches the stored log text in a static field on Utils, so other screens can read it
        // without reloading.
        Utils.logStringCache = Utils.getLogText(getApplicationContext());
        // initView and initBanner set up the adapters and banner callbacks before any request
        // below can deliver data into them.
        initView();
        initBanner();

        transaction = getSupportFragmentManager().beginTransaction();
        // This preference is reset to false every time the screen is created.
        PreferenceUtils.setPrefBoolean(mContext, "current_version_new", false);
        // Push is unbound only when the stored receive flag is exactly "false". Any other value,
        // including null, initializes push.
        if ("false".equals(ApplicationEx.getInstance().getRecvMsg())) {
            BaiduPushUtils.unBindForApp(mContext);
        } else {
            BaiduPushUtils.initWithApiKey(mContext);
        }
        // The requests below run asynchronously. initDialog comes before getUserInfo so
        // applyDialog exists when the account callback finds no wallet status; a null dialog would
        // make that callback skip showing it.
        checkUpdate();
        initDialog();
        getUserInfo();
        getBannerData();
        getRemainderNumber();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one, then lets initFrame
        // react to a pending notification.
        setIntent(intent);
        initFrame();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Device counts are fetched only on restart, not in onCreate, so on first launch the
        // summary keeps whatever visibility the layout gives it.
        getDeviceCollect();
        getUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored notification type of 1 forces the warning tab (index 1) and resets the
        // preference to 0, so the redirect applies once. Otherwise the tab saved in ApplicationEx
        // is restored. After initFrame has already handled type 1, this takes the else path, and
        // the saved index is already 1.
        final int type = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);

        if (type == 1) {
            setIotSelected(1);
            PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
        }else {
            setIotSelected(ApplicationEx.getInstance().getCurrentIndex());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // 如果抽屉菜单是打开的 关闭
        if (this.mDrawerLayout != null && this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            // The drawer locks itself open while shown, so code paths like this one must close it
            // explicitly.
            this.mDrawerLayout.closeDrawers();
        }
    }

    // 不保存页面状态
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Static, so it is shared by every instance of this screen. The notification redirect in
     * initFrame fires at most once per process.
     */
    private static boolean isFirst1 = true;

    /**
     * Runs from onNewIntent. It jumps to the warning tab only on the first call in the process,
     * only when the notification type is 1, and only when the receive flag is "true"; it then
     * clears the type and the flag.
     */
    private void initFrame() {
        final int type = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);
        String isExit = ApplicationEx.getInstance().getRecvMsg();
        if (isFirst1 && type == 1&&"true".equals(isExit)) {
            setIotSelected(1);
            PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
            isFirst1=false;
        }
    }

    private void initView() {
        // The drawer refetches the scene list every time it opens.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Locking open stops a swipe from closing the drawer. It then closes only through
                // closeDrawers calls in onStop, onClick and onBackPressed.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                getScenesList();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Unlocks on close so the drawer can be swiped open again.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Fixed service shortcuts, in display order. The codes are the keys that the click switch
        // in the adapter below dispatches on.
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_wallet, "APP_SERVICE_WALLET", "赚钱"));
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_quick_search, "APP_SERVICE_WAYBILL_QUICK_SEARCH", "快速查询"));
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_calibration, "APP_SERVICE_CALIBRATION", getString(R.string.tab_calibration)));
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_download_center, "APP_SERVICE_DOWNLOAD_CENTER", getString(R.string.title_download_center)));
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_backup, "APP_SERVICE_BACKUP", getString(R.string.app_service_backup)));
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_assets, "APP_SERVICE_ASSETS_MANAGE", getString(R.string.app_service_assets)));
        appServiceList.add(new AppServiceBean(R.mipmap.ic_service_month_report, "APP_SERVICE_MONTH_REPORT", "安全月报"));

        // convert sets a new click listener on each bind. That keeps the listener tied to the bean
        // currently shown in a recycled holder.
        appServiceRecycleAdapter = new CommonRecycleAdapter<AppServiceBean>(mContext, R.layout.item_app_service, appServiceList) {
            @Override
            public void convert(ViewHolderRecycle holder, AppServiceBean dataBean) {
                holder.setText(R.id.tv_name, dataBean.getLabel());
                holder.setImageResource(R.id.iv_type, dataBean.getImgId());
                holder.getView(R.id.ll_service).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Codes with no matching case fall through the switch silently.
                        String code = dataBean.getDataCode();
                        switch (code) {
                            case "APP_SERVICE_WAYBILL_QUICK_SEARCH":  //物流送达信息查询服务
                                IntentUtil.startActivity(mContext, QuickSearchInputActivity.class);
                                break;
                            case "APP_SERVICE_WAYBILL_QUICK_BIND"://绑定运单
                                Map<String, Object> map = new HashMap<>();
                                map.put("hasToken", true);
                                IntentUtil.startActivity(mContext, BindWayBillActivity.class, map);
                                break;
                            case "APP_SERVICE_CALIBRATION"://校准服务
                                Intent calibIntent = new Intent(mContext, QuestionActivityNew.class);
                                calibIntent.putExtra("title", "校准服务");
                                calibIntent.putExtra("url", "http://calibration.example:8888");
                                startActivity(calibIntent);
                                break;
                            case "APP_SERVICE_WAYBILL_MANAGE":
                                startActivity(new Intent(mContext, WayBillListActivity.class));
                                break;
                            case "APP_SERVICE_WALLET":
                                // Three outcomes: a status of 1 opens the wallet, null shows the
                                // not-certified toast, and any other value shows the under-review
                                // toast. For example, a status of 0 shows the under-review toast.
                                if (walletStatus != null && walletStatus == 1) {//钱包是否开通
                                    startActivity(new Intent(mContext, MyWalletActivityNew.class));
                                } else if (walletStatus == null) {
                                    Toast.makeText(mContext, "您的账户还未认证工程商，请先进行认证！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "信息正在审核中，审核需要1~2个工作日，请耐心等待！", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "APP_SERVICE_DOWNLOAD_CENTER"://下载中心
                                startActivity(new Intent(mContext, DownloadCenterActivity.class));
                                break;
                            case "APP_SERVICE_BACKUP"://定时备份
                                // The backup screen opens only if some purchased service has type
                                // 2. An empty list or no match calls showBuyService(2), which asks
                                // the server whether a trial is offered.
                                if (serviceList.size() > 0) {//是否购买该服务
                                    boolean isPresent = false;
                                    for (UserInfoResponse.DataBean.PremiumStateBean.ServiceListBean serviceListBean : serviceList) {
                                        if (serviceListBean.getServiceType() == 2) {
                                            isPresent = true;
                                            break;
                                        }
                                    }
                                    if (isPresent) {
                                        IntentUtil.startActivity(mContext, BackupListActivity.class);
                                    } else {
                                        showBuyService(2);
                                    }
                                } else {
                                    showBuyService(2);
                                }
                                break;
                            case "APP_SERVICE_ASSETS_MANAGE"://资产管理
                                // Same check as backup, but for service type 4, which leads to the
                                // assets screen.
                                if (serviceList.size() > 0) {//是否购买该服务
                                    boolean isPresent = false;
                                    for (UserInfoResponse.DataBean.PremiumStateBean.ServiceListBean serviceListBean : serviceList) {
                                        if (serviceListBean.getServiceType() == 4) {
                                            isPresent = true;
                                            break;
                                        }
                                    }
                                    if (isPresent) {
                                        IntentUtil.startActivity(mContext, AssetsListActivity.class);
                                    } else {
                                        showBuyService(4);
                                    }
                                } else {
                                    showBuyService(4);
                                }
                                break;
                            case "APP_SERVICE_MONTH_REPORT":
                                // Shows a loading indicator and asks the server for last month's
                                // report before deciding what to open.
                                selectLastMonthly();
                                break;
                        }
                    }
                });
            }
        };
        // The transparent drawable makes this decoration pure spacing of 20 between items, with no
        // visible line.
        rcv_app_service.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rcv_app_service.setAdapter(appServiceRecycleAdapter);

        // Scenes with an id above zero come from the server. Entries with an id of zero or less
        // are local entries added in getScenesList and carry their own icon and local type.
        scenesRecycleAdapter = new CommonRecycleAdapter<ScenesTypeResponse.DataBean>(mContext, R.layout.item_scenes, scenesList) {
            @Override
            public void convert(ViewHolderRecycle holder, ScenesTypeResponse.DataBean dataBean) {
                holder.setText(R.id.tv_name, dataBean.getLabel());
                // The icon for a server scene depends on dataValue: 3 gives the freezer icon, 2 or
                // 4 give the cold storage icon, and any other value gives the cold chain icon.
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
                holder.getView(R.id.ll_scenes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a server scene, the adapter position is stored as the selected scene
                        // before HomeActivity opens and this screen finishes. The position is
                        // correct only because server items come first and the local entry is
                        // appended after them.
                        if (dataBean.getId() > 0) {
                            ApplicationEx.getInstance().setSelectScenes(holder.getAdapterPosition());
                            startActivity(new Intent(mContext, HomeActivity.class));
                            finish();
                        } else {
                            // A local type with no matching case does nothing. getScenesList adds
                            // only the thermostat type.
                            switch (dataBean.getLocalType()) {
                                case "DEVICE_TYPE_BLE_LOGGER":
                                    startActivity(new Intent(mContext, LoggerMainActivity.class));
                                    break;
                                case "DEVICE_TYPE_NFC_LOGGER":
                                    startActivity(new Intent(mContext, NFCActivity.class));
                                    break;
                                case "DEVICE_TYPE_BLE_TEMPER_CONTROL":
                                    startActivity(new Intent(mContext, BleControllerScanActivity.class));
                                    break;
                            }
                        }
                    }
                });
            }
        };
        rcv_scenes.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rcv_scenes.setAdapter(scenesRecycleAdapter);

        // Both listeners are handled by this activity: tab changes go to onCheckedChangedNew and
        // the back icon goes to onClick.
        iotTabBarView.setOnCheckedChangeListenerNew(this);
        iv_back.setOnClickListener(this);
    }

    private void initBanner() {
        // Opens the tapped banner's detail page in the web activity. The detail URL can be null
        // when a notice has fewer links than pictures.
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerDataBean bannerDataBean = bannerDataList.get(position);
                Intent intent = new Intent(mContext, QuestionActivityNew.class);
                intent.putExtra("title", " ");
                intent.putExtra("url", bannerDataBean.getDetailUrl());
                startActivity(intent);
            }
        });
        // Glide shows the default image while loading and also uses it if loading fails.
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerDataBean bannerData = bannerDataList.get(position);
                Glide.with(mContext).load(bannerData.getXBannerUrl_2())
                        .placeholder(R.mipmap.default_image)
                        .error(R.mipmap.default_image)
                        .into((ImageView) view);
            }
        });
        // This placeholder is shown until setBannerData provides items.
        xbanner.setBannerPlaceholderImg(R.mipmap.ic_launcher, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Sends the constant 455 as the current version, with type 5. An update dialog appears only
     * when the server reports a version greater than the same 455. A forced update cannot be
     * dismissed by touching outside, and the positive button opens the update path in a browser.
     * Failures and errors are ignored silently.
     */
    private void checkUpdate() {
        paramsMap.clear();
        paramsMap.put("version", String.valueOf(455));
        paramsMap.put("type", "5");
        APIAction.checkUpdate(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                // The body is parsed twice: first as BaseResponse to read the code, then as the
                // typed response for its data. Every success callback in this class follows this
                // pattern.
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    AppUpdateResponse appUpdate = JsonUtils.fromJson(resultStr, AppUpdateResponse.class);
                    final AppUpdateResponse.DataBean dataBean = appUpdate.getData();
                    // A missing data object counts as "no update".
                    if (dataBean != null && dataBean.getVersion() > 455) {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.version_new)
                                .titleGravity(GravityEnum.CENTER)
                                .content(dataBean.getDescribe())
                                .positiveText(R.string.version_btn)
                                .canceledOnTouchOutside(!dataBean.isForce())
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        String apkPath = dataBean.getUpdate_path();
                                        IntentUtil.toBrowserActivity(mContext, apkPath);
                                    }
                                }).show();

                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Requests notices of type 3 and uses only the first one. An empty list leaves the banner
     * untouched, and a notice with an empty picture hides the banner.
     */
    private void getBannerData() {
        paramsMap.clear();
        paramsMap.put("noticeType", "3");
        APIAction.getAdvInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    NoticeResponse noticeResponse = JsonUtils.fromJson(resultStr, NoticeResponse.class);
                    List<NoticeResponse.DataBean> data = noticeResponse.getData();
                    if (data != null && data.size() > 0) {
                        NoticeResponse.DataBean dataBean = data.get(0);
                        String noticePic = dataBean.getNoticePic();
                        String noticeLink = dataBean.getNoticeLink();
                        if (!TextUtils.isEmpty(noticePic)) {
                            xbanner.setVisibility(View.VISIBLE);
                            bannerDataList.clear();
                            // Pictures and links are paired by index after splitting on commas.
                            // For example, pictures "a,b,c" with links "x,y" give three items
                            // whose detail URLs are x, y and null. A null link string becomes an
                            // empty array, so every detail URL is null.
                            if (noticePic.contains(",")) {
                                String[] picUrls = noticePic.split(",");
                                String[] urls = noticeLink == null ? new String[0] : noticeLink.split(",");
                                for (int i = 0; i < picUrls.length; i++) {
                                    BannerDataBean bdb = new BannerDataBean();
                                    bdb.setImagePath(picUrls[i]);
                                    bdb.setDetailUrl(i < urls.length ? urls[i] : null);
                                    bannerDataList.add(bdb);
                                }

                            } else {
                                BannerDataBean bdb = new BannerDataBean();
                                bdb.setImagePath(noticePic);
                                bdb.setDetailUrl(noticeLink);
                                bannerDataList.add(bdb);
                                // Auto play is turned off for a single picture. Nothing in this
                                // method turns it back on when several pictures arrive later.
                                xbanner.setAutoPlayAble(false);
                            }
                            // Page indicator points are turned on in both the single and the
                            // multiple picture paths.
                            xbanner.setPointsIsVisible(true);
                            //设置数据
                            xbanner.setBannerData(bannerDataList);
                        } else {
                            xbanner.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * The summary row shows online, offline, alarm and expired counts only when the total device
     * count is above zero; otherwise the whole row is hidden.
     */
    private void getDeviceCollect() {
        APIAction.getDeviceCollect(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceCollectResponse deviceCollectResponse = JsonUtils.fromJson(resultStr, DeviceCollectResponse.class);
                    DeviceCollectResponse.DataBean dataBean = deviceCollectResponse.getData();
                    if (dataBean.getTotalDeviceNum() > 0) {
                        ll_collect.setVisibility(View.VISIBLE);
                        tv_online_count.setText(String.valueOf(dataBean.getOnlineDeviceNum()));
                        tv_offline_count.setText(String.valueOf(dataBean.getOfflineDeviceNum()));
                        tv_alarm_count.setText(String.valueOf(dataBean.getAlarmDeviceNum()));
                        tv_expired_count.setText(String.valueOf(dataBean.getExpiredDeviceNum()));
                    } else {
                        ll_collect.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A 401 status means the token has expired, so the user is sent to log in again.
                // Other errors, and network failures, are ignored.
                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }

    /**
     * The list is rebuilt on each success: server scenes first, then the local thermostat entry
     * last, so after a successful reply the list always has at least one item. If the request
     * fails, the previous list is kept.
     */
    private void getScenesList() {
        APIAction.getDeviceSenneByUser(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ScenesTypeResponse scenesTypeResponse = JsonUtils.fromJson(resultStr, ScenesTypeResponse.class);
                    List<ScenesTypeResponse.DataBean> dataBeanList = scenesTypeResponse.getData();
                    scenesList.clear();
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        scenesList.addAll(dataBeanList);
                    }
                    // The three-argument constructor builds a local entry. Its id is used by the
                    // adapter to tell it apart from server scenes.
                    scenesList.add(new ScenesTypeResponse.DataBean(R.mipmap.ic_service_ble_thermostat, getString(R.string.nav_ble_thermostat), "DEVICE_TYPE_BLE_TEMPER_CONTROL"));
                    scenesRecycleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Updates several pieces of shared state from one response. serviceList is replaced only
        // when a list is present, so a reply without one keeps the earlier list. The account id
        // and name are saved to preferences. A null wallet status shows applyDialog; otherwise the
        // status is copied to ApplicationEx.
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoResponse userInfoResponse = JsonUtils.fromJson(resultStr, UserInfoResponse.class);
                    UserInfoResponse.DataBean dataBean = userInfoResponse.getData();
                    if (dataBean != null) {
                        UserInfoResponse.DataBean.PremiumStateBean premiumStateBean = dataBean.getPremiumState();
                        if (premiumStateBean != null && premiumStateBean.getServiceList() != null) {
                            // The same list object is also handed to ApplicationEx, so other
                            // screens read the same service list.
                            serviceList = premiumStateBean.getServiceList();
                            ApplicationEx.getInstance().setServiceList(serviceList);
                        }
                        UserInfoResponse.DataBean.BaseAccountBean baseAccountBean = dataBean.getBaseAccount();
                        if (baseAccountBean != null) {
                            PreferenceUtils.setPrefInt(mContext, "user_id_platform_new", baseAccountBean.getId());
                            PreferenceUtils.setPrefString(mContext, "user_name_platform_new", baseAccountBean.getUserName());
                        }

                        UserInfoResponse.DataBean.UserProfileBean userProfileBean = userInfoResponse.getData().getUserProfile();
                        if (userProfileBean != null) {
                            walletStatus = userProfileBean.getWalletStatus();
                            // The isShowing check keeps repeated calls, such as one from onCreate
                            // and one from onRestart, from showing the dialog twice.
                            if (walletStatus == null) {
                                if (applyDialog != null && !applyDialog.isShowing()) {
                                    applyDialog.show();
                                }
                            } else {
                                ApplicationEx.getInstance().setWalletStatus(walletStatus);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });

    }

    /**
     * 查询上一个月安全月报
     */
    private void selectLastMonthly() {
        // The report opens only when the reply's data is an Integer and not zero. A null value, a
        // non-integer value or zero all show the "report not generated yet" toast. The address is
        // built by appending the stored token. Every outcome calls removeLoad to match the addLoad
        // made before the request.
        APIAction.selectLastMonthly(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    if (baseResponse.getData() != null) {
                        if (baseResponse.getData() instanceof Integer) {
                            int monthId = (int) baseResponse.getData();
                            if (monthId != 0) {
                                String userToken = PreferenceUtils.getPrefString(mContext, "token", "");
                                String url = "https://www.report.example/conservation/report?token=" + userToken;
                                Intent intent = new Intent(mContext, QuestionActivityNew.class);
                                intent.putExtra("title", "安全月报");
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "您的安全月报还未生成，会在每个月1号为您生成上个月安全月报。", Toast.LENGTH_SHORT).show();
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
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }

    /**
     * Uses the older API with cleared parameters. When the reply is not a success, its result
     * string decides what happens: empty or "error" shows the server error toast, "login" triggers
     * relogin, and any other value is ignored.
     */
    private void getRemainderNumber() {
        paramsMap.clear();
        APIActionOld.getRemainderNumber(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if (!baseResponseModel.isSuccess()) {
                    // The cast assumes the result is a string whenever the reply is not a success.
                    String result = (String) baseResponseModel.getResult();
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(result)) {//登录过期
                        relogin();
                    }
                } else {
                    RemainderNumberResponse remainderNumberResponse = JsonUtils.fromJson(resultStr, RemainderNumberResponse.class);
                    // For example, a count of 3 shows an alert saying three devices have used up
                    // their alarm messages. The view button opens the expiring device list. A
                    // count of zero shows nothing.
                    int count = remainderNumberResponse.getResult().getSmsNoEnoughCount();
                    if (count > 0) {
                        String message = "您有 " + count + " 台设备告警剩余短信已用完，为了不影响业务，请及时充值。";
                        new AlertDialog.Builder(mContext)
                                .setTitle(R.string.expiration_reminder)
                                .setMessage(message)
                                .setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                        IntentUtil.startActivity(mContext, ExpireDeviceListActivityOld.class);
                                    }
                                }).setNegativeButton(R.string.probe_close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Builds two dialogs that the user cannot cancel with back or an outside touch. Apply passes
     * type 0 and modify passes type 1 to the contractor application screen. In both dialogs, exit
     * clears the stored session id and token, then leaves for the login screen.
     */
    private void initDialog() {
        this.applyDialog = new MaterialDialog.Builder(mContext)
                .title("申请工程商")
                .content("当前账号未申请工程商，需要申请工程商认证。")
                .positiveText("申请")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", 0);
                        IntentUtil.startActivity(mContext, ApplyContractorActivity.class, map);
                    }
                }).negativeText("退出").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // The session id and token are cleared before the login screen starts, so
                        // it opens with no stored credentials.
                        PreferenceUtils.setPrefString(mContext, "JSESSIONID", "");
                        PreferenceUtils.setPrefString(mContext, "token", "");
                        Intent intent = new Intent(mContext, LoginActivityNew.class);
                        intent.setAction("action.exit");
                        // The same intent, with action "action.exit", is both broadcast and used
                        // to start the login screen. This screen then finishes.
                        sendBroadcast(intent);
                        startActivity(intent);
                        finish();
                    }
                }).cancelable(false).canceledOnTouchOutside(false).build();
        this.modifyDialog = new MaterialDialog.Builder(mContext)
                .title("申请工程商")
                .content("申请已提交，正在审核中，审核需要1~2个工作日，请耐心等待。是否需要修改信息？")
                .positiveText("修改")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", 1);
                        IntentUtil.startActivity(mContext, ApplyContractorActivity.class, map);
                    }
                }).negativeText("退出").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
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

    /**
     * Tab bar selections take the same path as selections made in code.
     */
    @Override
    public void onCheckedChangedNew(int position) {
        setIotSelected(position);

    }

    /**
     * For any position except 3, this checks the tab, stores the position in ApplicationEx, adds
     * the fragment if needed with tag "currentFragment" plus the position, and then in a second
     * transaction shows that fragment and hides the others. Position 3 opens the wallet when the
     * status is 1. Otherwise it reselects the stored tab and shows a toast. This class never
     * stores 3 as the current index, so that fallback does not reach the wallet branch again.
     */
    private void setIotSelected(int position) {
        if (position != 3) {
            iotTabBarView.setVisibility(View.VISIBLE);
            iotTabBarView.setCheckedItem(position);
            ApplicationEx.getInstance().setCurrentIndex(position);
            // The position must be between 0 and 4 to index the fragment array.
            Fragment fragment = iotFragments[position];
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // The add is committed in its own transaction before the show and hide transaction, so
            // a fragment already added is never added twice.
            if (!fragment.isAdded()) {
                transaction.add(R.id.main_container, fragment, "currentFragment" + position);
                transaction.commit();
            }
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < iotFragments.length; i++) {
                Fragment iotFragment = iotFragments[i];
                if (position == i) {
                    ft.show(iotFragment);
                } else {
                    ft.hide(iotFragment);
                }
            }
            ft.commit();

        } else {
            // The wallet opens only for a status of 1. For a null or pending status the tab bar is
            // set back to the stored tab, so the tab at position 3 never stays checked.
            if (walletStatus != null && walletStatus == 1) {
                startActivity(new Intent(mContext, MyWalletActivityNew.class));
            } else {
                // 不同页面切换回3号页面，需要切换到当前正在展示的页面并提示
                setIotSelected(ApplicationEx.getInstance().getCurrentIndex());
                if (walletStatus == null) {
                    Toast.makeText(mContext, "您的账户还未认证工程商，请先进行认证！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "信息正在审核中，审核需要1~2个工作日，请耐心等待！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Any click routed here closes an open drawer first. The back icon case adds nothing beyond
     * that.
     */
    @Override
    public void onClick(View v) {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        }
        switch (v.getId()) {
            case R.id.iv_back://返回
                break;
        }
    }

    /**
     * 定时备份资产管理提示购买服务弹出框
     */
    private void showBuyService(int buyServiceType) {
        paramsMap.clear();
        paramsMap.put("serviceType", String.valueOf(buyServiceType));
        APIAction.selectPresentation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PresentationServiceListResponse presentationServiceListResponse = JsonUtils.fromJson(resultStr, PresentationServiceListResponse.class);
                    List<PresentationServiceListResponse.DataBean> data = presentationServiceListResponse.getData();
                    if (data != null && data.size() > 0) {
                        showBuyService(true, buyServiceType);
                    } else {
                        showBuyService(false, buyServiceType);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }

    /**
     * Inflates a custom dialog set to 80% of the display width. For example, a 1080-pixel-wide
     * display gives 864. When isOK is false, the cancel button is relabelled in the primary color
     * and, after dismissing, opens the trial dialog. The OK button always opens the advance
     * account screen with the service type.
     */
    private void showBuyService(boolean isOK, int serviceType) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_service_expire, null);//自定义
        Button btnCancel = customView.findViewById(R.id.btn_cancel);
        if (!isOK) {
            btnCancel.setText("领取体验");
            btnCancel.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        Button btnOk = customView.findViewById(R.id.btn_ok);
        // The window size is changed after show(), because getWindow attributes take effect on the
        // window that is already displayed.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(customView, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!isOK) {
                    showActionDialog(serviceType);
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, Object> map = new HashMap<>();
                map.put("serviceType", serviceType);
                IntentUtil.startActivity(mContext, AdvanceAccountActivity.class, map);
            }
        });
    }

    /**
     * 免费领取体验服务
     */
    private void presentationService(int presentationType) {
        paramsMap.clear();
        paramsMap.put("serviceType", String.valueOf(presentationType));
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
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {//领取成功
                    switch (presentationType) {
                        case 2://定时备份
                            IntentUtil.startActivity(mContext, BackupListActivity.class);
                            break;
                        case 4://资产管理
                            IntentUtil.startActivity(mContext, AssetsListActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {//token过期
                    relogin();
                }

            }
        });
    }

    /**
     * Closes every GATT connection held by the shared Bluetooth service. It then disconnects the
     * device recorded in preferences, if one is marked connected. The preferences are cleared only
     * when the service exists, so with a null service they keep their old values.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartBluetoothService service = BleConnectionManager.service;
        if (service != null) {
            service.closeAllGatts();
        }
        boolean connected = PreferenceUtils.getPrefBoolean(mContext, "connectState", false);
        String address = PreferenceUtils.getPrefString(mContext, "deviceAddress", "");
        if (connected && !TextUtils.isEmpty(address)) {
            SmartBluetoothService controller = BleConnectionManager.service;
            if (controller != null) {
                controller.disconnect(address);
                // Clearing the flag and address keeps the next start from trying to disconnect a
                // device that is already gone.
                PreferenceUtils.setPrefBoolean(mContext, "connectState", false);
                PreferenceUtils.setPrefString(mContext, "deviceAddress", "");
            }
        }
    }

    /**
     * If BackPressGuard does not intercept the press, back either closes an open drawer or sends
     * the user to the launcher's home screen. super is never called, so this screen is not
     * finished by back.
     */
    @Override
    public void onBackPressed() {
        if (!BackPressGuard.isIntercepted(this)) {
            if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawers();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Handles only successful results for the QR request code that carry a "result" extra. An
     * empty result shows an error. A result containing "#" is parsed by QrCodeBean and its guid is
     * used. Any other result is passed unchanged as the order id to the quick search list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("result")) {
                        final String result = bundle.getString("result", "");
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (result.contains("#")) {//新版物流二维码
                            // A null bean means the text contained "#" but could not be parsed, so
                            // the scan is reported as an error instead of being searched.
                            QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                            if (qrCodeBean != null) {
                                String newGuid = qrCodeBean.getGuid();
                                Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                Map<String, Object> map = new HashMap<>();
                                map.put("guid_orderId", newGuid);
                                IntentUtil.startActivity(mContext, QuickSearchListActivity.class, map);
                            } else {
                                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {//老版物流二维码
                            Map<String, Object> map = new HashMap<>();
                            map.put("guid_orderId", result);
                            IntentUtil.startActivity(mContext, QuickSearchListActivity.class, map);
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击事件 弹出框
     */
    public void showActionDialog(int type) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_dialog, null);//自定义
        TextView tvTitle = customView.findViewById(R.id.tv_title);
        if (type == 2) {
            tvTitle.setText("定时备份领取体验");
        } else if (type == 4) {
            tvTitle.setText("资产管理领取体验");
        }
        Button btnCancel = customView.findViewById(R.id.btn_cancel);
        Button btnOk = customView.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(customView, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Uses the same 80% width sizing as the purchase dialog, applied after show().
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presentationService(type);
            }
        });
    }
}
