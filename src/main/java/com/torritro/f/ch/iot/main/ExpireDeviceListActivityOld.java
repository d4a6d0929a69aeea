/*
 * Shows a paged, pull-to-refresh list of devices filtered by a tip type and a day window, fetched
 * through APIActionOld.getListForTips. onCreate binds the views, builds the list and its adapter,
 * and fills the two picker option lists. Picking a type or a day changes the shared type and day
 * fields and reloads from the first page. onQuery sends deviceId, type and day; its callback
 * replaces or appends rows in arrays, advances the deviceId cursor and toggles load-more. The
 * adapter reads the current type each time a row is drawn, and showNull toggles the empty-state
 * text, which can be tapped to query again.
 */
package com.torritro.f.ch.iot.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceTipsListResponse;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.coldstorage.ServiceActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ExpireDeviceListActivityOld extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;

    @BindView(R.id.ll_search_type)
    public LinearLayout ll_search_type;

    @BindView(R.id.tv_type)
    public TextView tv_type;

    @BindView(R.id.ll_search_day)
    public LinearLayout ll_search_day;

    @BindView(R.id.tv_day)
    public TextView tv_day;

    /**
     * Paging cursor sent as the deviceId parameter. A value of 0 requests the first page; after a
     * partial load it holds the id of the last row received, so the next request continues after
     * it.
     */
    public int deviceId = 0;
    private XListView mListView;
    private CommonAdapter<DeviceTipsListResponse.ResultBean.ListBean> commonAdapter;
    /**
     * Backing list shared with commonAdapter. onQuery clears it on a successful refresh and
     * appends each page, so the adapter must be notified after every change.
     */
    private List<DeviceTipsListResponse.ResultBean.ListBean> arrays = new ArrayList<>();

    /**
     * Picker options. A type's position in this list plus one becomes the type value sent to the
     * server and used by the adapter.
     */
    private List<String> typeList = new ArrayList<>();
    private List<String> dayList = new ArrayList<>();

    /**
     * Current filter type, 1 to 4, matching the adapter's switch cases and the order of typeList;
     * starts at 1.
     */
    private int type = 1;

    /**
     * Day window sent as a string, taken directly from the dayList values. It is forced back to
     * "0" whenever type 1 or 2 is chosen.
     */
    private String day = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expire_device_list_old);
        // Binding must follow setContentView so the bound views exist, and must come before
        // initView, which dereferences nav_bar, nullTip and the search rows.
        ButterKnife.bind(this);
        initView();

        // onCreate itself starts no query. In this class, data loads only from a pull refresh, a
        // tap on the empty tip, or a filter change.
        typeList.add("短信不足");
        typeList.add("语音不足");
        typeList.add("会员到期");
        typeList.add("流量到期");

        dayList.add("0");
        dayList.add("3");
        dayList.add("7");
        dayList.add("15");
        dayList.add("30");
        dayList.add("60");
    }

    private void initView() {
        nav_bar.setTitleString(getString(R.string.expire_device));

        // Tapping the empty-state text retries a first-page load.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });

        // The list is created in code and added to the container layout rather than bound from the
        // layout file. Load-more starts disabled and is enabled only when a response reports more
        // rows than are held.
        mListView = new XListView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(lp);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);

        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ((ViewGroup) findViewById(R.id.container)).addView(mListView);

        // Rows are drawn from arrays, and convert reads the activity's current type, so the label
        // and figure shown follow whichever filter is active when the row is bound.
        commonAdapter = new CommonAdapter<DeviceTipsListResponse.ResultBean.ListBean>(mContext, R.layout.item_expire_device_old, arrays) {
            @Override
            public void convert(ViewHolder holder, DeviceTipsListResponse.ResultBean.ListBean bean) {
                holder.setText(R.id.tv_deviceName, bean.getName());
                holder.setText(R.id.tv_guid, bean.getGuid());

                switch (type) {
                    case 1:
                        holder.setText(R.id.tv_title, "短信剩余条数：");
                        // Remaining count is limit minus used. For example, a limit of 100 with 30
                        // used shows 70 followed by the unit character. Types 3 and 4 show a
                        // server-supplied expiry string instead.
                        holder.setText(R.id.tv_expire_time, (bean.getSmspushlimit() - bean.getSmspushcount()) + "条");
                        break;
                    case 2:
                        holder.setText(R.id.tv_title, "语言剩余条数：");
                        holder.setText(R.id.tv_expire_time, (bean.getCallpushlimit() - bean.getCallpushcount()) + "条");
                        break;
                    case 3:
                        holder.setText(R.id.tv_title, "到期时间：");
                        holder.setText(R.id.tv_expire_time, bean.getServiceExpiredTime());
                        break;
                    case 4:
                        holder.setText(R.id.tv_title, "到期时间：");
                        holder.setText(R.id.tv_expire_time, bean.getIccidExpiredTime());
                        break;
                    default:
                        break;
                }
            }
        };
        mListView.setAdapter(commonAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        ll_search_type.setOnClickListener(this);
        ll_search_day.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh resets the cursor, hides the empty tip and disables load-more before asking
     * for the first page. Load-more keeps the cursor from the last response.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            deviceId = 0;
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
     * Rebuilds the shared paramsMap on each call, so entries left by another request are
     * discarded. A refresh restarts from cursor 0; a non-refresh call continues from the cursor
     * set by the previous successful page.
     */
    public void onQuery(final boolean refresh) {
        if (refresh) {
            deviceId = 0;
        }
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("type", String.valueOf(type));
        paramsMap.put("day", day);
        APIActionOld.getListForTips(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator is shown only for refreshes, but removeLoad is still
                // called on every outcome.
                if (refresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both list animations are stopped on every outcome, since the caller may have
                // been either a refresh or a load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // An HTTP 401 starts the re-login flow; other error codes only end the loading
                // state.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String body) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();

                // The body is first parsed as a generic envelope to check the success flag, and
                // only then parsed again as the typed list response.
                BaseResponseModelOld baseModel = JsonUtils.fromJson(body, BaseResponseModelOld.class);
                if (!baseModel.isSuccess()) {
                    // On failure the result is treated as a string code. Empty or "error" shows a
                    // server-error toast, "login" starts re-login, and any other value is ignored.
                    // No rows change.
                    String result = (String) baseModel.getResult();
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(result)) {
                        relogin();
                    }
                    return;
                }
                DeviceTipsListResponse response = JsonUtils.fromJson(body, DeviceTipsListResponse.class);

                // Old rows are cleared only after a successful refresh response, so a failed
                // refresh leaves the previous list on screen.
                if (refresh) {
                    arrays.clear();
                }
                DeviceTipsListResponse.ResultBean result = response.getResult();
                List<DeviceTipsListResponse.ResultBean.ListBean> list = result.getList();
                if (list != null && list.size() > 0) {
                    arrays.addAll(result.getList());
                    // Compares the rows held against the server's total count. For example, with a
                    // count of 25 and a first page of 10, 10 < 25, so the cursor becomes the last
                    // row's id and load-more is enabled. Once 25 rows are held, load-more is
                    // turned off.
                    if (arrays.size() < result.getCount()) {
                        deviceId = list.get(list.size() - 1).getId();
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    // An empty page also turns off load-more, which ends paging whatever the count
                    // says.
                    mListView.setPullLoadEnable(false);
                }
                commonAdapter.notifyDataSetChanged();
                // The empty tip reflects the whole accumulated list, not just this page.
                showNull(arrays.size() == 0 ? true : false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_type:
                // The picker position is zero-based, so position 0 becomes type 1. Picking the
                // current type only updates the label and skips the reload.
                PickerUtils.onSinglePicker(this, tv_type, typeList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String value) {
                        tv_type.setText(value);
                        int mType = position + 1;
                        if (type == mType) {
                            return;
                        } else {
                            type = mType;
                        }
                        // Types 1 and 2 do not use the day window: day is reset to "0" and its
                        // selector is hidden with INVISIBLE, which keeps its layout space. Types 3
                        // and 4 show it again.
                        if (type == 1 || type == 2) {
                            day = "0";
                            ll_search_day.setVisibility(View.INVISIBLE);
                        } else {
                            ll_search_day.setVisibility(View.VISIBLE);
                        }
                        onQuery(true);
                    }
                });
                break;
            case R.id.ll_search_day:
                PickerUtils.onSinglePicker(this, tv_day, dayList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String value) {
                        tv_day.setText(value);
                        // Reloads only when the picked value differs from the current day string.
                        if (day.equals(value)) {
                            return;
                        } else {
                            day = value;
                            onQuery(true);
                        }

                    }
                });
                break;
        }
    }

    /**
     * Fetches one device's details by id and type name. When the result parses to a DeviceBean, it
     * opens ServiceActivity with that bean under the key "device".
     */
    private void getDevice(final DeviceTipsListResponse.ResultBean.ListBean bean) {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(bean.getId()));
        paramsMap.put("type", bean.getDeviceTypeName());
        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String body) {
                removeLoad();

                BaseResponseModelOld model = JsonUtils.fromJson(body, BaseResponseModelOld.class);
                if (!model.isSuccess()) {
                    // Error results that are not strings are ignored without any message.
                    if (model.getResult() instanceof String) {
                        String result = (String) model.getResult();
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The result object is serialized back to JSON and parsed as DeviceBean,
                    // turning the envelope's untyped result into the typed bean.
                    DeviceBean bean = JSON.parseObject(JSON.toJSONString(model.getResult()), DeviceBean.class);
                    if (bean == null) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("device", bean);
                    IntentUtil.startActivity(mContext, ServiceActivity.class, map);
                }
            }
        });
    }

    /**
     * Uses VISIBLE when isNull is true and GONE otherwise, so the hidden tip takes no layout
     * space.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
