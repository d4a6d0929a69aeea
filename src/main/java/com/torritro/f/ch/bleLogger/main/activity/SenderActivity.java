/*
 * Loads every Sender stored in the local database, puts the list in reverse order, and shows one
 * name per row, or the no-data text when there are none. The rows of the adapter and dataList
 * share positions, so a tapped row picks the Sender at the same index and sends it back to the
 * caller.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.data.model.Sender;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists saved senders, newest first. Tapping a row returns it to the caller as "result" with
 * RESULT_OK, as ReceiverActivity does for receivers.
 */
public class SenderActivity extends BaseActivity {

    /**
     * Reversed once in onCreate and then left unchanged, so a position from the list view indexes
     * the same Sender.
     */
    private final List<Sender> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_list);
        NavigationBar mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.print_sender));
        mNav.setBtnRight(-1);
        ListView lv_config = findViewById(R.id.lv_config);
        TextView txtNoData = findViewById(R.id.txtNoData);
        try {
            // A DAO is built on each open; it also creates the Sender table if it is missing, so a
            // first run returns an empty list and does not fail.
            List<Sender> all = new BaseDaoImpl<Sender, Integer>(this, Sender.class).queryAll();
            if (all != null) {
                dataList.addAll(all);
            }
            Collections.reverse(dataList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Names are built after the reverse, so they line up index for index with dataList.
        List<String> names = new ArrayList<>();
        for (Sender sender : dataList) {
            names.add(sender.getName());
        }
        lv_config.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The list and the no-data text are always set to opposite visibilities.
        lv_config.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
        txtNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        lv_config.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", dataList.get(position));
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }
}
