/*
 * Lets the user pick devices to attach to an asset from a paged, searchable list, with a cap of
 * five devices counting those passed in as already bound. onQuery fetches pages from the server
 * into arrays, and a CommonAdapter draws each row. Row clicks and the check-all box toggle each
 * bean's select flag and keep selectDeviceList in step. After every change the second tab's label
 * is updated with the count, and the list is pushed to the fragment at index 1 of the host
 * activity. setSelectDeviceList lets that state be replaced from outside and re-syncs the visible
 * rows.
 */
package com.torritro.f.ch.assets.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.assets.activity.AssetsSelectDeviceListActivity;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.SelectAssetsDeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Requires a host activity of type AssetsSelectDeviceListActivity that holds a tabs view, an
 * et_query field and an AssetsSelectedDeviceFragment at index 1, because the click handlers and
 * onQuery cast to these types.
 */
public class AssetsSelectDeviceFragment extends BaseFragment {
    @BindView(R.id.listView)
    public XListView mListView;
    /**
     * Next page number to request; it is reset to 1 on refresh and increased only after a page
     * that is not the last.
     */
    public int page = 1;
    @BindView(R.id.tv_null_tip)
    public AppCompatTextView nullTip;
    private View view;
    private int pageSize = 10;
    /**
     * All rows loaded so far, across pages; the adapter reads this same list object.
     */
    public List<SelectAssetsDeviceListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    @BindView(R.id.cb_check_all)
    public CheckBox cb_check_all;

    /**
     * Number of devices already bound elsewhere, read from the arguments in onCreate; it is added
     * to the selection size whenever the five-device limit is checked.
     */
    private int selectedCount;

    public CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean> commonAdapter;

    /**
     * Beans the user has chosen in this fragment; rows are matched to it by deviceId, so the
     * selection survives a reload that produces new bean objects.
     */
    public List<SelectAssetsDeviceListResponse.DataBean.ListBean> selectDeviceList = new ArrayList<SelectAssetsDeviceListResponse.DataBean.ListBean>();

    /**
     * Passes selectedCount through the arguments Bundle, so the value is still there when onCreate
     * reads it.
     */
    public static AssetsSelectDeviceFragment getInstance(int selectedCount) {
        AssetsSelectDeviceFragment deviceFragment = new AssetsSelectDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selectedCount", selectedCount);
        deviceFragment.setArguments(bundle);
        return deviceFragment;
    }

    private void initView() {
        XTabLayout mTab = (XTabLayout)getActivity().findViewById(R.id.tabs);
        XTabLayout.Tab tab1 = mTab.getTabAt(1);
        // Sets the tab label to the current selection size, which is 0 on first build unless
        // setSelectDeviceList ran earlier.
        tab1.setText(String.format(getString(R.string.select_count), selectDeviceList.size()));

        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(false);
        // Pull refresh and load more both start off; load more is turned on by onQuery only when
        // the server says more pages exist.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListViewListener);// 添加侦听器
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);

        commonAdapter = new CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean>(mContext, R.layout.item_assets_select_device, arrays) {
            @Override
            public void convert(final ViewHolder holder, final SelectAssetsDeviceListResponse.DataBean.ListBean listBean) {
                holder.setText(R.id.tv_name, listBean.getDeviceName());
                holder.setText(R.id.tv_guid, GuidUtil.getGuidToShow(listBean.getDeviceGuid()));
                // A device with a combId is shown but cannot be ticked, and check-all skips it as
                // well.
                if (listBean.getCombId() != null) {
                    holder.getView(R.id.cb_check).setEnabled(false);
                    holder.getView(R.id.ll_detail).setEnabled(false);
                } else {
                    holder.getView(R.id.cb_check).setEnabled(true);
                    holder.getView(R.id.ll_detail).setEnabled(true);
                }
                // Redraws the tick from the bean's flag each time, because recycled rows would
                // otherwise show the state of a previous bean.
                holder.setChecked(R.id.cb_check, listBean.isSelect());

                holder.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the limit only blocks adding; a selected device can always be deselected
                        if (!listBean.isSelect() && selectDeviceList.size() + selectedCount >= 5) {
                            // Undoes the tick the click just made; the toast warns that one asset
                            // can bind at most five devices. Example: selectedCount 3 and two
                            // already chosen gives 3 + 2 = 5, which is at least 5, so the add is
                            // refused.
                            holder.setChecked(R.id.cb_check, false);
                            Toast.makeText(mContext,"一个资产最多可绑定五台设备，请确认后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Flips the flag first; the branch below then removes the first selected
                        // entry with the same deviceId or appends this bean.
                        listBean.setSelect(!listBean.isSelect());
                        holder.setChecked(R.id.cb_check, listBean.isSelect());
                        if (!listBean.isSelect()) {
                            for (int i = 0; i < selectDeviceList.size(); i++) {
                                SelectAssetsDeviceListResponse.DataBean.ListBean bean = selectDeviceList.get(i);
                                if (bean.getDeviceId() == listBean.getDeviceId()) {
                                    selectDeviceList.remove(bean);
                                    break;
                                }
                            }
                        } else {
                            selectDeviceList.add(listBean);
                        }
                        XTabLayout mTab = (XTabLayout)getActivity().findViewById(R.id.tabs);
                        XTabLayout.Tab tab1 = mTab.getTabAt(1);
                        tab1.setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
                        ((AssetsSelectedDeviceFragment)((AssetsSelectDeviceListActivity)getActivity()).getFragments().get(1)).setSelectDeviceList(selectDeviceList);
                    }
                });

                // A click on the detail row runs the same toggle as the checkbox, so the two
                // handlers must be changed together.
                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the limit only blocks adding; a selected device can always be deselected
                        if (!listBean.isSelect() && selectDeviceList.size() + selectedCount >= 5) {
                            holder.setChecked(R.id.cb_check, false);
                            Toast.makeText(mContext,"一个资产最多可绑定五台设备，请确认后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        listBean.setSelect(!listBean.isSelect());
                        holder.setChecked(R.id.cb_check, listBean.isSelect());
                        if (!listBean.isSelect()) {
                            for (int i = 0; i < selectDeviceList.size(); i++) {
                                SelectAssetsDeviceListResponse.DataBean.ListBean bean = selectDeviceList.get(i);
                                if (bean.getDeviceId() == listBean.getDeviceId()) {
                                    selectDeviceList.remove(bean);
                                    break;
                                }
                            }
                        } else {
                            selectDeviceList.add(listBean);
                        }
                        XTabLayout mTab = (XTabLayout)getActivity().findViewById(R.id.tabs);
                        XTabLayout.Tab tab1 = mTab.getTabAt(1);
                        tab1.setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
                        ((AssetsSelectedDeviceFragment)((AssetsSelectDeviceListActivity)getActivity()).getFragments().get(1)).setSelectDeviceList(selectDeviceList);
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);

        // Check-all only adds devices and never clears them; the box is unticked again by
        // setSelectDeviceList.
        cb_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows loaded there is nothing to select, so the box is forced back to
                // unchecked.
                if (arrays.size()==0){
                    cb_check_all.setChecked(false);
                    return;
                }
                if (selectDeviceList.size() + selectedCount >= 5) {
                    cb_check_all.setChecked(false);
                    Toast.makeText(mContext,"一个资产最多可绑定五台设备，请确认后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adds unselected, uncombined rows in list order and stops as soon as the limit is
                // reached. Example: selectedCount 2, nothing chosen and six free rows gives three
                // additions, since 3 + 2 = 5 ends the loop with a toast.
                cb_check_all.setChecked(true);
                for (SelectAssetsDeviceListResponse.DataBean.ListBean bean : arrays) {
                        if (!bean.isSelect() && bean.getCombId() == null) {
                            bean.setSelect(true);
                            selectDeviceList.add(bean);
                            if (selectDeviceList.size() + selectedCount >= 5) {
                                Toast.makeText(mContext, "一个资产最多可绑定五台设备，请确认后重试",Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                }

                // The whole list is refreshed because several rows may have changed at once.
                commonAdapter.notifyDataSetChanged();
                XTabLayout mTab = (XTabLayout)getActivity().findViewById(R.id.tabs);
                XTabLayout.Tab tab1 = mTab.getTabAt(1);
                tab1.setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
                ((AssetsSelectedDeviceFragment)((AssetsSelectDeviceListActivity)getActivity()).getFragments().get(1)).setSelectDeviceList(selectDeviceList);
            }
        });
    }

    /**
     * listview滑动状态的监听
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        // Load more asks for the page number currently stored, without clearing rows.
        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, which holds only when the fragment is created
        // through getInstance.
        selectedCount = getArguments().getInt("selectedCount");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again on later calls, so binding,
        // setup and the first query run only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_assets_device_select, null);
            ButterKnife.bind(this, view);
            initView();
            onQuery(true);
        }
        return view;
    }

    /**
     * Builds the request from the paging fields and the keyword in the activity's search box. On
     * success it appends the page, or replaces the rows when isRefresh is true. Every outcome
     * stops the list's refresh and load-more indicators and removes the loading view.
     */
    public void onQuery(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        final String keyword = ((ClearableEditText) getActivity().findViewById(R.id.et_query)).getText().toString();
        // paramsMap is shared with the base fragment and cleared first, so no keyword from an
        // earlier search stays in it.
        paramsMap.clear();
        paramsMap.put("pageSize", String.valueOf(pageSize));
        // The start parameter carries the page number, not a row offset; for example, with
        // pageSize 10 the third page sends start=3.
        paramsMap.put("start", String.valueOf(page));
        if (!TextUtils.isEmpty(keyword)) {
            paramsMap.put("deviceNameOrGuid", keyword);
        }
        APIAction.selectDeviceBindingInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading overlay is shown only for a refresh without a keyword, so typing a
                // search does not cover the list.
                if(isRefresh&&TextUtils.isEmpty(keyword)){
                    addLoad();
                }
            }


            @Override
            public void onSuccess(Response httpResponse, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // The body is parsed twice: first as BaseResponse to check code, and only when
                // code is 0 as the full list response.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    SelectAssetsDeviceListResponse listResponse = JsonUtils.fromJson(result, SelectAssetsDeviceListResponse.class);
                    List<SelectAssetsDeviceListResponse.DataBean.ListBean> beans = listResponse.getData().getList();
                    if (beans != null) {
                        if (isRefresh) {
                            arrays.clear();
                        }

                        // Marks incoming beans that are already in the selection, so ticks stay
                        // correct after paging or searching.
                        for (SelectAssetsDeviceListResponse.DataBean.ListBean bean : beans) {
                            for (SelectAssetsDeviceListResponse.DataBean.ListBean selectedBean : selectDeviceList) {
                                if (selectedBean.getDeviceId() == bean.getDeviceId()) {
                                    bean.setSelect(true);
                                }
                            }
                        }
                        arrays.addAll(beans);
                        commonAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);

                        // On a page that is not the last, page is increased so the next load-more
                        // asks for the following page.
                        if (listResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    } else {
                        // When a refresh returns no list, the rows are cleared and the empty tip
                        // is shown; a load-more that returns no list leaves everything as it was.
                        if (isRefresh) {
                            arrays.clear();
                            commonAdapter.notifyDataSetChanged();
                            mListView.setPullLoadEnable(false);
                            showNull(true);
                        }
                    }
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // An HTTP 401 makes the base fragment log the user in again; other error codes
                // only stop the indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

        });
    }

    /**
     * Copies the given beans into its own list, then sets each loaded row's flag to whether its
     * deviceId is in that list, so rows left out of it become unticked.
     */
    public void setSelectDeviceList(List<SelectAssetsDeviceListResponse.DataBean.ListBean> selectDeviceList) {
        this.selectDeviceList.clear();
        this.selectDeviceList .addAll(selectDeviceList);

        if (arrays.size() > 0) {
            for (SelectAssetsDeviceListResponse.DataBean.ListBean bean : arrays) {
                bean.setSelect(false);
                for (SelectAssetsDeviceListResponse.DataBean.ListBean selectedBean : selectDeviceList) {
                    if (selectedBean.getDeviceId() == bean.getDeviceId()) {
                        bean.setSelect(true);
                    }
                }
            }
            commonAdapter.notifyDataSetChanged();
        }
        // Unticks check-all after any outside update, because the new selection may no longer
        // cover every row.
        cb_check_all.setChecked(false);
    }

    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    public List<SelectAssetsDeviceListResponse.DataBean.ListBean> getArrays() {
        return arrays;
    }

    public void setArrays(List<SelectAssetsDeviceListResponse.DataBean.ListBean> arrays) {
        this.arrays = arrays;
    }

    public CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean> getCommonAdapter() {
        return commonAdapter;
    }

    public void setCommonAdapter(CommonAdapter<SelectAssetsDeviceListResponse.DataBean.ListBean> commonAdapter) {
        this.commonAdapter = commonAdapter;
    }

    /**
     * Returns the live list, not a copy, so the caller's changes also change this fragment's
     * selection.
     */
    public List<SelectAssetsDeviceListResponse.DataBean.ListBean> getSelectDeviceList() {
        return selectDeviceList;
    }
}
