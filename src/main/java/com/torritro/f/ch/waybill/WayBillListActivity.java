/*
 * Shows a paged, filterable list of waybills from the server and runs the single-item and batch
 * operations on them. The search field, status tabs and open/stop time-window buttons write into
 * fields that onQuery reads when it builds its request. Each filter change calls onQuery(true),
 * which resets to page 1 and replaces the list, while pull-to-load calls onQuery(false) to append
 * the next page. The overflow menu puts the adapter into multi-select mode under a batchAction
 * label, and batchAction() later maps the selected positions in isSelectedMap back to entries in
 * arrays. Report export either shows a settings dialog or reuses stored preferences, and
 * single-waybill PDFs are streamed on a worker thread that reports to the main-thread handler.
 */
package com.torritro.f.ch.waybill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.newModel.WayBillIdAndDeviceBean;
import com.torritro.f.ch.network.newModel.WayBillListResponse;
import com.torritro.f.ch.network.newModel.WayNumResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.DateUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Util;
import com.torritro.f.ch.view.activity.BindWayBillActivity;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;
import com.torritro.f.ch.waybill.adapter.WayBillAdapterNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.PopupBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Activity state is shared with WayBillAdapterNew by reference: arrays, isSelectedMap and
 * tv_selected go to the adapter's constructor. Mutating arrays or isSelectedMap here and then
 * calling notifyDataSetChanged is how the visible list and its checkboxes stay in step with the
 * data. Most network work goes through APIAction with the inherited mOkHttpHelper, and a 401 from
 * any of those calls leads to relogin().
 */
public class WayBillListActivity extends BaseActivity {

    /**
     * Request code for the QR scanner started from the right navigation button; onActivityResult
     * uses it to put the scanned text into the search field.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Request code for WayBillBatchEditActivity; a RESULT_OK with this code leaves batch mode.
     */
    private static final int REQUEST_CODE_BATCH_EDIT = 2;

    private ClearableEditText et_guid_orderId;
    private TextView tv_select_all;
    private TextView tv_cancel;
    private TextView tv_selected;
    private ProgressDialog mProgressDialog;
    private NavigationBar nav_bar;
    private ActionPopupWindow popup;
    /**
     * One-based number of the next page to request. It is reset to 1 for each fresh query and
     * incremented only after a page that the server did not mark as the last, so load-more asks
     * for the following page.
     */
    public int page = 1;
    /**
     * Page size sent with every list request; with 10, page 1 holds items 1 to 10 and page 2 holds
     * items 11 to 20.
     */
    private int pageSize = 10;
    /**
     * Backing list handed to the adapter by reference. Its indices are the keys of isSelectedMap
     * and the positions reported by the adapter's text-view callback; the list view's own item
     * positions are one higher because of its header.
     */
    private List<WayBillDTO> arrays = new ArrayList<>();
    private XTabLayout tabs;
    /**
     * Status filter derived from the selected tab as position minus one. -1 means no filter, and
     * onQuery then leaves the waybillState parameter out of the request.
     */
    private int waybillState = -1;
    private WayBillAdapterNew commonAdapter;
    /**
     * The four window bounds below are "yyyy-MM-dd HH:mm:ss" strings set by the time buttons. An
     * empty or null value means that bound is not sent, so clearing a button removes its pair of
     * parameters from the next query.
     */
    private String waybillOpenStart;
    private String waybillOpenEnd;
    private String waybillStopStart;
    private String waybillStopEnd;
    private LinearLayout ll_more_query;
    private LinearLayout ll_select_time;
    private TextView tv_start_half_hour;
    private TextView tv_start_1_hour;
    private TextView tv_start_2_hour;
    private TextView tv_end_half_hour;
    private TextView tv_end_1_hour;
    private TextView tv_end_2_hour;
    private ImageView iv_more_query;
    /**
     * Maps a position in arrays to whether that row is ticked in multi-select mode. Entries can be
     * false, so batch handlers check each value and not just the size. The map is cleared on every
     * fresh query so stale positions never point at new rows.
     */
    private HashMap<Integer, Boolean> isSelectedMap;
    /**
     * Read once in initView; it picks white or black as the text colour of an unselected time
     * button.
     */
    private boolean darkMode = false;

    /**
     * The message codes below are sent to handler; only the main-thread handler touches the
     * progress dialog and starts the file activities.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200; // 下载文件成功
    public static final int DOWNLOAD_SUCCESS_SHARE = 201; // 下载文件成功
    public static final int DOWNLOAD_PROGRESS = 202;  //不断下载
    public static final int DOWNLOAD_ERROR = 203;  //下载出错
    private LinearLayout ll_batch_action;
    /**
     * Localized label of the current batch mode. batchAction() compares it with the same string
     * resources, so the displayed text also serves as the mode key. It is set from the menu before
     * the batch bar becomes visible.
     */
    private String batchAction;
    /**
     * Share link lifetime in hours chosen in the share dialog: 8, 24, 72 or 168. -1 means a custom
     * end time, which shareWaybill then reads from the dialog's time text view.
     */
    private int effectiveHour = 8;
    /**
     * The two dialogs are kept as fields so that later callbacks, such as the download handler and
     * batchDownload, can dismiss them.
     */
    private MaterialDialog shareDialog;
    private MaterialDialog exportDialog;
    private AppCompatTextView nullTip;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there. The
     * download thread in waybillReport only posts messages here and never touches views itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    // The worker thread boxes the percentage as an Integer in msg.obj, so this
                    // cast unboxes it.
                    int progress = (int) msg.obj;
                    mProgressDialog.setProgress(progress);
                    break;
                case DOWNLOAD_SUCCESS_OPEN:
                    mProgressDialog.dismiss();
                    // On a successful single export the settings dialog, if it is still open, is
                    // closed together with the progress dialog before the file is opened.
                    if (exportDialog != null && exportDialog.isShowing()) {
                        exportDialog.dismiss();
                    }
                    File openFile = (File) msg.obj;
                    // Hands the saved PDF path to IntentUtil so the downloaded report is opened.
                    IntentUtil.toFileActivity(mContext, openFile.getPath());
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    mProgressDialog.dismiss();
                    File shareFile = (File) msg.obj;
                    // This case shares the file instead of opening it; it is chosen by the what
                    // code of the message.
                    FileShareUtil.shareFile(mContext, shareFile);
                    break;
                case DOWNLOAD_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_list);
        // All views, listeners, the popup menu and the list adapter are built in initView. No
        // query starts here; the first load comes from the tab listener, from typing, or from
        // onResume when the addWayBill flag is set.
        initView();
    }

    private void initView() {
        // Dark mode is sampled once, so later time-button colours use the value from creation
        // time.
        darkMode = BaseActivity.getDarkModeStatus(mContext);
        // Horizontal style with max 100 matches the integer percentages sent as DOWNLOAD_PROGRESS.
        // Touching outside is disabled so a download can't be hidden by accident.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        et_guid_orderId = (ClearableEditText) findViewById(R.id.et_guid_orderId);
        // Search, send, done and go actions, or a hardware Enter key-down, run a fresh query and
        // hide the keyboard.
        et_guid_orderId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH
                        || i == EditorInfo.IME_ACTION_SEND
                        || i == EditorInfo.IME_ACTION_DONE
                        || i == EditorInfo.IME_ACTION_GO
                        || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    onQuery(true);
                    hintKbTwo();
                }
                // Returns true for every action, so the event is consumed even when it matched no
                // branch.
                return true;
            }
        });
        // Every edit, including text set by the QR scan result, triggers a fresh page-1 query.
        // Typing a six-character id therefore issues six requests, and onQuery skips the loading
        // overlay when the field is not empty.
        et_guid_orderId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onQuery(true);
            }
        });

        nav_bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left navigation button simply closes the list.
                finish();
            }
        });
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreFlag false is passed to the scanner; its scanned text comes back under the
                // "result" extra in onActivityResult.
                Intent intent = new Intent(mContext, ScanQRActivity.class);
                intent.putExtra("moreFlag", false);
                startActivityForResult(intent, REQUEST_CODE_QRCODE);
            }
        });
        tabs = (XTabLayout) findViewById(R.id.tabs);
        // The order in which tabs are added defines the status code sent for each tab, so
        // reordering them changes the filter each one applies.
        XTabLayout.Tab tab = tabs.newTab();
        tab.setText(R.string.logger_device_nearby_tab);
        tabs.addTab(tab);
        tab = tabs.newTab();
        tab.setText(R.string.not_started);
        tabs.addTab(tab);
        tab = tabs.newTab();
        tab.setText(R.string.in_progress);
        tabs.addTab(tab);
        tab = tabs.newTab();
        tab.setText(R.string.completed);
        tabs.addTab(tab);
        tabs.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Example: tab 0 gives -1 (no status filter), tab 1 gives 0, tab 2 gives 1 and tab
                // 3 gives 2, which match the item states that myTextViewClick treats as not
                // started, in progress and the rest.
                waybillState = tab.getPosition() - 1;
                onQuery(true);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        ll_more_query = findViewById(R.id.ll_more_query);
        ll_select_time = findViewById(R.id.ll_select_time);
        iv_more_query = findViewById(R.id.iv_more_query);
        // Toggles the extra time-filter panel and turns the arrow icon to 180 degrees while it is
        // open and back to 0 when it closes.
        ll_more_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_select_time.getVisibility() == View.VISIBLE) {
                    ll_select_time.setVisibility(View.GONE);
                    iv_more_query.animate().rotation(0);
                } else {
                    ll_select_time.setVisibility(View.VISIBLE);
                    iv_more_query.animate().rotation(180);
                }
            }
        });
        tv_start_half_hour = findViewById(R.id.tv_start_half_hour);
        // Each of the three open-time buttons toggles a window that ends now. Tapping a selected
        // button clears both open bounds. Tapping an unselected one fills them and deselects the
        // other two, so at most one window is active at a time.
        tv_start_half_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is read before it is flipped at the end, so this branch means
                // the user is turning the filter off.
                if (tv_start_half_hour.isSelected()) {
                    if (darkMode) {
                        tv_start_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tv_start_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    waybillOpenStart = "";
                    waybillOpenEnd = "";
                } else {
                    // Example: tapped at 14:00:00, this sets waybillOpenEnd to 14:00:00 and, after
                    // subtracting 30 minutes, waybillOpenStart to 13:30:00.
                    tv_start_half_hour.setTextColor(getResources().getColor(R.color.blue));
                    Calendar calendar = Calendar.getInstance();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillOpenEnd = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.MINUTE, -30);
                    DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillOpenStart = dateFormat2.format(calendar.getTime());
                }
                // The flip has to come after the branch above, because that branch reads the state
                // from before the tap.
                tv_start_half_hour.setSelected(!tv_start_half_hour.isSelected());
                if (darkMode) {
                    tv_start_1_hour.setTextColor(getResources().getColor(R.color.white));
                    tv_start_2_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_start_1_hour.setTextColor(getResources().getColor(R.color.black));
                    tv_start_2_hour.setTextColor(getResources().getColor(R.color.black));
                }
                // Sibling buttons are only reset in colour and state; their bounds are simply
                // replaced, because all three buttons write the same two fields.
                tv_start_1_hour.setSelected(false);
                tv_start_2_hour.setSelected(false);
                // Re-runs the list from page 1 with the new open window.
                onQuery(true);
            }
        });
        tv_start_1_hour = findViewById(R.id.tv_start_1_hour);
        // Same toggle as the half-hour button, but Calendar.HOUR minus 1 moves the start one hour
        // back, so 14:00:00 gives 13:00:00 to 14:00:00.
        tv_start_1_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_start_1_hour.isSelected()) {
                    if (darkMode) {
                        tv_start_1_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tv_start_1_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    waybillOpenStart = "";
                    waybillOpenEnd = "";
                } else {
                    tv_start_1_hour.setTextColor(getResources().getColor(R.color.blue));
                    Calendar calendar = Calendar.getInstance();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillOpenEnd = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.HOUR, -1);
                    DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillOpenStart = dateFormat2.format(calendar.getTime());
                }
                tv_start_1_hour.setSelected(!tv_start_1_hour.isSelected());
                if (darkMode) {
                    tv_start_half_hour.setTextColor(getResources().getColor(R.color.white));
                    tv_start_2_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_start_half_hour.setTextColor(getResources().getColor(R.color.black));
                    tv_start_2_hour.setTextColor(getResources().getColor(R.color.black));
                }
                tv_start_half_hour.setSelected(false);
                tv_start_2_hour.setSelected(false);
                onQuery(true);
            }
        });
        tv_start_2_hour = findViewById(R.id.tv_start_2_hour);
        // Two-hour variant of the open-time window: 14:00:00 gives a start of 12:00:00.
        tv_start_2_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_start_2_hour.isSelected()) {
                    if (darkMode) {
                        tv_start_2_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tv_start_2_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    waybillOpenStart = "";
                    waybillOpenEnd = "";
                } else {
                    tv_start_2_hour.setTextColor(getResources().getColor(R.color.blue));
                    Calendar calendar = Calendar.getInstance();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillOpenEnd = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.HOUR, -2);
                    DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillOpenStart = dateFormat2.format(calendar.getTime());
                }
                tv_start_2_hour.setSelected(!tv_start_2_hour.isSelected());
                if (darkMode) {
                    tv_start_half_hour.setTextColor(getResources().getColor(R.color.white));
                    tv_start_1_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_start_half_hour.setTextColor(getResources().getColor(R.color.black));
                    tv_start_1_hour.setTextColor(getResources().getColor(R.color.black));
                }
                tv_start_half_hour.setSelected(false);
                tv_start_1_hour.setSelected(false);
                onQuery(true);
            }
        });


        tv_end_half_hour = findViewById(R.id.tv_end_half_hour);
        // The stop-time buttons repeat the open-time logic, but write waybillStopStart and
        // waybillStopEnd. Open and stop windows are independent, so both can be active at once and
        // onQuery sends all four bounds.
        tv_end_half_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_end_half_hour.isSelected()) {
                    if (darkMode) {
                        tv_end_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tv_end_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    waybillStopStart = "";
                    waybillStopEnd = "";
                } else {
                    tv_end_half_hour.setTextColor(getResources().getColor(R.color.blue));
                    Calendar calendar = Calendar.getInstance();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillStopEnd = dateFormat.format(calendar.getTime());
                    // Example: at 09:15:00 the stop window becomes 08:45:00 to 09:15:00.
                    calendar.add(Calendar.MINUTE, -30);
                    DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillStopStart = dateFormat2.format(calendar.getTime());
                }
                tv_end_half_hour.setSelected(!tv_end_half_hour.isSelected());
                if (darkMode) {
                    tv_end_1_hour.setTextColor(getResources().getColor(R.color.white));
                    tv_end_2_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_end_1_hour.setTextColor(getResources().getColor(R.color.black));
                    tv_end_2_hour.setTextColor(getResources().getColor(R.color.black));
                }
                tv_end_1_hour.setSelected(false);
                tv_end_2_hour.setSelected(false);
                onQuery(true);
            }

        });
        tv_end_1_hour = findViewById(R.id.tv_end_1_hour);
        // One-hour stop window; selecting it clears the half-hour and two-hour stop buttons.
        tv_end_1_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_end_1_hour.isSelected()) {
                    if (darkMode) {
                        tv_end_1_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tv_end_1_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    waybillStopStart = "";
                    waybillStopEnd = "";
                } else {
                    tv_end_1_hour.setTextColor(getResources().getColor(R.color.blue));
                    Calendar calendar = Calendar.getInstance();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillStopEnd = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.HOUR, -1);
                    DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillStopStart = dateFormat2.format(calendar.getTime());
                }
                tv_end_1_hour.setSelected(!tv_end_1_hour.isSelected());
                if (darkMode) {
                    tv_end_half_hour.setTextColor(getResources().getColor(R.color.white));
                    tv_end_2_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_end_half_hour.setTextColor(getResources().getColor(R.color.black));
                    tv_end_2_hour.setTextColor(getResources().getColor(R.color.black));
                }
                tv_end_half_hour.setSelected(false);
                tv_end_2_hour.setSelected(false);
                onQuery(true);
            }
        });
        tv_end_2_hour = findViewById(R.id.tv_end_2_hour);
        // Two-hour stop window; tapping it again empties both stop bounds.
        tv_end_2_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_end_2_hour.isSelected()) {
                    if (darkMode) {
                        tv_end_2_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tv_end_2_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    waybillStopStart = "";
                    waybillStopEnd = "";
                } else {
                    tv_end_2_hour.setTextColor(getResources().getColor(R.color.blue));
                    Calendar calendar = Calendar.getInstance();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillStopEnd = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.HOUR, -2);
                    DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    waybillStopStart = dateFormat2.format(calendar.getTime());
                }
                tv_end_2_hour.setSelected(!tv_end_2_hour.isSelected());
                if (darkMode) {
                    tv_end_half_hour.setTextColor(getResources().getColor(R.color.white));
                    tv_end_1_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_end_half_hour.setTextColor(getResources().getColor(R.color.black));
                    tv_end_1_hour.setTextColor(getResources().getColor(R.color.black));
                }
                tv_end_half_hour.setSelected(false);
                tv_end_1_hour.setSelected(false);
                onQuery(true);
            }
        });

        ll_batch_action = findViewById(R.id.ll_batch_action);
        tv_select_all = findViewById(R.id.tv_select_all);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_selected = findViewById(R.id.tv_selected);
        // Ticks every row through the adapter, which manages isSelectedMap, and then redraws the
        // list.
        tv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonAdapter.selectAllDate();
                commonAdapter.notifyDataSetChanged();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving batch mode hides the bar and clears the adapter's selection; the batch
                // label itself is left as it was.
                cancelBatchAction();
            }
        });
        tv_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the operation that matches the current batchAction label on the ticked
                // rows.
                batchAction();
            }
        });

        // The order of these labels fixes the position numbers handled in the item click switch
        // below; inserting one shifts every later case.
        String[] popupList = new String[]{
                getString(R.string.create_waybill),
                getString(R.string.report_config),
                getString(R.string.download_export),
                getString(R.string.wayBill_batch_start),
                getString(R.string.wayBill_batch_end),
                getString(R.string.wayBill_batch_edit),
                getString(R.string.bind),
                getString(R.string.share_2)
        };
        List<String> popList = new ArrayList<>();
        Collections.addAll(popList, popupList);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_spinner_item_pop_waybill, popList);
        // The popup is 150 dp wide and 400 dp tall, converted to pixels for the current screen
        // density.
        popup = PopupBuilder.create(mContext, DensityUtil.dp2px(mContext, 150), DensityUtil.dp2px(mContext, 400), adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                popup.dismiss();
                                // Create first asks the server for a new waybill number and opens
                                // the create screen only after that succeeds.
                                getWayNum();
                                break;
                            case 1:
                                popup.dismiss();
                                exportConfig();
                                break;
                            case 2:
                                popup.dismiss();
                                // Cases 2, 3, 4, 5 and 7 enter multi-select mode the same way.
                                // They show the batch bar, store the label both here and in the
                                // adapter, reset the adapter's selection and redraw. Only the
                                // label decides what the confirm button later does.
                                ll_batch_action.setVisibility(View.VISIBLE);
                                batchAction = getString(R.string.wayBill_download);
                                commonAdapter.setBatchAction(batchAction);
                                commonAdapter.setShowMulti(true);
                                commonAdapter.initDate();
                                commonAdapter.notifyDataSetChanged();
                                break;
                            case 3:
                                popup.dismiss();
                                ll_batch_action.setVisibility(View.VISIBLE);
                                batchAction = getString(R.string.start);
                                commonAdapter.setBatchAction(batchAction);
                                commonAdapter.setShowMulti(true);
                                commonAdapter.initDate();
                                commonAdapter.notifyDataSetChanged();
                                break;
                            case 4:
                                popup.dismiss();
                                ll_batch_action.setVisibility(View.VISIBLE);
                                batchAction = getString(R.string.take_over);
                                commonAdapter.setBatchAction(batchAction);
                                commonAdapter.setShowMulti(true);
                                commonAdapter.initDate();
                                commonAdapter.notifyDataSetChanged();
                                break;
                            case 5:
                                popup.dismiss();
                                ll_batch_action.setVisibility(View.VISIBLE);
                                batchAction = getString(R.string.modify);
                                commonAdapter.setBatchAction(batchAction);
                                commonAdapter.setShowMulti(true);
                                commonAdapter.initDate();
                                commonAdapter.notifyDataSetChanged();
                                break;
                            case 6:
                                popup.dismiss();
                                // Binding opens BindWayBillActivity with hasToken set to true and
                                // does not enter batch mode.
                                Map<String, Object> param5 = new HashMap<>();
                                param5.put("hasToken", true);
                                IntentUtil.startActivity(mContext, BindWayBillActivity.class, param5);
                                break;
                            case 7:
                                popup.dismiss();
                                ll_batch_action.setVisibility(View.VISIBLE);
                                batchAction = getString(R.string.share_2);
                                commonAdapter.setBatchAction(batchAction);
                                commonAdapter.setShowMulti(true);
                                commonAdapter.initDate();
                                commonAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });
        // The popup keeps the keyboard hidden while it can still take input focus.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        nav_bar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu anchors the popup below the navigation bar's menu icon.
                popup.showAsDropDown(nav_bar.getIv_waybill_menu());
            }
        });
        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        // The pull-to-refresh list is built in code and added to the container view. Refresh and
        // load-more both go through mListViewListener.
        mListView = new XListView(mContext);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setVerticalScrollBarEnabled(false);
        // An empty ColorDrawable makes the divider transparent, so the 30 pixel divider height
        // only adds spacing between rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        ((ViewGroup) findViewById(R.id.container)).addView(mListView);
        isSelectedMap = new HashMap<>();
        // The adapter gets batchAction while it is still unset; the menu later sets the real mode
        // through setBatchAction.
        commonAdapter = new WayBillAdapterNew(mContext, arrays, isSelectedMap, darkMode, tv_selected, batchAction);
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item click positions count the list header, so position 1 maps to arrays[0]. The
                // check skips the header (position 0) and any footer position past the end, for
                // example position 11 when only 10 items are loaded.
                if (position > 0 && arrays.size() > (position - 1)) {
                    WayBillDTO listBean = arrays.get(position - 1);
                    Intent intent = new Intent(mContext, WayBillDetailActivity.class);
                    intent.putExtra("data", listBean);
                    startActivity(intent);
                }
            }
        });
        // This callback's position is an index into arrays with no header offset. The action
        // depends on the row's state: 0 offers start, 1 offers take-over, and any other state
        // exports a report.
        commonAdapter.setOnClickMyTextView(new WayBillAdapterNew.onClickMyTextView() {
            @Override
            public void myTextViewClick(int position) {
                WayBillDTO listBean = arrays.get(position);
                int waybillState = listBean.getWaybillState();
                if (waybillState == 0) {
                    // The confirmation text depends on isOnlineFlag, so an offline device gets a
                    // different warning before a start.
                    String message = listBean.isOnlineFlag() ? "确认对该运单实施开启操作？" : "该设备处于离线状态，请确认对该运单实施开启操作？";
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.start)
                            .content(message)
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // true means open. The request carries the waybill number and
                                    // device id, and a success refreshes the list from page 1.
                                    operateWaybill(true,
                                            listBean.getWaybillNum(),
                                            listBean.getDeviceId());
                                }
                            })
                            .negativeText(R.string.label_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                } else if (waybillState == 1) {
                    String message = listBean.isOnlineFlag() ? "请确认对该运单实施收货操作？\n结束运单后，设备自动停止记录。" : "该设备处于离线状态，请确认对该运单实施收货操作？";
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.take_over)
                            .content(message)
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // false asks the server to close the waybill for take-over;
                                    // the message warns that the device stops recording once the
                                    // waybill ends.
                                    operateWaybill(false,
                                            listBean.getWaybillNum(),
                                            listBean.getDeviceId());
                                }
                            })
                            .negativeText(R.string.label_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // With the no-remind flag set, the report is requested at once with the stored
                    // export settings, using the same defaults as the dialog (no geo position,
                    // interval 0, unit 1); otherwise the settings dialog is shown.
                    boolean noRemind = getSharedPreferences("userInfo", MODE_PRIVATE).getBoolean("export_no_remind", false);
                    if (noRemind) {
                        boolean defaultOn = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
                        int interval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
                        int unit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
                        waybillReport(listBean, defaultOn, unit, interval);
                    } else {
                        exportFile(listBean);
                    }
                }

            }
        });
    }

    /**
     * Dispatches on the batchAction label. For each mode it collects the rows whose value in
     * isSelectedMap is true, warns if none remain, and then starts that mode's operation.
     */
    private void batchAction() {
        if (batchAction.equals(getString(R.string.wayBill_download))) {
            // A non-empty map can still hold only false values after rows are unticked, so the
            // collected list is checked again below.
            if (isSelectedMap.size() > 0) {
                List<Long> waybillIdList = new ArrayList<>();
                Iterator<Map.Entry<Integer, Boolean>> iterator = isSelectedMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iterator.next();
                    if (entry.getValue()) {
                        // The map key is an index into arrays, which stays valid because both are
                        // cleared together on a fresh query.
                        WayBillDTO listBean = arrays.get(entry.getKey());
                        waybillIdList.add(listBean.getId());
                    }
                }
                if (waybillIdList.size() < 1) {
                    Toast.makeText(mContext, "请先选择要下载的运单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                boolean noRemind = sharedPreferences.getBoolean("export_no_remind", false);
                // This mirrors the single-row case: a stored no-remind flag skips the settings
                // dialog and exports with saved preferences.
                if (noRemind) {
                    boolean defaultOn = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
                    int interval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
                    int unit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
                    batchDownload(waybillIdList, defaultOn, unit, interval);
                } else {
                    exportFileList(waybillIdList);
                }
            } else {
                Toast.makeText(mContext, "请先选择要下载的运单！", Toast.LENGTH_SHORT).show();
            }
        } else if (batchAction.equals(getString(R.string.start))) {
            if (isSelectedMap.size() > 0) {
                List<Long> waybillIdList = new ArrayList<>();
                Iterator<Map.Entry<Integer, Boolean>> iterator = isSelectedMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iterator.next();
                    if (entry.getValue()) {
                        WayBillDTO listBean = arrays.get(entry.getKey());
                        waybillIdList.add(listBean.getId());
                    }
                }
                if (waybillIdList.size() < 1) {
                    Toast.makeText(mContext, "请先选择要开启的运单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirmation shows the number of selected waybills through %1$d; for
                // example, three ticked rows give a count of 3.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_tip)
                        .content(String.format("确定要开启这%1$d条运单吗？", waybillIdList.size()))
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // true opens every selected waybill in one batch request.
                                batchOperateWaybill(waybillIdList, true);
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Toast.makeText(mContext, "请先选择要开启的运单！", Toast.LENGTH_SHORT).show();
            }
        } else if (batchAction.equals(getString(R.string.take_over))) {
            if (isSelectedMap.size() > 0) {
                List<Long> waybillIdList = new ArrayList<>();
                Iterator<Map.Entry<Integer, Boolean>> iterator = isSelectedMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iterator.next();
                    if (entry.getValue()) {
                        WayBillDTO listBean = arrays.get(entry.getKey());
                        waybillIdList.add(listBean.getId());
                    }
                }
                if (waybillIdList.size() < 1) {
                    Toast.makeText(mContext, "请先选择要收货的运单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_tip)
                        .content(String.format("确定要对这%1$d条运单进行收货操作吗？", waybillIdList.size()))
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // false is the batch take-over, sent through the same endpoint as
                                // the batch open.
                                batchOperateWaybill(waybillIdList, false);
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Toast.makeText(mContext, "请先选择要收货的运单！", Toast.LENGTH_SHORT).show();
            }
        } else if (batchAction.equals(getString(R.string.modify))) {
            if (isSelectedMap.size() > 0) {
                // Batch edit needs each waybill's id paired with its device id, so it builds
                // WayBillIdAndDeviceBean objects instead of bare ids.
                List<WayBillIdAndDeviceBean> deviceAndIdList = new ArrayList<>();
                Iterator<Map.Entry<Integer, Boolean>> iterator = isSelectedMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iterator.next();
                    if (entry.getValue()) {
                        WayBillIdAndDeviceBean idAndDeviceBean = new WayBillIdAndDeviceBean();
                        WayBillDTO listBean = arrays.get(entry.getKey());
                        idAndDeviceBean.setId(listBean.getId());
                        idAndDeviceBean.setDeviceId(listBean.getDeviceId());
                        deviceAndIdList.add(idAndDeviceBean);
                    }
                }
                if (deviceAndIdList.size() < 1) {
                    Toast.makeText(mContext, "请先选择要编辑的运单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> param5 = new HashMap<>();
                param5.put("deviceAndIdList", deviceAndIdList);
                // The edit screen is started for a result; returning with RESULT_OK leaves batch
                // mode through onActivityResult.
                IntentUtil.startActivity(mContext, WayBillBatchEditActivity.class, param5, true, REQUEST_CODE_BATCH_EDIT);
            } else {
                Toast.makeText(mContext, "请先选择要编辑的运单！", Toast.LENGTH_SHORT).show();
            }
        } else if (batchAction.equals(getString(R.string.share_2))) {
            if (isSelectedMap.size() > 0) {
                // Builds a comma-separated id list. Each id is followed by a comma, so ids 12 and
                // 15 give "12,15," before trimming.
                StringBuilder builder = new StringBuilder();
                Iterator<Map.Entry<Integer, Boolean>> iterator = isSelectedMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = iterator.next();
                    if (entry.getValue()) {
                        WayBillDTO listBean = arrays.get(entry.getKey());
                        long id = listBean.getId();
                        builder.append(id).append(",");
                    }
                }
                String idStr = builder.toString();
                if (TextUtils.isEmpty(idStr)) {
                    Toast.makeText(mContext, "请先选择要分享的运单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any non-empty string here ends with a comma, so the last character is dropped
                // and "12,15," becomes "12,15".
                if (idStr.contains(",")) {
                    idStr = idStr.substring(0, idStr.length() - 1);
                }
                showShareDialog(idStr);
            } else {
                Toast.makeText(mContext, "请先选择要分享的运单！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Ends multi-select mode: hides the batch bar, turns off the adapter's checkboxes and resets
     * its selection before redrawing. Successful batch requests and a batch edit result both call
     * it.
     */
    private void cancelBatchAction() {
        ll_batch_action.setVisibility(View.GONE);
        commonAdapter.setShowMulti(false);
        commonAdapter.initDate();
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the selected ids with an open or close flag in the shared object parameter map, which
     * is cleared first so parameters from earlier requests are not sent along.
     */
    private void batchOperateWaybill(List<Long> waybillIdList, boolean operate) {
        paramsObjectMap.clear();
        paramsObjectMap.put("ids", waybillIdList);
        paramsObjectMap.put("openOrCloseFlag", operate);
        APIAction.batchOperateWaybill(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                removeLoad();
                // The server's message is shown whatever the code; only code 0 leaves batch mode
                // and reloads page 1.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    cancelBatchAction();
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Deletes the waybill at an index in arrays by its number. On success it removes that row
     * locally instead of re-querying, and shows the empty tip if it was the last one.
     */
    private void deleteWaybill(int position) {
        String waybillNum = arrays.get(position).getWaybillNum();
        APIAction.deleteWaybill(mContext, mOkHttpHelper, waybillNum, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Removing by position shifts later rows down by one; the position captured
                    // when the request started is the one removed.
                    arrays.remove(position);
                    commonAdapter.notifyDataSetChanged();
                    showNull(arrays.size() == 0);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Shows the export settings dialog for one waybill, starting from the stored preferences. OK
     * saves the choices, including the no-remind flag, and requests the PDF through waybillReport.
     */
    private void exportFile(WayBillDTO listBean) {
        boolean defaultOn = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
        int interval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
        int unit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
        View customPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_export, null);
        CheckBox cb_geo_position = customPopupView.findViewById(R.id.cb_geo_position);
        cb_geo_position.setChecked(defaultOn);
        TextView tv_current_interval = customPopupView.findViewById(R.id.tv_current_interval);
        // Shows the waybill's own record interval in minutes next to the interval field, for
        // example "x  5 min".
        tv_current_interval.setText("x  " + listBean.getRecordInterval() + " min");
        LinearLayout ll_data_interval_enable = customPopupView.findViewById(R.id.ll_data_interval_enable);
        ImageView iv_tip = customPopupView.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.tip)
                        .content(R.string.报告根据设置间隔展现)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        SwitchCompat sc_interval = customPopupView.findViewById(R.id.sc_interval);
        EditText et_interval = customPopupView.findViewById(R.id.et_interval);
        // The interval field starts at "0". The switch listener writes "1" when the interval is
        // turned on and "0" when it is turned off.
        et_interval.setText("0");
        sc_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_interval.setText("1");
                    ll_data_interval_enable.setVisibility(View.VISIBLE);
                } else {
                    et_interval.setText("0");
                    ll_data_interval_enable.setVisibility(View.GONE);
                }
            }
        });
        // The interval switch is set off here regardless of the stored interval, unlike
        // exportConfig, so each export starts without an interval filter.
        sc_interval.setChecked(false);
        RadioButton rb_c = customPopupView.findViewById(R.id.rb_c);
        RadioButton rb_f = customPopupView.findViewById(R.id.rb_f);
        CheckBox cb_no_remind = customPopupView.findViewById(R.id.cb_no_remind);
        // The two radio buttons are made mutually exclusive by hand: checking one unchecks the
        // other.
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_c.setChecked(false);
                }
            }
        });
        // A stored unit of 1 selects the first radio button; any other value selects the second.
        if (unit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }
        Button cancelButton = (Button) customPopupView.findViewById(R.id.btn_cancel);
        Button okButton = (Button) customPopupView.findViewById(R.id.btn_ok);
        // The custom layout is shown in a MaterialDialog whose window is then widened to 90
        // percent of the screen width.
        exportDialog = new MaterialDialog.Builder(mContext)
                .customView(customPopupView, false)
                .show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = exportDialog.getWindow().getAttributes();
        // Example: a 1080-pixel-wide display gives a dialog width of 972 pixels.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        exportDialog.getWindow().setAttributes(lp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
            }
        });
        // Reads the dialog's choices, checks the interval, saves the settings and starts the
        // report download. The dialog stays open until the download handler dismisses it.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = cb_geo_position.isChecked();
                boolean noRemind = cb_no_remind.isChecked();
                // Unit 2 is sent when the second radio button is checked and 1 otherwise.
                int unit = rb_f.isChecked() ? 2 : 1;
                String interval = et_interval.getText().toString();
                // With the switch on, an empty field or a value below 1 stops with a toast. With
                // the switch off, the interval is forced to 0 whatever the field holds.
                if (sc_interval.isChecked()) {
                    if (TextUtils.isEmpty(interval)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Integer.parseInt(interval) < 1) {
                        Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    interval = "0";
                }
                int intervalInt = Integer.parseInt(interval);
                SharedPreferences.Editor edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                // The no-remind flag is written to the "userInfo" preferences, which both the
                // single-row and batch flows read, while the other settings go through
                // PreferenceUtils.
                edit.putBoolean("export_no_remind", noRemind).commit();
                PreferenceUtils.setPrefBoolean(mContext, "export_Geo_Position", enabled);
                PreferenceUtils.setPrefInt(mContext, "export_Data_Interval", intervalInt);
                PreferenceUtils.setPrefInt(mContext, "export_Temperature_Unit", unit);
                waybillReport(listBean, enabled, unit, intervalInt);
            }
        });
    }

    /**
     * Batch version of exportFile: same dialog and validation, but OK sends every selected id to
     * batchDownload instead of downloading one PDF.
     */
    private void exportFileList(List<Long> waybillIdList) {
        boolean defaultOn = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
        int interval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
        int unit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
        View customPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_export, null);
        CheckBox cb_geo_position = customPopupView.findViewById(R.id.cb_geo_position);
        cb_geo_position.setChecked(defaultOn);
        TextView tv_current_interval = customPopupView.findViewById(R.id.tv_current_interval);
        // A batch has no single record interval to show, so the hint text is blank.
        tv_current_interval.setText(" ");
        LinearLayout ll_data_interval_enable = customPopupView.findViewById(R.id.ll_data_interval_enable);
        ImageView iv_tip = customPopupView.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.tip)
                        .content(R.string.报告根据设置间隔展现)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        SwitchCompat sc_interval = customPopupView.findViewById(R.id.sc_interval);
        EditText et_interval = customPopupView.findViewById(R.id.et_interval);
        et_interval.setText("0");
        sc_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_interval.setText("1");
                    ll_data_interval_enable.setVisibility(View.VISIBLE);
                } else {
                    et_interval.setText("0");
                    ll_data_interval_enable.setVisibility(View.GONE);
                }
            }
        });
        sc_interval.setChecked(false);
        RadioButton rb_c = customPopupView.findViewById(R.id.rb_c);
        RadioButton rb_f = customPopupView.findViewById(R.id.rb_f);
        CheckBox cb_no_remind = customPopupView.findViewById(R.id.cb_no_remind);
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_c.setChecked(false);
                }
            }
        });
        if (unit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }
        Button cancelButton = (Button) customPopupView.findViewById(R.id.btn_cancel);
        Button okButton = (Button) customPopupView.findViewById(R.id.btn_ok);
        exportDialog = new MaterialDialog.Builder(mContext)
                .customView(customPopupView, false)
                .show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = exportDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        exportDialog.getWindow().setAttributes(lp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = cb_geo_position.isChecked();
                boolean noRemind = cb_no_remind.isChecked();
                int unit = rb_f.isChecked() ? 2 : 1;
                String interval = et_interval.getText().toString();
                if (sc_interval.isChecked()) {
                    if (TextUtils.isEmpty(interval)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Integer.parseInt(interval) < 1) {
                        Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    interval = "0";
                }
                int intervalInt = Integer.parseInt(interval);
                SharedPreferences.Editor edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                edit.putBoolean("export_no_remind", noRemind).commit();
                PreferenceUtils.setPrefBoolean(mContext, "export_Geo_Position", enabled);
                PreferenceUtils.setPrefInt(mContext, "export_Data_Interval", intervalInt);
                PreferenceUtils.setPrefInt(mContext, "export_Temperature_Unit", unit);
                // The dialog is left open here; batchDownload dismisses it when the server accepts
                // the export.
                batchDownload(waybillIdList, enabled, unit, intervalInt);
            }
        });

    }

    /**
     * Pull-to-refresh resets paging and hides the empty tip. Load-more keeps the current page
     * number, which the last successful query already advanced.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            // Load-more is switched off during a refresh; the query result turns it back on if
            // there is another page.
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Appends the next page without clearing arrays or the selection.
            onQuery(false);
        }
    };

    private XListView mListView;

    /**
     * Results are handled only for RESULT_OK. A scan fills the search field, whose text watcher
     * then runs the query, and a finished batch edit leaves batch mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    String result = bundle.getString("result", "");
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else if (result.contains("#")) {
                        QrCodeBean codeBean = QrCodeBean.generateQRCode(result);
                        if (codeBean == null) {
                            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                            // Only the guid from the parsed code is put into the search field;
                            // plain text without "#" is used as it is.
                            et_guid_orderId.setText(codeBean.getGuid());
                        }
                    } else {
                        et_guid_orderId.setText(result);
                    }
                }
            } else if (requestCode == REQUEST_CODE_BATCH_EDIT) {
                cancelBatchAction();
            }
        }
        // The superclass still receives every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the list request from the current filters. With action true it restarts at page 1 and
     * replaces the list; with false it appends the page held in page. Unset filters are left out
     * of the parameters.
     */
    public void onQuery(boolean action) {
        if (action) {
            page = 1;
        }
        String guid_orderId = et_guid_orderId.getText().toString();
        paramsMap.clear();
        paramsMap.put("pageSize", String.valueOf(pageSize));
        // The "start" parameter carries the page number, not a row offset: the second page sends
        // start=2 with pageSize=10.
        paramsMap.put("start", String.valueOf(page));
        if (!TextUtils.isEmpty(guid_orderId)) {
            paramsMap.put("waybillNumOrGuid", guid_orderId);
        }
        if (waybillState != -1) {
            paramsMap.put("waybillState", String.valueOf(waybillState));
        }
        if (!TextUtils.isEmpty(waybillOpenStart)) {
            paramsMap.put("waybillOpenStart", waybillOpenStart);
        }
        if (!TextUtils.isEmpty(waybillOpenEnd)) {
            paramsMap.put("waybillOpenEnd", waybillOpenEnd);
        }
        if (!TextUtils.isEmpty(waybillStopStart)) {
            paramsMap.put("waybillStopStart", waybillStopStart);
        }
        if (!TextUtils.isEmpty(waybillStopEnd)) {
            paramsMap.put("waybillStopEnd", waybillStopEnd);
        }
        APIAction.getWayBillListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading overlay appears only for a fresh query with an empty search field,
                // so typing into the field and loading more pages run without it.
                if (action && TextUtils.isEmpty(guid_orderId)) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both pull indicators are stopped on every outcome so the list never stays stuck
                // in a refreshing state.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code only shows the server message; the list and paging stay
                // unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    WayBillListResponse wayBillListResponse = JsonUtils.fromJson(result, WayBillListResponse.class);
                    // A null list on a fresh query clears the rows and shows the empty tip. On
                    // load-more it leaves the list unchanged.
                    if (wayBillListResponse.getData().getList() != null) {
                        if (action) {
                            // Clearing the selection with the rows keeps isSelectedMap keys
                            // aligned with the new contents of arrays.
                            arrays.clear();
                            isSelectedMap.clear();
                            commonAdapter.initDate();
                        }
                        arrays.addAll(wayBillListResponse.getData().getList());
                        // The new page is also passed to the adapter so it can extend its own
                        // per-row state before the redraw.
                        commonAdapter.updateDate(wayBillListResponse.getData().getList());
                        commonAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                        // On the last page load-more is disabled; otherwise page moves on.
                        // Example: page 1 of 3 returns with isLastPage false, so page becomes 2
                        // and the next load-more asks for 2.
                        if (wayBillListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    } else {
                        if (action) {
                            arrays.clear();
                            isSelectedMap.clear();
                            commonAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Shows the empty-list tip when true and hides it when false.
     */
    public void showNull(boolean hasNull) {
        if (hasNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Opens (true) or closes (false) one waybill by number and device id. A success code reloads
     * page 1 so the row shows its new state, and failures other than 401 are silent.
     */
    private void operateWaybill(boolean operate, String waybillNumStr, long deviceId) {
        paramsObjectMap.clear();
        paramsObjectMap.put("openOrCloseFlag", operate);
        paramsObjectMap.put("waybillNum", waybillNumStr);
        paramsObjectMap.put("deviceId", deviceId);
        APIAction.operateWaybill(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onRequestBefore() {

            }
        });
    }

    /**
     * Creates a share link for the comma-separated ids and delivers it in one of three ways,
     * chosen by type: 0 opens it in the app, 1 sends it to a WeChat chat, and any other value
     * copies it to the clipboard.
     */
    private void shareWaybill(int type, String idStr, String endTime) {
        paramsObjectMap.clear();
        paramsObjectMap.put("waybillIds", idStr);
        // A preset lifetime is sent as effectiveHour. Only the custom choice (-1) validates and
        // sends an effectiveTime instead.
        if (effectiveHour != -1) {
            paramsObjectMap.put("effectiveHour", effectiveHour);
        } else {
            if (TextUtils.isEmpty(endTime)) {
                Toast.makeText(mContext, "请选择截至日期！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The picker text is in "yyyy-MM-dd HH:mm" form, so ":00" adds the seconds the request
            // expects.
            endTime = endTime + ":00";
            // The request goes ahead only when DateUtil.compare_date returns 1; any other result
            // shows the end-time toast and returns before the request.
            int compareResult = DateUtil.compare_date(endTime);
            if (compareResult != 1) {
                Toast.makeText(mContext, "截至时间必须大于当前时间！", Toast.LENGTH_SHORT).show();
                return;
            }
            paramsObjectMap.put("effectiveTime", endTime);
        }

        APIAction.shareWaybill(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                removeLoad();
                if (baseResponse.getCode() == 0) {
                    // On success, the response's data field is read as the share URL for all three
                    // delivery types.
                    String data = (String) baseResponse.getData();
                    if (type == 0) {
                        //APP内晒单
                        Intent intent = new Intent(mContext, QuestionActivityNew.class);
                        intent.putExtra("title", "运单分享");
                        intent.putExtra("url", data);
                        startActivity(intent);
                    } else if (type == 1) {
                        //微信平台分享
                        ApplicationEx.getInstance().setWxType(2);
                        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = data;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = "运单 ";
                        msg.description = "分享运单";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        // The launcher icon is decoded and converted to bytes for the message
                        // thumbnail.
                        msg.thumbData = Util.bmpToByteArray(thumb, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // A unique transaction tag, "webpage" followed by the current time in
                        // milliseconds, marks this request.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // WXSceneSession sends the link to a single chat.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        msgApi.sendReq(req);
                    } else {
                        //其它分享
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The URL is put on the clipboard as a raw URI clip labelled with the
                        // waybill text.
                        cm.setPrimaryClip(ClipData.newRawUri("运单", Uri.parse(data)));
                        Toast.makeText(mContext, "已复制到剪切板！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

        });
    }

    /**
     * Bottom sheet for sharing the given ids. The lifetime buttons set effectiveHour and highlight
     * themselves, and the WeChat, link and OK buttons call shareWaybill with types 1, 2 and 0,
     * passing the custom time text.
     */
    private void showShareDialog(String waybillIds) {
        View customPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_share, null);
        ImageView iv_wechat = customPopupView.findViewById(R.id.iv_wechat);
        ImageView iv_link = customPopupView.findViewById(R.id.iv_link);
        Button btn_8_hour = customPopupView.findViewById(R.id.btn_8_hour);
        Button btn_1_day = customPopupView.findViewById(R.id.btn_1_day);
        Button btn_3_day = customPopupView.findViewById(R.id.btn_3_day);
        Button btn_7_day = customPopupView.findViewById(R.id.btn_7_day);
        Button btn_customize_time = customPopupView.findViewById(R.id.btn_customize_time);
        TextView tv_customize_time = customPopupView.findViewById(R.id.tv_customize_time);
        // The custom time label starts at the current time formatted to minutes and stays hidden
        // until the custom button is chosen.
        String todayDate = DateUtils.getTodayDate("yyyy-MM-dd HH:mm");
        tv_customize_time.setText(todayDate);
        tv_customize_time.setVisibility(View.GONE);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each lifetime button stores its hours: 8 here, 24 for one day, 72 for three days
                // and 168 for seven days. It turns itself blue and resets the other four to grey.
                effectiveHour = 8;
                btn_8_hour.setBackground(getResources().getDrawable(R.drawable.shape_blue));
                btn_8_hour.setTextColor(getResources().getColor(R.color.white));
                btn_1_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_3_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_7_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_customize_time.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_1_day.setTextColor(getResources().getColor(R.color.black));
                btn_3_day.setTextColor(getResources().getColor(R.color.black));
                btn_7_day.setTextColor(getResources().getColor(R.color.black));
                btn_customize_time.setTextColor(getResources().getColor(R.color.black));
                tv_customize_time.setVisibility(View.GONE);
            }
        };
        btn_8_hour.setOnClickListener(onClickListener);
        btn_1_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectiveHour = 24;
                btn_1_day.setBackground(getResources().getDrawable(R.drawable.shape_blue));
                btn_1_day.setTextColor(getResources().getColor(R.color.white));
                btn_8_hour.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_3_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_7_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_customize_time.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_8_hour.setTextColor(getResources().getColor(R.color.black));
                btn_3_day.setTextColor(getResources().getColor(R.color.black));
                btn_7_day.setTextColor(getResources().getColor(R.color.black));
                btn_customize_time.setTextColor(getResources().getColor(R.color.black));
                tv_customize_time.setVisibility(View.GONE);
            }
        });
        btn_3_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectiveHour = 72;
                btn_3_day.setBackground(getResources().getDrawable(R.drawable.shape_blue));
                btn_3_day.setTextColor(getResources().getColor(R.color.white));
                btn_8_hour.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_1_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_7_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_customize_time.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_8_hour.setTextColor(getResources().getColor(R.color.black));
                btn_1_day.setTextColor(getResources().getColor(R.color.black));
                btn_7_day.setTextColor(getResources().getColor(R.color.black));
                btn_customize_time.setTextColor(getResources().getColor(R.color.black));
                tv_customize_time.setVisibility(View.GONE);
            }
        });
        View.OnClickListener onClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectiveHour = 168;
                btn_7_day.setBackground(getResources().getDrawable(R.drawable.shape_blue));
                btn_7_day.setTextColor(getResources().getColor(R.color.white));
                btn_8_hour.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_3_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_1_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_customize_time.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_8_hour.setTextColor(getResources().getColor(R.color.black));
                btn_3_day.setTextColor(getResources().getColor(R.color.black));
                btn_1_day.setTextColor(getResources().getColor(R.color.black));
                btn_customize_time.setTextColor(getResources().getColor(R.color.black));
                tv_customize_time.setVisibility(View.GONE);
            }
        };
        btn_7_day.setOnClickListener(onClickListener2);
        btn_customize_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 tells shareWaybill to use the picked end time instead of a fixed number of
                // hours.
                effectiveHour = -1;
                btn_customize_time.setBackground(getResources().getDrawable(R.drawable.shape_blue));
                btn_customize_time.setTextColor(getResources().getColor(R.color.white));
                btn_8_hour.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_3_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_1_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_7_day.setBackground(getResources().getDrawable(R.drawable.shape_round_light_gray_2));
                btn_8_hour.setTextColor(getResources().getColor(R.color.black));
                btn_3_day.setTextColor(getResources().getColor(R.color.black));
                btn_1_day.setTextColor(getResources().getColor(R.color.black));
                btn_7_day.setTextColor(getResources().getColor(R.color.black));
                tv_customize_time.setVisibility(View.VISIBLE);
                // The picker writes its result into tv_customize_time, which the share buttons
                // read when clicked.
                PickerUtils.onDateTimePicker2(WayBillListActivity.this, tv_customize_time);
            }
        });
        iv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end time is passed every time, but shareWaybill reads it only when
                // effectiveHour is -1.
                String endTime = tv_customize_time.getText().toString();
                shareWaybill(1, waybillIds, endTime);
            }
        });
        iv_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String endTime = tv_customize_time.getText().toString();
                shareWaybill(2, waybillIds, endTime);
            }
        });
        Button cancelButton = (Button) customPopupView.findViewById(R.id.btn_cancel);
        Button okButton = (Button) customPopupView.findViewById(R.id.btn_ok);
        // The sheet is full width, sized to its content and pinned to the bottom of the screen.
        shareDialog = new MaterialDialog.Builder(mContext)
                .customView(customPopupView, false)
                .show();
        shareDialog.setCancelable(true);
        shareDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_top_white_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareDialog.getWindow().setAttributes(lp);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String endTime = tv_customize_time.getText().toString();
                // OK shares with type 0, which opens the link in the app's own web page screen.
                shareWaybill(0, waybillIds, endTime);
            }
        });
    }

    /**
     * The ternary applies only to the null check: a null type gives the bare millisecond count,
     * and any other type is followed by the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Asks the server for a fresh waybill number with empty parameters and, on code 0, opens
     * CreateWayBillActivity with it as "wayNum".
     */
    private void getWayNum() {
        paramsMap.clear();
        APIAction.getWayNum(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    WayNumResponse wayNumResponse = JsonUtils.fromJson(result, WayNumResponse.class);
                    Map<String, Object> param = new HashMap<>();
                    String wayNum = wayNumResponse.getData();
                    param.put("wayNum", wayNum);
                    IntentUtil.startActivity(mContext, CreateWayBillActivity.class, param);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard from whichever view has focus, and only when the input method is
     * active and that view has a window token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Edits only the stored export defaults: geo position, interval and unit. No report is
     * requested, and the no-remind checkbox is hidden, so this dialog never changes that flag.
     */
    private void exportConfig() {
        boolean defaultOn = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
        int interval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
        int unit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
        View customPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_export, null);
        CheckBox cb_geo_position = customPopupView.findViewById(R.id.cb_geo_position);
        cb_geo_position.setChecked(defaultOn);
        TextView tv_current_interval = customPopupView.findViewById(R.id.tv_current_interval);
        tv_current_interval.setVisibility(View.GONE);
        LinearLayout ll_data_interval_enable = customPopupView.findViewById(R.id.ll_data_interval_enable);
        ImageView iv_tip = customPopupView.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.tip)
                        .content(R.string.报告根据设置间隔展现)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        SwitchCompat sc_interval = customPopupView.findViewById(R.id.sc_interval);
        EditText et_interval = customPopupView.findViewById(R.id.et_interval);
        // The field starts with the stored interval; the switch is turned on when that interval is
        // above 0, and the field is then refilled with the stored value.
        et_interval.setText(String.valueOf(interval));
        sc_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_interval.setText("1");
                    ll_data_interval_enable.setVisibility(View.VISIBLE);
                } else {
                    et_interval.setText("0");
                    ll_data_interval_enable.setVisibility(View.GONE);
                }
            }
        });
        sc_interval.setChecked(interval > 0);
        // Example: a stored interval of 5 turns the switch on, its listener writes "1", and this
        // line restores "5". A stored 0 leaves the switch off and the field at "0".
        et_interval.setText(String.valueOf(interval));
        RadioButton rb_c = customPopupView.findViewById(R.id.rb_c);
        RadioButton rb_f = customPopupView.findViewById(R.id.rb_f);
        CheckBox cb_no_remind = customPopupView.findViewById(R.id.cb_no_remind);
        cb_no_remind.setVisibility(View.GONE);
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_c.setChecked(false);
                }
            }
        });
        if (unit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }
        Button cancelButton = (Button) customPopupView.findViewById(R.id.btn_cancel);
        Button okButton = (Button) customPopupView.findViewById(R.id.btn_ok);
        exportDialog = new MaterialDialog.Builder(mContext)
                .customView(customPopupView, false)
                .show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = exportDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        exportDialog.getWindow().setAttributes(lp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = cb_geo_position.isChecked();
                int unit = rb_f.isChecked() ? 2 : 1;
                String interval = et_interval.getText().toString();
                if (sc_interval.isChecked()) {
                    if (TextUtils.isEmpty(interval)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Integer.parseInt(interval) < 1) {
                        Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    interval = "0";
                }
                int intervalInt = Integer.parseInt(interval);
                PreferenceUtils.setPrefBoolean(mContext, "export_Geo_Position", enabled);
                PreferenceUtils.setPrefInt(mContext, "export_Data_Interval", intervalInt);
                PreferenceUtils.setPrefInt(mContext, "export_Temperature_Unit", unit);
                // Saving the defaults closes the dialog straight away because nothing is
                // downloaded.
                exportDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to prepare one export for all selected waybills with the given settings. On
     * success the dialog closes, batch mode ends and the user is offered the download center,
     * where the file is collected.
     */
    private void batchDownload(List<Long> waybillIdList, boolean defaultOn, int unit, int interval) {
        // The account id comes from stored preferences and falls back to 0 when none is stored.
        int accountId = PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0);
        paramsObjectMap.clear();
        paramsObjectMap.put("accountId", accountId);
        // The list sent under "waybillNums" holds the row ids collected in batchAction.
        paramsObjectMap.put("waybillNums", waybillIdList);
        paramsObjectMap.put("exportDataList", true);
        paramsObjectMap.put("exportGeoPosition", defaultOn);
        paramsObjectMap.put("temperatureUnit", unit);
        paramsObjectMap.put("dataInterval", interval);
        APIAction.batchExportWaybillReport(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                removeLoad();
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // The server message is toasted in every case; only code 0 clears the dialog and
                // selection.
                if (baseResponse.getCode() == 0) {
                    if (exportDialog != null && exportDialog.isShowing()) {
                        exportDialog.dismiss();
                    }
                    cancelBatchAction();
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
        });
    }

    /**
     * Offers to open DownloadCenterActivity; the dialog can be dismissed without going there.
     */
    private void goDownLoadCenter() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.title_download)
                .content(R.string.content_download)
                .positiveText(R.string.go_download)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startActivity(new Intent(mContext, DownloadCenterActivity.class));
                    }
                })
                .cancelable(true)
                .show();

    }

    /**
     * Builds the report parameters from one waybill and the export settings, then streams the
     * returned PDF into the app's external files Export folder. The copy runs on a new thread and
     * reports through handler.
     */
    private void waybillReport(WayBillDTO listBean, boolean defaultOn, int unit, int interval) {
        String waybillNum = listBean.getWaybillNum();
        long deviceId = listBean.getDeviceId();
        long deviceTypeId = listBean.getDeviceTypeId();
        String waybillStart = listBean.getWaybillStart();
        String waybillEnd = listBean.getWaybillEnd();
        paramsObjectMap.clear();
        paramsObjectMap.put("waybillNum", waybillNum);
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("deviceTypeId", deviceTypeId);
        paramsObjectMap.put("exportDataList", true);
        paramsObjectMap.put("exportGeoPosition", defaultOn);
        paramsObjectMap.put("temperatureUnit", unit);
        paramsObjectMap.put("dataInterval", interval);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = simpleDateFormat.parse(waybillStart);
            // Parsed times are sent as Unix seconds, so 1,700,000,000,000 ms becomes "1700000000".
            String startTimeStamp = String.valueOf(startDate.getTime() / 1000);
            paramsObjectMap.put("startTimeStamp", startTimeStamp);
            // A waybill with no end time is reported up to the current moment.
            if (TextUtils.isEmpty(waybillEnd)) {
                waybillEnd = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            Date endDate = simpleDateFormat.parse(waybillEnd);
            String endTimeStamp = String.valueOf(endDate.getTime() / 1000);
            paramsObjectMap.put("endTimeStamp", endTimeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Files go to the "Export" folder inside the app-specific external directory, which is
        // created with its parents if missing.
        String pathName = mContext.getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";
        File dir = new File(pathName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String today = DateUtils.getTodayDate("yyyyMMddHHmmss");
        // The name joins waybill number, device name and a "yyyyMMddHHmmss" timestamp, so each
        // export gets its own file.
        String fileName = listBean.getWaybillNum() + "-" + listBean.getDeviceName() + "-" + today + ".pdf";
        File file = new File(dir, fileName);
        APIAction.waybillReport(null, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The progress dialog is shown before the request so it is already open when
                // progress messages arrive.
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Message message = new Message();
                message.what = DOWNLOAD_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(final Response response, String result) {
                // Reading the body happens off the main thread; every outcome is posted to
                // handler, which owns the dialogs.
                new Thread() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // The total length from the response body is the denominator for the
                            // progress percentage.
                            final long total = response.body().contentLength();
                            long sum = 0;
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                Message message = new Message();
                                message.what = DOWNLOAD_PROGRESS;
                                // Example: after 1024 of 4096 bytes the progress is 25, and it
                                // reaches 100 when all bytes are written.
                                int progress = (int) ((sum * 1.0f / total) * 100);
                                message.obj = progress;
                                handler.sendMessage(message);
                            }
                            fos.flush();
                            // The file is flushed before the success message so the opened file is
                            // complete.
                            Message message = new Message();
                            message.obj = file;
                            message.what = DOWNLOAD_SUCCESS_OPEN;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            Message message = new Message();
                            message.what = DOWNLOAD_ERROR;
                            handler.sendMessage(message);
                        } finally {
                            // Both streams are closed separately so a failure on one still lets
                            // the other close; close errors are ignored.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Errors other than 401 leave the progress dialog for this request as it is.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Starts the analytics page timer. If the stored addWayBill flag is true, it is reset before
     * refreshing, so one set flag gives one reload from page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("运单界面");
        boolean addWayBill = PreferenceUtils.getPrefBoolean(mContext, "addWayBill", false);
        if (addWayBill) {
            PreferenceUtils.setPrefBoolean(mContext, "addWayBill", false);
            onQuery(true);
        }
    }

    /**
     * Ends the analytics page timer that onResume started, under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("运单界面");

    }

}
