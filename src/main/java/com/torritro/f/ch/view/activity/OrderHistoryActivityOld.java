/*
 * Shows the signed-in user's order history in a paged, pull-to-refresh list and lets the user
 * request an invoice for a qualifying order through a dialog. onCreate reads the user id and
 * builds the list, and each onResume fetches the saved invoice headers into invoiceBeans, which
 * feed the dialog's company-name autocomplete. A refresh resets page to 1 and onQuery replaces the
 * list contents. A load-more appends the next page, and page advances only when a full page
 * arrives. All three requests share the inherited paramsMap, each clearing it before filling it,
 * and a server "login" message in any of them triggers relogin.
 */
package com.torritro.f.ch.view.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.InvoiceBean;
import com.torritro.f.ch.bean.PayOrderVo;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.OrderListModelOld;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.adapter.OrderHistoryListAdapter;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableAutoCompleteText;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 历史订单
 */
public class OrderHistoryActivityOld extends BaseActivity implements View.OnClickListener {
    private NavigationBar nav_bar;
    private AppCompatTextView nullTip;
    private XListView mListView;
    private OrderHistoryListAdapter orderHistoryListAdapter;
    /**
     * Next page number to request; reset to 1 on refresh and incremented in onQuery only after a
     * response brings exactly rows entries.
     */
    public int page = 1;
    /**
     * Page size sent to the server and also the threshold onQuery uses to decide whether another
     * page may exist.
     */
    private int rows = 20;
    /**
     * Read from shared preferences in onCreate, empty when absent; sent with the invoice requests
     * but not with the history query.
     */
    private String userId;
    /**
     * Backing list handed to the adapter; it is only mutated in place, so the adapter keeps seeing
     * it after notifyDataSetChanged.
     */
    private List<PayOrderVo> arrays = new ArrayList<PayOrderVo>();
    /**
     * Saved invoice headers filled by getInvoice; created in onCreate so it is non-null before any
     * response can arrive.
     */
    private List<InvoiceBean> invoiceBeans;

    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // Page must be back at 1 before onQuery builds its parameters, and load-more stays off
            // until the response shows a full page, so no load-more can start mid-refresh.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Uses the current page, which onQuery already advanced after the last full page.
            onQuery(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        // An empty id is still sent as userId by addInvoice and getInvoice.
        userId = mSharedPreferences.getString("userid", "");
        invoiceBeans = new ArrayList<>();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so headers saved elsewhere are available the next time the dialog
        // opens.
        getInvoice();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.order_history));
        nullTip = findViewById(R.id.nullTip);
        nullTip.setOnClickListener(this);

        // The list is built in code and added to the container view instead of being declared in
        // the layout.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        // Load-more starts disabled; only onQuery turns it on after receiving a full page.
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ViewGroup contain = (ViewGroup) findViewById(R.id.container);
        contain.addView(mListView);
        orderHistoryListAdapter = new OrderHistoryListAdapter(mContext, arrays);
        mListView.setAdapter(orderHistoryListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from arrays, and the bounds check drops
                // position 0 and any position past the data. Example: with 20 orders, position 1
                // maps to arrays[0], while positions 0 and 21 do nothing.
                if (arrays.size() > position - 1 && position - 1 >= 0) {
                    final PayOrderVo payOrder = arrays.get(position - 1);
                    int status = payOrder.getState();
                    int flag = payOrder.getInvoliceFlag();
                    int applyflag = payOrder.getApplyFlag();
                    // The dialog opens only when state is 2, involiceFlag is not 1 and applyFlag
                    // is not 1; clicks on any other order are ignored.
                    if (status == 2 && flag != 1) {
                        if (applyflag != 1) {

                            View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_invoice, null);
                            TextView tv_invoice_title = popView.findViewById(R.id.tv_invoice_title);
                            tv_invoice_title.setText("补开发票");
                            final ClearableAutoCompleteText txtCompanyName = popView.findViewById(R.id.txtCompanyName);
                            final ClearableEditText txtEin = popView.findViewById(R.id.txtEin);
                            final ClearableEditText txtEmail = popView.findViewById(R.id.txtEmail);
                            final ClearableEditText txtPhone = popView.findViewById(R.id.txtPhone);

                            // Autocomplete is wired only when saved headers exist; otherwise every
                            // field is typed by hand.
                            if (invoiceBeans != null && invoiceBeans.size() > 0) {
                                // Names are a snapshot in the same order as invoiceBeans at the
                                // moment the dialog opens.
                                String[] names = new String[invoiceBeans.size()];
                                for (int i = 0; i < invoiceBeans.size(); i++) {
                                    names[i] = invoiceBeans.get(i).getCompanyName();
                                }
                                txtCompanyName.setAdapter(new ArrayAdapter<>(OrderHistoryActivityOld.this, R.layout.simple_spinner_item2, names));
                                txtCompanyName.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // Clearing the company name also clears the fields that a
                                        // suggestion filled in, so stale tax, email and phone
                                        // values are not submitted with a new name.
                                        if (TextUtils.isEmpty(txtCompanyName.getText().toString())) {
                                            txtEin.setText("");
                                            txtEmail.setText("");
                                            txtPhone.setText("");
                                        }
                                    }
                                });

                                txtCompanyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The chosen header is found by comparing the field's text
                                        // with each saved company name rather than by position;
                                        // with duplicate names the first match wins, and with no
                                        // match the other fields keep their contents.
                                        String compayName = txtCompanyName.getText().toString();
                                        for (int i = 0; i < invoiceBeans.size(); i++) {
                                            InvoiceBean invoiceBean = invoiceBeans.get(i);
                                            if (invoiceBean.getCompanyName().equals(compayName)) {
                                                txtEin.setText(invoiceBean.getTaxNumber());
                                                txtEmail.setText(invoiceBean.getEmail());
                                                txtPhone.setText(invoiceBean.getTelephone());
                                                break;
                                            }
                                        }
                                    }
                                });
                            }

                            final TextView txtSure = popView.findViewById(R.id.txtSure);
                            TextView txtCancle = popView.findViewById(R.id.txtCancle);

                            // The dialog reference is captured by the two button listeners below
                            // so they can dismiss it.
                            final AlertDialog dialog=new AlertDialog.Builder(mContext).setView(popView).show();
                            dialog.setCancelable(true);
                            txtSure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checks run in order and the first failure stops submission;
                                    // the three local checks show a toast. Email and phone are
                                    // trimmed before sending, while company name and tax number
                                    // are sent as typed.
                                    if (!checkCompanyName(txtCompanyName.getText().toString())) return;
                                    if (!checkTaxNumber(txtEin.getText().toString())) return;
                                    if (!checkEmail(txtEmail.getText().toString())) return;
                                    if(!FormatCheckUtil.checkPhone(txtPhone.getText().toString())) return;
                                    addInvoice(String.valueOf(payOrder.getId()),txtCompanyName.getText().toString(),txtEin.getText().toString(),txtEmail.getText().toString().trim(),txtPhone.getText().toString().trim());

                                    // The dialog closes as soon as the request is started, without
                                    // waiting for the result.
                                    dialog.dismiss();
                                }
                            });

                            txtCancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests page number page with rows entries per page; refresh true replaces the list, false
     * appends to it. Both indicators are stopped on every outcome.
     */
    public void onQuery(final boolean refresh) {
        // paramsMap is shared with the invoice requests, so it is cleared first to keep their keys
        // out of this query.
        paramsMap.clear();
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));

        APIActionOld.getHistoryOrder(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.d(TAG, "onRequestBefore");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, "onFailure");
                // Failure and error leave arrays and page untouched, so the next pull retries the
                // same page.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d(TAG, "onSuccess,result->" + result);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The body is parsed twice: once as the generic envelope to read the success flag,
                // then as the order list model to read the rows.
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    OrderListModelOld resultModel = JsonUtils.fromJson(result, OrderListModelOld.class);
                    if (resultModel != null) {
                        // On refresh the old rows are cleared only after a successful response, so
                        // a failed refresh keeps the previous list on screen.
                        if (refresh) {
                            arrays.clear();
                            orderHistoryListAdapter.notifyDataSetChanged();
                        }
                        List<PayOrderVo> entities = resultModel.getRows();
                        if (null != entities && entities.size() > 0) {
                            arrays.addAll(entities);
                            orderHistoryListAdapter.notifyDataSetChanged();
                            // Example with rows 20: a response of 20 entries moves page from 1 to
                            // 2 and enables load-more, while 13 entries disable it. A last page of
                            // exactly 20 costs one extra request, whose empty result then disables
                            // load-more.
                            if (entities.size() == rows) {
                                page++;
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        // The empty tip reflects the whole list, not just this response, so an
                        // empty load-more after earlier pages does not show it.
                        showNull(arrays.size() == 0 ? true : false);
                    }
                } else {
                    // Only a string result is inspected: "login" triggers relogin, and any other
                    // string, empty or not, shows the generic server-error toast. A non-string
                    // result fails silently.
                    if (model.getResult() instanceof String) {
                        String msg = (String) model.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.d(TAG, "onError");
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * true shows the empty tip and false removes it from layout.
     */
    public void showNull(boolean b) {
        if (b) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 补开发票
     */
    private void addInvoice(String orderCode, String companyname, String taxnumber, String email, String phone) {
        // The orderCode argument carries the order's numeric id as text and is sent under the key
        // orderCodeId.
        paramsMap.clear();
        paramsMap.put("userId", userId);
        paramsMap.put("orderCodeId", orderCode);
        paramsMap.put("companyname", companyname);
        paramsMap.put("taxnumber", taxnumber);
        paramsMap.put("email", email);
        paramsMap.put("phone", phone);
        APIActionOld.addInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.d(TAG, "onRequestBefore");
                // Every outcome callback below calls removeLoad, keeping the loading indicator
                // paired with this addLoad.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, "onFailure");
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d(TAG, "onSuccess,result->" + result);
                removeLoad();
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    Toast.makeText(mContext, "电子发票申请成功，近期请注意查收邮箱！", Toast.LENGTH_SHORT).show();
                    // After a successful application the list is asked to load again from the
                    // start through firstLoad.
                    mListView.firstLoad();
                } else {
                    // Same "login" handling as onQuery, but other string results show the
                    // invoice-failure toast instead of the server-error one.
                    if (model.getResult() instanceof String) {
                        String msg = (String) model.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.d(TAG, "onError");
                removeLoad();
            }
        });
    }

    /**
     * 获取已保存的发票信息
     */
    private void getInvoice() {
        // Only userId is sent; the result is expected to be a list of saved invoice headers.
        paramsMap.clear();
        paramsMap.put("userId", userId);
        APIActionOld.getThreeInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.d(TAG, "onRequestBefore");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, "onFailure");
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d(TAG, "onSuccess,result->" + result);
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    // TypeToken only supplies the generic list Type; the parsing itself is done by
                    // fastjson after the already-decoded result is serialized back to JSON text.
                    Type listType = new TypeToken<List<InvoiceBean>>() {
                    }.getType();
                    List<InvoiceBean> list = (List<InvoiceBean>) JSON.parseObject(JSON.toJSONString(model.getResult()), listType);
                    // A null or empty list leaves the previously loaded headers in place instead
                    // of clearing them.
                    if (null != list && list.size() > 0) {
                        invoiceBeans.clear();
                        invoiceBeans.addAll(list);
                    }
                } else {
                    if (model.getResult() instanceof String) {
                        String msg = (String) model.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Failures and errors here are silent; the dialog simply offers whatever headers
                // were loaded before.
                Log.d(TAG, "onError");
            }
        });
    }

    /**
     * Returns false with a toast when the name is empty or contains emoji, and true otherwise; the
     * same two-step pattern is used for the tax number.
     */
    private boolean checkCompanyName(String companyname) {
        if (TextUtils.isEmpty(companyname)) {
            Toast.makeText(this, R.string.toast_recharge_empty_companyname, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FormatCheckUtil.containsEmoji(companyname)) {
            Toast.makeText(this, R.string.toast_recharge_illegal_companyname, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Only emptiness and emoji are rejected; the tax number's length and characters are not
     * checked here.
     */
    private boolean checkTaxNumber(String tax) {
        if (TextUtils.isEmpty(tax)) {
            Toast.makeText(this, R.string.toast_recharge_empty_taxnumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FormatCheckUtil.containsEmoji(tax)) {
            Toast.makeText(this, R.string.toast_recharge_illegal_taxnumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.toast_recharge_empty_email, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Emptiness is tested on the raw text but the format on the trimmed text, so
        // whitespace-only input passes the first check and fails this one.
        if (!FormatCheckUtil.isEmail(email.trim())) {
            Toast.makeText(this, R.string.toast_recharge_illegal_email, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
