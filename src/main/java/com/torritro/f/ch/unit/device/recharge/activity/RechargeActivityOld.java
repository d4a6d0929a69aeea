/*
 * Shows the renewal screen for one device and places the order. onCreate reads the intent extras
 * and builds one radio button per fee, with ids 1..n. It starts with a one-year option at no
 * discount and then fetches the discounts for longer periods. Changing the fee or the years
 * recomputes the total through fee and total. order sends the checked fee, the years and the total
 * to an endpoint chosen by the payment radio group, and the reply goes to payStep.
 */
package com.torritro.f.ch.unit.device.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.app.PaySuccessBackActivity;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.network.okhttp.OldReply;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The old recharge screen of a device (extras "device", "chooseServiceType", "serviceFeeVosBeans"): the fees handed
 * in, the years with the platform's discounts for more years, the total, and the order placed through the chosen
 * way: WeChat (a system service, or a service for one or more years), a third party, a card abroad or PayPal.
 * Paying the order is billing and is not rebuilt: payStep is its stand-in and answers unpaid.
 */
public class RechargeActivityOld extends BaseActivity {

    /** The billing stand-in: pays the order the platform created and tells whether it was paid. */
    interface PayStep {
        /**
         * Receives the order result, serialised as a JSON string.
         */
        boolean pay(String order);
    }

    /**
     * As initialised it returns false for every order, so order shows the unpaid message.
     */
    static PayStep payStep = order -> false;

    private DeviceBean device;
    /**
     * Stays empty when the intent has no fee list; the radio button with id i+1 stands for
     * fees.get(i).
     */
    private List<ServiceFeeVosBean> fees = new ArrayList<>();
    /** Discount in percent by number of years; one year is not discounted. */
    private final Map<Integer, Integer> discounts = new HashMap<>();
    /**
     * Year counts in the order they are shown; each count is also its radio button's id.
     */
    private final List<Integer> years = new ArrayList<>();
    private RadioGroup rg_fee, rg_years, rg_pay;
    private TextView tv_total;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_old);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        if (getIntent().hasExtra("serviceFeeVosBeans")) {
            fees = (List<ServiceFeeVosBean>) getIntent().getSerializableExtra("serviceFeeVosBeans");
        }
        // Defaults to 0 when the extra is missing; the fee whose service type matches is
        // pre-checked.
        int chooseServiceType = getIntent().getIntExtra("chooseServiceType", 0);
        ((NavigationBar) findViewById(R.id.nav_bar)).setTitleString(getString(R.string.recharge_old_title));
        ((TextView) findViewById(R.id.tv_device)).setText(device.getName() + "  " + device.getGuid());
        tv_total = findViewById(R.id.tv_total);
        rg_fee = findViewById(R.id.rg_fee);
        rg_years = findViewById(R.id.rg_years);
        rg_pay = findViewById(R.id.rg_pay);
        for (int i = 0; i < fees.size(); i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1 because a RadioGroup reports -1 when nothing is checked, and fee
            // subtracts 1 to index fees.
            button.setId(i + 1);
            button.setText(getString(R.string.recharge_old_fee, fees.get(i).getServiceName(), money(fees.get(i).getPrice())));
            rg_fee.addView(button);
            // When several fees match, each check replaces the previous one, so the last match
            // stays checked.
            if (fees.get(i).getServiceType() == chooseServiceType) rg_fee.check(i + 1);
        }
        // When no fee matches the chosen type, the first fee is checked so a total can be shown at
        // once.
        if (rg_fee.getCheckedRadioButtonId() == -1 && !fees.isEmpty()) rg_fee.check(1);
        years.add(1);
        // The one-year option is seeded with 100 percent, so a total shows before the discount
        // reply arrives.
        discounts.put(1, 100);
        showYears();
        rg_fee.setOnCheckedChangeListener((group, id) -> showTotal());
        rg_years.setOnCheckedChangeListener((group, id) -> showTotal());
        findViewById(R.id.btn_pay).setOnClickListener(v -> order());
        getMoreYearDiscount();
    }

    private void getMoreYearDiscount() {
        APIActionOld.getMoreYearDiscount(mContext, mOkHttpHelper, new Reply() {
            @Override
            void onResult(Object result) {
                // A result that is not an array counts as no discounts, and only the one-year
                // option stays.
                JSONArray rows = result instanceof JSONArray ? (JSONArray) result : new JSONArray();
                for (int i = 0; i < rows.size(); i++) {
                    int n = rows.getJSONObject(i).getIntValue("years");
                    // Counts of 1 or less are ignored, so one year always stays undiscounted. A
                    // count is added to years only the first time, and a repeated count's later
                    // discount overwrites the earlier one.
                    if (n > 1 && !discounts.containsKey(n)) years.add(n);
                    if (n > 1) discounts.put(n, rows.getJSONObject(i).getIntValue("discount"));
                }
                showYears();
            }
        });
    }

    private void showYears() {
        // The listener is detached while the buttons are rebuilt and re-checked, so showTotal runs
        // once at the end instead of on each change.
        rg_years.setOnCheckedChangeListener(null);
        // A group with nothing checked gives -1, which becomes 1. Otherwise the user's choice is
        // kept, because ids are year counts and years only grows.
        int checked = Math.max(1, rg_years.getCheckedRadioButtonId());
        rg_years.removeAllViews();
        for (int n : years) {
            RadioButton button = new RadioButton(this);
            button.setId(n);
            int discount = discounts.get(n);
            button.setText(discount == 100 ? getString(R.string.recharge_old_years, n)
                    : getString(R.string.recharge_old_years_discount, n, discount / 10f));
            rg_years.addView(button);
        }
        rg_years.check(checked);
        rg_years.setOnCheckedChangeListener((group, id) -> showTotal());
        showTotal();
    }

    /** The price of a year times the years, less the discount for that many years. */
    static double total(double price, int years, int discountPercent) {
        // Works in hundredths and rounds to a whole cent: a price of 99.9 for 2 years at 85
        // percent gives round(16983) / 100 = 169.83.
        return Math.round(price * years * discountPercent) / 100.0;
    }

    private double total() {
        int n = rg_years.getCheckedRadioButtonId();
        // The checked year id is the year count itself, and also the key of its discount. With no
        // fee checked the total is 0.
        return fee() == null ? 0 : total(fee().getPrice(), n, discounts.get(n));
    }

    private ServiceFeeVosBean fee() {
        int id = rg_fee.getCheckedRadioButtonId();
        // -1 (no fee checked) gives null, which order and total both treat as "no fee".
        return id < 1 ? null : fees.get(id - 1);
    }

    private void showTotal() {
        tv_total.setText(getString(R.string.recharge_old_total, money(total())));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private void order() {
        ServiceFeeVosBean fee = fee();
        // The payment buttons use layout ids, which the chain below compares against.
        int way = rg_pay.getCheckedRadioButtonId();
        if (fee == null || way == -1) {
            Toast.makeText(mContext, R.string.recharge_old_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        paramsMap.put("serviceFeeId", String.valueOf(fee.getId()));
        paramsMap.put("serviceType", String.valueOf(fee.getServiceType()));
        // The checked years button's id is the year count itself.
        paramsMap.put("years", String.valueOf(rg_years.getCheckedRadioButtonId()));
        // Sends the same two-decimal total that the screen shows.
        paramsMap.put("totalFee", money(total()));
        Reply reply = new Reply() {
            @Override
            void onResult(Object result) {
                // A paid order leaves for the success screen and closes this one. Otherwise the
                // user stays here with a message.
                if (payStep.pay(JSON.toJSONString(result))) {
                    startActivity(new Intent(mContext, PaySuccessBackActivity.class));
                    finish();
                } else {
                    Toast.makeText(mContext, R.string.recharge_old_unpaid, Toast.LENGTH_SHORT).show();
                }
            }
        };
        if (way == R.id.rb_third_party) {
            APIActionOld.rechargeThirdParty(mContext, mOkHttpHelper, paramsMap, reply);
        } else if (way == R.id.rb_card) {
            APIActionOld.rechargeEN(mContext, mOkHttpHelper, paramsMap, reply);
        } else if (way == R.id.rb_paypal) {
            APIActionOld.rechargeENPaypal(mContext, mOkHttpHelper, paramsMap, reply);
        } else if (fee.isSystemService()) {
            APIActionOld.rechargeSystemService(mContext, mOkHttpHelper, paramsMap, reply);
        } else {
            APIActionOld.rechargeCHMore(mContext, mOkHttpHelper, paramsMap, reply);
        }
    }

    /** An old API reply that hands on its result. */
    private abstract class Reply extends OldReply {
        Reply() {
            // Shares the activity's relogin, so an expired session is handled the same way for
            // every request made here.
            super(mContext, RechargeActivityOld.this::relogin);
        }

        abstract void onResult(Object result);

        @Override
        public void done(String result) {
            // Passes only the reply's "result" field, which may be an array, an object or a plain
            // value depending on the endpoint.
            onResult(JSON.parseObject(result).get("result"));
        }
    }
}
