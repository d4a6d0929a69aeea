/*
 * Shows one cold storage device as a set of tabbed pages and offers the actions that act on it:
 * share, transfer, lock and delete. onCreate reads the device identifiers, flags and permission
 * list from the launching intent. initView then builds a fragment list and a parallel title list
 * from those permissions and binds them to the pager, and the start page is chosen afterwards from
 * tab positions recorded during that build. Each onResume reloads the storage info, which decides
 * whether the AI assistant button and the product action bar are visible. Menu actions re-check
 * permissions with the server before opening share, transfer or the delete dialog, and a
 * successful delete sets a preference flag, posts an event and closes the screen.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageDetailMapFragment;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageEnergyFragment;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageInfoFragment;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageOverViewFragment;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageStatisticsEcoFragment;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageStatisticsFragment;
import com.torritro.f.ch.coldStorage.fragment.StorageDataChartFragment2;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.iot.device.fragment.DeviceAlarmListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceLogListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceMaintainListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceParamSetFragment;
import com.torritro.f.ch.iot.device.fragment.DevicePushSetFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceServiceFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageInfoResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.AIH5WebActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackPressGuard;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import com.afollestad.materialdialogs.DialogAction;
import org.greenrobot.eventbus.EventBus;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.MessageEvent;

/**
 * The AI assistant button gets an OnTouchListener for dragging that returns false without calling
 * performClick, which is the lint warning this annotation silences.
 */
@SuppressLint("ClickableViewAccessibility")
public class ColdStorageDetailActivity extends BaseActivity {

    private NavigationBar mNav;
    private ImageView iv_tab_more;

    private LinearLayout ll_product_action;
    private ImageView iv_product_lock;
    private ImageView iv_product_delete;

    private LinearLayout ll_ai_assistant;
    private TextView tv_ai_assistant;
    public XTabLayout tabLayout;
    /**
     * Created in initView, so any setCurrentItem call has to come after initView has run.
     */
    public NoScrollViewPager mViewPager;
    private NewTabFragmentPagerAdapter mAdapter;

    /**
     * The two lists are filled in pairs, so index i of one matches index i of the other; the pager
     * adapter and the tab-picker popup both rely on that pairing.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();

    private String deviceName;
    private String deviceTypeName;
    private String gmtRealTimeData;
    private int typeId;
    private long coldStorageId;
    private long deviceId;
    /**
     * Stays 0 unless the intent carries this extra; it replaces deviceId for the single base-info
     * tab and for permission and share requests when deviceId is not positive.
     */
    private long motherDeviceId = 0;
    private int ecoStatus;
    /**
     * A value above 0 selects the eco statistics fragment and adds the energy tab.
     */
    private int energyModel;
    private String deviceGuid;

    private ActionPopupWindow popup,popupTab;

    /**
     * The recharge and goAlarm flags come from the intent and pick the start page; each position
     * is the index of its tab, taken right after that tab is added in initView, and stays 0 if the
     * tab is not built.
     */
    private boolean recharge = false;
    private int chargePosition = 0;
    private boolean goAlarm = false;
    private int alarmPosition = 0;
    private int reportPosition = 0;

    /**
     * Each entry pairs a permission code with view and set statuses; it decides which tabs are
     * built and is passed on to several fragments.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    /**
     * Filled from the storage info only when the robot is enabled; opened as the page url of the
     * AI web screen.
     */
    private String aiUrl;
    private CommonRecycleAdapter<String> commonRecycleAdapter;

    /**
     * Optional range from the intent; when startDateTime is non-empty the alarm list fragment is
     * created with both values.
     */
    private String startDateTime;
    private String endDateTime;

    /**
     * Replaced on each successful info load; the delete check reads its lock state.
     */
    private ColdStorageInfoResponse.DataBean coldStorageInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);
        Intent intent = getIntent();
        energyModel = intent.getIntExtra("energyModel", 0);
        ecoStatus= intent.getIntExtra("ecoStatus", 0);
        coldStorageId = intent.getLongExtra("coldStorageId", 0);
        deviceId = intent.getLongExtra("deviceId", 0);
        // Read only when the key is present, so the field keeps its default of 0 otherwise.
        if (intent.getExtras().containsKey("motherDeviceId")) {
            motherDeviceId = intent.getLongExtra("motherDeviceId", 0);
        }
        typeId= intent.getIntExtra("typeId", 0);
        deviceName = intent.getStringExtra("deviceName");
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        gmtRealTimeData = intent.getStringExtra("gmtRealTimeData");
        deviceGuid = intent.getStringExtra("deviceGuid");
        permissionList = (List<DevicePermissionResponse.DataBean>)intent.getSerializableExtra("permission");
        if(intent.getExtras().containsKey("recharge")){
            recharge = intent.getBooleanExtra("recharge",false);
        }
        if(intent.getExtras().containsKey("startDateTime")){
            startDateTime = intent.getStringExtra("startDateTime");
            endDateTime= intent.getStringExtra("endDateTime");
        }
        if(intent.getExtras().containsKey("goAlarm")){
            goAlarm = intent.getBooleanExtra("goAlarm",false);
        }
        // Created once at 150dp width converted to pixels; showPopup gives it a fresh content view
        // on every call.
        popup = new ActionPopupWindow(mContext, DensityUtil.dip2px(mContext, 150), LinearLayout.LayoutParams.WRAP_CONTENT);


        // Must run before the page selection below, because it creates mViewPager and fills
        // chargePosition and alarmPosition.
        initView();

        // The start page follows a fixed precedence: recharge first, then goAlarm, then an
        // explicit "select" index. With both recharge and goAlarm true, the recharge tab is shown.
        if (recharge) {
            mViewPager.setCurrentItem(chargePosition);
        }else if(goAlarm){
            goAlarmAction();
        }else if(intent.getExtras().containsKey("select")){
            int select = intent.getIntExtra("select", 0);
            mViewPager.setCurrentItem(select);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // deleteStorage sets this flag after a successful delete; while it is true, a resumed
        // instance closes at once instead of loading data.
        if(PreferenceUtils.getPrefBoolean(mContext, "addColdStorage", false)) {
            finish();
        }else {
            getColdStorageInfo(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The screen finishes only when the guard reports that it did not handle the back press.
        if (!BackPressGuard.handleBackPress(this)) {
            finish();
        }
    }



    /**
     * Loads the storage info and updates the AI button and product bar from it. With delete set to
     * true it also checks the lock state and opens a delete confirmation; the product delete
     * button uses that mode so the check sees fresh server state.
     */
    private void getColdStorageInfo(boolean delete) {
        // paramsMap is also filled by lockDevice and selectDevicePermission, so it is cleared
        // first to drop keys left over from an earlier request.
        paramsMap.clear();
        paramsMap.put("coldStorageId", String.valueOf(coldStorageId));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getColdStorageInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Code 0 means success; any other code shows the server message and changes
                // nothing.
                if (baseResponse.getCode() == 0) {
                    ColdStorageInfoResponse coldStorageInfoResponse = JsonUtils.fromJson(result,ColdStorageInfoResponse.class);
                    coldStorageInfo = coldStorageInfoResponse.getData();
                    // This only shows the AI button, never hides it, so once shown it stays
                    // visible for this instance.
                    if (coldStorageInfo != null && coldStorageInfo.getRobotOpenStatus()==1) {
                        aiUrl = coldStorageInfo.getRobotUrl();

                        if (!TextUtils.isEmpty(aiUrl)) {
                            ll_ai_assistant.setVisibility(View.VISIBLE);
                        }
                    }


                    // When netType is 2, the action bar follows wifiType (visible only for 8). For
                    // any other netType the visibility set in initView from the product-user check
                    // is left unchanged.
                    if(coldStorageInfo!=null && coldStorageInfo.getNetType()==2 ) {
                        // wifiType is compared with null first, because comparing a null boxed
                        // value with 8 would throw when it unboxes.
                        if(coldStorageInfo.getWifiType()!=null && coldStorageInfo.getWifiType() == 8){
                            ll_product_action.setVisibility(View.VISIBLE);
                        }
                        else {
                            ll_product_action.setVisibility(View.GONE);
                        }

                    }

                    if (delete) {
                        // Delete needs netActiveState to be exactly 0, the value lockDevice sends
                        // as activeState. A null info, a null state or any other value stops here
                        // with a toast asking the user to lock the device first.
                        if(coldStorageInfo==null || coldStorageInfo.getNetActiveState() ==  null || coldStorageInfo.getNetActiveState()!=0) {
                            Toast.makeText(mContext, "请先锁定设备！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A second confirmation is shown even after the lock check passes; only
                        // its positive button calls deleteStorage.
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.dialog_tip)
                                .content("确定要删除设备？")
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        deleteStorage();
                                    }
                                }).show();
                    }

                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 answer sends the user to log in again; other errors are ignored.
                if (response.code() == 401) {

                    relogin();
                }

            }

        });
    }

    /**
     * Deletes the whole cold storage by its id. On success the screen closes and other screens are
     * notified through the preference flag and an event.
     */
    private void deleteStorage() {

        // The request body is a form-style string; for example, id 42 gives "coldStorageId=42".
        String str = "coldStorageId=" + coldStorageId;
        APIAction.deleteStorage(mContext, mOkHttpHelper, str, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading overlay is removed again in each of the three outcomes below.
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
                // The server message is shown whether the code signals success or failure.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Read in onResume, where it makes any resumed detail screen close.
                    PreferenceUtils.setPrefBoolean(mContext, "addColdStorage", true);
                    // Subscribers listening for "project_modify" can refresh their lists after the
                    // delete.
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                    finish();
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
     * Index of the recharge (service) tab; it stays 0 when deviceId is not positive, because that
     * tab is then not built.
     */
    public int getChargePosition() {
        return chargePosition;
    }

    /**
     * Jumps to the alarm tab; if that tab was not built, alarmPosition is still 0 and the first
     * page is shown.
     */
    public void goAlarmAction() {
        mViewPager.setCurrentItem(alarmPosition);
    }

    /**
     * reportPosition points to the energy tab and stays 0 when energyModel is not above 0.
     */
    public void goReportAction() {
        mViewPager.setCurrentItem(reportPosition);
    }


    /**
     * Binds the navigation bar, action bar and AI button, then builds the tab list from the
     * permissions and connects it to the pager. The tab order fixed here is what the recorded
     * positions and the start-page choice in onCreate depend on.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(deviceName);
        mNav.setImageShare(-1);
        mNav.setBtnText(getString(R.string.tab_more) + "  ");

        // The right text button opens the share, transfer and delete menu.
        mNav.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopup();
            }
        });

        iv_tab_more=(ImageView)findViewById(R.id.iv_tab_more);
        iv_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTabPopup();
            }
        });


        ll_product_action = (LinearLayout) findViewById(R.id.ll_product_action);

        // 判断是否为product用户
        if (ApplicationEx.getInstance().isProductUser()) {
            // Shown here for product users; getColdStorageInfo may later override this when
            // netType is 2.
            ll_product_action.setVisibility(View.VISIBLE);

            iv_product_lock = (ImageView) findViewById(R.id.iv_product_lock);
            iv_product_delete = (ImageView) findViewById(R.id.iv_product_delete);

            iv_product_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 二次确认
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_tip)
                            .content("确定要锁定设备？")
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    // lockDevice runs only after the user confirms.
                                    lockDevice();
                                }
                            }).show();
                }
            });

            iv_product_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the info in delete mode instead of deleting directly, so the lock
                    // check uses the current server state.
                    getColdStorageInfo(true);
                }
            });
        } else {
            ll_product_action.setVisibility(View.GONE);
        }

        ll_ai_assistant = (LinearLayout) findViewById(R.id.ll_ai_assistant);
        tv_ai_assistant = (TextView) findViewById(R.id.tv_ai_assistant);

            // Lets the AI button be dragged. The touch handler moves the view and records whether
            // the gesture was a tap, and the click handler below opens the AI page only for a tap.
            ll_ai_assistant.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int action = event.getAction();

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // The limits are taken once, on the first touch, from the button's
                            // starting position, so later drags can move it only between 0 and
                            // that start. Starting at x=900, a drag to 1000 stops at 900 and a
                            // drag to -20 stops at 0.
                            if (limitX == 0 && limitY==0) {
                                limitX = v.getX();
                                limitY = v.getY();
                            }
                            downX = (int) event.getRawX();
                            downY = (int) event.getRawY();
                            // Keeps the grab point under the finger: a view at x=900 touched at
                            // raw x=950 gives dX=-50, so moving the finger to 700 places the view
                            // at 650.
                            dX = v.getX() - event.getRawX();
                            dY = v.getY() - event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float newX = event.getRawX() + dX;
                            float newY = event.getRawY() + dY;

                            if (newX < 0) {
                                newX = 0;
                            }
                            if (newY < 0) {
                                newY = 0;
                            }
                            if (newX > limitX) {
                                newX = limitX;
                            }
                            if (newY > limitY) {
                                newY = limitY;
                            }

                            // A zero duration moves the view at once while still going through the
                            // animator's x and y setters.
                            v.animate()
                                    .x(newX)
                                    .y(newY)
                                    .setDuration(0)
                                    .start();
                            break;
                        case MotionEvent.ACTION_UP:
                            float upX = event.getRawX();
                            float upY = event.getRawY();

                            // A move of more than 5 pixels on either axis counts as a drag. Down
                            // at 100 and up at 104 is a tap; up at 107 is a drag.
                            if (Math.abs((int) (upX - downX)) > 5 || Math.abs((int) (upY - downY)) > 5) {
                                clickormove = false;
                            } else {
                                clickormove = true;
                            }
                            break;
                    }

                    // Returning false lets the view run its normal click handling on ACTION_UP,
                    // after clickormove has already been set above.
                    return false;
                }
            });
            ll_ai_assistant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dragging ends with clickormove false, so the AI page is not opened after a
                    // drag.
                    if (clickormove) {

                        Map<String,Object> netParams = new HashMap<String, Object>();
                        Map<String,Object> dataMap =new HashMap<String,Object>();
                        dataMap.put("deviceId", deviceId);
                        // The stored token is sent with a "bearer " prefix inside the data map for
                        // the web page.
                        dataMap.put("token", "bearer " + PreferenceUtils.getPrefString(mContext, "token", ""));
                        netParams.put("title", "AI");
                        netParams.put("url", aiUrl);
                        netParams.put("dataMap",dataMap);
                        // The record audio and modify audio settings permissions are passed to the
                        // web screen along with the url.
                        netParams.put("permission", new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS});

                        IntentUtil.startActivity(mContext, AIH5WebActivity.class, netParams);
                    }
                }
            });

        // Both lists are cleared so a second build cannot add duplicate tabs.
        fragments.clear();
        fragmentTitles.clear();

        // A positive deviceId gets the full set of permission-driven tabs. Otherwise only a
        // base-info tab is built, for motherDeviceId with set status 0.
        if (deviceId>0) {

            // Each permission loop stops at the first entry with its code, so only that entry
            // counts. The tab is added when either its view or its set status is 1.
            for(int i=0;i<permissionList.size();i++){
                DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
                if(dataBean.getPermissionCode().equals("DEVICE_OVERVIEW_MESSAGE")){
                    if(dataBean.getViewStatus() == 1 ||dataBean.getSetStatus() == 1){
                        // The statistics variant depends on energyModel; the overview tab follows
                        // it in both cases.
                        if(energyModel>0) {
                            fragments.add(ColdStorageStatisticsEcoFragment.getInstance(coldStorageId, deviceId, ecoStatus));
                        }else {
                            fragments.add(ColdStorageStatisticsFragment.getInstance(coldStorageId, deviceId, 0, ecoStatus));
                        }

                        fragmentTitles.add(getString(R.string.system_overview));

                        fragments.add(ColdStorageOverViewFragment.getInstance(coldStorageId, deviceId,permissionList,energyModel));

                        fragmentTitles.add(getString(R.string.monitoring_control));
                    }
                    break;
                }
            }

            if(energyModel>0) {
                fragments.add(ColdStorageEnergyFragment.getInstance(coldStorageId, deviceId, ecoStatus));

                fragmentTitles.add(getString(R.string.devicedetail_energy));
                // Recorded right after the add, so it is the energy tab's index. With the overview
                // permission, statistics is 0, overview 1 and energy 2.
                reportPosition = (fragments.size()-1);
            }


            // The service tab is added whatever the permissions are.
            fragments.add(DeviceServiceFragment.getInstance(deviceId,deviceName));

            fragmentTitles.add(getString(R.string.btn_recharge));
            // Continuing that example, the service tab lands at 3. Without the overview permission
            // and with energyModel 0, it is at 0.
            chargePosition = (fragments.size()-1);

            for(int i=0;i<permissionList.size();i++){
                DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
                if(dataBean.getPermissionCode().equals("DEVICE_DATA_GRAPH")){
                    if(dataBean.getViewStatus() == 1 ||dataBean.getSetStatus() == 1){
                        fragments.add(StorageDataChartFragment2.getInstance(deviceId,typeId,gmtRealTimeData,permissionList));

                        fragmentTitles.add(getString(R.string.cold_storage_chart));
                    }
                    break;
                }
            }
            for(int i=0;i<permissionList.size();i++){
                DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
                if(dataBean.getPermissionCode().equals("DEVICE_ALARM_RECORD")){
                    if(dataBean.getViewStatus() == 1 ||dataBean.getSetStatus() == 1){
                        if(TextUtils.isEmpty(startDateTime)) {
                            fragments.add(DeviceAlarmListFragment.getInstance(deviceId, deviceTypeName, permissionList));
                        }else {
                            fragments.add(DeviceAlarmListFragment.getInstance(deviceId, deviceTypeName, permissionList,startDateTime,endDateTime));
                        }
                        fragmentTitles.add(getString(R.string.alarm_list));
                        // Set only when the alarm tab is actually added; otherwise goAlarmAction
                        // falls back to page 0.
                        alarmPosition = (fragments.size()-1);
                    }
                    break;
                }
            }
            for(int i=0;i<permissionList.size();i++){
                DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
                if(dataBean.getPermissionCode().equals("DEVICE_ALARM_SETTING")){
                    if(dataBean.getViewStatus() == 1 ||dataBean.getSetStatus() == 1){
                        // The entry's set status is passed through, so the fragment gets the edit
                        // right as well as the view right.
                        fragments.add(DevicePushSetFragment.getInstance(deviceId,permissionList,dataBean.getSetStatus(),1));

                        fragmentTitles.add(getString(R.string.device_detail_push));
                    }
                    break;
                }
            }
            for(int i=0;i<permissionList.size();i++){
                DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
                if(dataBean.getPermissionCode().equals("DEVICE_PARAM_SETTING")){
                    if(dataBean.getViewStatus() == 1 ||dataBean.getSetStatus() == 1){
                        fragments.add(DeviceParamSetFragment.getInstance(deviceId,typeId,permissionList, deviceGuid));
                        fragmentTitles.add(getString(R.string.logger_config_parameter));
                    }
                    break;
                }
            }

            for(int i=0;i<permissionList.size();i++){
                DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
                if(dataBean.getPermissionCode().equals("DEVICE_BASE_MESSAGE")){
                    if(dataBean.getViewStatus() == 1 ||dataBean.getSetStatus() == 1){

                        fragments.add(ColdStorageInfoFragment.getInstance(deviceId,coldStorageId,permissionList,dataBean.getSetStatus(),energyModel));
                        fragmentTitles.add(getString(R.string.device_detail_base_info));
                    }
                    break;
                }

            }

            for(int i=0;i<permissionList.size();i++){
                DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
                if(dataBean.getPermissionCode().equals("DEVICE_MAP")){
                    if(dataBean.getViewStatus() == 1 ||dataBean.getSetStatus() == 1){

                        fragments.add(ColdStorageDetailMapFragment.getInstance(deviceId,coldStorageId));
                        fragmentTitles.add(getString(R.string.device_map));
                    }
                    break;
                }

            }

            // The operation log tab is added whatever the permissions are, between the map tab and
            // the maintenance tab.
            fragments.add(DeviceLogListFragment.getInstance(deviceId, typeId));

            fragmentTitles.add(getString(R.string.tab_operate_log));

            for(int i=0;i<permissionList.size();i++){
                DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
                if(dataBean.getPermissionCode().equals("DEVICE_MAINTAIN_PAGE")){
                    if(dataBean.getViewStatus() == 1 ||dataBean.getSetStatus() == 1){
                        fragments.add(DeviceMaintainListFragment.getInstance(deviceName, deviceGuid,deviceTypeName,deviceId,permissionList));

                        fragmentTitles.add(getString(R.string.maintenance_records));
                    }
                    break;
                }
            }



        }else{
            // The permissions are still passed, but set status 0 is given explicitly.
            fragments.add(ColdStorageInfoFragment.getInstance(motherDeviceId,coldStorageId,permissionList,0,energyModel));
            fragmentTitles.add(getString(R.string.device_detail_base_info));
        }


        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);

        // The adapter keeps references to these same lists, not copies.
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        // Scrollable tabs are used because the number of tabs depends on the permissions.
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Serves pages and titles by index from two lists it keeps by reference. It needs a title
     * entry for each position that has a fragment.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();


        public NewTabFragmentPagerAdapter(FragmentManager fm, final List<Fragment> fragmentList) {
            super(fm);
            // This constructor leaves the title list empty, so getPageTitle has no titles to
            // return with it.
            this.mFragmentList = fragmentList;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, final List<Fragment> fragmentList, final List<String> fragmentTitleList) {
            super(fm);
            this.mFragmentList = fragmentList;
            this.mFragmentTitleList = fragmentTitleList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }


    }

    /**
     * Fetches the current permissions from the server instead of using the intent's list, then
     * runs the chosen action only if the user has edit rights for permissionCode.
     */
    private void selectDevicePermission(final String permissionCode) {

        paramsMap.clear();
        // Falls back to motherDeviceId when deviceId is not positive, the same choice the share
        // action makes below.
        if (deviceId > 0) {
            paramsMap.put("deviceId", String.valueOf(deviceId));
        } else {
            paramsMap.put("deviceId", String.valueOf(motherDeviceId));
        }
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
                if (baseResponse.getCode() == 0) {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    List<DevicePermissionResponse.DataBean> devicePermissions = devicePermissionResponse.getData();

                    boolean hasPermission = false;
                    for (DevicePermissionResponse.DataBean devicePermission : devicePermissions) {
                        // View rights are not enough: an entry with this code needs set status 1.
                        // If several entries share the code, any one with set status 1 grants the
                        // action.
                        if (permissionCode.equals(devicePermission.getPermissionCode()) && devicePermission.getSetStatus() == 1) {
                            hasPermission = true;
                            break;
                        }
                    }

                    if (hasPermission) {
                        Map<String, Object> params = null;
                        switch (permissionCode) {

                            case "DEVICE_DETAIL_SHARE":
                                params = new HashMap<String, Object>();
                                if (deviceId > 0) {
                                    params.put("deviceId", deviceId);
                                } else {
                                    params.put("deviceId", motherDeviceId);
                                }
                                params.put("actionFlag", 1);
                                // Share and transfer both open ShareDeviceActivity with scenesType
                                // 2; actionFlag 1 selects sharing by device id and actionFlag 2
                                // transfer by coldStorageId.
                                params.put("scenesType", 2);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, params);

                                break;
                            case "DEVICE_DETAIL_TRANSFER":
                                params = new HashMap<String, Object>();
                                params.put("coldStorageId", coldStorageId);
                                params.put("actionFlag", 2);
                                params.put("scenesType", 2);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, params);

                                break;
                            // This route opens the delete dialog directly; the lock-state check
                            // applies only to the product delete button.
                            case "DEVICE_DETAIL_DELETE":
                                showActionDialog(getString(R.string.title_delete_cold_storage), getString(R.string.delete_device_content));
                                break;
                        }
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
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
    /**
     * Drag state shared by the AI button's touch and click handlers: the finger offset, the
     * clamping limits, the touch-down point, and whether the last gesture was a tap.
     */
    private float dX;
    private float dY;
    private float limitX;
    private float limitY;
    private int downX;
    private int downY;
    /**
     * Starts true, so a click arriving before any completed touch sequence still opens the AI
     * page.
     */
    private boolean clickormove = true;




    /**
     * Fills the popup created in onCreate with the device action menu, wiring share, transfer and
     * delete to a permission check, and shows it under the navigation bar's text button.
     */
    @SuppressLint("InflateParams")
    private void showPopup() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup_device_detail_action, null);
        // Each entry closes the menu before the permission request starts.
        popupView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectDevicePermission("DEVICE_DETAIL_SHARE");
            }
        });
        popupView.findViewById(R.id.tv_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectDevicePermission("DEVICE_DETAIL_TRANSFER");
            }
        });
        popupView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectDevicePermission("DEVICE_DETAIL_DELETE");
            }
        });
        // These two menu entries are hidden on this screen.
        popupView.findViewById(R.id.tv_deprecate).setVisibility(View.GONE);
        popupView.findViewById(R.id.tv_stop_use).setVisibility(View.GONE);
        popupView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 150), LinearLayout.LayoutParams.WRAP_CONTENT));
        popup.setContentView(popupView);
        popup.setAnimationStyle(1);
        popup.showAsDropDown(mNav.btnText);
    }
    /**
     * Shows every tab title in a four-column grid; tapping one moves the pager to that page. A new
     * popup window is created on each call.
     */
    @SuppressLint("InflateParams")
    private void showTabPopup() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup_list, null);
        RecyclerView  rcv_data =(RecyclerView)popupView.findViewById(R.id.rcv_data);
        rcv_data.setLayoutManager(new GridLayoutManager(mContext, 4));
        // The grid uses fragmentTitles as its data, so row i matches pager page i.
        commonRecycleAdapter =  new CommonRecycleAdapter<String>(mContext, R.layout.item_type, fragmentTitles) {

            @Override
            public void convert(final ViewHolderRecycle holder, final String str) {
                holder.setText(R.id.tv_name,str);

                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's position is used as the page index, which works because
                        // titles and fragments share indices.
                        mViewPager.setCurrentItem(holder.getPosition());
                        popupTab.dismiss();
                    }
                });
            }
        };
        rcv_data.addItemDecoration(new SimpleDividerItemDecoration(
                mContext, getResources().getDrawable(R.drawable.transparent), 30));
        rcv_data.setAdapter(commonRecycleAdapter);
        popupView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        popupTab =  new ActionPopupWindow(mContext,  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupTab.setContentView(popupView);
        popupTab.setAnimationStyle(1);
        // With outside touches turned off, a tile tap is the only shown way to close this popup.
        popupTab.setOutsideTouchable(false);
        popupTab.showAsDropDown(iv_tab_more);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    /**
     * Asks the server to set this device's activeState to 0, then reloads the info so the delete
     * check sees the new state.
     */
    private void lockDevice() {

        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        // "0" is the value the delete check compares netActiveState against.
        paramsMap.put("activeState", "0");

        APIAction.lockDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // The reload runs only when the lock succeeded, refreshing the stored info and
                    // the action bar.
                    getColdStorageInfo(false);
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
     * Shows a custom delete confirmation with the given title and text; only its OK button
     * triggers deleteStorage.
     */
    public void showActionDialog(String title, String content) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.layout_custom_popup_delete_device, null);

        TextView titleTv = (TextView) dialogView.findViewById(R.id.tv_title);
        titleTv.setText(title);
        TextView contentTv = (TextView) dialogView.findViewById(R.id.tv_content);
        contentTv.setText(content);

        // 取消按钮
        Button cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        // 确定按钮
        Button ok = (Button) dialogView.findViewById(R.id.btn_ok);

        //dialog弹框
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(dialogView, false).show();
        // The dialog can also be dismissed with back or by touching outside, which deletes
        // nothing.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog width is 80 percent of the display width; a 1080-pixel display gives 864.
        int width = (int) (display.getWidth() * 0.8);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = width;
        params.height = height;
        dialog.getWindow().setAttributes(params);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the delete request starts, so the request's
                // loading overlay shows over the screen, not over the dialog.
                deleteStorage();
            }
        });
    }
}
