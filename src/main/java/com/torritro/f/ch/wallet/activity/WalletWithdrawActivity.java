/*
 * Shows a withdrawal screen. When it is created it requests the wallet balance and displays it,
 * and it keeps the amount field to a plain decimal with at most two fractional digits. On button
 * press it converts the amount to cents and checks it against the balance and the per-request
 * limits, then posts the withdrawal. The fields `balance` and `balanceStr` are written only by the
 * wallet callback and read by both click handlers. Until that response arrives, `balance` stays 0
 * and every withdrawal attempt is refused.
 */
package com.torritro.f.ch.wallet.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.UserWalletResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.math.BigDecimal;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class WalletWithdrawActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.et_withdraw_value)
    public ContainsEmojiEditText et_withdraw_value;
    @BindView(R.id.tv_balance)
    public TextView tv_balance;
    @BindView(R.id.tv_withdraw_all)
    public TextView tv_withdraw_all;
    @BindView(R.id.btn_withdraw)
    public Button btn_withdraw;
    /**
     * Raw wallet balance from the server, in the same unit as the cents amount it is compared with
     * (it is divided by 100 for display); 0 until the wallet request succeeds.
     */
    private double balance;
    /**
     * Balance as yuan text with exactly two decimals, e.g. 12345 gives "123.45"; null until the
     * wallet request succeeds.
     */
    private String balanceStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw);
        ButterKnife.bind(this);
        nav_bar.setTitleString("申请提现");
        tv_withdraw_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the formatted balance into the field, which then passes through the text
                // watcher below; this has no loaded value before the wallet response.
                et_withdraw_value.setText(balanceStr);
            }
        });
        et_withdraw_value.requestFocus();
        // Keeps the amount to at most two decimal places and strips leading zeros
        et_withdraw_value.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable paramEditable) {
                // A lone minus sign is left as typed and skips all other normalisation.
                if (paramEditable.toString().equals("-")) {
                    return;
                }

                // Digits after the dot are counted as length minus 1 minus the dot index; e.g.
                // "12.345" has 6 - 1 - 2 = 3 digits, so it is cut to indexOf(".") + 3 = 5
                // characters, "12.34", and the caret moves to the end.
                if (paramEditable.toString().contains(".") && paramEditable.length() - 1 - paramEditable.toString().indexOf(".") > 2) {
                    CharSequence truncated = paramEditable.toString().subSequence(0, paramEditable.toString().indexOf(".") + 3);
                    et_withdraw_value.setText(truncated);
                    et_withdraw_value.setSelection(truncated.length());
                }
                // A bare dot is rewritten to "0." with the caret after it, so the value always
                // starts with a digit.
                if (paramEditable.toString().trim().equals(".")) {
                    et_withdraw_value.setText("0.");
                    et_withdraw_value.setSelection(2);
                    return;
                }
                // A leading zero followed by anything but a dot is cut back to just "0"; e.g.
                // typing "05" leaves "0", while "0.5" is kept.
                if (paramEditable.toString().startsWith("0") && paramEditable.toString().trim().length() > 1) {
                    if (paramEditable.toString().charAt(1) != '.') {
                        et_withdraw_value.setText(paramEditable.subSequence(0, 1));
                        et_withdraw_value.setSelection(1);
                    }
                }
            }

            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

            }

            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

            }
        });
        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This also catches taps before the wallet has loaded, because `balance` is still
                // 0 then.
                if (balance <= 0) {
                    Toast.makeText(mContext, "当前余额不足，无法提现！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String withdrawAount = et_withdraw_value.getText().toString().trim();
                if (TextUtils.isEmpty(withdrawAount)) {
                    Toast.makeText(mContext, "请输入提现金额！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Amount in cents
                int withdrawAountInt = (int) (Double.parseDouble(withdrawAount) * 100 + 0.5);

                // The limits are in cents: 10000 and 50000 correspond to 100.00 and 500.00 in the
                // displayed unit.
                if (withdrawAountInt < 10000) {
                    Toast.makeText(mContext, "提现金额必须大于等于100元！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (withdrawAountInt > 50000) {
                    Toast.makeText(mContext, "单次提现金额不能大于500元！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compares cents directly with the raw balance, relying on both being in the same
                // unit.
                if (withdrawAountInt > balance) {
                    Toast.makeText(mContext, "当前余额不足，无法提现！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The inherited parameter map is shared, so it is cleared first to make
                // `withdrawAmount` the only field in the request.
                paramsObjectMap.clear();
                paramsObjectMap.put("withdrawAmount", withdrawAountInt);
                applyWithdraw();
            }
        });
        getContractorWallet();
    }

    /**
     * Posts the withdrawal using the map filled by the button handler. Every outcome removes the
     * loading indicator. A reply is shown as the server's message, and code 0 also returns
     * RESULT_OK to the caller and closes the screen. A 401 error triggers a relogin.
     */
    private void applyWithdraw() {
        APIAction.applyWithdraw(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The message is shown for both success and rejection; only code 0 closes the
                // screen.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code()==401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the wallet once from onCreate. A failure is silent, which leaves `balance` at 0 and
     * `balanceStr` unset.
     */
    private void getContractorWallet() {
        APIAction.getContractorWallet(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed twice: first generically to read the code, then as the wallet
                // type only when the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserWalletResponse userWalletResponse = JsonUtils.fromJson(result, UserWalletResponse.class);
                    UserWalletResponse.DataBean data = userWalletResponse.getData();
                    balance = data.getWalletBalance();
                    // BigDecimal.valueOf goes through Double.toString, and HALF_UP at scale 2
                    // forces two decimals; e.g. 500 becomes "5.00".
                    balanceStr = BigDecimal.valueOf(balance / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    tv_balance.setText("当前钱包余额" +balanceStr + "元，");
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code()==401) {
                    relogin();
                }
            }
        });
    }
}
