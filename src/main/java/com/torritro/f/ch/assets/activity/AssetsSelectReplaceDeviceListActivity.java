/*
 * Shows a paged, searchable list of devices offered as replacements for the device id passed in
 * the intent, and lets the user pick at most one. onQuery builds the request from the current page
 * and the search text, then either replaces the rows or appends to them, depending on queryNew.
 * selectIndexList holds one selection flag per row in arrays, and the row adapter reads those
 * flags. Tapping a row makes it the only selected one and stores it in selectDevice. Save returns
 * that device in the result intent and finishes.
 */
package com.torritro.f.ch.assets.activity;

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
import android.widget.Button;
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
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.SelectAssetsDeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AssetsSelectReplaceDeviceListActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.et_query)
    public ClearableEditText et_query;
    @BindView(R.id.lv_devicelist)
    public XListView mListView;
    @BindView(R.id.iv_search)
    public ImageView iv_search;
    @BindView(R.id.tv_null)
    public AppCompatTextView nullTip;
    @BindView(R.id.btn_save)
    public Button btn_save;

    /**
     * One-based page number, sent as the "start" parameter. It resets to 1 on each new query and
     * goes up by one after each page that is not the last.
     */
    public int page = 1;
    private int pageSize = 10;

    private CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean> commonAdapter;
    /**
     * Rows shown by the list. New queries replace them and load-more responses append to them.
     */
    private List<SelectAssetsDeviceListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    /**
     * Selection flag for each row, at the same index as arrays. It grows by one false entry for
     * each row appended.
     */
    private List<Boolean> selectIndexList = new ArrayList<>();

    /**
     * Sent as the "id" request parameter. It is 0 when the intent has no "sourceDeviceId" extra.
     */
    private long sourceDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_device_list);
        ButterKnife.bind(this);

        sourceDeviceId = this.getIntent().getLongExtra("sourceDeviceId", 0);

        initView();
        // The first load runs after initView, so the adapter and listeners are already attached
        // when results arrive.
        onQuery(true);
    }

    /**
     * Hides the soft keyboard only when the input method is active and the focused view has a
     * window token.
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
        nav_bar.setTitleString(getString(R.string.select_device));
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, Search, Go and an Enter key-down all start a fresh search. Returning
                // true consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    onQuery(true);
                    hintKbTwo();//收起软大键盘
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
                // Clearing the text reloads the unfiltered list from page 1.
                if (TextUtils.isEmpty(s.toString())) {
                    onQuery(true);
                }
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });

        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        // Pull-to-refresh stays off. Load-more starts off and is turned on by onQuery only when
        // the server says more pages remain.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);

        commonAdapter = new CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean>(mContext, R.layout.item_select_assets_device, arrays) {
            @Override
            public void convert(ViewHolder holder, SelectAssetsDeviceListResponse.DataBean.ListBean item) {
                holder.setText(R.id.tv_device_name, item.getDeviceName());
                holder.setText(R.id.tv_device_guid, GuidUtil.getGuidToShow(item.getDeviceGuid()));
                // The flags are applied only once selectIndexList has entries. Each row's position
                // indexes both arrays and selectIndexList.
                if (selectIndexList.size() > 0) {
                    if (selectIndexList.get(holder.getPosition())) {
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_select_green);
                    } else {
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_unselected_gray);
                    }
                }
            }
        };
        mListView.setAdapter(commonAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: the clicked row is set true and every other row false. The click
                // position is one higher than the row index, so tapping the third device gives
                // position 3 and marks index 2.
                for (int i = 0; i < selectIndexList.size(); i++) {
                    if (i == position - 1) {
                        selectIndexList.set(i, true);
                        // selectDevice is reset when a new query reloads the list.
                        selectDevice = arrays.get(i);
                    } else {
                        selectIndexList.set(i, false);
                    }
                }
                commonAdapter.notifyDataSetChanged();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no row is selected, the result carries no "selectDevice".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The extra is written only when a row was picked.
                if (selectDevice != null) {
                    bundle.putSerializable("selectDevice", selectDevice);
                }
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Load-more requests the next page and appends it. Refresh resets the page and hides the empty
     * tip before a new query.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {// 下拉刷新
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {// 上拉加载
            onQuery(false);
        }

    };

    /**
     * The currently picked row, or null. It is set by a row click and cleared whenever a new query
     * replaces the rows.
     */
    private SelectAssetsDeviceListResponse.DataBean.ListBean selectDevice;

    /**
     * When queryNew is false, the stored page is requested and the rows are appended, which is how
     * load-more works.
     */
    public void onQuery(final boolean queryNew) {
        if (queryNew) {// 清空数据，新的查询
            page = 1;
        }
        final String queryData = et_query.getText().toString();

        // The parameter map is rebuilt on every call, so a filter from an earlier search does not
        // carry over once the box is empty.
        paramsMap.clear();
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("id", String.valueOf(sourceDeviceId));
        if (!TextUtils.isEmpty(queryData)) {
            paramsMap.put("deviceNameOrGuid", queryData);
        }

        APIAction.selectDeviceReplaceInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading dialog appears only for new queries without search text, so
                // searching or paging shows no dialog.
                if (queryNew && TextUtils.isEmpty(queryData)) {
                    addLoad();// 显示加载进度框
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every outcome stops both list indicators and removes the loading dialog, so none
                // of them stays on screen after a failure.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                if (response.code() == 401) {//登录过期
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();

                // The result is parsed first as BaseResponse to check the code, and only then as
                // the typed list response. A non-zero code leaves the rows unchanged and shows the
                // message.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    SelectAssetsDeviceListResponse listResponse = JsonUtils.fromJson(result, SelectAssetsDeviceListResponse.class);
                    List<SelectAssetsDeviceListResponse.DataBean.ListBean> list = listResponse.getData().getList();
                    if (list != null) {
                        if (queryNew) {// 如果是新的查询
                            arrays.clear();
                            selectIndexList.clear();
                            selectDevice = null;
                        }
                        arrays.addAll(list);

                        // Adding one false flag per new row keeps selectIndexList the same length
                        // as arrays. For example, 10 rows already shown plus 10 loaded gives 20
                        // flags.
                        for (int i = 0; i < list.size(); i++) {
                            selectIndexList.add(false);
                        }

                        commonAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);

                        // page moves on only when more data exists. After page 1 comes back and is
                        // not the last page, page is 2 for the next load-more.
                        if (listResponse.getData().isIsLastPage()) {//是否最后一页
                            mListView.setPullLoadEnable(false);// 不显示加载更多
                        } else {
                            mListView.setPullLoadEnable(true);// 显示加载更多
                            page++;
                        }
                    } else {
                        // A null list on a load-more leaves the shown rows as they are. Only a new
                        // query empties the list and shows the empty tip.
                        if (queryNew) {
                            arrays.clear();
                            selectDevice = null;
                            commonAdapter.notifyDataSetChanged();
                            mListView.setPullLoadEnable(false);// 不显示加载更多
                            showNull(true);
                        }
                    }
                }
            }
        });

    }

    /**
     * Shows the empty-result tip when isNull is true and removes it from the layout otherwise.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

}
