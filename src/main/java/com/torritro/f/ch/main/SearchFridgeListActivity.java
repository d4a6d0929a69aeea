/*
 * Searches the device list by the text in et_query, which can be typed or filled from a scanned QR
 * code, and shows the results page by page in an XListView. Every text change, editor action,
 * pull-refresh and load-more goes through onQuery, which sends the query, the current page,
 * typeScenes and statusKey, then replaces or appends to deviceList and moves page forward. Tapping
 * a row with a positive id first fetches that device's permissions in selectDevicePermission and
 * then opens FridgeDetailActivity. A row without a positive id opens through its mother device
 * with an empty permission list. onCreate must read the launch extras before initView, because
 * initView reads scenesType.
 */
package com.torritro.f.ch.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.fridge.FridgeDetailActivity;
import com.torritro.f.ch.fridge.FridgeListAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.FridgeListResponse;
import com.torritro.f.ch.network.newModel.MotherDeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class SearchFridgeListActivity extends BaseActivity {
    @BindView(R.id.et_query)
    public ClearableEditText et_query;
    @BindView(R.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;
    private int showType = 0;
    @BindView(R.id.xlv_data)
    public XListView mListView;
    @BindView(R.id.nullTip)
    public TextView nullTip;
    private FridgeListAdapter mListAdapter;
    /**
     * One-based page number, sent as "start". It is reset to 1 for every fresh query and raised
     * only after a page that is not the last.
     */
    public int page = 1;
    /** Number of the latest list query; an answer to an older one is dropped. */
    private int querySeq = 0;
    /**
     * The same list object is handed to mListAdapter. onQuery changes it in place and then calls
     * notifyDataSetChanged, so the field must keep pointing at this one list.
     */
    private List<FridgeListResponse.DataBean.ListBean> deviceList = new ArrayList<>();
    /**
     * Sent as the "state" filter on every query. It comes from the launch intent and defaults to
     * 0.
     */
    private int statusKey = 0;
    /**
     * Passed when starting ScanQRActivity and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Sent with every query and passed on to the adapter and to the detail screen. scenesType is
     * used only to choose the hint text.
     */
    private int typeScenes;
    private String scenesType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        showType = intent.getIntExtra("showType", 0);
        statusKey = intent.getIntExtra("statusKey", 0);
        typeScenes=intent.getIntExtra("typeScenes",0);
        scenesType=intent.getStringExtra("scenesType");
        initView();
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists. In any other case it does nothing.
     */
    private void hintKbTwo() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initView() {
        iv_scan.setVisibility(View.VISIBLE);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
            }
        });

        // Any other scenesType keeps the hint set in the layout.
        if(scenesType.equals("FREEZER")){
            et_query.setHint(R.string.hint_query_freezer_name);
        }else if(scenesType.equals("INDUSTRIAL_REFRIGERATION")){
            et_query.setHint(R.string.hint_device_name_guid);
        }


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Send, Done, Search, Go, or an Enter key-down each start a first-page query and
                // then hide the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (keyEvent != null
                        && KeyEvent.KEYCODE_ENTER == keyEvent
                        .getKeyCode() && keyEvent
                        .getAction() == KeyEvent.ACTION_DOWN)) {
                    page = 1;
                    onQuery(true);
                    hintKbTwo();
                }
                // Returns true for every action, so the editor consumes the event even when no
                // query was started.
                return true;
            }
        });

        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the search at page 1, including clearing the field and the
                // setText calls in onActivityResult. Typing therefore sends one request for each
                // change.
                page = 1;
                onQuery(true);
            }
        });

        mListAdapter = new FridgeListAdapter(mContext, deviceList,typeScenes);

        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Hides the empty tip and turns off load-more until the response shows whether
                // more pages remain.
                page = 1;
                showNull(false);
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }

            @Override
            public void onLoadMore() {
                onQuery(false);
            }
        });
        //底部横线

        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a header row, so list positions are shifted down by
                // one. For example, a tap at position 3 reads deviceList index 2.
                if (position>0) {
                    FridgeListResponse.DataBean.ListBean deviceBean = deviceList.get(position - 1);
                    // A row with its own positive id needs a permission lookup before the detail
                    // screen can open.
                    if (deviceBean.getId() > 0) {
                        selectDevicePermission(position - 1);
                    } else {
                        // With no positive id, the row opens only if it has a mother device with a
                        // positive id. It then passes motherDeviceId and an empty permission list,
                        // and the shown code makes no permission request.
                        MotherDeviceBean motherDeivceInfo = deviceBean.getMotherDeivceInfo();
                        if (motherDeivceInfo != null && motherDeivceInfo.getId() > 0) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("fridgeId", deviceBean.getFridgeId());
                            map.put("deviceId", deviceBean.getId());
                            map.put("motherDeviceId", motherDeivceInfo.getId());
                            map.put("typeId", deviceBean.getTypeId());
                            map.put("deviceName", deviceBean.getFridgeName());
                            map.put("deviceGuid", deviceBean.getDeviceGuid());
                            map.put("deviceTypeName", deviceBean.getDeviceTypeName());
                            map.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                            List<String> permissions = new ArrayList<String>();
                            map.put("permission", permissions);
                            map.put("select", 0);
                            map.put("recharge", false);
                            map.put("typeScenes", typeScenes);
                            IntentUtil.startActivity(mContext, FridgeDetailActivity.class, map);
                        } else {
                            // Shown when neither the row nor its mother device has a positive id.
                            Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        mListView.setAdapter(mListAdapter);

    }

    /**
     * Takes an index into deviceList. The row is read once when the request is sent, so the
     * detail screen gets that row even if deviceList changes before the response arrives.
     */
    private void selectDevicePermission(final int position) {
        // paramsMap is shared with onQuery, so it is cleared before each request to drop the other
        // call's keys.
        paramsMap.clear();
        final FridgeListResponse.DataBean.ListBean deviceBean = deviceList.get(position);
        paramsMap.put("deviceId", String.valueOf(deviceBean.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap,
                new BaseCallback<String>() {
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
                        // A non-zero code shows the server message. Otherwise the same body is
                        // parsed a second time as DevicePermissionResponse.
                        if (baseResponse.getCode() != 0) {
                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            DevicePermissionResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                            // Null data counts as no permission. A non-null list, even an empty
                            // one, still opens the detail screen.
                            if (permissionResponse.getData() != null) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("fridgeId", deviceBean.getFridgeId());
                                map.put("deviceId", deviceBean.getId());
                                map.put("typeId", deviceBean.getTypeId());
                                map.put("deviceName", deviceBean.getFridgeName());
                                map.put("deviceGuid", deviceBean.getDeviceGuid());
                                map.put("deviceTypeName", deviceBean.getDeviceTypeName());
                                map.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                                List<DevicePermissionResponse.DataBean> permissions = permissionResponse.getData();
                                map.put("permission", permissions);
                                map.put("select", 0);
                                map.put("recharge", false);
                                map.put("typeScenes", typeScenes);

                                IntentUtil.startActivity(mContext, FridgeDetailActivity.class, map);
                            } else {
                                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode,
                                        Exception e) {
                        removeLoad();
                        // A 401 status starts relogin. Other errors only remove the loading
                        // indicator.
                        if (response.code() == 401) {
                            relogin();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the scan request code is handled. With RESULT_OK, data is
        // expected to be non-null here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("result")) {
                    String scanResult = bundle.getString("result", "");
                    if (TextUtils.isEmpty(scanResult)) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // A result containing "#" is parsed by QrCodeBean, and only its GUID is
                        // put in the field. Any other text goes in as it is. Either setText
                        // triggers afterTextChanged and therefore a new query.
                        if (scanResult.contains("#")) {
                            QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(scanResult);
                            if (qrCodeBean == null) {
                                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                et_query.setText(qrCodeBean.getGuid());
                            }
                        } else {
                            et_query.setText(scanResult);
                        }
                    }
                }
            }

        }
    }

    /**
     * Same refresh and load-more behaviour as the listener set in initView.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        public void onLoadMore() {
            onQuery(false);
        }
    };

    /**
     * With clearList true, it asks for page 1 and replaces the rows. With false, it asks for the
     * current page and appends. For example, after page 1 comes back with isLastPage false, page
     * becomes 2, and onLoadMore then sends start=2 and adds up to 10 more rows.
     */
    public void onQuery(final boolean clearList) {
        final String fridgeId = et_query.getText().toString();
        if (clearList) {
            page = 1;
        }
        paramsMap.clear();
        // The page size is fixed at 10. The search text is sent as "fridgeName" whether it holds a
        // name or a GUID.
        paramsMap.put("pageSize", "10");
        final int requestPage = this.page;
        final int seq = ++querySeq;
        paramsMap.put("start", String.valueOf(requestPage));
        paramsMap.put("typeScenes", String.valueOf(typeScenes));
        paramsMap.put("fridgeName", fridgeId);
        paramsMap.put("state", String.valueOf(statusKey));
        APIAction.getFridgeList(mContext, mOkHttpHelper, paramsMap,
                new BaseCallback<String>() {

                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // A failed request only stops the refresh and load-more indicators, so the
                        // rows already shown stay.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        // Only the answer to the most recent query is used.
                        if (seq != querySeq) {
                            return;
                        }
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                        // A non-zero code shows the server message and leaves the list unchanged.
                        if (baseResponse.getCode() != 0) {
                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            FridgeListResponse deviceListResponse = JsonUtils.fromJson(result, FridgeListResponse.class);
                            if (deviceListResponse.getData().getList() != null) {
                                if (clearList)
                                    deviceList.clear();
                                deviceList.addAll(deviceListResponse.getData().getList());
                                mListAdapter.notifyDataSetChanged();
                                // The empty tip is shown only when no rows are left after merging
                                // this page.
                                showNull(deviceList.size() == 0);
                                // page moves forward only when the server reports more pages, so
                                // the next load-more asks for the following page.
                                if (deviceListResponse.getData().isIsLastPage()) {
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    mListView.setPullLoadEnable(true);
                                    page = requestPage + 1;
                                }
                            } else {
                                // A null list on a first-page query clears the rows and shows
                                // the empty tip. On load-more it leaves the existing rows visible.
                                if (clearList) {
                                    deviceList.clear();
                                    mListAdapter.notifyDataSetChanged();
                                    showNull(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode,
                                        Exception e) {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // 401 starts relogin, the same as in selectDevicePermission.
                        if (response.code() == 401) {
                            relogin();
                        }
                    }
                });
    }

    /**
     * Shows either the empty tip or the list, never both. While the tip is showing the list is
     * GONE, so only a new query can bring it back.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            nullTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
}
