/*
 * Lists electronic fences page by page, lets the user mark one, and returns its name and id as the
 * "fenceName" and "fenceId" extras with RESULT_OK. onCreate only builds the views; onQuery is
 * called from the empty-tip tap (needToast true) and the list's load-more (needToast false). Each
 * successful page appends rows to fenceList and an equal number of false flags to selectIndexList,
 * which the adapter reads to draw ticks and the item click rewrites. needToast true also shows the
 * loading indicator and, on success, clears both lists before appending.
 */
package com.torritro.f.ch.waybill;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.FenceModelListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 选择电子围栏界面
 */
public class SelectFenceListActivity extends BaseActivity {
    private NavigationBar nav_bar;
    private AppCompatTextView nullTip;
    private XListView mListView;
    private Button btn_cancel, btn_ok;
    private CommonAdapter<FenceModelListResponse.DataBean.ListBean> commonAdapter;
    private List<FenceModelListResponse.DataBean.ListBean> fenceList = new ArrayList<>();
    /**
     * Selection flags kept parallel to fenceList, one per row, so holder.getPosition() and a
     * tapped index address both lists alike.
     */
    private List<Boolean> selectIndexList = new ArrayList<>();
    /**
     * Next page to request; advanced only after a page the server does not mark as last.
     */
    private int page = 1;
    /**
     * Fence chosen by the last tap; the OK button returns its name and id.
     */
    private FenceModelListResponse.DataBean.ListBean selectFence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device-selection layout is reused; it supplies the nav bar, empty tip, list and the
        // two buttons looked up below.
        setContentView(R.layout.activity_select_device);
        initView();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString("选择围栏");

        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });

        mListView = (XListView) findViewById(R.id.lv_user);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        commonAdapter = new CommonAdapter<FenceModelListResponse.DataBean.ListBean>(mContext, R.layout.item_select_fence, fenceList) {
            @Override
            public void convert(ViewHolder holder, FenceModelListResponse.DataBean.ListBean item) {
                holder.setText(R.id.tv_device_name, item.getElectricFenceName());
                // Drawing waits until flags exist, then reads the flag at the row's adapter
                // position.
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
                // Positions run one ahead of data indices, hence position - 1: tapping position 1
                // selects fenceList.get(0) and clears all other flags.
                for (int i = 0; i < selectIndexList.size(); i++) {
                    if (i == position - 1) {
                        selectIndexList.set(i, true);
                        selectFence = fenceList.get(i);
                    } else {
                        selectIndexList.set(i, false);
                    }
                }
                commonAdapter.notifyDataSetChanged();
            }
        });

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a tapped fence the screen stays open and asks the user to choose one.
                if (null != selectFence) {
                    Intent intent = new Intent();
                    intent.putExtra("fenceName", selectFence.getElectricFenceName());
                    intent.putExtra("fenceId", selectFence.getId());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(mContext, "请先选择一个围栏！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    public void onQuery(final boolean needToast) {
        // The inherited parameter map is cleared so only start and pageSize are sent; each page
        // holds up to 20 fences.
        paramsObjectMap.clear();
        paramsObjectMap.put("start", page);
        paramsObjectMap.put("pageSize", 20);
        APIAction.getFenceList(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // Only needToast calls show the loading indicator.
                if (needToast) {
                    addLoad();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // A 401 status starts the re-login flow; the list spinners and loading indicator
                // are stopped first either way.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // The reply is read as BaseResponse to check its code, and only code 0 is parsed
                // again as FenceModelListResponse.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FenceModelListResponse response1 = JsonUtils.fromJson(result, FenceModelListResponse.class);
                    if (response1.getData() != null && response1.getData().getList() != null) {
                        //正常添加数据
                        if (needToast) {
                            // needToast replaces the list instead of appending: both lists are
                            // cleared together so flags still line up with rows.
                            fenceList.clear();
                            selectIndexList.clear();
                        }
                        fenceList.addAll(response1.getData().getList());

                        for (int i = 0; i < response1.getData().getList().size(); i++) {
                            selectIndexList.add(false);
                        }

                        commonAdapter.notifyDataSetChanged();
                        showNull(fenceList.size() == 0);
                        // Example: page 1 with isLastPage false turns page into 2 and keeps
                        // load-more on; a last page turns load-more off so no further request is
                        // fired from the list.
                        if (response1.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    } else {
                        //返回数据为null
                        mListView.setPullLoadEnable(false);
                        // A reply without a list stops load-more; the empty tip appears only if no
                        // fences were loaded earlier.
                        showNull(fenceList.size() == 0);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A transport failure just stops the list spinners and loading indicator, leaving
                // the current rows and page unchanged.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }
        });
    }

    /**
     * Toggles the empty tip, which doubles as a retry button.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
