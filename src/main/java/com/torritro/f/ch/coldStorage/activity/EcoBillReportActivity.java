/*
 * Prints the period's saving and bill from the passed ecoData, then asks the server for the
 * device's unpaid bill. The request uses the shared paramsMap, keyed by the device id. The loading
 * indicator wraps the request, a 401 leads to relogin, and a nonzero response code shows the
 * server's message. An unpaid bill with a positive fee gets a pay button. Anything else shows a
 * notice instead.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.EcoUnPaidBillDTO;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The eco report of the current bill period, opened from the dialog that turns energy saving off, with the bill's
 * "billId" and the storage's "ecoData": it shows what the period saved and billed, and the device's unpaid bill,
 * which is paid on EcoRechargeActivity before energy saving closes.
 */
public class EcoBillReportActivity extends BaseActivity {

    /**
     * Read only from the "ecoData" extra. A null value means no summary and no request.
     */
    private EcoInfoResponse.DataBean ecoData;
    private TextView tvBillMoney;
    private Button btnPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eco_bill_report);
        NavigationBar navBar = findViewById(R.id.nav_bar);
        navBar.setTitleString(getString(R.string.cold_title_eco_bill_report));
        ecoData = (EcoInfoResponse.DataBean) getIntent().getSerializableExtra("ecoData");
        tvBillMoney = findViewById(R.id.tv_bill_money);
        btnPay = findViewById(R.id.btn_pay);
        // Without ecoData, the summary text and bill views stay as the layout sets them. With it,
        // the saving and bill values are printed with String.valueOf as they are, not divided by
        // 100 like the bill fee.
        if (ecoData != null) {
            ((TextView) findViewById(R.id.tv_content)).setText(String.format("本期已节约%s元，账单%s元",
                    String.valueOf(ecoData.getCurrentSaveMoney()), String.valueOf(ecoData.getBillMoney())));
            selectUnpaidBill();
        }
    }

    private void selectUnpaidBill() {
        // Cleared so that earlier parameters do not go along. The device id is sent as a string.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(ecoData.getDeviceId()));
        APIAction.selectUnpaidBill(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // fastjson pulls out the data field as text. It gives null when the field is
                // absent or null, which is read as no unpaid bill.
                String data = JSON.parseObject(result).getString("data");
                EcoUnPaidBillDTO bill = data == null ? null : JsonUtils.fromJson(data, EcoUnPaidBillDTO.class);
                showUnpaidBill(bill);
            }
        });
    }

    private void showUnpaidBill(final EcoUnPaidBillDTO bill) {
        // A missing bill and a fee of 0 or less are treated the same way: a notice and no pay
        // button.
        if (bill == null || bill.getBillFee() <= 0) {
            tvBillMoney.setText("暂无未支付账单");
            btnPay.setVisibility(View.GONE);
            return;
        }
        // The fee is divided by 100F, so 880 shows as "未支付账单：8.8元".
        tvBillMoney.setText("未支付账单：" + bill.getBillFee() / 100F + "元");
        btnPay.setVisibility(View.VISIBLE);
        // Each call replaces the listener, so it always carries the latest bill.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("ecoUnPaidBill", bill);
                extras.put("ecoData", ecoData);
                // Unlike the bill detail screen, this passes the bill as "ecoUnPaidBill" and adds
                // closeEco set to true.
                extras.put("closeEco", true);
                IntentUtil.startActivity(mContext, EcoRechargeActivity.class, extras);
            }
        });
    }
}
