/*
 * Lets the user search cold storages by name or by scanning a QR code, shows the matches in a
 * paged pull-to-refresh list, and opens a detail screen for a tapped row. Typing, an IME action,
 * pull refresh, load more and a scan result written into the field all end in onQuery. onQuery
 * reads the field text, the shared page counter and statusKey, and fills deviceList, which the
 * adapter reads. A tapped row with a positive id first fetches its permissions; other rows open
 * the detail screen from their mother device info. onCreate binds the views and reads the intent
 * extras before initView wires the listeners.
 */
package com.torritro.f.ch.main;

import android.content.Context;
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
import com.torritro.f.ch.coldStorage.ColdStorageListAdapter;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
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

public class SearchColdControlStorageListActivity extends BaseActivity {

    /**
     * Passed when the scanner is launched, and matched in onActivityResult to pick up the scanned
     * text.
     */
    private static final int REQUEST_CODE_QRCODE = 1;

    @BindView(R.id.et_query)
    public ClearableEditText et_query;

    @BindView(R.id.iv_scan)
    public ImageView iv_scan;

    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;

    @BindView(R.id.xlv_data)
    public XListView mListView;

    @BindView(R.id.nullTip)
    public TextView nullTip;

    private ColdStorageListAdapter mListAdapter;

    private int showType = 0;

    /**
     * One-based page index sent as "start". Every refresh resets it to 1, and only a successful
     * response that reports more pages advances it: after page 1 loads with isLastPage false, page
     * becomes 2, so the next load more asks for start=2.
     */
    public int page = 1;

    private int rows = 20;

    /**
     * The adapter holds this same list, so a change shows up only after notifyDataSetChanged. The
     * list view has a header row, so list index i sits at click position i + 1.
     */
    private List<ColdStorageListResponse.DataBean.ListBean> deviceList = new ArrayList<>();

    /**
     * Comes from the "statusKey" intent extra (0 when absent) and is sent as the "state" filter on
     * every query.
     */
    private int statusKey = 0;

    /**
     * Counts list queries; only the reply to the newest one is applied.
     */
    private int queryGeneration = 0;

    /**
     * A refresh hides the empty tip and turns load more off until the response decides whether
     * more pages exist.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    /**
     * Hides the soft keyboard from the focused view's window. The null checks skip the call when
     * nothing has focus or the view is not attached to a window.
     */
    private void hintKbTwo() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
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
        et_query.setHint("输入冷库名称");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(
                    TextView v, int actionId, KeyEvent event) {

                // The && terms bind tighter than the ||, so a hardware Enter counts only on
                // key-down. This keeps its key-up from starting a second query.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    page = 1;
                    onQuery(true);
                    hintKbTwo();
                }
                // Returning true consumes every editor action, including those that do not match
                // above.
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
                // Runs on every edit, including setText from a scan result, so each change starts
                // a new first-page query.
                page = 1;
                onQuery(true);
            }
        });

        mListAdapter = new ColdStorageListAdapter(this, deviceList, 4);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored. Otherwise the row is shifted by one:
                // tapping position 3 opens deviceList.get(2).
                if (position <= 0) return;
                ColdStorageListResponse.DataBean.ListBean coldStorageBean =
                        deviceList.get(position - 1);
                // A device with a positive id needs its permissions fetched before the detail
                // screen opens.
                if (coldStorageBean.getId() > 0) {
                    selectDevicePermission(position - 1);
                } else {
                    MotherDeviceBean motherDeviceBean = coldStorageBean.getMotherDeivceInfo();
                    // Without a usable mother device id the detail screen cannot be opened, so
                    // only a toast is shown.
                    if (motherDeviceBean != null && motherDeviceBean.getId() > 0) {
                        Map<String, Object> paras = new HashMap<>();
                        paras.put("energyModel", 0);
                        paras.put("ecoStatus", 0);
                        paras.put("coldStorageId", coldStorageBean.getStorageId());
                        paras.put("deviceId", coldStorageBean.getId());
                        paras.put("motherDeviceId", motherDeviceBean.getId());
                        paras.put("typeId", coldStorageBean.getTypeId());
                        paras.put("deviceName", coldStorageBean.getStorageName());
                        paras.put("deviceGuid", coldStorageBean.getDeviceGuid());
                        paras.put("deviceTypeName",
                                coldStorageBean.getDeviceTypeName());
                        paras.put("gmtRealTimeData",
                                coldStorageBean.getGmtRealTimeData());
                        // No permission query is made on this path, so the detail screen gets an
                        // empty permission list.
                        paras.put("permission", new ArrayList<String>());
                        paras.put("select", 0);
                        paras.put("recharge", false);
                        IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class,
                                paras);
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mListView.setAdapter(mListAdapter);
    }

    /**
     * 获取冷库名下主设备权限
     */
    private void selectDevicePermission(final int position) {
        // The shared parameter map is also filled by onQuery. Clearing it keeps list-query keys
        // out of this request.
        paramsMap.clear();
        final ColdStorageListResponse.DataBean.ListBean coldStorageBean = deviceList.get(position);
        paramsMap.put("deviceId", String.valueOf(coldStorageBean.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap,
                new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                        // The loading indicator shown here is removed on every outcome: failure,
                        // success and error.
                        addLoad();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        removeLoad();
                    }

                    @Override
                    public void onSuccess(Response response, String rawData) {
                        removeLoad();
                        BaseResponse baseResponse = JsonUtils.fromJson(rawData, BaseResponse.class);
                        // A non-zero code shows the server message. Only for code 0 is the same
                        // raw JSON parsed again as DevicePermissionResponse.
                        if (baseResponse.getCode() != 0) {
                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            DevicePermissionResponse permissionResponse =
                                    JsonUtils.fromJson(rawData, DevicePermissionResponse.class);
                            // Null permission data is treated as no access, and the detail screen
                            // is not opened.
                            if (permissionResponse.getData() != null) {
                                Map<String, Object> paras = new HashMap<>();
                                paras.put("coldStorageId",
                                        coldStorageBean.getStorageId());
                                paras.put("deviceId", coldStorageBean.getId());
                                paras.put("typeId", coldStorageBean.getTypeId());
                                paras.put("deviceName",
                                        coldStorageBean.getStorageName());
                                paras.put("deviceGuid",
                                        coldStorageBean.getDeviceGuid());
                                paras.put("deviceTypeName",
                                        coldStorageBean.getDeviceTypeName());
                                paras.put("gmtRealTimeData",
                                        coldStorageBean.getGmtRealTimeData());
                                paras.put("permission", permissionResponse.getData());
                                paras.put("select", 0);
                                paras.put("recharge", false);
                                IntentUtil.startActivity(mContext,
                                        ColdStorageDetailActivity.class, paras);
                            } else {
                                Toast.makeText(mContext, R.string.permission_denied,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        removeLoad();
                        // A 401 starts relogin. Any other error only closes the loading indicator.
                        if (response.code() == 401) {
                            relogin();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns here and changes nothing.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_QRCODE:
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    String result = bundle.getString("result", "");
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Text containing '#' is parsed as a structured code, and its guid goes
                        // into the field. Any other text goes in as it is. Either way setText
                        // fires afterTextChanged, which runs a first-page query.
                        if (result.contains("#")) {
                            QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                            if (qrCodeBean == null) {
                                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                et_query.setText(qrCodeBean.getGuid());
                            }
                        } else {
                            et_query.setText(result);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Both extras default to 0 when the launching intent leaves them out.
        showType = intent.getIntExtra("showType", 0);
        statusKey = intent.getIntExtra("statusKey", 0);
        initView();
    }

    /**
     * Fetches one page for the current search text. With refresh true the page restarts at 1 and
     * the result replaces the list; with false the next page is appended.
     */
    public void onQuery(final boolean refresh) {
        final String quertString = et_query.getText().toString();
        if (refresh) page = 1;
        final int generation = ++queryGeneration;

        // Cleared so that keys left by a permission request are not sent with the list query.
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("typeScenes", "4");
        paramsMap.put("coldStorageName", quertString);
        paramsMap.put("state", String.valueOf(statusKey));

        APIAction.getColdStorageList(mContext, mOkHttpHelper, paramsMap,
                new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Both spinners are stopped, because the view does not record whether this
                        // request came from a refresh or a load more.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(Response response, String rawData) {
                        if (generation != queryGeneration) return;
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        BaseResponse baseResponse = JsonUtils.fromJson(rawData, BaseResponse.class);
                        if (baseResponse.getCode() != 0) {
                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            ColdStorageListResponse storageListResponse =
                                    JsonUtils.fromJson(rawData, ColdStorageListResponse.class);
                            List<ColdStorageListResponse.DataBean.ListBean> listBeans =
                                    storageListResponse.getData().getList();
                            if (listBeans != null) {
                                // Only a refresh clears the list, so load more appends. For
                                // example, a refresh gives 10 rows and the next load more adds 10
                                // more for 20 in total.
                                if (refresh) deviceList.clear();
                                deviceList.addAll(
                                        storageListResponse.getData().getList());
                                mListAdapter.notifyDataSetChanged();
                                // The empty tip depends on the whole list, not on this page alone,
                                // so an empty later page keeps the earlier rows visible.
                                showNull(deviceList.size() == 0);
                                // The last page turns load more off and leaves page unchanged.
                                // Otherwise load more stays on and page moves to the next index.
                                if (storageListResponse.getData().isIsLastPage()) {
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    mListView.setPullLoadEnable(true);
                                    page++;
                                }
                            } else {
                                // A null list on refresh clears the rows and shows the empty
                                // tip. On load more the rows already shown are kept.
                                if (refresh) {
                                    deviceList.clear();
                                    mListAdapter.notifyDataSetChanged();
                                    showNull(true);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // Any response error stops the spinners, and only a 401 goes on to
                        // relogin.
                        if (response.code() == 401) {
                            relogin();
                        }
                    }
                });
    }

    /**
     * Makes exactly one of the empty tip and the list visible: the tip when isShow is true, the
     * list otherwise.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            nullTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
}
