/*
 * Shows a paged list of AI fault diagnoses for the device id passed as "deviceId". Each unanswered
 * entry can be confirmed as correct in place, or opened in ColdStorageAIFeedBackActivity for a
 * detailed verdict. Pull-to-refresh calls onQuery(true), which restarts at page 1 and replaces the
 * rows. Load-more calls onQuery(false), which appends rows and advances page only when the server
 * reports another page. A quick confirm, and a RESULT_OK from the feedback screen, both trigger a
 * full refresh, so the row shows its new state.
 */
package com.torritro.f.ch.coldStorage.ai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.torritro.f.ch.network.newModel.PredictionFaultListResponse;
import com.torritro.f.ch.network.newModel.PredictionFaultListResponse.DataDTO.ListDTO;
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

public class ColdStorageAITroubleListActivity extends BaseActivity {

    /**
     * The request code for the feedback screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_FEED_BACK = 1;
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;
    @BindView(R.id.xl_data)
    public XListView mListView;
    /**
     * The page number sent as "start" on the next request. It counts from 1 and is advanced in
     * onSuccess.
     */
    public int page = 1;
    // 每页展示数量
    private int pageSize = 10;
    private CommonAdapter<ListDTO> commonAdapter;
    private long deviceId;
    /**
     * Backing list shared with commonAdapter and changed in place.
     */
    private List<ListDTO> arrays = new ArrayList<>();
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Hides the empty tip and turns off load-more. Load-more stays off until onSuccess
            // finds another page.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Requests the current page and appends it to the existing rows.
            onQuery(false);
        }
    };

    private void initView() {
        nav_bar.setTitleString("AI 故障诊断");

        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        // 隐藏Header和Footer的Divider
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        // 边线滚动效果
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // 滚动条style
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDividerHeight(20);


        commonAdapter = new CommonAdapter<PredictionFaultListResponse.DataDTO.ListDTO>(mContext, R.layout.item_cold_storage_ai_fault, arrays) {
            @Override
            public void convert(ViewHolder holder, final ListDTO listBean) {
                String diagClfLabel = listBean.getDiagClfLabel();
                String diagnosticType = listBean.getDiagnosticTypeLabel();

                holder.setText(R.id.tv_name, diagClfLabel);
                holder.setText(R.id.tv_time, listBean.getStartTime());
                holder.setText(R.id.tv_fault, diagnosticType);
                Integer fault = listBean.getDiagnosticType();
                // Diagnostic type below 10 shows red and 10 or above shows green; for example, 5
                // is red and 12 is green. A null type shows gray.
                if (fault != null) {
                    if (fault < 10)
                        holder.setTextColor(R.id.tv_fault, getResources().getColor(R.color.red));
                    else holder.setTextColor(R.id.tv_fault, getResources().getColor(R.color.green));
                } else holder.setTextColor(R.id.tv_fault, getResources().getColor(R.color.gray));

                // 0：无反馈；1：正确； 2：错误
                int confirmResult = listBean.getConfirmResult();
                // A value of 0 shows the action buttons, and 1 or 2 shows the result text. Any
                // other value changes neither view.
                if (confirmResult == 0) {
                    holder.setVisibility(R.id.ll_action, View.VISIBLE);
                    holder.setVisibility(R.id.tv_result, View.GONE);
                    // The listeners are set on every bind, so a recycled row acts on its current
                    // listBean.
                    holder.getView(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A quick confirm sends only confirmResult "1", and success reloads
                            // the list.
                            updatePredictionResult("1", listBean.getId());
                        }
                    });
                    holder.getView(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> dataMap = new HashMap<>();
                            // The record goes to the feedback screen under the key it reads,
                            // "listBean".
                            dataMap.put("listBean", listBean);
                            IntentUtil.startActivity(mContext, ColdStorageAIFeedBackActivity.class, dataMap, true, REQUEST_CODE_FEED_BACK);
                        }
                    });
                } else if (confirmResult == 1) {
                    //反馈正确
                    holder.setText(R.id.tv_result, "诊断正确");
                    holder.setVisibility(R.id.tv_result, View.VISIBLE);
                    holder.setVisibility(R.id.ll_action, View.GONE);
                } else if (confirmResult == 2) {
                    //反馈错误
                    holder.setText(R.id.tv_result, "诊断错误");
                    holder.setVisibility(R.id.tv_result, View.VISIBLE);
                    holder.setVisibility(R.id.ll_action, View.GONE);
                }

            }
        };
        mListView.setAdapter(commonAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful feedback return causes a reload from page 1.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FEED_BACK) {
            onQuery(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_ai_trouble_list);
        ButterKnife.bind(this);

        // Falls back to 0 when the caller supplies no device id.
        deviceId = getIntent().getLongExtra("deviceId", 0L);

        initView();
    }


    public void onQuery(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        // paramsObjectMap is not cleared, and these three keys are overwritten on each call. For
        // example, after page 1 reports a next page, page is 2 and the next load-more sends
        // start=2.
        paramsObjectMap.put("start", page);
        paramsObjectMap.put("pageSize", pageSize);
        paramsObjectMap.put("deviceId", deviceId);
        APIAction.predictionList(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();


            }


            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (response.code() == 401)
                    relogin();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                PredictionFaultListResponse response1 = JsonUtils.fromJson(result, PredictionFaultListResponse.class);
                // Rows are cleared only once a refresh succeeds, so a failed refresh leaves the
                // old rows on screen.
                if (refresh) {
                    arrays.clear();
                }

                PredictionFaultListResponse.DataDTO dataDTO = response1.getData();
                List<ListDTO> list = dataDTO.getList();
                if (list != null && list.size() > 0) {
                    arrays.addAll(list);
                    // page advances only when rows arrived and the server reports more. An empty
                    // page turns load-more off.
                    if (dataDTO.getHasNextPage()) {
                        page++;
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    mListView.setPullLoadEnable(false);
                }
                commonAdapter.notifyDataSetChanged();
                // The empty tip is shown only when no rows remain after the merge.
                showNull(arrays.size() == 0 ? true : false);
            }
        });
    }


    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);

        } else {
            nullTip.setVisibility(View.GONE);

        }
    }


    /**
     * Sends a verdict for one record by id without leaving the list, using the shared paramsMap.
     */
    public void updatePredictionResult(String confirmResult, int id) {
        paramsMap.clear();
        paramsMap.put("confirmResult", confirmResult);
        APIAction.updatePredictionResult(mContext, mOkHttpHelper, String.valueOf(id), paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }


            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401)
                    relogin();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and keeps the list unchanged.
                if (baseResponse.getCode() != 0) {
                    removeLoad();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reloads from page 1, so the confirmed row shows its result text instead of the
                // buttons.
                onQuery(true);
            }
        });
    }
}
