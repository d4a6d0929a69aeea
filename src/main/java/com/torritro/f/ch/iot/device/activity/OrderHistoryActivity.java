/*
 * Shows the user's service orders page by page in an XListView added to a container, and asks for
 * invoices. onQuery loads page 1 on a refresh (a pull, or a tap on the empty tip) or the next page
 * on load-more. It replaces or extends arrays and turns load-more on only while the server says
 * more pages remain. Tapping a paid order with no invoice opens a confirmation, after which
 * applyInvoice fetches the default invoice title, submits this one order and refreshes from page
 * 1. The Callback base stops both list spinners on every answer and passes on only code-0 answers.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.MyOrderListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order history of the settings menu: the user's service orders, a page at a time. Tapping a
 * paid order with no invoice yet asks for one on the default invoice title.
 */
public class OrderHistoryActivity extends BaseActivity {

    /**
     * Sent as pageSize with every page request.
     */
    private static final int PAGE_SIZE = 20;

    private XListView mListView;
    private View nullTip;
    private final List<MyOrderListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    private CommonAdapter<MyOrderListResponse.DataBean.ListBean> adapter;
    /**
     * The last page actually loaded; it advances only in onData, so a failed load-more asks for
     * the same next page again.
     */
    private int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_order_history));
        nav.setBtnRight(-1);
        nullTip = findViewById(R.id.nullTip);
        nullTip.setOnClickListener(v -> onQuery(true));
        // The list is built in code and added to the container instead of being found in the
        // layout.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on once a loaded page reports that more pages remain.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                onQuery(true);
            }

            @Override
            public void onLoadMore() {
                onQuery(false);
            }
        });
        ((ViewGroup) findViewById(R.id.container)).addView(mListView);
        adapter = new CommonAdapter<MyOrderListResponse.DataBean.ListBean>(mContext, R.layout.item_order_history, arrays) {
            @Override
            public void convert(ViewHolder holder, MyOrderListResponse.DataBean.ListBean item) {
                holder.setText(R.id.tv_order_id, getString(R.string.order_number_2) + "：" + item.getOrderNo());
                // The fee is divided by 100 and shown with two decimals, so 1999 becomes ¥19.99.
                holder.setText(R.id.tv_order_money, String.format("¥%.2f", item.getTotalFee() / 100.0));
                holder.setText(R.id.tv_order_time, item.getCreateTime());
                holder.setText(R.id.tv_order_state, getString(orderState(item)));
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Row positions are one ahead of arrays here, so row 1 is arrays.get(0).
            MyOrderListResponse.DataBean.ListBean order = arrays.get(position - 1);
            // Only a paid order (payState 1) with invoiceState 0 reacts to a tap; every other
            // order ignores it.
            if (order.getPayState() == 1 && order.getInvoiceState() == 0) {
                new AlertDialog.Builder(mContext).setMessage(R.string.apply_invoice_confirm)
                        .setPositiveButton(R.string.done, (dialog, which) -> applyInvoice(order))
                        .setNegativeButton(R.string.cancel, null).show();
            }
        });
    }

    /**
     * Unpaid, paid (an invoice may be asked for), invoice asked for, invoice issued.
     */
    static int orderState(MyOrderListResponse.DataBean.ListBean order) {
        if (order.getPayState() != 1) return R.string.account_order_unpaid;
        if (order.getInvoiceState() == 2) return R.string.account_order_invoiced;
        if (order.getInvoiceState() == 1) return R.string.account_order_invoice_applied;
        return R.string.account_order_paid;
    }

    public void onQuery(final boolean refresh) {
        // paramsMap is shared through the base class, so it is cleared so that keys from an
        // earlier request are not sent again.
        paramsMap.clear();
        // For example, with pageNum 3 a load-more asks for page 4, while a refresh always asks for
        // page 1.
        paramsMap.put("pageNum", String.valueOf(refresh ? 1 : pageNum + 1));
        paramsMap.put("pageSize", String.valueOf(PAGE_SIZE));
        APIAction.selectMyOrderList(mContext, mOkHttpHelper, paramsMap, new Callback() {
            @Override
            void onData(String result) {
                MyOrderListResponse.DataBean page = JsonUtils.fromJson(result, MyOrderListResponse.class).getData();
                // Cleared only after the answer arrives, so a failed refresh keeps the old rows on
                // screen.
                if (refresh) arrays.clear();
                pageNum = refresh ? 1 : pageNum + 1;
                if (page != null && page.getList() != null) arrays.addAll(page.getList());
                // A null page turns load-more off, as does a page marked last.
                mListView.setPullLoadEnable(page != null && !page.isIsLastPage());
                adapter.notifyDataSetChanged();
                nullTip.setVisibility(arrays.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Asks for the order's invoice on the default invoice title; with none, the titles open.
     */
    private void applyInvoice(final MyOrderListResponse.DataBean.ListBean order) {
        APIAction.selectDefaultBill(mContext, mOkHttpHelper, new Callback() {
            @Override
            void onData(String result) {
                // Only data.id is needed, so the answer is read with fastjson directly; a null
                // data object means there is no default title.
                JSONObject bill = JSONObject.parseObject(result).getJSONObject("data");
                if (bill == null) {
                    Toast.makeText(mContext, R.string.toast_add_bill_first, Toast.LENGTH_SHORT).show();
                    // The invoice list opens so a title can be added; the order stays uninvoiced
                    // until it is tapped again.
                    IntentUtil.startActivity(mContext, InvoiceListActivity.class);
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                // The batch endpoint is given a one-element list holding only the tapped order.
                params.put("orderIds", Collections.singletonList(order.getId()));
                params.put("billId", bill.getLongValue("id"));
                APIAction.applyBatchInvoice(mContext, mOkHttpHelper, params, new Callback() {
                    @Override
                    void onData(String result) {
                        Toast.makeText(mContext, R.string.account_order_invoice_applied, Toast.LENGTH_SHORT).show();
                        // Refreshes from page 1 so the tapped order shows its new invoice state.
                        onQuery(true);
                    }
                });
            }
        });
    }

    /**
     * Code 0 hands the answer on; any other shows the server's message; 401 signs in again.
     */
    private abstract class Callback extends BaseCallback<String> {
        Callback() {
            // the subclasses' own superclass is not BaseCallback<String>: the body stays text
            mType = String.class;
        }

        abstract void onData(String result);

        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
            // A failure only stops the spinners; no message is shown and the list is unchanged.
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }

        @Override
        public void onSuccess(Response response, String result) {
            // The spinners stop before the code check, so they stop on both the success path and
            // the error-message path.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
            if (baseResponse.getCode() != 0) {
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                onData(result);
            }
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            // First stops the spinners through onFailure with a null request, and then signs in
            // again on 401.
            onFailure(null, e);
            if (response.code() == 401) {
                relogin();
            }
        }
    }
}
