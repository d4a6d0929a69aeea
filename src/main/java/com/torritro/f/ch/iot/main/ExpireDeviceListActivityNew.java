/*
 * Shows a paged list of devices whose service is expiring or has expired, filtered by one of four
 * tabs and grouped under device-type header rows, with a batch mode for picking several devices to
 * recharge together. onQuery sends the page, page size, account id and current tab flag to the
 * server. Its callback rebuilds or extends the shared arrays list, adding a synthetic header row
 * before each new device type. The adapter's convert then draws each entry as a header or a device
 * row, and checkbox handlers change selection, expansion and canSelect flags on those same beans.
 * ButterKnife binding must happen before initView, and the EventBus registration made in onCreate
 * is undone in onDestroy.
 */
package com.torritro.f.ch.iot.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * @description 到期设备
 */
public class ExpireDeviceListActivityNew extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.hsv_title)
    public HorizontalScrollView hsv_title;
    @BindView(R.id.tv_week_expire)
    public TextView tv_week_expire;
    @BindView(R.id.tv_month_expire)
    public TextView tv_month_expire;
    @BindView(R.id.tv_month_expired)
    public TextView tv_month_expired;
    @BindView(R.id.tv_experience_expired)
    public TextView tv_experience_expired;
    @BindView(R.id.btn_batch_pay)
    public Button btn_batch_pay;
    @BindView(R.id.btn_ok)
    public Button btn_ok;
    @BindView(R.id.btn_cancel)
    public Button btn_cancel;
    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;
    /**
     * 1-based page index sent as "start". It is reset to 1 on every refresh and incremented only
     * after a successful page whose response reports a next page.
     */
    public int page = 1;
    /**
     * Page size sent as "pageSize".
     */
    private int rows = 20;
    private XListView mListView;
    /**
     * Flat list backing the adapter, holding both synthetic header rows (isParent true, with only
     * deviceTypeName set) and device rows. Selection, expansion and canSelect flags live on these
     * beans, so a refresh that clears the list also discards every selection.
     */
    private List<ExpireDeviceListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    private CommonAdapter<ExpireDeviceListResponse.DataBean.ListBean> commonAdapter;
    /**
     * Read from preferences in onCreate, and 0 when the key is absent.
     */
    private int accountId;
    // selected tab: 1 tv_week_expire, 2 tv_month_expire, 3 tv_month_expired, 4 tv_experience_expired
    private int expiredFlag = 2;
    /**
     * While true, checkboxes are shown and tapping a row does not open the detail screen.
     */
    private boolean showBatch = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expire_device_list);
        // Binding must come before initView, which uses the bound views straight away.
        ButterKnife.bind(this);
        // Subscribes onGetMessage; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // A flag passed in the extras replaces the default of 2. A value outside 1 to 4 highlights
        // no tab in initView but is still sent with every query.
        if (bundle != null && bundle.containsKey("expiredFlag")){
            expiredFlag = bundle.getInt("expiredFlag");
        }
        accountId = PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0);
        initView();
    }

    private void initView(){
        nav_bar.setTitleString(getString(R.string.expire_device));
        // Only the starting tab is highlighted here; gray styling for the other tabs is applied
        // only by the tab handlers in onClick.
        switch (expiredFlag){
            case 1:
                tv_week_expire.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                tv_week_expire.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                tv_month_expire.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                tv_month_expire.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                tv_month_expired.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                tv_month_expired.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                tv_experience_expired.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                tv_experience_expired.setTextColor(getResources().getColor(R.color.white));
                break;
        }

        // Tapping the empty-state tip retries a full reload from page 1.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });
        // The list is built in code and added to the container view. Load-more starts disabled and
        // is turned on only by onSuccess when the server reports another page.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDividerHeight(0);
        ViewGroup conent = (ViewGroup) findViewById(R.id.container);
        conent.addView(mListView);

        // Every row layout holds both a header section and a device section, and convert toggles
        // their visibility. Each branch sets visibility, checked and enabled state explicitly, so
        // a recycled view never keeps the look of its previous row.
        commonAdapter = new CommonAdapter<ExpireDeviceListResponse.DataBean.ListBean>(mContext, R.layout.item_expire_device_new, arrays) {
            @Override
            public void convert(ViewHolder holder, final ExpireDeviceListResponse.DataBean.ListBean listBean) {
                if (listBean.isParent()){
                    holder.setVisibility(R.id.ll_parent, View.VISIBLE);
                    holder.setVisibility(R.id.ll_child, View.GONE);

                    holder.setText(R.id.tv_deviceType,listBean.getDeviceTypeName());
                    holder.setChecked(R.id.cb_parent, listBean.isSelected());
                    final CheckBox cb = holder.getView(R.id.cb_parent);
                    if (showBatch) {
                        cb.setVisibility(View.VISIBLE);
                    } else {
                        cb.setVisibility(View.GONE);
                    }

                    // Toggling a header copies its new state to every row with the same type name,
                    // including itself, and keeps that group selectable. Other groups are locked
                    // while the header is ticked and unlocked when it is unticked. For example,
                    // with groups A and B, ticking header A selects every A row and disables B's
                    // checkboxes, and unticking A enables B again.
                    cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listBean.setSelected(!listBean.isSelected());
                            for (ExpireDeviceListResponse.DataBean.ListBean dataBean : arrays) {
                                if (dataBean.getDeviceTypeName().equals(listBean.getDeviceTypeName())) {
                                    dataBean.setSelected(listBean.isSelected());
                                    dataBean.setCanSelect(true);
                                } else {
                                    if (listBean.isSelected()) {
                                        dataBean.setCanSelect(false);
                                    } else {
                                        dataBean.setCanSelect(true);
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });

                    // A locked row shows a disabled, unchecked box. Only the widget is unchecked
                    // here; the bean's selected flag is left as it is.
                    if (listBean.isCanSelect()) {
                        cb.setEnabled(true);
                    } else {
                        cb.setEnabled(false);
                        cb.setChecked(false);
                    }

                    // The arrow is turned 180 degrees for an expanded group and back to 0 when
                    // collapsed, and the animation is started on every bind.
                    ImageView cbShowOrHide = holder.getView(R.id.iv_more);
                    if (listBean.isShow()) {
                        cbShowOrHide.animate().rotation(180f);
                    } else {
                        cbShowOrHide.animate().rotation(0f);
                    }
                    // Expansion is copied to every row of the group, and each device row then
                    // shows or hides its ll_child section in its own convert call.
                    cbShowOrHide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listBean.setShow(!listBean.isShow());
                            for (ExpireDeviceListResponse.DataBean.ListBean dataBean : arrays) {
                                if (dataBean.getDeviceTypeName().equals(listBean.getDeviceTypeName())) {
                                    dataBean.setShow(listBean.isShow());
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });

                } else {
                    // A device row hides the header section and shows its details only while its
                    // group is expanded.
                    holder.setVisibility(R.id.ll_parent, View.GONE);
                    if (listBean.isShow()) {
                        holder.setVisibility(R.id.ll_child, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.ll_child, View.GONE);
                    }
                    holder.setText(R.id.tv_deviceName, listBean.getDeviceName());
                    holder.setText(R.id.tv_guid, listBean.getDeviceGuid());
                    holder.setText(R.id.tv_level_name, listBean.getLevelName());
                    holder.setText(R.id.tv_expire_time, listBean.getServiceExpiredDate());

                    holder.setChecked(R.id.cb_child, listBean.isSelected());
                    final CheckBox cb = holder.getView(R.id.cb_child);
                    if (showBatch) {
                        cb.setVisibility(View.VISIBLE);
                    } else {
                        cb.setVisibility(View.GONE);
                    }

                    // Toggling a device row first re-enables its own group and checks whether
                    // every non-header row in that group is now selected, remembering the group's
                    // header along the way. The header's tick then follows that result. For
                    // example, in a group of three with two ticked, ticking the third ticks the
                    // header, and unticking any one unticks it again.
                    cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listBean.setSelected(!listBean.isSelected());
                            boolean isAllSelected = true;
                            ExpireDeviceListResponse.DataBean.ListBean parent = null;
                            for (ExpireDeviceListResponse.DataBean.ListBean dataBean : arrays) {
                                if (dataBean.getDeviceTypeName().equals(listBean.getDeviceTypeName())) {
                                    dataBean.setCanSelect(true);
                                    if (!dataBean.isSelected() && !dataBean.isParent()) {
                                        isAllSelected = false;
                                    }
                                    if (dataBean.isParent()) {
                                        parent = dataBean;
                                    }
                                }
                            }

                            if (parent != null) {
                                parent.setSelected(isAllSelected);
                            }

                            // Rows of other groups are locked while this group still has at least
                            // one selected row and unlocked once the last one is cleared. For each
                            // such row the inner loop rescans the whole list, so the work grows
                            // with the square of the list size.
                            for (ExpireDeviceListResponse.DataBean.ListBean dataBean : arrays) {
                                if (!dataBean.getDeviceTypeName().equals(listBean.getDeviceTypeName())) {

                                    if (listBean.isSelected()) {
                                        dataBean.setCanSelect(false);
                                    } else {
                                        boolean canSelect = false;
                                        for (ExpireDeviceListResponse.DataBean.ListBean dataBean1 : arrays) {
                                            if (dataBean1.getDeviceTypeName().equals(listBean.getDeviceTypeName())) {
                                                if (dataBean1.isSelected()) {
                                                    canSelect = true;
                                                }
                                            }
                                        }

                                        if (canSelect) {
                                            dataBean.setCanSelect(false);
                                        } else {
                                            dataBean.setCanSelect(true);
                                        }
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                    if (listBean.isCanSelect()) {
                        cb.setEnabled(true);
                    } else {
                        cb.setEnabled(false);
                        cb.setChecked(false);
                    }
                }
            }
        };

        mListView.setAdapter(commonAdapter);
        // List positions are one ahead of arrays indexes, and the bounds check ignores taps that
        // map outside arrays, such as position 0.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrays.size() > (position - 1) && (position - 1) >= 0){
                    // In batch mode a tap does nothing here, because selection goes through the
                    // checkboxes instead.
                    if (!showBatch) {
                        Map<String, Object> innerMap = new HashMap<>();
                        innerMap.put("deviceId", arrays.get(position - 1).getId());
                        innerMap.put("expiredFlag", expiredFlag);
                        IntentUtil.startActivity(mContext, ServiceNewActivity.class, innerMap);
                    }
                }
            }
        });

        tv_week_expire.setOnClickListener(this);
        tv_month_expire.setOnClickListener(this);
        tv_month_expired.setOnClickListener(this);
        tv_experience_expired.setOnClickListener(this);
        btn_batch_pay.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_batch_pay:
                // Entering batch mode only changes visibility; the selection flags already on the
                // beans are kept.
                showBatch = true;
                commonAdapter.notifyDataSetChanged();
                btn_batch_pay.setVisibility(View.GONE);
                btn_ok.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel:
                // Cancel hides the checkboxes but leaves the selected and canSelect flags
                // unchanged. Entering batch mode again shows the earlier choices until a refresh
                // rebuilds arrays.
                showBatch = false;
                commonAdapter.notifyDataSetChanged();
                btn_batch_pay.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
                break;
            case R.id.btn_ok:
                // Only device rows are collected; header rows are skipped even when ticked.
                List<ExpireDeviceListResponse.DataBean.ListBean> selectList = new ArrayList<>();
                for (ExpireDeviceListResponse.DataBean.ListBean dataBean : arrays) {
                    if (dataBean.isSelected() && !dataBean.isParent()) {
                        selectList.add(dataBean);
                    }
                }
                if (selectList.size() == 0) {
                    Toast.makeText(mContext, "请先选择需要充值的设备！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> innerMap = new HashMap<>();
                // The first selected device's id is passed as deviceId, together with the full
                // selected list.
                innerMap.put("deviceId", selectList.get(0).getId());
                innerMap.put("selectDeviceList", selectList);
                innerMap.put("expiredFlag", expiredFlag);
                IntentUtil.startActivity(mContext, ServiceNewActivity.class, innerMap);
                break;
            case R.id.tv_week_expire:
                // Each tab case highlights its own tab, grays the other three, stores its flag and
                // reloads from page 1. The flag must be set before onQuery, because onQuery reads
                // expiredFlag into the request parameters.
                tv_week_expire.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                tv_week_expire.setTextColor(getResources().getColor(R.color.white));
                expiredFlag = 1;
                tv_month_expire.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_month_expire.setTextColor(getResources().getColor(R.color.black));
                tv_month_expired.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_month_expired.setTextColor(getResources().getColor(R.color.black));
                tv_experience_expired.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_experience_expired.setTextColor(getResources().getColor(R.color.black));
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
                tv_experience_expired.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_experience_expired.setTextColor(getResources().getColor(R.color.black));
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
                tv_experience_expired.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_experience_expired.setTextColor(getResources().getColor(R.color.black));
                onQuery(true);
                break;
            case R.id.tv_experience_expired:
                tv_experience_expired.setBackground(getResources().getDrawable(R.drawable.shape_primary_radius_little_3));
                tv_experience_expired.setTextColor(getResources().getColor(R.color.white));
                expiredFlag = 4;
                tv_month_expire.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_month_expire.setTextColor(getResources().getColor(R.color.black));
                tv_week_expire.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_week_expire.setTextColor(getResources().getColor(R.color.black));
                tv_month_expired.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_little_3));
                tv_month_expired.setTextColor(getResources().getColor(R.color.black));
                onQuery(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent event) {
        // A charge-success event reloads the first page so that recharged devices drop out or
        // update. MAIN thread mode means the reload is started from the main thread.
        if (event.message.equals("device_charge_success")) {
            onQuery(true);
        }
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Hides the empty tip and disables load-more until the response shows another page.
            // onQuery(true) resets page as well.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Requests the current page value, which the previous successful load has already
            // moved past the last page received.
            onQuery(false);
        }
    };

    /**
     * When refresh is true, the load restarts at page 1, shows a loading indicator and replaces
     * arrays on success. When it is false, the next page is appended without an indicator.
     */
    public void onQuery(final boolean refresh) {
        if (refresh)
            page = 1;
        Map<String, String> param = new HashMap<>();
        param.put("start", String.valueOf(page));
        param.put("pageSize", String.valueOf(rows));
        param.put("accountId", String.valueOf(accountId));
        param.put("expiredFlag", String.valueOf(expiredFlag));
        APIAction.getExpiredServiceDevice(mContext, mOkHttpHelper, param, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (refresh)
                    addLoad();
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                // On failure only the refresh and loading indicators are stopped; arrays and page
                // keep their values.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception exception) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // session expired
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();

                // The body is parsed twice: first for its code and message, then as the typed list
                // response. A nonzero code shows the server message and leaves the list and page
                // untouched.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ExpireDeviceListResponse expireDeviceListResponse = JsonUtils.fromJson(result, ExpireDeviceListResponse.class);
                    if (refresh) {
                        // Clearing happens only after a successful response, so a failed refresh
                        // keeps the old rows on screen.
                        arrays.clear();
                    }
                    ExpireDeviceListResponse.DataBean data = expireDeviceListResponse.getData();
                    List<ExpireDeviceListResponse.DataBean.ListBean> list = data.getList();
                    if (list != null && list.size() > 0) {
                        // insert a header item before each new device type group
                        for (ExpireDeviceListResponse.DataBean.ListBean listBean : list) {
                            // A header is inserted when the list is empty or when the last row is
                            // a device of a different type. For example, incoming types A, A, B
                            // give header A, A1, A2, header B, B1. If a later page starts with the
                            // last row's type, no header is added and the group continues. If
                            // types come back interleaved, as in A, B, A, a second A header
                            // appears, and the type-name matching in the click handlers treats
                            // both A groups as one.
                            if (arrays.size() == 0) {
                                ExpireDeviceListResponse.DataBean.ListBean listBean1 = new ExpireDeviceListResponse.DataBean.ListBean();
                                listBean1.setParent(true);
                                listBean1.setDeviceTypeName(listBean.getDeviceTypeName());
                                arrays.add(listBean1);
                            } else {
                                ExpireDeviceListResponse.DataBean.ListBean listBean2 = arrays.get(arrays.size() - 1);
                                // The isParent test keeps a new header from being added right
                                // after another header.
                                if (!listBean2.isParent() && !listBean2.getDeviceTypeName().equals(listBean.getDeviceTypeName())) {
                                    ExpireDeviceListResponse.DataBean.ListBean listBean1 = new ExpireDeviceListResponse.DataBean.ListBean();
                                    listBean1.setParent(true);
                                    listBean1.setDeviceTypeName(listBean.getDeviceTypeName());
                                    arrays.add(listBean1);
                                }
                            }
                            arrays.add(listBean);
                        }

                        // page advances only when the server reports another page; otherwise
                        // load-more is turned off.
                        if (data.isHasNextPage()) {
                            page++;
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }

                    commonAdapter.notifyDataSetChanged();
                    // The empty tip reflects the list after the merge, so an empty later page does
                    // not hide rows that are already shown.
                    showNull(arrays.size() == 0);
                }
            }
        });
    }

    /**
     * Shows the empty-state tip when b is true and removes it from the layout otherwise.
     */
    public void showNull(boolean b) {
        if (b) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
