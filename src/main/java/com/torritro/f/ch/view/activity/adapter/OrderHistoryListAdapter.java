/*
 * Fills a ListView with one row per payment order in the shared list, reusing the recycled row
 * view when the list passes one back. Each row shows the formatted number and amount, the creation
 * time, and one status chosen from the order's state and its invoice flags.
 */
package com.torritro.f.ch.view.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.PayOrderVo;

import java.util.List;

/**
 * Rows of the old platform's payment orders: number, amount, time, and whether the order is paid
 * and its invoice issued or applied for. The list is the caller's, refilled in place.
 */
public class OrderHistoryListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PayOrderVo> list;

    public OrderHistoryListAdapter(Context context, List<PayOrderVo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The row is inflated against the parent without being attached to it, because the
            // ListView adds the row itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_order_history, parent, false);
        }
        PayOrderVo order = list.get(position);
        ((TextView) view.findViewById(R.id.tv_order_id)).setText(mContext.getString(R.string.account_order_number, order.getId()));
        ((TextView) view.findViewById(R.id.tv_order_money)).setText(mContext.getString(R.string.account_order_money, order.getMoney()));
        ((TextView) view.findViewById(R.id.tv_order_time)).setText(order.getCreateTime() == null ? "" : order.getCreateTime());
        int state;
        // The status is chosen in priority order. Any state other than 2 is unpaid. A paid order
        // with an invoice flag of 1 shows invoiced, even if its apply flag is also 1. Otherwise an
        // apply flag of 1 shows applied, and anything else is plain paid.
        if (order.getState() != 2) {
            state = R.string.account_order_unpaid;
        } else if (order.getInvoliceFlag() == 1) {
            state = R.string.account_order_invoiced;
        } else if (order.getApplyFlag() == 1) {
            state = R.string.account_order_invoice_applied;
        } else {
            state = R.string.account_order_paid;
        }
        ((TextView) view.findViewById(R.id.tv_order_state)).setText(state);
        return view;
    }
}
