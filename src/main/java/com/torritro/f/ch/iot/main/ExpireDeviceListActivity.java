/*
 * Shows a paged, pull-to-refresh list of devices whose service is expiring or has expired for one
 * account, filtered by an expiry flag and fetched from the server. onCreate binds the views, reads
 * accountId from the intent and builds the list in initView. The three filter tabs, the empty-list
 * tip and pull-to-refresh all call onQuery(true), which restarts at page 1 and replaces the rows.
 * Load-more calls onQuery(false), which appends the next page. The request reads the shared fields
 * page and expiredFlag, and its success callback fills arrays, advances page and turns load-more
 * on or off.
 */
package com.torritro.f.ch.iot.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.main.ServiceNewActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ExpireDeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ExpireDeviceListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.tv_week_expire)
    public TextView tv_week_expire;
    @BindView(R.id.tv_month_expire)
    public TextView tv_month_expire;
    @BindView(R.id.tv_month_expired)
    public TextView tv_month_expired;
    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;

    /**
     * 1-based page number sent as "start"; each fresh query resets it to 1, and it only grows
     * after a successful response that reports a next page.
     */
    public int page = 1;

    /**
     * Account whose devices are listed; it is 0 when the launching intent carries no "accountId"
     * extra.
     */
    private int accountId;

    /**
     * Page size sent as "pageSize" with every request.
     */
    private int rows = 20;

    private XListView mListView;

    private CommonAdapter<ExpireDeviceListResponse.DataBean.ListBean> commonAdapter;

    /**
     * The adapter is given this same list instance, so rows are changed by editing it in place and
     * calling notifyDataSetChanged, never by replacing it.
     */
    private List<ExpireDeviceListResponse.DataBean.ListBean> arrays = new ArrayList<>();

    //  1:一星期内到期 2：一个月内到期 3：已过期        默认传2
    private int expiredFlag = 2;

    /**
     * Uses the ButterKnife-bound views, so it must run after ButterKnife.bind in onCreate.
     */
    private void initView() {
        nav_bar.setTitleString(getString(R.string.expire_device));

        // The month tab starts highlighted so the UI matches the default expiredFlag of 2.
        tv_month_expire.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
        tv_month_expire.setTextColor(getResources().getColor(R.color.white));
        expiredFlag = 2;

        // The empty-list tip doubles as a retry button that reloads from page 1 with the current
        // filter.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuery(true);
            }
        });

        // The list is built in code and added to the container view. Load-more stays off until a
        // response reports hasNextPage.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);

        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(XListView.SCROLLBARS_OUTSIDE_OVERLAY);
        ((ViewGroup) findViewById(R.id.container)).addView(mListView);
        // Each row shows the device name, GUID, level name and service expiry date taken from one
        // ListBean.
        commonAdapter = new CommonAdapter<ExpireDeviceListResponse.DataBean.ListBean>(mContext, R.layout.item_expire_device, arrays) {
            @Override
            public void convert(ViewHolder holder, ExpireDeviceListResponse.DataBean.ListBean bean) {
                holder.setText(R.id.tv_deviceName, bean.getDeviceName());
                holder.setText(R.id.tv_guid, bean.getDeviceGuid());
                holder.setText(R.id.tv_level_name, bean.getLevelName());
                holder.setText(R.id.tv_expire_time, bean.getServiceExpiredDate());
            }
        };
        mListView.setAdapter(commonAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view , int position, long l) {
                // position counts the list header, so shift by one
                if (arrays.size() <= position - 1 || position - 1 < 0){
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The chosen device's id is passed to ServiceNewActivity under "deviceId".
                map.put("deviceId", arrays.get(position - 1).getId());
                IntentUtil.startActivity(mContext, ServiceNewActivity.class, map);
            }
        });

        tv_week_expire.setOnClickListener(this);
        tv_month_expire.setOnClickListener(this);
        tv_month_expired.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each tab highlights itself, grays the other two, sets its expiredFlag (1, 2 or 3) and
        // reloads from page 1.
        switch (view.getId()) {
            case R.id.tv_week_expire:
                tv_week_expire.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                tv_week_expire.setTextColor(getResources().getColor(R.color.white));
                expiredFlag = 1;

                tv_month_expire.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_month_expire.setTextColor(getResources().getColor(R.color.black));
                tv_month_expired.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_month_expired.setTextColor(getResources().getColor(R.color.black));
                onQuery(true);
                break;
            case R.id.tv_month_expire:
                tv_month_expire.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                tv_month_expire.setTextColor(getResources().getColor(R.color.white));
                expiredFlag = 2;
                tv_week_expire.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_week_expire.setTextColor(getResources().getColor(R.color.black));
                tv_month_expired.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_month_expired.setTextColor(getResources().getColor(R.color.black));
                onQuery(true);
                break;
            case R.id.tv_month_expired:
                tv_month_expired.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                tv_month_expired.setTextColor(getResources().getColor(R.color.white));
                expiredFlag = 3;
                tv_month_expire.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_month_expire.setTextColor(getResources().getColor(R.color.black));
                tv_week_expire.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_week_expire.setTextColor(getResources().getColor(R.color.black));
                onQuery(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expire_device_list);
        ButterKnife.bind(this);

        accountId = getIntent().getIntExtra("accountId", 0);

        initView();
    }

    /**
     * showLoad true means a fresh query: page resets, the loading indicator is shown, and the rows
     * are replaced on success. With false, the request keeps the current page and appends the
     * results.
     */
    public void onQuery(final boolean showLoad) {
        if (showLoad) {
            page = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(page));
        map.put("pageSize", String.valueOf(rows));
        map.put("accountId", String.valueOf(accountId));
        map.put("expiredFlag", String.valueOf(expiredFlag));
        APIAction.getExpiredServiceDevice(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (showLoad) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every outcome stops the refresh and load-more indicators and removes the loading
                // view, so the list never stays in a loading state after a failure.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // An HTTP 401 sends the user through relogin; other error codes only clear the
                // indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();

                // The body is parsed twice: first as BaseResponse to check the code, and only when
                // it is 0 as the full list response. A nonzero code shows the server message and
                // leaves the current rows untouched.
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);

                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                ExpireDeviceListResponse expireDeviceListResponse = JsonUtils.fromJson(resultStr, ExpireDeviceListResponse.class);

                // Rows are cleared only after a successful fresh query, so a failed refresh keeps
                // the old list on screen.
                if (showLoad) {
                    arrays.clear();
                }

                ExpireDeviceListResponse.DataBean dataBean = expireDeviceListResponse.getData();
                if (dataBean != null && dataBean.getList() != null && dataBean.getList().size() > 0) {
                    arrays.addAll(dataBean.getList());
                    // Example: page 1 returns 20 rows with hasNextPage true, so page becomes 2 and
                    // load-more is enabled; the next onQuery(false) sends start=2 and appends. A
                    // null or empty list disables load-more and leaves page unchanged.
                    if (dataBean.isHasNextPage()) {
                        page++;
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    mListView.setPullLoadEnable(false);
                }
                commonAdapter.notifyDataSetChanged();

                // The empty tip shows only when no rows remain after the update.
                showNull(arrays.size() == 0 ? true : false);

            }
        });

    }

    /**
     * Shows the empty-list tip when boo is true and removes it from layout (GONE) otherwise.
     */
    public void showNull(boolean boo) {
        if (boo) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // onQuery(true) resets page again; this listener also hides the tip and disables
            // load-more so no load-more starts while the refresh runs.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Fetches the page number left by the last successful response and appends it to the
            // existing rows.
            onQuery(false);
        }
    };


}
