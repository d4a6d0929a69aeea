/*
 * Shows a paged, pull-to-refresh list of withdrawal requests with their audit and payment state,
 * fetched ten per request. It reuses the income list's page layout and row layout, and fills the
 * row's text views with withdrawal fields. The view is inflated once, and showView binds an
 * XListView to a CommonAdapter over the shared arrays list. Refresh, load-more and a tap on the
 * empty tip all go through selectAccountWithdraw. Its callback replaces or appends rows and moves
 * the page field forward only after a successful page that is not the last.
 */
package com.torritro.f.ch.wallet.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.WalletWithdrawListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class WalletWithdrawListFragment extends BaseFragment {

    /**
     * Kept after the first inflation so that a recreated view keeps its adapter and rows.
     */
    private View view;
    private XListView mListView;
    private CommonAdapter<WalletWithdrawListResponse.DataBean.ListBean> mListAdapter;
    /**
     * The same instance is handed to the adapter, so it is only ever cleared or appended to.
     */
    private List<WalletWithdrawListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    /**
     * One-based next page to request; a refresh sets it to 1.
     */
    private int page = 1;
    private AppCompatTextView nullTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            // Same layout as the income list; showView runs only for this first inflation.
            view = inflater.inflate(R.layout.fragment_wallet_income_list, null);
            showView();
        }
        return view;
    }

    private void showView() {
        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // Tapping the empty tip retries from page one.
        nullTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectAccountWithdraw(true);
            }
        });

        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // A bare ColorDrawable at height 20 acts as a 20-pixel spacer between rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(20);
        mListAdapter = new CommonAdapter<WalletWithdrawListResponse.DataBean.ListBean>(mContext, R.layout.item_wallet_income, arrays) {
            @Override
            public void convert(ViewHolder holder, WalletWithdrawListResponse.DataBean.ListBean bean) {
                // Audit status picks the row text. Status 0 shows a fixed pending label and
                // notice, status 1 shows an approved label and checks payStatus, and any other
                // value shows a rejected label with the withdrawal info text.
                int Status = bean.getAuditingStatus();
                if (Status == 0) {
                    holder.setText(R.id.tv_userName, "审核中");
                    holder.setText(R.id.tv_deviceName, "48小时内审核完成");
                    // In this row tv_userName carries the audit status and tv_deviceName the
                    // detail line, with a status colour for each branch.
                    holder.setTextColor(R.id.tv_userName, getResources().getColor(R.color.colorPrimary));
                } else if (Status == 1) {
                    holder.setText(R.id.tv_userName, "审核通过");
                    Integer payStatus = bean.getPayStatus();
                    // payStatus is a boxed Integer, so null is checked before unboxing; a null or
                    // any value other than 1 shows the not-paid label.
                    if (payStatus != null && payStatus == 1) {
                        holder.setText(R.id.tv_deviceName, "已打款");
                    } else {
                        holder.setText(R.id.tv_deviceName, "未打款");
                    }
                    holder.setTextColor(R.id.tv_userName, getResources().getColor(R.color.green));
                } else {
                    holder.setText(R.id.tv_userName, "审核未通过");
                    holder.setText(R.id.tv_deviceName, bean.getWithdrawInfo());
                    holder.setTextColor(R.id.tv_userName, getResources().getColor(R.color.red));
                }

                // Withdrawals always show as red outgoing amounts: the value is divided by 100 and
                // rounded half-up to two places, so 250000 shows as "-¥2500.00".
                holder.setText(R.id.tv_incomeAmount,"-¥" + BigDecimal.valueOf(((double)bean.getWithdrawAmount())/100).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                holder.setTextColor(R.id.tv_incomeAmount, getResources().getColor(R.color.red));
                // Keeps the first ten characters of applyTime, so the string must be at least that
                // long or substring throws.
                holder.setText(R.id.tv_recordTime, bean.getApplyTime().substring(0,10));
            }
        };
        mListView.setAdapter(mListAdapter);
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // Hides the empty tip and disables load-more until the next response decides it.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            selectAccountWithdraw(true);
        }

        @Override
        public void onLoadMore() {
            selectAccountWithdraw(false);
        }
    };

    /**
     * With refresh true, this requests page 1 and the rows are replaced; with false, it requests
     * the stored page and the rows are appended. The inherited paramsMap is cleared before filling
     * so that stale keys are not sent.
     */
    public void selectAccountWithdraw(final boolean refresh){
        paramsMap.clear();
        if(refresh){
            page = 1;
        }
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", "10");

        // Every callback stops both list indicators, and only refresh requests show and remove the
        // full-screen loader.
        APIAction.selectAccountWithdraw(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh)
                    removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh)
                    removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A nonzero code shows the server's message and returns before any rows or the
                // page number change.
                if (baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                WalletWithdrawListResponse walletWithdrawListResponse = JsonUtils.fromJson(result,WalletWithdrawListResponse.class);
                if (null == walletWithdrawListResponse) {
                    mListView.setPullLoadEnable(false);
                    return;
                }

                // Rows are cleared only once a valid response arrives, so a failed refresh keeps
                // the current list.
                if(refresh){
                    arrays.clear();
                }

                List<WalletWithdrawListResponse.DataBean.ListBean> itemList = walletWithdrawListResponse.getData().getList();
                arrays.addAll(itemList);
                mListAdapter.notifyDataSetChanged();

                showNull(arrays.size()==0);
                // Load-more stays on only when the server says more pages exist and this page held
                // rows. Page is still advanced in that branch, so after page 2 loads the next
                // request asks for 3.
                if (walletWithdrawListResponse.getData().isIsLastPage()){
                    mListView.setPullLoadEnable(false);
                } else{
                    mListView.setPullLoadEnable(true);
                    page++;
                    if (itemList.size()==0)
                        mListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh)
                    removeLoad();
                // A 401 response leads to the inherited relogin; other errors only stop the
                // indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onRequestBefore() {
                if (refresh)
                    addLoad();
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
     * Returns a new fragment with no arguments; its list state is set up on first view creation.
     */
    public static WalletWithdrawListFragment getInstance() {
        WalletWithdrawListFragment walletWithdrawListFragment = new WalletWithdrawListFragment();

        return walletWithdrawListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
