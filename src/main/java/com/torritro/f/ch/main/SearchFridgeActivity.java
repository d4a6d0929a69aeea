/*
 * Search screen for devices of one scene type: each edit of the query box (typed, or filled from a
 * scanned QR code) sends a paged name-or-guid query, and tapping a result checks access before
 * opening a detail screen. onCreate reads showType, typeScenes and scenesType from the launching
 * intent, then initView wires every listener, so those values must be set before initView runs.
 * While the box is empty the state tags are shown, and tapping one forwards the chosen statusKey
 * to a list screen. onQuery shares page, querySeq, statusKey and deviceList with the list view's
 * refresh and load-more listener, and it ignores replies to superseded queries.
 */
package com.torritro.f.ch.main;

import android.app.Activity;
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
import com.torritro.f.ch.fridge.FridgeDetailActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.FridgeListResponse;
import com.torritro.f.ch.network.newModel.MotherDeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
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

public class SearchFridgeActivity extends BaseActivity {

    /**
     * Passed when starting the scanner; onActivityResult acts only on a result that carries this
     * code together with RESULT_OK.
     */
    private final static int REQUEST_CODE_QRCODE = 1;//二维码

    @BindView(R.id.et_query)//查询内容
    public ClearableEditText et_query;
    @BindView(R.id.iv_scan)//扫描二维码
    public ImageView iv_scan;
    @BindView(R.id.tv_cancel)//取消
    public TextView tv_cancel;
    @BindView(R.id.ll_state)//状态布局
    public LinearLayout ll_state;
    @BindView(R.id.tfl_state)//状态
    public TagFlowLayout tfl_state;

    /**
     * Read from the intent with default 0; it is only forwarded to the list screen opened by a
     * state tag.
     */
    private int showType = 0;
    /**
     * Filled in initView with five tags whose values 0 to 4 equal their list positions; each
     * bean's select flag drives how the tag adapter draws it.
     */
    private List<StateBean> stateList = new ArrayList<>();

    @BindView(R.id.xlv_data)
    public XListView mListView;
    @BindView(R.id.nullTip)
    public TextView nullTip;
    /**
     * Sent as the "typeScenes" query parameter and forwarded to every screen this one opens;
     * defaults to 0 when the intent lacks it.
     */
    private int typeScenes; //设备类型
    /**
     * Picks the query hint in initView, which calls equals on it, so the launching intent must
     * supply it.
     */
    private String scenesType;  //设备类型名称
    private CommonAdapter<FridgeListResponse.DataBean.ListBean> commonAdapter;//搜索结果列表
    /**
     * One-based page number sent as "start"; reset to 1 by each new query and increased only after
     * a successful page that is not the last.
     */
    public int page = 1;//当前页码
    /**
     * Each callback keeps its own copy of this counter, so a late reply can be recognised: typing
     * "a" then "ab" sends seq 1 then 2, and a reply for 1 arriving after 2 was sent is dropped.
     */
    private int querySeq = 0;//最近一次查询的序号
    /**
     * Backing list of commonAdapter; it must be changed and then notifyDataSetChanged called, and
     * its indexes are one less than list view positions.
     */
    private List<FridgeListResponse.DataBean.ListBean> deviceList = new ArrayList<>();
    /**
     * Value of the last tapped state tag, sent as "state" with every query; stays 0 until a tag is
     * tapped.
     */
    private int statusKey = 0;//状态Key值

    /**
     * Hides the soft keyboard only when the input method is active and a focused view has a window
     * token; otherwise nothing happens.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initView() {
        iv_scan.setVisibility(View.VISIBLE);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 二维码扫码
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
            }
        });
        // Requires scenesType to be non-null; any value other than these two keeps the hint set in
        // the layout.
        if (scenesType.equals("FREEZER")) {//冷柜
            et_query.setHint(R.string.hint_query_freezer_name);
        } else if (scenesType.equals("INDUSTRIAL_REFRIGERATION")) {//工业制冷机
            et_query.setHint(R.string.hint_device_name_guid);
        }

        //状态列表
        stateList.add(new StateBean(getString(R.string.logger_device_nearby_tab), 0));
        // Values must stay equal to positions because the tag click handler reads
        // stateList.get(position).getValue().
        stateList.add(new StateBean(getString(R.string.logger_normal), 1));
        stateList.add(new StateBean(getString(R.string.on_line), 2));
        stateList.add(new StateBean(getString(R.string.offline), 3));
        stateList.add(new StateBean(getString(R.string.device_alarm), 4));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFridgeActivity.this.finish();
            }
        });

        // The layout allows one selected tag, and the click handler also clears every other bean's
        // flag itself so the drawing matches.
        tfl_state.setMaxSelectCount(1);
        tfl_state.setAdapter(new TagAdapter<StateBean>(stateList) {
            @Override
            public View getView(FlowLayout parent, int position, StateBean stateBean) {
                View childView = LayoutInflater.from(mContext).inflate(R.layout.item_flow_state, tfl_state, false);
                TextView tv_tag = (TextView) childView.findViewById(R.id.tv_tag);
                tv_tag.setText(stateBean.getName());
                // Colours come from the bean's flag rather than the view state, which is why the
                // click handler calls notifyDataChanged after changing flags.
                if (stateBean.isSelect()) {
                    childView.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                    tv_tag.setTextColor(getResources().getColor(R.color.white));
                } else {
                    childView.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                    tv_tag.setTextColor(getResources().getColor(R.color.black));
                }
                return childView;
            }

            @Override
            public boolean setSelected(int position, StateBean stateBean) {
                return true;
            }
        });

        tfl_state.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Single select by hand: tapping position 2 sets bean 2 to selected and beans 0,
                // 1, 3 and 4 to unselected, then statusKey becomes 2.
                for (int i = 0; i < stateList.size(); i++) {
                    if (position == i) {
                        stateList.get(i).setSelect(true);
                    } else {
                        stateList.get(i).setSelect(false);
                    }
                }
                tfl_state.getAdapter().notifyDataChanged();//刷新
                statusKey = stateList.get(position).getValue();//状态的Key值
                // The list screen receives the chosen state plus the three values this screen got
                // from its own intent.
                Map<String, Object> value = new HashMap<>();
                value.put("statusKey", statusKey);//状态值传递key
                value.put("showType", showType);
                value.put("scenesType", scenesType);//类型名称
                value.put("typeScenes", typeScenes);//类型
                IntentUtil.startActivity(mContext, SearchFridgeListActivity.class, value);
                return true;
            }
        });

        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send, done, search and go editor actions or a hardware Enter
                // key-down; the method returns true for every action, so the event is always
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // The text watcher has already queried on each edit, so this sends the same
                    // text again as a fresh first page.
                    page = 1;
                    onQuery(true);
                    hintKbTwo();
                }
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
                // Runs on every change, including setText from a scan: empty text brings back the
                // tags, empties the list and disables load-more; any other text hides the tags and
                // queries page 1.
                if (TextUtils.isEmpty(s.toString())) {
                    ll_state.setVisibility(View.VISIBLE);
                    deviceList.clear();
                    commonAdapter.notifyDataSetChanged();
                    mListView.setPullLoadEnable(false);
                } else {
                    ll_state.setVisibility(View.GONE);
                    page = 1;
                    onQuery(true);
                }
            }
        });

        // Pull-to-refresh is on from the start, while load-more stays off until a reply reports
        // that more pages exist.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Each row shows only the fridge name; the adapter reads deviceList directly rather than a
        // copy.
        commonAdapter = new CommonAdapter<FridgeListResponse.DataBean.ListBean>(mContext, R.layout.item_user, deviceList) {
            @Override
            public void convert(ViewHolder holder, FridgeListResponse.DataBean.ListBean fridgeBean) {
                holder.setText(R.id.tv_name, fridgeBean.getFridgeName());
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and data indexes are shifted by one, matching one row
                // ahead of the data; tapping position 3 reads deviceList.get(2).
                if (position > 0) {
                    FridgeListResponse.DataBean.ListBean deviceBean = deviceList.get(position - 1);
                    // A positive id of its own sends the row through the permission request;
                    // otherwise the row's mother device decides.
                    if (deviceBean.getId() > 0) {//user permission
                        selectDevicePermission(position - 1);
                    } else {//user have no permission check mother device permission!
                        MotherDeviceBean motherDeviceBean = deviceBean.getMotherDeivceInfo();
                        if (motherDeviceBean != null && motherDeviceBean.getId() > 0) {//mother device permission
                            Map<String, Object> value = new HashMap<>();
                            value.put("fridgeId", deviceBean.getFridgeId());
                            // On this branch the row's own id is not greater than 0, and
                            // motherDeviceId carries the usable id.
                            value.put("deviceId", deviceBean.getId());
                            value.put("motherDeviceId", motherDeviceBean.getId());
                            value.put("typeId", deviceBean.getTypeId());
                            value.put("deviceName", deviceBean.getFridgeName());
                            value.put("deviceGuid", deviceBean.getDeviceGuid());
                            value.put("deviceTypeName", deviceBean.getDeviceTypeName());
                            value.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                            // No permission request is made on this path, so the detail screen
                            // gets an empty permission list.
                            value.put("permission", new ArrayList<>());//设备权限
                            value.put("select", 0);
                            value.put("recharge", false);
                            value.put("typeScenes", typeScenes);
                            IntentUtil.startActivity(mContext, FridgeDetailActivity.class, value);
                        } else {
                            // Neither the row nor its mother device has a positive id, so nothing
                            // is opened.
                            Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results reach only the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            if (bundle == null || !bundle.containsKey("result")) {
                return;
            }
            String result = bundle.getString("result", "");
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
            } else {
                // Text with "#" is parsed by QrCodeBean and only its guid goes into the box; other
                // text is used as it is. Either setText fires the text watcher, which runs the
                // query.
                if (result.contains("#")) {
                    QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                    if (null == qrCodeBean) {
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must come before initView because initView uses every bound view.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Integer extras fall back to 0; scenesType has no fallback and stays null if absent.
        showType = intent.getIntExtra("showType", 0);
        typeScenes = intent.getIntExtra("typeScenes", 0);//设备类型
        scenesType = intent.getStringExtra("scenesType");//名称
        initView();
    }

    /**
     * query devices
     */
    public void onQuery(final boolean refresh) {
        // With empty text nothing is sent: the refresh and load-more indicators stop and load-more
        // is disabled.
        final String mNames = et_query.getText().toString();
        if (TextUtils.isEmpty(mNames)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setPullLoadEnable(false);
        } else {
            if (refresh) {
                page = 1;
            }
            // paramsMap is also used by selectDevicePermission, so it is cleared before each
            // request; "start" carries the page number, not an offset, so page 2 sends "2" with a
            // fixed size of 20.
            paramsMap.clear();
            paramsMap.put("pageSize", "20");
            paramsMap.put("start", String.valueOf(page));
            paramsMap.put("typeScenes", String.valueOf(typeScenes));//场景
            paramsMap.put("fridgeName", mNames);//设备guid or 名称
            paramsMap.put("state", String.valueOf(statusKey));//状态值
            // Increment before the request so this call owns a number higher than any earlier one.
            final int seq = ++querySeq;
            APIAction.getFridgeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                }

                // Failure and error callbacks do not compare seq; they only stop the indicators,
                // whichever query they belong to.
                @Override
                public void onFailure(Request request, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }

                @Override
                public void onSuccess(Response httpResponse, String result) {
                    // Only the answer to the most recent query is used; older answers are dropped.
                    if (seq != querySeq) {
                        return;
                    }
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    // A non-zero code shows the server's message and leaves the list as it was.
                    if (baseResponse.getCode() != 0) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The box may have been cleared while the request was in flight; the list
                        // is emptied instead of showing results for old text.
                        if (TextUtils.isEmpty(et_query.getText().toString())) {//搜索的时候无数据
                            deviceList.clear();
                            commonAdapter.notifyDataSetChanged();
                            mListView.setPullLoadEnable(false);
                            return;
                        }
                        // The reply is parsed twice: first only for the code, then fully, and
                        // getData() is used without a null check once the code is 0.
                        FridgeListResponse fridgeListResponse = JsonUtils.fromJson(result, FridgeListResponse.class);
                        if (fridgeListResponse.getData().getList() != null) {
                            // Refresh replaces the rows and load-more appends: a first page of 20
                            // that is not the last gives 20 rows and page 2, and the next
                            // load-more appends the following 20.
                            if (refresh) {
                                deviceList.clear();
                            }
                            deviceList.addAll(fridgeListResponse.getData().getList());
                            commonAdapter.notifyDataSetChanged();
                            // Shows the empty tip in place of the list when no rows remain.
                            showNull(deviceList.size() == 0);
                            if (fridgeListResponse.getData().isIsLastPage()) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                                page++;
                            }
                        } else {
                            // A missing list on a refresh clears the rows and shows the empty
                            // tip. On load-more the rows already shown stay.
                            if (refresh) {
                                deviceList.clear();
                                commonAdapter.notifyDataSetChanged();
                                showNull(true);
                            }
                        }
                    }
                }

                @Override
                public void onError(Response response2, int errorCode, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // Status 401 calls relogin from the base class; any other error only stops the
                    // indicators.
                    if (response2.code() == 401) {//重新登陆
                        relogin();
                    }
                }
            });
        }
    }

    /**
     * 是否显示无数据
     *
     * @param show
     */
    public void showNull(boolean show) {
        // Swaps the tip and the list so that exactly one of them is visible.
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            nullTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull gestures: onRefresh shows the list again and disables load-more before refetching page
     * 1; onLoadMore sends the current page, which the last successful reply already advanced.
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
     * check user permission
     *
     * @param position
     */
    private void selectDevicePermission(final int position) {
        // Requests the access rights for the tapped row's own id; the bean is captured before
        // sending, so the reply uses this row even if deviceList changes meanwhile, and a loading
        // overlay stays up from onRequestBefore until any completion callback.
        paramsMap.clear();
        final FridgeListResponse.DataBean.ListBean deviceBean = deviceList.get(position);
        paramsMap.put("deviceId", String.valueOf(deviceBean.getId()));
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
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // Non-null data is taken as access and passed on as the "permission" extra;
                    // unlike the mother device path, no motherDeviceId is sent.
                    if (permissionResponse.getData() != null) {//device have user permission
                        Map<String, Object> value = new HashMap<>();
                        value.put("fridgeId", deviceBean.getFridgeId());
                        value.put("deviceId", deviceBean.getId());
                        value.put("typeId", deviceBean.getTypeId());
                        value.put("deviceName", deviceBean.getFridgeName());
                        value.put("deviceGuid", deviceBean.getDeviceGuid());
                        value.put("deviceTypeName", deviceBean.getDeviceTypeName());
                        value.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                        value.put("permission", permissionResponse.getData());//设备权限
                        value.put("select", 0);
                        value.put("recharge", false);
                        value.put("typeScenes", typeScenes);
                        IntentUtil.startActivity(mContext, FridgeDetailActivity.class, value);
                    } else {//device have no user permission
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                removeLoad();
                // Same 401 handling as onQuery, after the loading overlay is removed.
                if (response2.code() == 401) {//重新登陆
                    relogin();
                }
            }
        });
    }
}
