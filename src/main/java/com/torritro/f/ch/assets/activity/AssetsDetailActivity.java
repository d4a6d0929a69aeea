/*
 * Shows one asset and its bound devices as pages in a pager: page 0 is an overview built from the
 * asset record passed in the launching intent, and each further page shows one device from that
 * record's device list, in list order. An action popup leads to edit, bind, manage,
 * enable/disable, delete and export. Edit and enable/disable use one request code, and bind and
 * manage use the other. When any of those screens returns RESULT_OK, the asset is fetched again
 * and either the overview's info page or the whole device page set is rebuilt. Delete and export
 * call the server; export first collects a time range and options in a custom dialog and, on
 * success, offers a jump to the download center.
 */
package com.torritro.f.ch.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.assets.fragment.AssetsDeviceDetailFragment;
import com.torritro.f.ch.assets.fragment.AssetsInfoFragment;
import com.torritro.f.ch.assets.fragment.AssetsOverviewFragment;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.main.MyFragmentPageAdapter;
import com.torritro.f.ch.network.newModel.AssetsDetailResponse;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopupWindow;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.DensityUtil;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 资产详情
 */
public class AssetsDetailActivity extends BaseActivity {

    /**
     * The request code picks which part of the screen is refreshed after the asset is reloaded:
     * 200 updates only the info page inside the overview, and 201 rebuilds every device page. Edit
     * and enable/disable share 200, and bind and manage share 201.
     */
    private static final int REQUEST_CODE_EDIT_ASSETS = 200;//编辑资产
    private static final int REQUEST_CODE_MANAGE_DEVICE = 201;//管理设备

    /**
     * The day pattern builds the export range defaults, and the minute pattern is what the range
     * text views hold, for example "yyyy-MM-dd 00:00", when it is parsed on confirm.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    private NavigationBar mNav;
    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;

    /**
     * Index 0 always holds the overview fragment and each later index holds one device page.
     * fragmentTitles runs in parallel to this list, and both list instances are the ones handed to
     * the adapter in initView.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<String>();
    private MyFragmentPageAdapter mAdapter;

    /**
     * Built anew on every setPopup call; the item click handlers read this field to dismiss the
     * popup before acting.
     */
    private ActionPopupWindow popup;
    /**
     * Comes first from the "assets" intent extra and is replaced by the server's copy after each
     * successful refresh. Later popups, exports and page rebuilds read the current value.
     */
    private AssetsListResponse.DataBeanX.ListBean assetsBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);
        Intent intent = getIntent();
        // initView reads the name and iterates the device list of this bean at once, so the
        // "assets" extra must be present and carry a device list.
        assetsBean = (AssetsListResponse.DataBeanX.ListBean) intent.getSerializableExtra("assets");
        initView();
    }

    /**
     * Fills the parallel fragment and title lists, then attaches them to the pager through the
     * adapter. Both lists are cleared first, so calling this again cannot leave duplicate pages
     * behind.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(assetsBean.getCombName());

        fragments.clear();
        fragmentTitles.clear();
        // The overview gets the whole asset bean, while each device page below gets only that
        // device's own fields.
        fragments.add(AssetsOverviewFragment.getInstance(assetsBean));
        fragmentTitles.add(getString(R.string.overview));

        for (AssetsListResponse.DataBeanX.ListBean.DeviceListBean listBean : assetsBean.getDeviceList()) {
            String deviceName = listBean.getDeviceName();
            fragments.add(AssetsDeviceDetailFragment.getInstance(listBean.getId(), listBean.getTypeId(), deviceName, listBean.getDeviceTypeName(), listBean.getGmtRealTimeData(), listBean.getDeviceGuid(), listBean.getNodeType()));
            // Titles of six or more characters are cut to their first six, for example
            // "Container12" becomes "Contai". Shorter names stay whole, and the full name still
            // goes to the fragment.
            if (deviceName.length() >= 6) {
                deviceName = deviceName.substring(0, 6);
            }
            fragmentTitles.add(deviceName);
        }

        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        // The tab strip is wired to the pager below but hidden, so no tab titles are shown to the
        // user.
        tabLayout.setVisibility(View.GONE);

        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // The adapter receives the same list objects held in the fields, which updateDeviceView
        // later refills in place.
        mAdapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);

        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Inflates the action menu, sets which items are visible from the asset's state and device
     * count, and anchors the popup to the tapped view. Each item dismisses the popup through the
     * popup field before it acts, so the field must be assigned at the end of this method before
     * any click can arrive.
     */
    public void setPopup(View v) {
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup_assets_action_2, null);

        // 编辑
        TextView tvEdit = popupView.findViewById(R.id.tv_edit);
        // The edit screen gets the whole bean under "assets". A RESULT_OK from it leads to the
        // info-page refresh path in onActivityResult.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismissPopup();
                Intent intent = new Intent(mContext, AssetsAddActivity.class);
                intent.putExtra("assets", assetsBean);
                startActivityForResult(intent, REQUEST_CODE_EDIT_ASSETS);
            }
        });

        // 绑定设备
        TextView tvBindDevice = popupView.findViewById(R.id.tv_bind_device);
        // Binding is offered only when combState is 1 and fewer than five devices are bound: with
        // four devices the item shows, with five it is hidden. A null list counts as zero devices.
        // In any other state no click listener is even set.
        if (assetsBean.getCombState() == 1) {//运行中
            if (assetsBean.getDeviceList() == null || assetsBean.getDeviceList().size() < 5) {
                tvBindDevice.setVisibility(View.VISIBLE);
            } else {
                tvBindDevice.setVisibility(View.GONE);
            }
            tvBindDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismissPopup();
                    Intent intent = new Intent(mContext, AssetsSelectDeviceListActivity.class);
                    intent.putExtra("assets", assetsBean);
                    startActivityForResult(intent, REQUEST_CODE_MANAGE_DEVICE);
                }
            });
        } else {
            tvBindDevice.setVisibility(View.GONE);
        }

        // 管理设备
        TextView tvManageDevice = popupView.findViewById(R.id.tv_manage_device);
        // Managing devices needs at least one bound device; a null or empty list hides the item.
        // The listener is attached either way.
        if (assetsBean.getDeviceList() == null || assetsBean.getDeviceList().size() < 1) {
            tvManageDevice.setVisibility(View.GONE);
        } else {
            tvManageDevice.setVisibility(View.VISIBLE);
        }
        tvManageDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismissPopup();
                Intent intent = new Intent(mContext, AssetsDeviceManageActivity.class);
                intent.putExtra("assets", assetsBean);
                startActivityForResult(intent, REQUEST_CODE_MANAGE_DEVICE);
            }
        });

        // 停用
        TextView tvStopUse = popupView.findViewById(R.id.tv_stop_use);
        // combState 1 labels the item as stop-use. Any other state uses the other string, and the
        // current state is sent as "type" so the target screen knows which way to switch.
        if (assetsBean.getCombState() == 1) {
            tvStopUse.setText(R.string.device_state_stop_use);
        } else {
            tvStopUse.setText(R.string.email_push_status);
        }
        tvStopUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismissPopup();
                Intent intent = new Intent(mContext, AssetsManageActivity.class);
                intent.putExtra("combName", assetsBean.getCombName());
                intent.putExtra("id", assetsBean.getId());
                intent.putExtra("type", assetsBean.getCombState());
                // A RESULT_OK from the enable/disable screen refreshes through the edit branch of
                // selectSignalDeviceAssets, which updates only the info page inside the overview.
                startActivityForResult(intent, REQUEST_CODE_EDIT_ASSETS);
            }
        });


        // 删除
        TextView tvDelete = popupView.findViewById(R.id.tv_delete);
        // Deletion runs only after the confirm button in the dialog. Cancel just closes the dialog
        // and sends nothing.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismissPopup();
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_nearby_foot_delete)
                        .content(R.string.dialog_content_delete_assets)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                deleteAssets();
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        // 导出
        TextView tvExport = popupView.findViewById(R.id.tv_export);
        // The dialog item index maps to the export type: index 0 (Excel) becomes type 1 and index
        // 1 (report) becomes type 2. exportFile branches on this type for both its layout and its
        // request.
        tvExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.dialog_export_type)
                        .titleGravity(GravityEnum.CENTER)
                        .items(R.array.select_export_type)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        //Excel
                                        exportFile(1);
                                        break;
                                    case 1:
                                        //报告
                                        exportFile(2);
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

        // The content and the window are both sized to 150 dp wide, converted to pixels for the
        // current screen density, with wrap-content height.
        popupView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT));
        popup = new ActionPopupWindow(mContext, DensityUtil.dp2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setPopupContentView(popupView);
        popup.setPopupGravity(Gravity.CENTER_HORIZONTAL);
        popup.showPopup(v);
    }

    /**
     * Sends the asset id as a URL parameter such as "id=42". The loading indicator is added in
     * onRequestBefore and removed on every outcome, whether success, failure or error.
     */
    private void deleteAssets() {
        String urlParams = "id=" + assetsBean.getId();
        APIAction.deleteAssets(mContext, mOkHttpHelper, urlParams, new BaseCallback<String>() {
            @Override
            public void onSuccess(com.squareup.okhttp.Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server's message is shown whether or not the delete succeeded. Only code 0
                // returns RESULT_OK to the caller and closes this screen.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
                removeLoad();
                // HTTP 401 sends the user to log in again. Other error codes only clear the
                // loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds and shows the export dialog for the given type (1 Excel, 2 report) and sends the
     * request when the user confirms. The range views hold "yyyy-MM-dd HH:mm" text, which the
     * confirm handler checks, extends with seconds and turns into epoch-second strings.
     */
    private void exportFile(int type) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_iot_export_assets, null);

        final AppCompatTextView startDateTime = layout.findViewById(R.id.actv_start_date_time);
        final AppCompatTextView endDateTime = layout.findViewById(R.id.actv_end_date_time);
        Calendar calendar = Calendar.getInstance();

        // The default range runs from seven days before today at 00:00 to today at 23:59. That
        // spans eight calendar days, because the start day is counted in full.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
        String endDay = simpleDateFormat.format(calendar.getTime()) + " 23:59";
        calendar.add(Calendar.DATE, -7);
        String startDay = simpleDateFormat.format(calendar.getTime()) + " 00:00";

        startDateTime.setText(startDay);
        endDateTime.setText(endDay);

        startDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(AssetsDetailActivity.this, startDateTime);
            }
        });
        endDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(AssetsDetailActivity.this, endDateTime);
            }
        });

        final TextView btn_today = layout.findViewById(R.id.tv_today);
        final TextView btn_7_day = layout.findViewById(R.id.tv_7_day);
        final TextView btn_30_day = layout.findViewById(R.id.tv_30_day);

        // The 7-day button starts selected to match the default range set just above.
        btn_today.setSelected(false);
        btn_7_day.setSelected(true);
        btn_30_day.setSelected(false);

        // In dark mode all three buttons use white text. In light mode only the selected button
        // gets white text and the other two get black, and each button's click handler repeats
        // this rule for itself.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.black));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }

        // Sets both ends of the range to today, from 00:00 to 23:59.
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                Calendar calendar = Calendar.getInstance();

                String startDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                String endDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";

                startDateTime.setText(startDay);
                endDateTime.setText(endDay);
            }
        });

        // Restores the default range, ending today at 23:59 and starting seven days earlier at
        // 00:00.
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                Calendar calendar = Calendar.getInstance();

                String endDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                calendar.add(Calendar.DATE, -7);
                String startDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";

                startDateTime.setText(startDay);
                endDateTime.setText(endDay);
            }
        });

        // Starts the range thirty days back at 00:00 and ends it today at 23:59. The confirm
        // handler still applies its own limit to this range.
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }

                Calendar calendar = Calendar.getInstance();

                String endDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                calendar.add(Calendar.DATE, -30);
                String startDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";

                startDateTime.setText(startDay);
                endDateTime.setText(endDay);
            }
        });

        final CheckBox cb_data_list = (CheckBox) layout.findViewById(R.id.cb_data_list);
        final CheckBox cb_geo_position = (CheckBox) layout.findViewById(R.id.cb_geo_position);
        final CheckBox cb_remark = (CheckBox) layout.findViewById(R.id.cb_remark);
        final CheckBox cb_alarm = (CheckBox) layout.findViewById(R.id.cb_alarm);


        final LinearLayout ll_pdf_content = (LinearLayout) layout.findViewById(R.id.ll_pdf_content);
        final LinearLayout ll_data_interval = (LinearLayout) layout.findViewById(R.id.ll_data_interval);

        final EditText et_interval = (EditText) layout.findViewById(R.id.et_interval);

        // Excel hides the report content and data interval sections and shows the alarm checkbox.
        // The report does the reverse.
        if (type == 1) {
            ll_pdf_content.setVisibility(View.GONE);
            ll_data_interval.setVisibility(View.GONE);
            cb_alarm.setVisibility(View.VISIBLE);
        } else {
            ll_pdf_content.setVisibility(View.VISIBLE);
            ll_data_interval.setVisibility(View.VISIBLE);
            cb_alarm.setVisibility(View.GONE);
        }

        final ContainsEmojiEditText et_orderNumber = (ContainsEmojiEditText) layout.findViewById(R.id.et_orderNumber);
        final ContainsEmojiEditText et_sender = (ContainsEmojiEditText) layout.findViewById(R.id.et_sender);
        final ContainsEmojiEditText et_carrier = (ContainsEmojiEditText) layout.findViewById(R.id.et_carrier);
        final ContainsEmojiEditText et_receiver = (ContainsEmojiEditText) layout.findViewById(R.id.et_receiver);
        final ContainsEmojiEditText et_content = (ContainsEmojiEditText) layout.findViewById(R.id.et_content);

        final RadioButton rb_c = (RadioButton) layout.findViewById(R.id.rb_c);
        final RadioButton rb_f = (RadioButton) layout.findViewById(R.id.rb_f);


        // The two unit buttons clear each other when checked, so at most one stays checked. The
        // confirm handler treats anything other than rb_f checked as unit 1.
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_f.setChecked(false);
                }
            }
        });

        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_c.setChecked(false);
                }
            }
        });

        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);

        final MaterialDialog.Builder exportDialogBuilder = new MaterialDialog.Builder(mContext);
        exportDialogBuilder.customView(layout, false);
        // The dialog is shown first because its window only exists after show. The window's
        // background and size are changed after that.
        final MaterialDialog exportDialog = exportDialogBuilder.show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = exportDialog.getWindow().getAttributes();
        // Sets the dialog to 90% of the display width, for example 972 px on a 1080 px display.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        exportDialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
            }
        });

        // Checks the range, gathers the options and sends either the Excel or the report request.
        // Any failed check shows a toast and returns, so the dialog stays open for changes.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String startDay = startDateTime.getText().toString();
                String endDay = endDateTime.getText().toString();

                try {
                    long startValue = DateUtils.stringToLong(startDay, DEFAULT_SHOWN_PATTERN);
                    long endValue = DateUtils.stringToLong(endDay, DEFAULT_SHOWN_PATTERN);

                    // The limit is 31*24*60*60 = 2,678,400, compared against the difference of the
                    // two values from DateUtils.stringToLong.
                    if ((endValue - startValue) > 31 * 24 * 60 * 60) {
                        Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Adding seconds makes the end cover its whole last minute: "23:59" becomes
                    // "23:59:59", while the start becomes ":00". The strings then match the
                    // pattern used for compareDate and for the timestamp parse below.
                    startDay = startDay + ":00";
                    endDay = endDay + ":59";

                    // An equal start and end, or an end earlier than the start, returns false and
                    // stops the export.
                    boolean isLess = compareDate(startDay, endDay, "yyyy-MM-dd HH:mm:ss");
                    if (!isLess) {
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    // A parse failure is only logged. The remaining range checks are skipped and
                    // the export still goes ahead.
                    e.printStackTrace();
                }

                boolean isExportDataList = cb_data_list.isChecked();
                boolean isExportGeoPosition = cb_geo_position.isChecked();
                boolean isExportRemark = cb_remark.isChecked();
                boolean isExportAlarm = cb_alarm.isChecked();
                // Sends 1 by default and 2 only when rb_f is checked.
                int temperatureUnit = 1;
                if (rb_f.isChecked()) {
                    temperatureUnit = 2;
                }

                String orderNumber = et_orderNumber.getText().toString();
                String sender = et_sender.getText().toString();
                String carrier = et_carrier.getText().toString();
                String receiver = et_receiver.getText().toString();
                String content = et_content.getText().toString();


                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("assetId", assetsBean.getId());
                paramsMap.put("exportDataList", isExportDataList);
                paramsMap.put("exportGeoPosition", isExportGeoPosition);
                paramsMap.put("exportRemark", isExportRemark);
                paramsMap.put("exportAlarm", isExportAlarm);
                // The account id is read from preferences, and 0 is used when none is stored.
                paramsMap.put("accountId", PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0));
                paramsMap.put("temperatureUnit", temperatureUnit);


                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Epoch milliseconds divided by 1000 give whole seconds, sent as strings. If
                    // parsing fails, both timestamp keys are left out of the map.
                    paramsMap.put("startTimeStamp", String.valueOf(df.parse(startDay).getTime() / 1000));
                    paramsMap.put("endTimeStamp", String.valueOf(df.parse(endDay).getTime() / 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The Excel request carries only the shared keys. The shipment text fields read
                // above are sent only with the report request.
                if (type == 1) {
                    APIAction.exportExcelAssets(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onSuccess(com.squareup.okhttp.Response response, String result) {
                            removeLoad();
                            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                            // A nonzero code shows the server message and keeps the dialog open.
                            // Code 0 closes it and offers the download center, since the export is
                            // produced there and not returned in this response.
                            if (baseResponse.getCode() != 0) {
                                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                exportDialog.dismiss();
                                goDownLoadCenter();
                            }
                        }

                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
                            removeLoad();
                            // Matches the delete flow: HTTP 401 leads to login, and any other
                            // error only clears the loading indicator.
                            if(response.code() == 401){
                                relogin();
                            }
                        }
                    });
                } else if (type == 2) {
                    // The report requires a data interval: an empty field shows a toast and stops
                    // before any request is sent. The text goes to the server unparsed.
                    String dataInterval = et_interval.getText().toString();
                    if (TextUtils.isEmpty(dataInterval)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    paramsMap.put("dataInterval", dataInterval);
                    paramsMap.put("orderNumber", orderNumber);
                    paramsMap.put("sender", sender);
                    paramsMap.put("carrier", carrier);
                    paramsMap.put("receiver", receiver);
                    paramsMap.put("content", content);
                    APIAction.exportPDFAssets(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onSuccess(com.squareup.okhttp.Response response, String result) {
                            removeLoad();
                            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                            if (baseResponse.getCode() != 0) {
                                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                exportDialog.dismiss();
                                goDownLoadCenter();
                            }
                        }

                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
                            removeLoad();
                            if(response.code() == 401){
                                relogin();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses both strings with the given pattern and returns true only when the end is strictly
     * later than the start. Equal times, or text that fails to parse, return false.
     */
    public boolean compareDate(String startTime, String endTime, String format) {// 比较两个时间的不同
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        java.util.Date date1;
        java.util.Date date2;
        try {
            date1 = formatter.parse(startTime);
            date2 = formatter.parse(endTime);
            if (date2.getTime() > date1.getTime()) {

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // A parse exception falls through to the false return below, so bad input counts as an
            // invalid range.
            e.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Shown after a successful export request. The positive button opens the download center on
     * top of this screen, and the dialog can be dismissed without going there.
     */
    private void goDownLoadCenter() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_title_request_success)
                .content(R.string.dialog_content_go_download_center)
                .positiveText(R.string.go_view)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(mContext, DownloadCenterActivity.class);
                        startActivity(intent);
                    }
                })
                .cancelable(true)
                .show();
    }

    /**
     * Reloads the asset by id and replaces assetsBean with the server's copy. The request code
     * chooses which part of the screen gets the new data, so callers must pass one of the two
     * codes defined above.
     */
    private void selectSignalDeviceAssets(int requestCode) {
        // The map is cleared first so keys left from an earlier request are not sent along with
        // the id.
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(assetsBean.getId()));

        APIAction.selectSignalDeviceAssets(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(com.squareup.okhttp.Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The same body is parsed twice: once as the generic response for code and
                    // message, and again for the asset data.
                    AssetsDetailResponse assetsDetailResponse = JsonUtils.fromJson(result, AssetsDetailResponse.class);
                    assetsBean = assetsDetailResponse.getData();
                    // An edit refresh reaches the info page at index 2 of the overview's child
                    // fragments. A device change rebuilds every page.
                    if (requestCode == REQUEST_CODE_EDIT_ASSETS) {
                        List<Fragment> fragments2 = ((AssetsOverviewFragment) fragments.get(0)).getFragments();
                        ((AssetsInfoFragment) fragments2.get(2)).updateView(assetsBean);
                    } else if (requestCode == REQUEST_CODE_MANAGE_DEVICE) {
                        updateDeviceView();
                    }
                }
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Rebuilds the overview and device pages from the refreshed bean and returns the pager to the
     * overview. An asset that no longer has any device closes this screen instead.
     */
    private void updateDeviceView() {
        List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean> deviceList = assetsBean.getDeviceList();
        // With a null or empty device list, the activity finishes and returns here without
        // touching the pager.
        if (deviceList == null || deviceList.size() < 1) {
            finish();
            return;
        }

        fragments.clear();
        fragmentTitles.clear();
        fragments.add(AssetsOverviewFragment.getInstance(assetsBean));
        fragmentTitles.add(getString(R.string.overview));

        for (AssetsListResponse.DataBeanX.ListBean.DeviceListBean listBean : deviceList) {
            String deviceName = listBean.getDeviceName();
            fragments.add(AssetsDeviceDetailFragment.getInstance(listBean.getId(), listBean.getTypeId(), deviceName, listBean.getDeviceTypeName(), listBean.getGmtRealTimeData(), listBean.getDeviceGuid(), listBean.getNodeType()));
            if (deviceName.length() >= 6) {
                deviceName = deviceName.substring(0, 6);
            }
            fragmentTitles.add(deviceName);
        }

        // The title list is refilled in place, and it is the same instance the adapter received in
        // initView. Only the fragment list is handed over again.
        mAdapter.setFragments(fragments);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The RESULT_OK is passed on to this screen's own caller so it knows the asset changed,
        // and the server copy is then reloaded. Other result codes leave everything as it is.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            //更新资产信息
            selectSignalDeviceAssets(requestCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
