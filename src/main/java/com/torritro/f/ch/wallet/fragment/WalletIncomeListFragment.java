/*
 * Shows a paged, pull-to-refresh list of wallet income records, fetched ten per request. The root
 * view is inflated once and kept, and showView wires an XListView to a CommonAdapter that reads
 * the shared arrays list. Pull-to-refresh, load-more and a tap on the empty-state tip all go
 * through selectIncomeList. Its callback stops the list's loading indicators, then replaces or
 * extends arrays, redraws the adapter, and decides whether load-more stays on. The page field is
 * reset to 1 on refresh and advanced only after a successful page that is not the last.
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
import com.torritro.f.ch.network.newModel.WalletIncomeListResponse;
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

public class WalletIncomeListFragment extends BaseFragment {

    /**
     * Cached root view, so that repeated onCreateView calls return the same hierarchy with its
     * adapter and loaded rows intact.
     */
    private View view;
    private XListView mListView;
    private CommonAdapter<WalletIncomeListResponse.DataBean.ListBean> mListAdapter;
    /**
     * The adapter reads this same list instance, so it is cleared and appended in place and never
     * reassigned.
     */
    private List<WalletIncomeListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    /**
     * One-based number of the next page to request; after page 1 loads and is not the last, it
     * becomes 2.
     */
    private int page = 1;
    private AppCompatTextView nullTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            // Inflated with no parent, and showView runs only on this first inflation, so the
            // listeners and adapter are set up once.
            view = inflater.inflate(R.layout.fragment_wallet_income_list, null);
            showView();
        }
        return view;
    }

    private void showView() {
        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // The empty-state tip doubles as a retry control that reloads from page one.
        nullTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectIncomeList(true);
            }
        });

        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // A bare ColorDrawable with a height of 20 turns the divider into a plain 20-pixel gap
        // between rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(20);
        mListAdapter = new CommonAdapter<WalletIncomeListResponse.DataBean.ListBean>(mContext, R.layout.item_wallet_income, arrays) {
            @Override
            public void convert(ViewHolder holder, WalletIncomeListResponse.DataBean.ListBean bean) {
                holder.setText(R.id.tv_userName, bean.getUserName());
                // The amount is divided by 100 and rounded half-up to two decimals; for example,
                // 12345 gives "123.45" and 5 gives "0.05".
                String money = BigDecimal.valueOf(((double)bean.getIncomeAmount())/100).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                // Type 2 shows in red with a "-¥" prefix, and any minus sign already in money is
                // dropped so it is not doubled; for example, -1500 gives "-¥15.00".
                if (bean.getIncomeType() == 2) {
                    holder.setText(R.id.tv_incomeAmount,"-¥" + (money.startsWith("-") ? money.substring(1) : money));
                    holder.setTextColor(R.id.tv_incomeAmount, getResources().getColor(R.color.red));
                    holder.setText(R.id.tv_type,"");
                } else if (bean.getIncomeType() == 3) {
                    holder.setText(R.id.tv_incomeAmount,"+¥" + money);
                    holder.setTextColor(R.id.tv_incomeAmount, getResources().getColor(R.color.green));
                    holder.setText(R.id.tv_type,"节能激励");
                } else {
                    holder.setText(R.id.tv_incomeAmount,"+¥" + money);
                    holder.setTextColor(R.id.tv_incomeAmount, getResources().getColor(R.color.green));
                    holder.setText(R.id.tv_type,"");
                }

                holder.setText(R.id.tv_deviceName, bean.getDeviceName());
                // Shows only the first ten characters of recordTime, so the string must be at
                // least that long or substring throws.
                holder.setText(R.id.tv_recordTime, bean.getRecordTime().substring(0,10));
            }
        };
        mListView.setAdapter(mListAdapter);
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // Hides the empty tip and turns load-more off until the response reports whether more
            // pages exist.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            selectIncomeList(true);
        }

        @Override
        public void onLoadMore() {
            selectIncomeList(false);
        }
    };

    /**
     * With refresh true, this requests page 1 and the result replaces the list; with false, it
     * requests the current page and the result is appended. The inherited paramsMap is cleared
     * first so no earlier parameters are sent.
     */
    public void selectIncomeList(final boolean refresh){
        paramsMap.clear();
        if(refresh){
            page = 1;
        }
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", "10");

        // Every callback stops both indicators, and the full-screen loader from addLoad is shown
        // and removed only for refreshes.
        APIAction.selectIncomeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
                // A nonzero code shows the server's message and leaves the rows, page and
                // load-more state unchanged.
                if (baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                WalletIncomeListResponse walletIncomeListResponse = JsonUtils.fromJson(result,WalletIncomeListResponse.class);
                if (null == walletIncomeListResponse) {
                    mListView.setPullLoadEnable(false);
                    return;
                }

                // The old rows are cleared only after a good response, so a failed refresh leaves
                // them on screen.
                if(refresh){
                    arrays.clear();
                }

                List<WalletIncomeListResponse.DataBean.ListBean> itemList = walletIncomeListResponse.getData().getList();
                arrays.addAll(itemList);
                mListAdapter.notifyDataSetChanged();

                showNull(arrays.size()==0);
                // On the last page, load-more is turned off. Otherwise page advances so the next
                // onLoadMore asks for the following page, but an empty page not flagged as last
                // still turns load-more off.
                if (walletIncomeListResponse.getData().isIsLastPage()){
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
                // HTTP 401 triggers the inherited relogin; other error codes only stop the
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
     * Returns a new fragment with no arguments; all of its state is built when its view is first
     * created.
     */
    public static WalletIncomeListFragment getInstance() {
        WalletIncomeListFragment walletIncomeListFragment = new WalletIncomeListFragment();

        return walletIncomeListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
