/*
 * Loads one eco bill by id and shows its amount and paid state, with a pay button only while the
 * bill is unpaid. onCreate reads the extras and finds the views before it calls queryBill, because
 * the success callback writes into those views. The request goes through APIAction with the shared
 * paramsMap and OkHttp helper. A loading indicator is added before it and removed on every
 * outcome, and a 401 error leads to relogin.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.EcoBillDetailDTO;
import com.torritro.f.ch.network.newModel.EcoBillDetailResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * An eco bill's detail screen: it is opened with the bill's "billId" and the storage's "ecoData", loads the bill
 * and shows its amount and state; an unpaid bill (billStatus 0) can be paid on EcoRechargeActivity.
 */
public class EcoBillDetailActivity extends BaseActivity {

    /**
     * Comes from the "billId" extra, 0 when absent, and is sent as a string parameter.
     */
    private int billId;
    /**
     * May be null if the extra is missing. It is only passed on to EcoRechargeActivity.
     */
    private EcoInfoResponse.DataBean ecoData;
    private TextView tvBillMoney;
    private TextView tvBillStatus;
    private Button btnPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eco_bill_detail);
        NavigationBar navBar = findViewById(R.id.nav_bar);
        navBar.setTitleString(getString(R.string.cold_title_eco_bill_detail));
        billId = getIntent().getIntExtra("billId", 0);
        ecoData = (EcoInfoResponse.DataBean) getIntent().getSerializableExtra("ecoData");
        ((TextView) findViewById(R.id.tv_content)).setText("账单编号：" + billId);
        tvBillMoney = findViewById(R.id.tv_bill_money);
        tvBillStatus = findViewById(R.id.tv_bill_status);
        btnPay = findViewById(R.id.btn_pay);
        queryBill();
    }

    private void queryBill() {
        // The map is shared, so it is cleared first to keep earlier parameters out of this
        // request.
        paramsMap.clear();
        paramsMap.put("billId", String.valueOf(billId));
        APIAction.queryBillEcoInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                // Only a 401 gets special handling. Other error codes and network failures just
                // stop the loading.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The body is read twice. This first pass reads the common code: anything other
                // than 0 shows the server's message and stops.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The second pass reads the typed response. Null data leaves the bill views as the
                // layout set them.
                EcoBillDetailDTO bill = JsonUtils.fromJson(result, EcoBillDetailResponse.class).getData();
                if (bill != null) {
                    showBill(bill);
                }
            }
        });
    }

    /**
     * A fee of 1250 is divided by 100F and shows as "账单金额：12.5元".
     */
    private void showBill(final EcoBillDetailDTO bill) {
        // The fee is in fen, shown in yuan as EcoRechargeActivity shows it.
        tvBillMoney.setText("账单金额：" + bill.getBillFee() / 100F + "元");
        // Status 0 means unpaid. Any other value counts as paid and hides the button.
        tvBillStatus.setText(bill.getBillStatus() == 0 ? "未支付" : "已支付");
        btnPay.setVisibility(bill.getBillStatus() == 0 ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden, and each call replaces it. It sends
        // the bill as "ecoBillDetail" together with ecoData.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("ecoBillDetail", bill);
                extras.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoRechargeActivity.class, extras);
            }
        });
    }
}
