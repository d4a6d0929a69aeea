/*
 * Shows a paged wallet history together with total, remaining and withdrawn amounts. Pulling down
 * on the list calls onQuery(true), which asks for the first page again, and pulling up calls
 * onQuery(false), which adds the next page. Each successful response updates the summary labels
 * through updateView. Its rows go into the shared arrays list that backs walletAdapter, while page
 * and the load-more flag record whether another full page may exist. Tapping the two icons only
 * opens dialogs that explain the figures.
 */
package com.torritro.f.ch.view.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.WalletBean;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.MyWalletListModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar nav_bar;

    /**
     * Both labels show the same formatted total.
     */
    private TextView tv_total_money, tv_total_money_2;
    private TextView tv_withdraw_money; // 已提现
    private TextView tv_remain_money; // 剩余

    private ImageView iv_tip, iv_withdraw;

    private TextView tv_tip;

    /**
     * This tip is shown instead of list content when no rows have been loaded; showNull toggles
     * it.
     */
    private AppCompatTextView nullTip;
    /**
     * The list is built in code rather than inflated, then added to the container view in
     * initView.
     */
    private XListView mListView;
    private CommonAdapter<WalletBean> walletAdapter;

    /**
     * Next page number to request: it starts at 1, is reset to 1 on refresh and goes up only after
     * a full page arrives.
     */
    public int page = 1;
    /**
     * This value is the page size sent to the server and also the count that decides whether more
     * pages may follow.
     */
    private int rows = 20;

    /**
     * The adapter was built with this list instance, so onQuery changes it in place and then
     * notifies the adapter instead of replacing it.
     */
    private List<WalletBean> arrays = new ArrayList<>();

    /**
     * Every lookup here uses the activity layout, so this must run after setContentView.
     */
    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString("钱包");

        iv_tip = (ImageView) findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(this);
        iv_withdraw = (ImageView) findViewById(R.id.iv_withdraw);
        iv_withdraw.setOnClickListener(this);

        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_total_money_2 = (TextView) findViewById(R.id.tv_total_money_2);
        tv_withdraw_money = (TextView) findViewById(R.id.tv_withdraw_money);
        tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // The legend is centered and bold, with the refund minus sign in red to match the red
        // amounts drawn for status 3 rows.
        RxTextToolUtil.getBuilder("").append(
                "注: + 表示收益、- 表示提现、").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("-").setForegroundColor(Color.RED).setBold().append(" 表示退款。").setForegroundColor(Color.BLACK).setBold().into(tv_tip);

        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        nullTip.setOnClickListener(this);
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Refresh is on from the start, but load-more stays off until a response returns a full
        // page.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        mListView.setVerticalScrollBarEnabled(false);

        ((ViewGroup) findViewById(R.id.container)).addView(mListView);

        walletAdapter = new CommonAdapter<WalletBean>(this, R.layout.wallet_list_item, arrays) {
            @Override
            public void convert(ViewHolder holder, WalletBean bean) {
                // A null device name becomes empty text, so the literal word null is never shown.
                holder.setText(R.id.tv_device_name, null == bean.getDeviceName() ? "" : bean.getDeviceName());
                holder.setText(R.id.tv_time, DateUtils.formatDate1(bean.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
                // Price is stored in hundredths and shown with two decimals, so 1234 becomes
                // 12.34. Status 1 gets a plus sign and black text, status 3 turns red, and every
                // other status stays black with no added prefix.
                String money = String.format("%.2f", bean.getPrice() / 100.00);
                if (bean.getStatus() == 1) {
                    money = "+" + money;
                    holder.setTextColor(R.id.tv_money, getResources().getColor(R.color.black));
                } else if (bean.getStatus() == 3) {
                    holder.setTextColor(R.id.tv_money, getResources().getColor(R.color.red));
                } else {
                    holder.setTextColor(R.id.tv_money, getResources().getColor(R.color.black));
                }
                holder.setText(R.id.tv_money, money);

            }
        };
        mListView.setAdapter(walletAdapter);
    }

    /**
     * Converts the three summary amounts from hundredths to two-decimal strings, so 250075 becomes
     * 2500.75. Withdrawals are shown as an absolute value, so -5000 displays as 50.00.
     */
    private void updateView(MyWalletListModelOld result) {
        String strTotalMoney = String.format("%.2f", result.getTotalMoney() * 1.0 / 100);

        tv_total_money.setText(strTotalMoney);
        tv_total_money_2.setText(strTotalMoney);

        String strRemainMoney = String.format("%.2f", result.getRemainingMoney() * 1.0 / 100);
        tv_remain_money.setText(strRemainMoney);

        String strWithdrawMoney = String.format("%.2f", Math.abs(result.getWithdrawMoney()) * 1.0 / 100);
        tv_withdraw_money.setText(strWithdrawMoney);
    }

    @Override
    public void onClick(View v) {
        // Both icons open an information dialog whose one button callback only dismisses it. Any
        // other click, including one on nullTip, does nothing.
        switch (v.getId()) {
            case R.id.iv_withdraw: {
                new MaterialDialog.Builder(mContext)
                        .content("尊敬的用户，您好。当前暂不支持线上兑换，如需提现，请联系您的客户经理。如有其它疑问，可电话联系--客服经理 012345678900。")
                        .positiveText("知道了").positiveColor(getResources().getColor(R.color.blue)).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).cancelable(true).show();
                break;
            }
            case R.id.iv_tip: {
                new MaterialDialog.Builder(mContext)
                        .content("累积收益金额 = 总收益 - 消费 - 退款。")
                        .positiveText("知道了").positiveColor(getResources().getColor(R.color.blue)).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).cancelable(true).show();
                break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        initView();
    }

    /**
     * Requests the current page; refresh decides whether the result replaces the existing rows or
     * is added to them. Old rows are cleared only after a successful response, so a failed refresh
     * leaves the previous list visible.
     */
    public void onQuery(final boolean refresh) {
        // paramsMap is inherited shared state, so it is cleared first to drop keys left over from
        // other requests.
        paramsMap.clear();
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        APIActionOld.getMyWallet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every completion path stops both list animations; otherwise the refresh header
                // or load footer would keep spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // The body is parsed twice: first generically to read the success flag, then as
                // the wallet model.
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponse.isSuccess()) {
                    MyWalletListModelOld myWalletListModel = JsonUtils.fromJson(result, MyWalletListModelOld.class);
                    if (null != myWalletListModel) {
                        updateView(myWalletListModel);

                        if (refresh) {
                            arrays.clear();
                            walletAdapter.notifyDataSetChanged();
                        }
                        // This local rows hides the page-size field of the same name, which is why
                        // the check below uses MyWalletActivity.this.rows.
                        List<WalletBean> rows = myWalletListModel.getRows();
                        if (null == rows || rows.size() <= 0) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            arrays.addAll(rows);
                            walletAdapter.notifyDataSetChanged();

                            // A full page means more may follow. With rows at 20, a 20-item reply
                            // moves page from 1 to 2 and enables load-more, while a 7-item reply
                            // leaves page unchanged and disables it.
                            if (rows.size() == MyWalletActivity.this.rows) {
                                page++;
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        }
                        // Emptiness is judged on the whole loaded list, not on this page, so an
                        // empty later page keeps the tip hidden.
                        showNull(arrays.size() == 0);
                    }
                } else {
                    // Errors are reported only when result is a String. The text "login" triggers
                    // relogin, and any other text, or empty text, shows the generic server error
                    // toast.
                    if (baseResponse.getResult() instanceof String) {
                        String string = (String) baseResponse.getResult();
                        if (TextUtils.isEmpty(string)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(string)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    public void showNull(boolean isNull) {
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Setting page back to 1 makes the refresh fetch the first page. Load-more stays off
            // until the reply shows whether a full page came back.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Requests whatever page the last full reply advanced to.
            onQuery(false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
}
