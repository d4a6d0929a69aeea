/*
 * Loads the province list once on creation into a spinner. Each province picked triggers a dealer
 * query for that province number, and the reply fills a list whose rows dial the dealer when
 * tapped. Two pairs of parallel lists hold the data: provinces/provinceNames and dealers/rows.
 * Each pair is filled in the same loop, so a position taken from a widget maps straight back to
 * its object.
 */
package com.torritro.f.ch.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.main.ServerReply;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.AreaListResponse;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "contact us" screen of the settings menu: the dealers that serve the province picked, each
 * with its phone; tapping one dials it.
 */
public class ContactUsActivity extends BaseActivity {

    /** The reply of the dealer query. */
    static class DealerList {
        /**
         * Read from the reply by JsonUtils.fromJson; data can be null, and the filling loop checks
         * for that.
         */
        List<Dealer> data;
    }

    static class Dealer {
        String dealerName;
        String contactPhone;
    }

    /**
     * provinces and provinceNames share indices; only the names reach the spinner.
     */
    private final List<AreaListResponse.DataBean> provinces = new ArrayList<>();
    private final List<String> provinceNames = new ArrayList<>();
    /**
     * dealers and rows share indices the same way; rows holds the text the list shows.
     */
    private final List<Dealer> dealers = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> provinceAdapter, dealerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_contact_us));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Spinner sp_province = findViewById(R.id.sp_province);
        // The adapter wraps provinceNames itself, so refilling that list and calling
        // notifyDataSetChanged is how the spinner gets its items.
        provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, provinceNames);
        sp_province.setAdapter(provinceAdapter);
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes provinces directly, which holds because both lists
                // were filled together.
                queryDealers(provinces.get(position).getProvinceNo());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ListView lv_dealer = findViewById(R.id.lv_dealer);
        dealerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lv_dealer.setAdapter(dealerAdapter);
        lv_dealer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in but
                // does not place the call; a null phone yields "tel:null".
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dealers.get(position).contactPhone)));
            }
        });
        paramsMap.clear();
        // done receives the raw reply text; ServerReply is given relogin as its callback.
        APIAction.getAreaList(mContext, mOkHttpHelper, paramsMap, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                AreaListResponse response = JsonUtils.fromJson(result, AreaListResponse.class);
                // Both lists are cleared before refilling so a repeated reply does not duplicate
                // entries or misalign indices.
                provinces.clear();
                provinceNames.clear();
                if (response.getData() != null) {
                    for (AreaListResponse.DataBean province : response.getData()) {
                        provinces.add(province);
                        provinceNames.add(province.getProvinceName());
                    }
                }
                // Notified only after both lists are consistent again.
                provinceAdapter.notifyDataSetChanged();
            }
        });
    }

    private void queryDealers(String provinceNo) {
        // Cleared so that provinceNo is the only parameter sent.
        paramsMap.clear();
        paramsMap.put("provinceNo", provinceNo);
        APIAction.selectDealerByArea(mContext, mOkHttpHelper, paramsMap, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                DealerList response = JsonUtils.fromJson(result, DealerList.class);
                dealers.clear();
                rows.clear();
                if (response.data != null) {
                    for (Dealer dealer : response.data) {
                        dealers.add(dealer);
                        // A dealer named "A" with phone "123" shows as "A  123", with two spaces
                        // between the fields.
                        rows.add(dealer.dealerName + "  " + dealer.contactPhone);
                    }
                }
                dealerAdapter.notifyDataSetChanged();
            }
        });
    }
}
