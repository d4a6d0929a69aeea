/*
 * Lists the user's invoice titles in a ListView and edits them through dialogs. query replaces the
 * whole list with the server's answer. Each insert, update and delete passes a Reload callback
 * that calls query again once the server reports success, so the list is refreshed from the server
 * rather than patched locally. The private Callback base parses every answer as BaseResponse,
 * hands only code-0 answers to onData, and shows the server's message for any other code.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.BillListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The invoice screen of the settings menu: the user's invoice titles. The right button adds one,
 * a tap edits one (or makes it the default), a long press deletes one.
 */
public class InvoiceListActivity extends BaseActivity {

    /**
     * The adapter's backing list; only query changes it, and it always follows the change with
     * notifyDataSetChanged.
     */
    private final List<BillListResponse.DataBean> arrays = new ArrayList<>();
    private CommonAdapter<BillListResponse.DataBean> adapter;
    /**
     * Shown when a load leaves the list empty and hidden otherwise.
     */
    private View nullTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_invoice_list));
        nav.setLeftClickListener(v -> finish());
        nav.setRightText(getString(R.string.add_bill));
        // Passing null tells editBill to add a new title instead of editing one.
        nav.setRightText1ClickListener(v -> editBill(null));
        nullTip = findViewById(R.id.nullTip);
        adapter = new CommonAdapter<BillListResponse.DataBean>(mContext, R.layout.item_bill, arrays) {
            @Override
            public void convert(ViewHolder holder, BillListResponse.DataBean item) {
                holder.setText(R.id.tv_bill_title, item.getBillTitle());
                holder.setText(R.id.tv_tax_number, item.getTaxNumber());
                // The default marker shows only on a title whose defaultFlag is set.
                holder.getView(R.id.tv_default).setVisibility(item.isDefaultFlag() ? View.VISIBLE : View.GONE);
            }
        };
        android.widget.ListView listView = findViewById(R.id.lv_bill);
        listView.setAdapter(adapter);
        // No header is added to this ListView, so the position indexes arrays directly.
        listView.setOnItemClickListener((parent, view, position, id) -> editBill(arrays.get(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            final BillListResponse.DataBean bill = arrays.get(position);
            new AlertDialog.Builder(mContext).setMessage(R.string.delete_bill_confirm)
                    .setPositiveButton(R.string.done, (dialog, which) ->
                            APIAction.deleteBill(mContext, mOkHttpHelper, String.valueOf(bill.getId()), new Reload()))
                    .setNegativeButton(R.string.cancel, null).show();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
        query();
    }

    private void query() {
        APIAction.selectBillList(mContext, mOkHttpHelper, new Callback() {
            @Override
            void onData(String result) {
                // The list is replaced rather than appended; a null data list leaves it empty and
                // shows the empty tip.
                arrays.clear();
                List<BillListResponse.DataBean> bills = JsonUtils.fromJson(result, BillListResponse.class).getData();
                if (bills != null) arrays.addAll(bills);
                adapter.notifyDataSetChanged();
                nullTip.setVisibility(arrays.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The title and tax number of a new invoice title, or of the one given; the title is required.
     */
    private void editBill(final BillListResponse.DataBean bill) {
        // Inflated without a parent because the dialog supplies the container through setView.
        final View form = LayoutInflater.from(mContext).inflate(R.layout.dialog_bill, (ViewGroup) null);
        final EditText et_title = form.findViewById(R.id.et_bill_title);
        final EditText et_tax = form.findViewById(R.id.et_tax_number);
        final android.widget.CheckBox cb_default = form.findViewById(R.id.cb_default);
        if (bill != null) {
            et_title.setText(bill.getBillTitle());
            et_tax.setText(bill.getTaxNumber());
            cb_default.setChecked(bill.isDefaultFlag());
        }
        // The dialog title depends only on whether a bill was given.
        new AlertDialog.Builder(mContext).setTitle(bill == null ? R.string.add_bill : R.string.edit_bill).setView(form)
                .setPositiveButton(R.string.done, (dialog, which) -> {
                    String title = et_title.getText().toString().trim();
                    // An empty title stops the request with a toast; the AlertDialog button has
                    // already closed the dialog, so the user has to open it again.
                    if (TextUtils.isEmpty(title)) {
                        Toast.makeText(mContext, R.string.toast_bill_title_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("billTitle", title);
                    params.put("taxNumber", et_tax.getText().toString().trim());
                    params.put("defaultFlag", cb_default.isChecked());
                    // Add and update send the same three fields; only an update also carries the
                    // id.
                    if (bill == null) {
                        APIAction.insertBill(mContext, mOkHttpHelper, params, new Reload());
                    } else {
                        params.put("id", bill.getId());
                        APIAction.updateBill(mContext, mOkHttpHelper, params, new Reload());
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Ignores the answer's body and reloads the whole list from the server.
     */
    private class Reload extends Callback {
        @Override
        void onData(String result) {
            query();
        }
    }

    /**
     * Code 0 hands the answer on; any other shows the server's message; 401 signs in again.
     */
    private abstract class Callback extends BaseCallback<String> {
        Callback() {
            // the subclasses' own superclass is not BaseCallback<String>: the body stays text
            mType = String.class;
        }

        /**
         * Receives the raw text of a code-0 answer, so each implementation parses it again into
         * the type it needs.
         */
        abstract void onData(String result);

        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
            String message = e.getLocalizedMessage();
            // Falls back to the exception's toString when it has no message.
            Toast.makeText(mContext, message != null ? message : e.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Response response, String result) {
            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
            // For example, an answer with code 0 reaches onData, while any other code shows the
            // server's message and onData is not called.
            if (baseResponse.getCode() != 0) {
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                onData(result);
            }
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            // Only 401 is acted on; any other error code shows nothing to the user.
            if (response.code() == 401) {
                relogin();
            }
        }
    }
}
