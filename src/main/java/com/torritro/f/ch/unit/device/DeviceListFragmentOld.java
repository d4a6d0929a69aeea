/*
 * Shows a project's devices in a pull-to-refresh list, filters them locally by typed or scanned
 * text, and opens one of three detail screens for a tapped device. onQuery fetches every device
 * for projectId and the current user into deviceList, then copies the matching subset into arrays,
 * which the adapter built in initAdapterURL renders. The text watcher and scanQuery rebuild arrays
 * from deviceList without a new request. onActivityCreated also requests an information item,
 * shown as a closable marquee plus a one-time dialog, and a notice list whose first type-4 entry
 * becomes an image dialog. When the "guide_home" preference is set, each successful load runs a
 * step-by-step highlight of toolbar views.
 */
package com.torritro.f.ch.unit.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceListAdapterOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.InformationBean;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.NoticeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.unit.project.ProjectDetailActivityOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.AdvImageActivity;
import com.torritro.f.ch.view.activity.InformationDetailActivity;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.coldstorage.ColdStorageActivity;
import com.torritro.f.ch.view.farming.FarmingDeviceActivity;
import com.torritro.f.ch.view.fragment.ListFragment;
import com.torritro.f.ch.view.widget.GuideView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DeviceListFragmentOld extends ListFragment {
    /**
     * Request code for the scan started from iv_scan; onActivityResult handles only this code, so
     * results from detail screens started with code 2 just reach the superclass.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Read from the "project_id" argument in onCreate and sent with every device-list request.
     */
    private String projectId;
    private EditText etQuery;
    /**
     * Full, unfiltered rows from the last successful onQuery; every filter path reads from this
     * list and never changes it.
     */
    private List<DeviceBean> deviceList = new ArrayList<DeviceBean>();
    /**
     * Visible subset; the adapter is built on this same instance, so it is changed in place with
     * clear and add, each time followed by notifyDataSetChanged, and never reassigned.
     */
    private List<DeviceBean> arrays = new ArrayList<DeviceBean>();
    /**
     * Filter text taken from etQuery when a load runs; onQuery applies it to the new rows, so a
     * search still holds after a refresh.
     */
    private String querytext = "";

    /**
     * Set to an empty bean when the title layout is built, then replaced by getInformation's
     * result; the marquee click, the close button and showNotify all read it.
     */
    private InformationBean information;
    private LinearLayout ll_marqueeView;
    private TextView tv_marquee;
    private ImageView iv_close_notification;
    private ImageView iv_menu;
    private ImageView iv_add;
    private ImageView iv_customer_service;
    private SharedPreferences sp;

    /**
     * Parallel to descriptionList: index i holds the view to highlight and descriptionList index i
     * its caption, so both are cleared and filled together in initGuideView.
     */
    private List<View> guideViewList = new ArrayList<View>();
    private List<String> descriptionList = new ArrayList<String>();
    private GuideView2 guideViewTest;

    private View targetView;
    private View targetView2;
    private View layoutView;
    /**
     * Current guide step, shared by showStatusGuideView and the next, previous and skip listeners
     * it installs.
     */
    private int guideIndex = 0;
    /**
     * Permissions from the last device-list response, attached to the device passed to a detail
     * screen.
     */
    private Map<String, Integer> authorityMap = new HashMap<>();
    private ImageView iv_scan;
    private View v_old_version;
    private TextView tv_old_version;
    private TextView tv_new_version;
    private View v_new_version;
    /**
     * Root view kept across onCreateView calls so the same hierarchy and listeners are reused when
     * the fragment's view is rebuilt.
     */
    private View view;

    private void getInformation() {
        // paramsMap is shared by all requests in this class, so it is cleared first to keep keys
        // from an earlier call out of this one.
        paramsMap.clear();
        paramsMap.put("type", "6");
        // Failure and error callbacks do nothing, so the marquee keeps whatever visibility it
        // already had.
        APIActionOld.getInformation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }


            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // On failure the result field carries an error keyword: "login" calls relogin,
                // "inforamtionempty" hides the marquee, and an empty or any other value shows the
                // generic server-error toast.
                if (!baseResponseModel.isSuccess()) {
                    String error = (String) baseResponseModel.getResult();
                    if (TextUtils.isEmpty(error)) {
                        Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(error)) {
                        relogin();
                    } else if ("inforamtionempty".equals(error)) {
                        if (ll_marqueeView != null) ll_marqueeView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // The result arrives as a generic parsed object, so it is written back to JSON
                    // and parsed again as InformationBean.
                    InformationBean informationBean = JSON.parseObject(JSON.toJSONString(baseResponseModel.getResult()), InformationBean.class);
                    information = informationBean;
                    // The bean is stored first, but the view work below is skipped if the fragment
                    // was detached while the request was in flight.
                    if (!isAdded() || ll_marqueeView == null) {
                        return;
                    }
                    long infoId = ApplicationEx.getInstance().getInfoId();
                    // The marquee shows only when the item's serial number differs from the one
                    // saved by the close button; with saved id 5, serial 6 shows it and serial 5
                    // hides it.
                    if (information != null && infoId != information.getSerialNumber()) {
                        ll_marqueeView.setVisibility(View.VISIBLE);
                        initMarqueeView();
                    } else {
                        ll_marqueeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Arguments go through a Bundle so they survive fragment re-creation; needSwipe is stored
     * under the key "needRefresh", not under its own name.
     */
    public static DeviceListFragmentOld getInstance(String projectId, boolean showTitle, boolean needSwipe) {
        DeviceListFragmentOld dlf = new DeviceListFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", projectId);
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("needRefresh", needSwipe);
        dlf.setArguments(bundle);
        return dlf;
    }

    /**
     * Only ever overwritten, never cleared, by getNotice when a type-4 notice is found.
     */
    private NoticeResponse.DataBean adv;

    private void getNotice() {
        // Sends no parameters; clearing removes whatever the previous request left in the shared
        // map.
        paramsMap.clear();
        APIAction.getAdvInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }


            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponseModel = JsonUtils.fromJson(result, BaseResponse.class);
                // Any nonzero code is treated as failure and its server message shown directly.
                if (baseResponseModel.getCode() != 0) {
                    Toast.makeText(mContext, baseResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    NoticeResponse informationBean = JsonUtils.fromJson(result, NoticeResponse.class);
                    List<NoticeResponse.DataBean> noticeList = informationBean.getData();
                    if (noticeList != null && noticeList.size() > 0) {
                        for (NoticeResponse.DataBean notice : noticeList) {
                            // The loop breaks at the first match, so for notice types 1, 4, 4 the
                            // second entry becomes adv.
                            if (notice.getNoticeType() == 4) {
                                adv = notice;
                                break;
                            }
                        }
                        if (!isAdded()) {
                            return;
                        }
                        // Both click handlers in showAdvDialog set hasShowAdv, so once it is
                        // closed or opened the dialog is not offered again while that
                        // application-wide flag holds.
                        if (adv != null && !ApplicationEx.getInstance().hasShowAdv) {
                            showAdvDialog();
                        }
                    }
                }
            }
        });
    }

    private Dialog advDialog;

    private void showAdvDialog() {
        // Replaces any earlier dialog reference; the close and image listeners dismiss whichever
        // dialog advDialog holds when they run.
        advDialog = new Dialog(mContext, R.style.CustomProgressDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_adv, null);
        View closeView = contentView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advDialog.dismiss();
                // Marking the notice as shown here keeps getNotice from opening it again.
                ApplicationEx.getInstance().setHasShowAdv(true);
            }
        });
        ImageView iv_adv = (ImageView) contentView.findViewById(R.id.iv_adv);
        // The notice's image path is appended to a fixed host, and Glide loads it into the view in
        // the background.
        Glide.with(mContext).load("http://www.company.example" + adv.getIndexPicThumbnail()).into(iv_adv);
        iv_adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advDialog.dismiss();
                ApplicationEx.getInstance().setHasShowAdv(true);
                Intent intent = new Intent(mContext, AdvImageActivity.class);
                // The whole notice travels as an Intent extra for the full-image screen.
                intent.putExtra("adv", adv);
                startActivity(intent);
            }
        });

        advDialog.setContentView(contentView);
        // Centers the dialog before its size is set from the display below.
        advDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        Display d2 = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p2 = advDialog.getWindow().getAttributes();
        // Width is 90 percent of the display width, e.g. a 1080-pixel display gives a 972-pixel
        // dialog; the height wraps the content.
        p2.width = (int) (d2.getWidth() * 0.9);
        p2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        advDialog.getWindow().setAttributes(p2);
        // Not cancelable, so back or an outside tap does not close it; only the close icon or the
        // image does, and both set hasShowAdv.
        advDialog.setCancelable(false);
        advDialog.show();
    }

    /**
     * 资讯内容弹框
     */
    private void showNotify() {
        // information must already hold content; showNotify is reached only from initMarqueeView
        // after getInformation stored a result.
        String message = information.getContent();
        Spanned spanned;
        // API 24 and above parse in compact mode; older versions use the legacy parser, so opening
        // paragraph tags are removed and closing ones become breaks, e.g. "<p>a</p><p>b</p>"
        // becomes "<p>a<br />b<br /></P>".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml("<p>" + message.replaceAll("<p>", "").replaceAll("</p>", "<br />") + "</P>");
        }
        new MaterialDialog.Builder(mContext)
                .content(spanned)
                .positiveText(R.string.probe_closed)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Saving the serial here is what initMarqueeView compares against, so the
                        // same item does not open this dialog again.
                        ApplicationEx.getInstance().setDialogInfoId(information.getSerialNumber());
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo() {
        // The keyboard is hidden only when a focused view with a window token exists, because
        // hideSoftInputFromWindow works through that token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null
                && getActivity().getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both requests start once the host activity exists, independent of the device-list load;
        // their callbacks check isAdded before touching views.
        super.onActivityCreated(savedInstanceState);

        getInformation();
        getNotice();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled scan leaves the search text
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_QRCODE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("result")) {
                        String result = bundle.getString("result", "");
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // Text containing "#" is parsed by QrCodeBean.generateQRCode and only
                            // its GUID is searched; other text is searched as it is, and empty
                            // text gives the error toast.
                            if (result.contains("#")) {
                                QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                                if (qrCodeBean == null) {
                                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The flag must be set before setText, because setText calls
                                    // afterTextChanged at once, which clears the flag and sends
                                    // the text to scanQuery instead of the normal filter.
                                    scanQuery = true;
                                    etQuery.setText(qrCodeBean.getGuid());
                                }
                            } else {
                                scanQuery = true;
                                etQuery.setText(result);
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, so the fragment has to be created through getInstance.
        projectId = getArguments().getString("project_id");

        // Holds the "role" value read when the add button is shown and when the guide steps are
        // built.
        sp = getActivity().getSharedPreferences("APP_DATA_KEY",
                Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is built only on the first call; on later calls the cached view is detached
        // from its old parent first, since a view can have only one parent.
        if (view == null) {
            // With showTitle the list from ListFragment is placed inside a layout with toolbar,
            // search bar and marquee; otherwise, when hosted by ProjectDetailActivityOld, the bare
            // list view is used.
            if (getArguments().getBoolean("showTitle")) {
                View superView = super.onCreateView(inflater, container, savedInstanceState);
                view = inflater.inflate(R.layout.fragment_my_device_old, null);
                ((ViewGroup) view.findViewById(R.id.container)).addView(superView);

                ll_marqueeView = (LinearLayout) view.findViewById(R.id.ll_marqueeView);
                tv_marquee = (TextView) view.findViewById(R.id.tv_marquee);
                tv_marquee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Map<String, Object> map = new HashMap<>();
                        map.put("infoId", information.getId());
                        map.put("infoTitle", tv_marquee.getText().toString());
                        IntentUtil.startActivity(mContext, InformationDetailActivity.class, map);
                    }
                });
                iv_close_notification = (ImageView) view.findViewById(R.id.iv_close_notification);
                // A blank bean lets the marquee and close listeners run before getInformation has
                // returned.
                information = new InformationBean();
                iv_close_notification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving the serial keeps getInformation hiding the marquee for this same
                        // item on later loads.
                        ApplicationEx.getInstance().setInfoId(information.getSerialNumber());
                        ll_marqueeView.setVisibility(View.GONE);
                    }
                });
                LinearLayout ll_query = (LinearLayout) view.findViewById(R.id.ll_query);
                Button btn_query = (Button) view.findViewById(R.id.btn_query);
                etQuery = (EditText) view.findViewById(R.id.et_query);
                // 设置输入监听
                etQuery.setHint(getResources().getString(R.string.hint_query_name_mode_id));
                // Enter is consumed and only hides the keyboard; filtering happens in the text
                // watcher below, not on Enter.
                etQuery.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // 如果为回车键,关闭软键盘
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            return true;
                        }
                        return false;
                    }

                });
                etQuery.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (scanQuery) {
                            scanQuery = false;
                            scanQuery(s.toString());
                        } else if (deviceList.size() > 0) {
                            arrays.clear();
                            String queryText = s.toString();
                            if (!TextUtils.isEmpty(queryText)) {
                                // 全局遍历查找
                                for (DeviceBean device : deviceList) {
                                    // Names and types match ignoring case, GUIDs match
                                    // case-sensitively; query "ab" matches name "Lab 1" or type
                                    // "AB-2", but a GUID only if it contains lowercase "ab".
                                    // Devices without a name are checked on type and GUID only.
                                    if (device.getName() != null && device.getName().length() > 0) {
                                        if (device.getName().toLowerCase().contains(queryText.toLowerCase())
                                                || device.getType().toLowerCase().contains(queryText.toLowerCase())
                                                || device.getGuid().contains(queryText)) {
                                            arrays.add(device);
                                        }
                                    } else {
                                        if (device.getType().toLowerCase().contains(queryText.toLowerCase()) || device.getGuid().contains(queryText)) {
                                            arrays.add(device);
                                        }
                                    }
                                }
                            } else {
                                // Clearing the text shows every loaded device again.
                                arrays.addAll(deviceList);
                            }
                            // Shows the empty tip when nothing matched.
                            showNull(arrays.size() == 0);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                btn_query.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stores the text and calls firstLoad, so the list is fetched again
                        // instead of filtered in place.
                        querytext = etQuery.getText().toString();
                        mListView.firstLoad();
                    }
                });
                ll_query.setVisibility(View.VISIBLE);

                iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
                iv_menu.setVisibility(View.VISIBLE);
                iv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The drawer is looked up from the root view because it belongs to the
                        // host layout; the call on it is skipped when none is found.
                        DrawerLayout mDrawerLayout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                        if (mDrawerLayout != null) {
                            mDrawerLayout.openDrawer(Gravity.START);
                        }
                    }
                });

                iv_add = (ImageView) view.findViewById(R.id.iv_add);
                // The add button shows for any role other than "1"; initGuideView applies the same
                // rule so the guide steps match the visible buttons.
                if (!sp.getString("role", "").equals("1")) {
                    iv_add.setVisibility(View.VISIBLE);
                }
                iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This scan is started without a result request, so onActivityResult never
                        // sees it; only iv_scan feeds the search box.
                        Intent intent = new Intent(mContext, ScanQRActivity.class);
                        intent.putExtra("from", "old");
                        intent.putExtra("fromHome", true);
                        startActivity(intent);
                    }
                });

                v_old_version = view.findViewById(R.id.v_old_version);
                v_old_version.setVisibility(View.VISIBLE);
                tv_old_version = (TextView) view.findViewById(R.id.tv_old_version);
                // Highlights the current list and dims the other switch label.
                tv_old_version.setTextColor(getResources().getColor(R.color.white));
                tv_new_version = (TextView) view.findViewById(R.id.tv_new_version);
                tv_new_version.setTextColor(getResources().getColor(R.color.lightgray));
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel size is applied
                // as it is.
                tv_new_version.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_36));
                tv_new_version.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens HomeActivity and finishes the hosting activity.
                        IntentUtil.startActivityAndFinish(getActivity(), HomeActivity.class);
                    }
                });
                v_new_version = view.findViewById(R.id.v_new_version);
                v_new_version.setVisibility(View.INVISIBLE);
                iv_customer_service = (ImageView) view.findViewById(R.id.iv_customer_service);
                iv_customer_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link opens only when
                        // RechargeServiceActivity.isWXAppInstalledAndSupported passes; otherwise a
                        // toast asks the user to install the client.
                        if (RechargeServiceActivity.isWXAppInstalledAndSupported(mContext)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                iv_scan = (ImageView) view.findViewById(R.id.iv_scan);
                iv_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ScanQRActivity.class);
                        intent.putExtra("moreFlag", false);
                        // The scan text returns through onActivityResult under REQUEST_CODE_QRCODE
                        // and is put into the search box.
                        startActivityForResult(intent, REQUEST_CODE_QRCODE);
                    }
                });
            } else if (mContext instanceof ProjectDetailActivityOld) {
                view = super.onCreateView(inflater, container, savedInstanceState);
            }
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // These list settings run on every onCreateView call, including when the cached view is
        // reused.
        nullTip.setText(getString(R.string.no_device));
        mListView.setFetchMore(1);// 设置预加载数量
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        // An empty ColorDrawable makes the divider blank.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list header, so rows are offset by one: position 3 opens
        // arrays.get(2), and positions past the end are ignored.
        if (position > 0 && arrays.size() > (position - 1)) {
            DeviceBean deviceBean = arrays.get(position - 1);
            Intent intent;
            // This test runs first, so type code 35145, which is 0x8949 and above 0x8000, still
            // opens ColdStorageActivity for department 2 or 8; FarmingDeviceActivity is reached
            // only for other departments.
            if ((deviceBean.getDeviceDepartmentId() == 2 || deviceBean.getDeviceDepartmentId() == 8)
                    && deviceBean.getTypeCode() >= 0x8000) {
                intent = new Intent(mContext, ColdStorageActivity.class);
            } else if(deviceBean.getTypeCode() == 35145){
                intent = new Intent(mContext, FarmingDeviceActivity.class);
            }else {
                intent = new Intent(mContext, DeviceDetailActivityOld.class);
            }
            // Attached before the bean goes into the Intent so the detail screen gets the
            // permissions from the latest load.
            deviceBean.setAuthorityMap(authorityMap);
            intent.putExtra("data", deviceBean);
            intent.putExtra("select", 0);
            // Request code 2 has no case in onActivityResult here.
            startActivityForResult(intent, 2);
        }
    }

    private void initMarqueeView() {
        // The title is HTML; setSelected(true) is needed because a TextView's marquee scrolls only
        // while selected.
        tv_marquee.setText(Html.fromHtml(information.getTitle()));
        tv_marquee.setSelected(true);
        // The content dialog opens only for an item whose serial differs from the one saved when
        // that dialog was last closed.
        if (ApplicationEx.getInstance().getDialogInfoId() != information.getSerialNumber()) {
            showNotify();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page begun in onResume; both calls must use the same page name to
        // pair up.
        MobclickAgent.onPageEnd("老版本设备列表");
    }

    @Override
    public void onQuery(boolean refresh) {
        // etQuery exists only when the title layout was built, so without it the last querytext is
        // used.
        if (etQuery != null) {
            querytext = etQuery.getText().toString();
        }
        // Hides the keyboard so a search typed before the reload does not leave it covering the
        // list.
        hintKbTwo();
        SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY",
                Context.MODE_PRIVATE);
        // The user id defaults to "-1" when none has been saved.
        String userId = sp.getString("userid", "-1");
        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", userId);
        paramsMap.put("typeList", "0");
        // Rows are fetched in one request; load-more is disabled after success below.
        APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap,
                new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Failure and error only stop the refresh and load-more indicators,
                        // leaving the current rows on screen.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }


                    @Override
                    public void onSuccess(Response response, String result) {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();

                        BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                        if (!baseResponseModel.isSuccess()) {
                            // Only a string result is treated as an error keyword; any other
                            // failed result shows nothing.
                            if (baseResponseModel.getResult() instanceof String) {
                                String error = (String) baseResponseModel.getResult();
                                if (TextUtils.isEmpty(error)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else if ("login".equals(error)) {
                                    relogin();
                                } else {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            DeviceListModelOld deviceListModel = JsonUtils.fromJson(result,
                                    DeviceListModelOld.class);
                            if (deviceListModel != null) {
                                // The permission map is replaced only when the response carries
                                // one; otherwise the previous one stays.
                                if(deviceListModel.getAuthorityMap() != null) {
                                    authorityMap.clear();
                                    authorityMap.putAll(deviceListModel.getAuthorityMap());
                                }
                                // Without refresh, arrays is not cleared, so matching rows are
                                // appended after those already shown.
                                if (refresh) {
                                    arrays.clear();
                                    mListAdapter.notifyDataSetChanged();
                                }
                                // deviceList is always replaced by the full set of new rows.
                                deviceList.clear();
                                deviceList.addAll(deviceListModel.getRows());
                                if (deviceList != null && deviceList.size() > 0) {
                                    // Same matching rules as the text watcher, applied to
                                    // querytext.
                                    if (querytext != null && querytext.length() > 0) {
                                        // 全局遍历查找
                                        for (DeviceBean device : deviceList) {
                                            if (device.getName() != null && device.getName().length() > 0) {
                                                if (device.getName().toLowerCase().contains(querytext.toLowerCase())
                                                        || device.getType().toLowerCase().contains(querytext.toLowerCase())
                                                        || device.getGuid().contains(querytext)) {
                                                    arrays.add(device);
                                                }
                                            } else {
                                                if (device.getType().toLowerCase().contains(querytext.toLowerCase()) || device.getGuid().contains(querytext)) {
                                                    arrays.add(device);
                                                }
                                            }
                                        }
                                    } else {
                                        arrays.addAll(deviceList);
                                    }
                                }
                                showNull(arrays.size() == 0);
                                mListAdapter.notifyDataSetChanged();

                                // Disabled because the whole list arrives in one response.
                                mListView.setPullLoadEnable(false);
                            }
                        }
                        if (PreferenceUtils.getPrefBoolean(mContext, "guide_home", false)) {
                            // Posted so it runs after the list lays out the new rows, letting
                            // initGuideView find the first device row.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    initGuideView();
                                    // Every load restarts the guide at its first step.
                                    guideIndex = 0;
                                    showStatusGuideView();
                                }

                            });
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("老版本设备列表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Either preference set elsewhere triggers a reload; both are cleared before firstLoad so
        // it happens only once per setting.
        boolean payResult = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        if (PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false) || payResult) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            mListView.firstLoad();
        }
    }

    @Override
    public void initAdapterURL() {
        // The adapter is built on arrays, which is why arrays is never reassigned.
        mListAdapter = new DeviceListAdapterOld(mContext, arrays);
    }

    public void showStatusGuideView() {
        // guideIndex must be within guideViewList; the next and previous listeners only call back
        // here while it is in range.
        targetView = guideViewList.get(guideIndex);
        targetView2 = null;
        GuideView2.Direction direction = GuideView2.Direction.BOTTOM;

        layoutView = View.inflate(mContext, R.layout.guide_view_bg, null);
        TextView titleView = (TextView) layoutView.findViewById(R.id.tv_description);
        titleView.setText(descriptionList.get(guideIndex));
        TextView contentView = (TextView) layoutView.findViewById(R.id.tv_guide_content);
        // Shows the step counter, e.g. index 1 of four steps reads "2/4".
        contentView.setText((guideIndex + 1) + "/" + guideViewList.size());
        Button nextBtn = (Button) layoutView.findViewById(R.id.btn_guide_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next hides the current overlay and shows the next step; after the last step
                // nothing follows, so the guide ends.
                guideIndex = guideIndex + 1;
                guideViewTest.hide();
                if (guideIndex < guideViewList.size()) {
                    showStatusGuideView();
                }
            }
        });
        Button previousBtn = (Button) layoutView.findViewById(R.id.btn_guide_previous);
        // The first step disables the previous button; the next button's label is set only on
        // later steps, the last one using the close text.
        if (guideIndex == 0) {
            previousBtn.setEnabled(false);
            previousBtn.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius));
            previousBtn.setTextColor(getResources().getColor(R.color.gray));
        } else {
            previousBtn.setEnabled(true);
            previousBtn.setBackground(getResources().getDrawable(R.drawable.shape_white_radius));
            previousBtn.setTextColor(getResources().getColor(R.color.white));
            if (guideIndex == guideViewList.size() - 1) {
                nextBtn.setText(R.string.probe_closed);
            } else {
                nextBtn.setText(R.string.logger_config_next);
            }
        }
        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous hides the current overlay and shows the step before it.
                guideIndex = guideIndex - 1;
                guideViewTest.hide();
                if (guideIndex >= 0) {
                    showStatusGuideView();
                }
            }
        });
        View skipView = layoutView.findViewById(R.id.tv_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip resets the index so the next load starts from step one.
                guideIndex = 0;
                guideViewTest.hide();
            }
        });

        // A new overlay is built for every step; guideViewTest holds only the current one so the
        // button listeners can hide it.
        guideViewTest = GuideView2.Builder
                .newInstance(mContext)
                .setTargetView(targetView)
                .setTargetView2(targetView2)
                .setCustomGuideView(layoutView)
                .setDirction(direction)
                .setShape(GuideView2.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10).build();
        guideViewTest.show();
    }

    private void initGuideView() {
        // Steps in order: add button when role is not "1", menu, search bar, then the first device
        // row when any is shown.
        guideViewList.clear();
        descriptionList.clear();
        if (!sp.getString("role", "").equals("1")) {
            guideViewList.add(iv_add);
            descriptionList.add("添加设备");
        }
        guideViewList.add(iv_menu);
        descriptionList.add("切换选择您需要查看的设备类型");
        guideViewList.add(view.findViewById(R.id.ll_query));
        descriptionList.add("搜索您要查看的设备");
        if (arrays.size() > 0) {
            // Child 0 is the list header, so child 1 is the first visible device row.
            View contentView = mListView.getChildAt(1).findViewById(R.id.ll_device);
            guideViewList.add(contentView);
            descriptionList.add("点击查看设备详情");
        }
    }

    /**
     * Set just before a scan result is written into etQuery and cleared by the text watcher, so
     * only that one change is routed to scanQuery.
     */
    private boolean scanQuery = false;

    private void scanQuery(String text) {
        if (deviceList.size() > 0) {
            arrays.clear();
            if (!TextUtils.isEmpty(text)) {
                // 全局遍历查找
                for (DeviceBean device : deviceList) {
                    // Scanned text matches GUIDs only, case-sensitively; text "12" keeps every
                    // device whose GUID contains "12".
                    if (device.getGuid().contains(text)) {
                        arrays.add(device);
                    }
                }
            } else {
                arrays.addAll(deviceList);
            }
            // With no match the full list is restored and a not-found toast shown, so a failed
            // scan never leaves the list blank.
            if (arrays.size() <= 0) {
                arrays.addAll(deviceList);
                Toast.makeText(mContext, "未查询到该设备！", Toast.LENGTH_SHORT).show();
            }
            showNull(arrays.size() == 0);
            mListAdapter.notifyDataSetChanged();
        } else {
            // When no devices are loaded, only the not-found toast is shown.
            Toast.makeText(mContext, "未查询到该设备！", Toast.LENGTH_SHORT).show();
        }
    }
}
