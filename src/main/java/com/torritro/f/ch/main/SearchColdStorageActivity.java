/*
 * Drives a search screen for cold storages or another scene type, chosen by the scenesType extra.
 * The user finds items by typing a name, by scanning a QR code that fills the query box, or by
 * tapping a status tag that opens a status-filtered list screen. Each text change calls onQuery,
 * which fills the shared paramsMap with paging, scene, name and status values and sends
 * getColdStorageList. The reply then replaces or extends deviceList, which the XListView shows
 * through commonAdapter. Tapping a row either checks device permission through
 * selectDevicePermission or opens ColdStorageDetailActivity directly. ButterKnife.bind must run
 * before initView, because initView uses the bound views.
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
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.MessageEvent;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 项目查询页面
 */
public class SearchColdStorageActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class; these fields are
     * null before binding and after unbind.
     */
    @BindView(R.id.et_query)
    public ClearableEditText et_query;
    @BindView(R.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;
    @BindView(R.id.ll_state)
    public LinearLayout ll_state;
    @BindView(R.id.tfl_state)
    public TagFlowLayout tfl_state;

    @BindView(R.id.xlv_data)
    public XListView mListView;
    @BindView(R.id.nullTip)
    public TextView nullTip;

    // 显示状态，默认为 0
    private int showType = 0;
    /**
     * Holds the five filter tags built in initView; the value of the tapped tag becomes statusKey.
     */
    private List<StateBean> stateList = new ArrayList<StateBean>();
    /**
     * Page number, starting at 1, sent as "start". It is reset to 1 on every refresh and advanced
     * after each successful page that is not the last.
     */
    public int page = 1;
    /**
     * Backing list that commonAdapter reads, so it is cleared and appended in place rather than
     * replaced.
     */
    private List<ColdStorageListResponse.DataBean.ListBean> deviceList = new ArrayList<>();
    private CommonAdapter<ColdStorageListResponse.DataBean.ListBean> commonAdapter;
    /**
     * Compared with "Cold storage" to pick typeScenes 2 or 4 and to pick which status list screen
     * opens.
     */
    private String scenesType;
    /**
     * Status filter sent as "state" with every query. It stays 0 until a tag is tapped, then keeps
     * the tapped tag's value.
     */
    private int statusKey = 0;
    // Incremented for each list request so only the latest reply is applied.
    private int querySeq = 0;
    /**
     * Matches the scanner's result in onActivityResult.
     */
    private static final int REQUEST_CODE_QRCODE = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so onGetMessage receives events only while the
        // activity exists.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; it is passed on to the status list screen.
        showType = intent.getIntExtra("showType", 0);
        scenesType = intent.getStringExtra("scenesType");

        initView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Called on the main thread when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent event){
        // Reruns the current search from page 1. onQuery does nothing if the query box is empty.
        if(event.message.equals("project_modify")) {
            onQuery(true);
        }
    }

    private void hintKbTwo(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active and a focused view has a window
        // token, because hideSoftInputFromWindow needs that token.
        if(imm.isActive()&&getCurrentFocus()!=null){
            if (getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initView() {
        iv_scan.setVisibility(View.VISIBLE);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that onActivityResult can match REQUEST_CODE_QRCODE and
                // put the scanned text into the query box.
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
            }
        });

        et_query.setHint(R.string.hint_query_cold_storage_name);

        // Tag values 0 to 4 follow list order, but statusKey is read from the bean rather than
        // from the position.
        stateList.add(new StateBean(getString(R.string.logger_device_nearby_tab), 0));
        stateList.add(new StateBean(getString(R.string.logger_normal), 1));
        stateList.add(new StateBean(getString(R.string.on_line), 2));
        stateList.add(new StateBean(getString(R.string.offline), 3));
        stateList.add(new StateBean(getString(R.string.device_alarm), 4));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Allows one tag at a time. The highlight itself comes from StateBean.isSelect in getView.
        tfl_state.setMaxSelectCount(1);
        tfl_state.setAdapter(new TagAdapter<StateBean>(stateList) {
            @Override
            public View getView(FlowLayout parent, int position, StateBean o) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_flow_state, tfl_state, false);
                TextView tadeView = (TextView) itemView.findViewById(R.id.tv_tag);
                tadeView.setText(o.getName());
                if(o.isSelect()) {
                    itemView.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                    tadeView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    itemView.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                    tadeView.setTextColor(getResources().getColor(R.color.black));
                }
                return itemView;
            }

            @Override
            public boolean setSelected(int position, StateBean stateBean) {
                return true;
            }
        });
        tfl_state.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Marks only the tapped tag as selected, then notifyDataChanged redraws every tag
                // so getView swaps the background and text colours.
                for (int i = 0; i < stateList.size(); i ++) {
                    if(position == i) {
                        stateList.get(i).setSelect(true);
                    } else {
                        stateList.get(i).setSelect(false);
                    }
                }
                tfl_state.getAdapter().notifyDataChanged();
                // Example: tapping the third tag (position 2) sets statusKey to 2 and opens the
                // list screen with statusKey 2 and the current showType. The value is also kept
                // for later onQuery calls.
                statusKey = stateList.get(position).getValue();
                Map<String, Object> map = new HashMap<>();
                map.put("statusKey", statusKey);
                map.put("showType", showType);
                if(scenesType.equals("Cold storage")) {
                    IntentUtil.startActivity(mContext, SearchColdStorageListActivity.class, map);
                } else {
                    IntentUtil.startActivity(mContext, SearchColdControlStorageListActivity.class, map);
                }
                return true;
            }
        });

        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any of these IME actions, or a hardware Enter key-down, restarts the search at
                // page 1 and hides the keyboard. Returning true consumes every editor action,
                // including the other ones.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&  event.getAction() == KeyEvent.ACTION_DOWN)) {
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
                // An empty box shows the status tags, clears the results and turns off load-more.
                // Otherwise every edit hides the tags and searches from page 1, and querySeq keeps
                // only the last reply.
                if(TextUtils.isEmpty(s.toString())) {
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

        // Pull-to-refresh is always on. Load-more starts off, and only onQuery turns it on, when a
        // page is not the last.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

        commonAdapter = new CommonAdapter<ColdStorageListResponse.DataBean.ListBean>(mContext, R.layout.item_user, deviceList) {
            @Override
            public void convert(ViewHolder holder, ColdStorageListResponse.DataBean.ListBean item) {
                // Each row shows only the storage name.
                holder.setText(R.id.tv_name, item.getStorageName());
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header, so rows are shifted by one. For example,
                // tapping the first row gives position 1, which maps to deviceList index 0.
                if (position > 0) {
                    position = position - 1;
                    ColdStorageListResponse.DataBean.ListBean deviceBean = deviceList.get(position);
                    // A positive device id goes through the server permission check. Otherwise the
                    // detail screen opens only when a mother device with a positive id exists,
                    // with an empty permission list and energyModel and ecoStatus set to 0.
                    if(deviceBean.getId() > 0) {
                        selectDevicePermission(position);
                    } else {
                        MotherDeviceBean motherDeviceBean = deviceBean.getMotherDeivceInfo();
                        if(motherDeviceBean != null && motherDeviceBean.getId() > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("energyModel", 0);
                            map.put("ecoStatus", 0);
                            map.put("coldStorageId", deviceBean.getStorageId());
                            map.put("deviceId", deviceBean.getId());
                            map.put("motherDeviceId", motherDeviceBean.getId());
                            map.put("typeId", deviceBean.getTypeId());
                            map.put("deviceName", deviceBean.getStorageName());
                            map.put("deviceGuid", deviceBean.getDeviceGuid());
                            map.put("deviceTypeName", deviceBean.getDeviceTypeName());
                            map.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                            map.put("permission", new ArrayList<String>());
                            map.put("select", 0);
                            map.put("recharge", false);
                            IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, map);
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    private void selectDevicePermission(final int position) {
        // paramsMap is shared with onQuery, so it is cleared first to keep keys from the previous
        // request out of this one.
        paramsMap.clear();
        // Captured before the request, so the callback builds its extras from the tapped item even
        // if deviceList is refilled before the reply arrives.
        final ColdStorageListResponse.DataBean.ListBean deviceBean = deviceList.get(position);
        paramsMap.put("deviceId", String.valueOf(deviceBean.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading indicator shown here is removed in each of the failure, success and
                // error callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse responseData = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and stops. The body is parsed a second
                // time as DevicePermissionResponse only when the code is 0.
                if(responseData.getCode() != 0){
                    Toast.makeText(mContext, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                DevicePermissionResponse dpResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                // Null permission data is treated as having no access and only shows a toast.
                if(dpResponse.getData() != null) {
                    Map<String, Object> map = new HashMap<>();

                    // The getters can return null, and unboxing null into an int throws, so a
                    // missing value becomes 0.
                    int energyModel = deviceBean.getEnergyModel() == null ? 0 : deviceBean.getEnergyModel();
                    int ecoStatus = deviceBean.getEcoStatus() == null ? 0 : deviceBean.getEcoStatus();
                    map.put("energyModel", energyModel);
                    map.put("ecoStatus", ecoStatus);
                    map.put("coldStorageId", deviceBean.getStorageId());
                    map.put("deviceId", deviceBean.getId());
                    map.put("typeId", deviceBean.getTypeId());
                    map.put("deviceName", deviceBean.getStorageName());
                    map.put("deviceGuid", deviceBean.getDeviceGuid());
                    map.put("deviceTypeName", deviceBean.getDeviceTypeName());
                    map.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                    map.put("permission", dpResponse.getData());
                    map.put("select", 0);
                    map.put("recharge", false);
                    IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, map);
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 from response.code() sends the user to log in again. Other errors only stop
                // the loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the scanner request is handled. Other results and
        // cancellations are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            // A missing bundle or "result" key returns silently, while an empty scan text shows an
            // error toast.
            if (bundle == null || !bundle.containsKey("result")) {
                return;
            }
            String scanResult = bundle.getString("result", "");
            if (TextUtils.isEmpty(scanResult)) {
                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
            } else if (scanResult.contains("#")) {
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

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Restarts at page 1, hides the empty tip, and keeps load-more off until the reply
            // reports more pages.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Uses the current page, which the previous successful reply already advanced.
            onQuery(false);
        }
    };

    public void onQuery(final boolean refresh) {
        final String cname = et_query.getText().toString();
        // With an empty query, both list indicators are stopped and load-more is turned off, and
        // no request is sent.
        if (TextUtils.isEmpty(cname)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setPullLoadEnable(false);
            return;
        }
        if(refresh) {
            page = 1;
        }
        // Captured per request so that onSuccess can tell whether a newer query was sent after
        // this one.
        final int seq = ++querySeq;
        paramsMap.clear();
        // Pages hold 20 rows. For example, after a first page that is not the last, page becomes
        // 2, and the next load-more sends start 2.
        paramsMap.put("pageSize", "20");
        paramsMap.put("start", String.valueOf(page));
        // Any scenesType other than "Cold storage" is sent as scene 4.
        if(scenesType.equals("Cold storage")) {
            paramsMap.put("typeScenes", "2");
        } else {
            paramsMap.put("typeScenes", "4");
        }
        paramsMap.put("coldStorageName", cname);
        // The status tag's value keeps filtering text searches after a tag has been tapped.
        paramsMap.put("state", String.valueOf(statusKey));

        APIAction.getColdStorageList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failure only stops the indicators, and the shown list stays as it was.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The indicators stop before the stale-reply check, so they also end for replies
                // that are then ignored.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A newer request has been sent since this one, so this reply is out of date.
                if(seq != querySeq) {
                    return;
                }

                BaseResponse responseData = JsonUtils.fromJson(result, BaseResponse.class);
                if(responseData.getCode() != 0){
                    Toast.makeText(mContext, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // If the box was cleared while the request was in flight, the reply is dropped and
                // the list emptied to match the empty query.
                if(TextUtils.isEmpty(et_query.getText().toString())) {
                    deviceList.clear();
                    commonAdapter.notifyDataSetChanged();
                    mListView.setPullLoadEnable(false);
                    return;
                }

                ColdStorageListResponse coldStorageListResponse = JsonUtils.fromJson(result, ColdStorageListResponse.class);
                if(coldStorageListResponse.getData().getList() != null) {
                    // A refresh replaces the rows and a load-more appends them. The empty tip
                    // shows only when the combined list has no rows.
                    if(refresh) {
                        deviceList.clear();
                    }
                    deviceList.addAll(coldStorageListResponse.getData().getList());
                    commonAdapter.notifyDataSetChanged();
                    showNull(deviceList.size() == 0);

                    // page advances only when more pages exist, so after the last page a load-more
                    // cannot be started again.
                    if(coldStorageListResponse.getData().isIsLastPage()) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                        page ++;
                    }
                } else {
                    // A null list on refresh shows the empty tip, while on load-more the rows
                    // already shown stay.
                    if(refresh) {
                        showNull(true);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // As in selectDevicePermission, a 401 leads to relogin and other errors only stop
                // the indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Shows exactly one of the empty tip and the list, so that a result with no rows replaces the
     * list with the tip.
     */
    public void showNull(boolean isNull) {
        if(isNull){
            nullTip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            nullTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
}
