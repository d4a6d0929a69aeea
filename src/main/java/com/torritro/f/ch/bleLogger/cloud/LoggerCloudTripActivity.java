/*
 * Shows one cloud logger trip that arrives in the intent as a serialized list entry, and lets the
 * user print or export that trip's data. onCreate reads the trip and fills the header views, then
 * initView wires the buttons and builds a two-tab pager holding a data-list fragment and a chart
 * fragment made from the same trip. Print and export each build a request from the trip's ids and
 * its start and stop times, parsed in the trip's time zone, reusing parameter maps inherited from
 * the base activity. Server replies come back through BaseCallback, which shows a loading
 * indicator before the request and removes it on success, failure and error alike.
 */
package com.torritro.f.ch.bleLogger.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity1;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.newModel.LoggerTripListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

public class LoggerCloudTripActivity extends BaseActivity {


    @BindView(R.id.nav_bar)
    public NavigationBar mNav;

    @BindView(R.id.tv_name)
    public TextView tv_name;

    @BindView(R.id.tv_sn)
    public TextView tv_sn;

    @BindView(R.id.tv_start)
    public TextView tv_start;

    @BindView(R.id.tv_end)
    public TextView tv_end;


    @BindView(R.id.tabs)
    public XTabLayout tabLayout;


    @BindView(R.id.viewpager)
    public NoScrollViewPager mViewPager;


    @BindView(R.id.btn_export)
    public Button btn_export;

    @BindView(R.id.btn_print)
    public Button btn_print;

    private NewTabFragmentPagerAdapter mAdapter;

    /**
     * Tab fragments, kept in step with fragmentTitles by index.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<String> fragmentTitles = new ArrayList<>();

    /**
     * Trip being shown; set once in onCreate and read by both requests and by both tab fragments.
     */
    private LoggerTripListResponse.DataDTO.ListDTO listDTO;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_cloud_trip_detail);
        ButterKnife.bind(LoggerCloudTripActivity.this);
        // The caller must put the trip under the key "listDTO"; every later step reads this
        // object, so it has to be set before initView runs.
        listDTO = (LoggerTripListResponse.DataDTO.ListDTO) getIntent().getSerializableExtra("listDTO");
        tv_name.setText(listDTO.getDeviceName());
        tv_sn.setText(listDTO.getDeviceSN());
        tv_start.setText(getString(R.string.start_time)+listDTO.getStartAt());
        // Trip states above 1 label the stop time as the end of the trip; any lower state, for
        // example 1, labels the same stop time as the latest record time.
        if(listDTO.getTripState()>1){
            //已经结束
            tv_end.setText(getString(R.string.logger_export_stop_time)+listDTO.getStopAt());
        }else{
            //未结束
            tv_end.setText(getString(R.string.last_data_record_time)+listDTO.getStopAt());
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void doPrintOption() {
        // Clears any earlier print payload first, so a failed or empty request leaves nothing
        // stale stored under this key.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        // The inherited parameter map is reused across requests, so it is emptied before the new
        // keys go in.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(listDTO.getDeviceId()));
        paramsMap.put("deviceTypeId", String.valueOf(listDTO.getDeviceTypeId()));
        paramsMap.put("recordId", String.valueOf(listDTO.getId()));
        // Asks for the first page with up to 2000 rows in a single request.
        paramsMap.put("page", String.valueOf(1));
        paramsMap.put("rows", String.valueOf(2000));
        // Both times sit in one try block: if the start time fails to parse, the end time is not
        // added either, and the request is still sent without them.
        try {
            paramsMap.put("startTime", String.valueOf(DateUtils.stringToLong(listDTO.getStartAt(),"yyyy-MM-dd HH:mm:ss",listDTO.getTimeZone())));

            paramsMap.put("endTime", String.valueOf(DateUtils.stringToLong(listDTO.getStopAt(),"yyyy-MM-dd HH:mm:ss",listDTO.getTimeZone())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getLoggerTripDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The reply is parsed twice: first as the common envelope to check the code, and
                // only when the code is 0 as the full data list.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                    if (deviceDataListResponse.getData().getData() != null && deviceDataListResponse.getData().getData().size() > 0){
                        List<DeviceDataListResponse.DataBeanX.DataBean> dataBeans = deviceDataListResponse.getData().getData();
                        // Printing needs at least one record whose parameter list is not empty;
                        // only the first record is checked.
                        if (dataBeans.get(0).getParamDataModelList() != null && dataBeans.get(0).getParamDataModelList().size() > 0){
                            // The raw JSON is stored, not the parsed object, under the key cleared
                            // at the start of this method.
                            PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                            Map<String, Object> extras = new HashMap<>();
                            extras.put("deviceName", listDTO.getDeviceName());
                            extras.put("deviceType", listDTO.getDeviceTypeName());
                            extras.put("deviceGuid", listDTO.getDeviceSN());

                            IntentUtil.startActivity(mContext, IotPrintActivity1.class, extras);
                        }else{
                            Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only a 401 status triggers a new login; other error codes just end the loading
                // indicator.
                if(response.code() == 401){
                    relogin();
                }
            }

            @Override
            public void onRequestBefore() {
                // Shows the loading indicator; each of onFailure, onSuccess and onError removes it
                // again.
                addLoad();
            }
        });
    }

    /**
     * Builds one export request for the whole trip and sends it as Excel when exportType is 1 or
     * PDF when it is 2; any other value fills the map but sends nothing.
     */
    private void exportFile(int exportType) {
        paramsObjectMap.clear();
        // The account id is read from preferences, falling back to 0 when none is stored.
        paramsObjectMap.put("accountId", PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0));
        paramsObjectMap.put("deviceId", listDTO.getDeviceId());
        paramsObjectMap.put("deviceTypeId", listDTO.getDeviceTypeId());
        paramsObjectMap.put("recordId", listDTO.getId());
        // Only the data list is requested; position, remarks and alarms are left out.
        paramsObjectMap.put("exportDataList", true);
        paramsObjectMap.put("exportGeoPosition", false);
        paramsObjectMap.put("exportRemark", false);
        paramsObjectMap.put("exportAlarm", false);

        // The timestamps are parsed in the trip's own time zone, as in the print path, and sent
        // in seconds.
        paramsObjectMap.put("start", listDTO.getStartAt());
        // The raw start and stop strings are sent alongside the parsed timestamps.
        paramsObjectMap.put("end", listDTO.getStopAt());
        // As in the print path, a start-time parse failure also skips the end timestamp.
        try {
            paramsObjectMap.put("startTimeStamp", String.valueOf(DateUtils.stringToLong(listDTO.getStartAt(),"yyyy-MM-dd HH:mm:ss",listDTO.getTimeZone())));
            paramsObjectMap.put("endTimeStamp", String.valueOf(DateUtils.stringToLong(listDTO.getStopAt(),"yyyy-MM-dd HH:mm:ss",listDTO.getTimeZone())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (exportType == 1) {
            APIAction.exportExcelLogger(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    removeLoad();
                }

                @Override
                public void onSuccess(Response response, String result) {
                    removeLoad();
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    if (baseResponse.getCode() != 0) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // A code of 0 means the export was accepted; the reply body is not read
                        // further, and the user is pointed to the download center instead.
                        goDownLoadCenter();
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    removeLoad();
                    if (response.code() == 401) {
                        relogin();
                    }
                }

                @Override
                public void onRequestBefore() {
                    addLoad();
                }
            });
        } else if (exportType == 2) {
            // Same callbacks as the Excel branch; only the endpoint differs.
            APIAction.exportPdfLogger(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    removeLoad();
                }

                @Override
                public void onSuccess(Response response, String result) {
                    removeLoad();
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    if (baseResponse.getCode() != 0) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        goDownLoadCenter();
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    removeLoad();
                    if (response.code() == 401) {
                        relogin();
                    }
                }

                @Override
                public void onRequestBefore() {
                    addLoad();
                }
            });
        }
    }

    /**
     * Shows a success dialog whose positive button opens the download center; it can be dismissed
     * without leaving this screen.
     */
    private void goDownLoadCenter(){
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_title_request_success)
                .content(R.string.dialog_content_go_download_center).positiveText(R.string.go_view).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                startActivity(new Intent(mActivity, DownloadCenterActivity.class));
            }
        }).cancelable(true).show();
    }


    private void initView() {
        mNav.setTitleString(getString(R.string.logger_export_trip_information));

        mNav.setImageShare(-1);
        // The share button gets an empty click handler.
        mNav.setImageShareClickListener((view1) -> {
        });

        btn_export.setOnClickListener((view1) -> {
            new MaterialDialog.Builder(mContext).title(R.string.dialog_export_type).titleGravity(GravityEnum.CENTER).items(R.array.select_export_type).itemsGravity(GravityEnum.CENTER)
                    .itemsColorRes(R.color.colorPrimary).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(@NonNull MaterialDialog dialog, View itemView, int position, CharSequence
                        text) {
                    // Dialog list positions map to export types: position 0 sends type 1 (Excel)
                    // and position 1 sends type 2 (PDF).
                    if (position == 0) {
                        //exportExcel
                        exportFile(1);
                    } else if (position == 1) {
                        //exportPdf
                        exportFile(2);
                    }
                }
            }).show();
        });

        btn_print.setOnClickListener((view1) -> {
            doPrintOption();
        });

        // Both lists are cleared before filling so the tabs are not duplicated; fragments and
        // titles are added in pairs because the adapter reads both by the same index.
        fragments.clear();
        fragmentTitles.clear();
        fragments.add(LoggerDataListFragment.getInstance(listDTO));
        fragmentTitles.add(getString(R.string.chartdata));
        fragments.add(LoggerChartFragment.getInstance(listDTO));
        fragmentTitles.add(getString(R.string.chart));
        // The adapter keeps references to these two lists, not copies.
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);

    }

    /**
     * Pager adapter that serves fragments and tab titles straight from the lists it is given.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * With this constructor the title list stays empty, so getPageTitle must not be called.
         */
        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.mFragmentList = fragmentList;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> mFragmentTitleList) {
            super(fm);
            this.mFragmentList = fragmentList;
            this.mFragmentTitleList = mFragmentTitleList;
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
            // Expects a title at every index that has a fragment.
            return mFragmentTitleList.get(position);
        }
    }
}
