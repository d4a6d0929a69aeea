/*
 * Device search screen: each change to the query box starts a paged device-list request, and the
 * results fill a pull-to-refresh list. Tapping a row fetches that device's permission before a
 * detail screen opens. Tapping a status tag instead opens a separate list screen filtered by that
 * status. The query callbacks share page and querySeq: page holds the next page to request, and
 * querySeq lets only the newest request's success update the list. showType and typeScenes come
 * from the launching intent and are passed on to requests and screens.
 */
package com.torritro.f.ch.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.plc.PlcDetailActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.widget.flowlayout.FlowLayout;
import com.torritro.f.ch.util.widget.flowlayout.TagAdapter;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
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

/**
 * The bound view fields are null until ButterKnife.bind runs in onCreate, so no method that
 * touches them may run earlier.
 */
public class SearchColdChainActivity extends BaseActivity {

    /**
     * The fields are public so the binding class can assign them, and they are nulled again when
     * the binding is unbound.
     */
    @BindView(R.id.et_query)
    public ClearableEditText et_query;
    @BindView(R.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R.id.ll_state)
    public LinearLayout ll_state;
    @BindView(R.id.tfl_state)
    public TagFlowLayout tfl_state;
    @BindView(R.id.xlv_data)
    public XListView mListView;
    @BindView(R.id.nullTip)
    public TextView nullTip;
    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;

    /**
     * Read from the launch extra "showType" (default 0) and only forwarded to the status list
     * screen.
     */
    private int showType = 0;
    /**
     * Read from the extra "typeScenes" (default 0), sent with every query, and when 99 it selects
     * the PLC detail screen.
     */
    private int typeScenes;

    /**
     * Status tags for tfl_state, filled once in initView; a tapped position indexes this list.
     */
    private List<StateBean> stateList = new ArrayList<>();

    /**
     * Next page number to request; reset to 1 for a fresh query and advanced only after a
     * successful page that is not the last.
     */
    public int page = 1;
    /**
     * Number of the latest device query; a response from an older query is ignored.
     */
    private int querySeq = 0;

    /**
     * Created near the end of initView; the text watcher and query callbacks call it, so the query
     * text must not change before it exists.
     */
    private CommonAdapter<DeviceListResponse.DataBeanX.ListBean> commonAdapter;
    /**
     * Backing list of commonAdapter, changed in place; each change is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<DeviceListResponse.DataBeanX.ListBean> deviceList = new ArrayList<>();

    private static final int REQUEST_CODE_QRCODE = 1;

    /**
     * Last QR code parsed from a scan; only its guid is used.
     */
    private QrCodeBean mTempQrCodeBean;
    /**
     * Value of the last tapped status tag, 0 until one is tapped; queries send it as "firstItem".
     */
    private int statusKey = 0;
    private int selectPosition = 0;

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            // Load-more stays off until a response reports that another page exists.
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Passing false keeps page as the last successful response advanced it, so the next
            // page is appended.
            onQuery(false);
        }
    };

    /**
     * Hides the soft keyboard from the focused view's window, and does nothing when no view has
     * focus or the view has no window token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
                // The scan result comes back to onActivityResult under REQUEST_CODE_QRCODE.
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
            }
        });
        et_query.setHint(R.string.hint_query_name_mode_id);
        // Tag order matters: each tag's value, 0 to 8, becomes statusKey when its position is
        // tapped.
        stateList.add(new StateBean(getString(R.string.logger_device_nearby_tab), 0));
        stateList.add(new StateBean(getString(R.string.logger_normal), 1));
        stateList.add(new StateBean(getString(R.string.on_line), 2));
        stateList.add(new StateBean(getString(R.string.offline), 3));
        stateList.add(new StateBean(getString(R.string.device_alarm), 4));
        stateList.add(new StateBean(getString(R.string.device_state_stop_use), 5));
        stateList.add(new StateBean(getString(R.string.device_state_deprecated), 6));
        stateList.add(new StateBean(getString(R.string.expire), 7));
        stateList.add(new StateBean(getString(R.string.unable), 8));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tfl_state.setMaxSelectCount(1);
        tfl_state.setAdapter(new TagAdapter<StateBean>(stateList) {
            @Override
            public boolean setSelected(int position, StateBean stateBean) {
                return true;
            }

            @Override
            public View getView(FlowLayout parent, int position, StateBean item) {
                // Inflated without attaching, so the flow layout adds the view itself; colours
                // follow isSelect, so a tag changes colour only after notifyDataChanged.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_flow_state, tfl_state, false);
                TextView tv_tag = view.findViewById(R.id.tv_tag);
                tv_tag.setText(item.getName());
                if (item.isSelect()) {
                    view.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                    tv_tag.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                    tv_tag.setTextColor(getResources().getColor(R.color.black));
                }
                return view;
            }
        });
        tfl_state.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Marks only the tapped tag as selected, then opens SearchColdChainListActivity
                // with that status; tapping the third tag (position 2) sends statusKey 2. This
                // screen's own list is not queried.
                selectPosition = position;
                StateBean stateBean = stateList.get(position);
                statusKey = stateBean.getValue();

                for (int i = 0; i < stateList.size(); i++) {
                    if (selectPosition == i) {
                        stateList.get(i).setSelect(true);
                    } else {
                        stateList.get(i).setSelect(false);
                    }
                }

                // Makes getView run again, so the new highlight is drawn.
                tfl_state.getAdapter().notifyDataChanged();
                Map<String, Object> map = new HashMap<>();
                map.put("statusKey", statusKey);
                map.put("showType", showType);
                map.put("typeScenes", typeScenes);
                IntentUtil.startActivity(mContext, SearchColdChainListActivity.class, map);
                return true;
            }
        });

        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on any of these IME actions or on the Enter key's down event; the key-up
                // event fails the test, so one press queries once.
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO)
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    page = 1;
                    onQuery(true);
                    hintKbTwo();
                }
                // Returns true even when no query ran, so every editor action is consumed.
                return true;
            }
        });

        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text brings back the status tags and clears the rows without a request;
                // any other text hides the tags and starts a fresh query, so each keystroke sends
                // a request.
                if (TextUtils.isEmpty(s.toString())) {
                    ll_state.setVisibility(View.VISIBLE);
                    deviceList.clear();
                    commonAdapter.notifyDataSetChanged();
                    mListView.setPullLoadEnable(false);
                    nullTip.setVisibility(View.GONE);
                } else {
                    ll_state.setVisibility(View.GONE);
                    page = 1;
                    onQuery(true);
                }
            }
        });

        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Each row shows only the device name, in the item_user layout.
        commonAdapter = new CommonAdapter<DeviceListResponse.DataBeanX.ListBean>(mContext, R.layout.item_user, deviceList) {
            @Override
            public void convert(ViewHolder holder, DeviceListResponse.DataBeanX.ListBean listBean) {
                holder.setText(R.id.tv_name, listBean.getDeviceName());
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position 0 is the list header
                if (position > 0) {
                    // Subtracting 1 turns the list position into a deviceList index: the first
                    // row, at position 1, is deviceList.get(0).
                    selectDevicePermission(position - 1);
                }

            }
        });

    }

    /**
     * Requests the permission for the device at this deviceList index while a loading indicator is
     * shown. A non-zero code shows the server message, null data shows a permission-denied toast,
     * and otherwise a detail screen opens with the device fields and the permission.
     */
    private void selectDevicePermission(int position) {
        // Cleared so keys left in the map by an earlier request are not sent.
        paramsMap.clear();
        // Captured here, so the callback opens the row that was tapped even if deviceList changes
        // before the reply.
        final DeviceListResponse.DataBeanX.ListBean item = deviceList.get(position);
        paramsMap.put("deviceId", String.valueOf(item.getId()));

        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                // Parsed first only to read the code; only code 0 is parsed again as
                // DevicePermissionResponse.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    if (devicePermissionResponse.getData() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId", item.getId());
                        map.put("typeId", item.getTypeId());
                        map.put("deviceName", item.getDeviceName());
                        map.put("deviceGuid", item.getDeviceGuid());
                        map.put("deviceTypeName", item.getDeviceTypeName());
                        map.put("gmtRealTimeData", item.getGmtRealTimeData());
                        map.put("nodeType", item.getNodeType());
                        map.put("permission", devicePermissionResponse.getData());
                        map.put("select", 0);
                        // scene 99 opens the PLC detail screen
                        if (typeScenes == 99) {
                            IntentUtil.startActivity(mContext, PlcDetailActivity.class, map, true, 2);
                        } else {
                            IntentUtil.startActivity(mContext, DeviceDetailActivity.class, map, true, 2);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 status asks the user to log in again; other errors only remove the loading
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

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_QRCODE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("result")) {
                        String result = bundle.getString("result", "");
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (result.contains("#")) {
                                mTempQrCodeBean = QrCodeBean.generateQRCode(result);
                                if (mTempQrCodeBean == null) {
                                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                    et_query.setText(mTempQrCodeBean.getGuid());
                                }
                            } else {
                                et_query.setText(result);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(SearchColdChainActivity.this);
        Intent intent = getIntent();
        showType = intent.getIntExtra("showType", 0);
        typeScenes = intent.getIntExtra("typeScenes", 0);
        initView();
    }


    /**
     * Requests one page of devices matching the query text, filtered by typeScenes and statusKey.
     * isP true starts again from page 1 and replaces the rows; false appends the page held in
     * page. Empty text sends nothing and only stops the list's refresh and load-more indicators.
     */
    public void onQuery(final boolean isP) {
        String name = et_query.getText().toString();
        if (TextUtils.isEmpty(name)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setPullLoadEnable(false);
            return;
        }

        if (isP) {
            page = 1;
        }
        paramsObjectMap.clear();
        // Twenty items per page, and "start" is sent the page number.
        paramsObjectMap.put("pageSize", 20);
        paramsObjectMap.put("start", page);
        paramsObjectMap.put("typeScenes", typeScenes);
        // Sent as a string, e.g. "0" before any tag is tapped.
        paramsObjectMap.put("firstItem", String.valueOf(statusKey));
        paramsObjectMap.put("dimContent", name);
        // Each call takes a new number. If typing fires queries for "ab" and then "abc", a late
        // reply for "ab" no longer matches querySeq and is dropped.
        final int seq = ++querySeq;
        APIAction.getDeviceListNew(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failure only stops the indicators, and the rows already shown stay.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (seq != querySeq) {
                    return;
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The box may have been emptied while the request ran; the rows are then
                    // dropped instead of shown.
                    if (TextUtils.isEmpty(et_query.getText().toString())) {
                        deviceList.clear();
                        commonAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        return;
                    }
                    DeviceListResponse devicePageResponse = JsonUtils.fromJson(result, DeviceListResponse.class);
                    // A null list leaves the rows alone when appending, but on a fresh query
                    // clears them and shows the empty tip.
                    if (devicePageResponse.getData().getList() != null) {
                        if (isP) {
                            deviceList.clear();
                        }
                        deviceList.addAll(devicePageResponse.getData().getList());
                        commonAdapter.notifyDataSetChanged();
                        // The tip shows only when no rows remain after this page.
                        showNull(deviceList.size() == 0);
                        // On the last page load-more is turned off. Otherwise page moves on, e.g.
                        // from 1 to 2, so onLoadMore asks for the next page.
                        if (devicePageResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    } else {
                        if (isP) {
                            deviceList.clear();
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
                // A 401 status asks the user to log in again.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * Shows the empty-result tip when true and removes it from the layout when false.
     */
    public void showNull(boolean showNull) {
        if (showNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
