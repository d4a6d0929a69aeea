/*
 * Loads every stored LoggerConfig once in onCreate, copies them into configList in the reverse of
 * the DAO's order and shows that list through a LoggerConfigAdapter. A tap sets RESULT_OK with the
 * tapped object under "result" and finishes. A failed query leaves the list empty and shows the
 * exception text in the no-data view.
 */
package com.torritro.f.ch.bleLogger.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.config.adapter.LoggerConfigAdapter;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved logger configuration templates, newest first, with their names and cargo types. A tap
 * returns the template under "result".
 */
public class ConfigTemplateListActivity extends BaseActivity {

    /**
     * Shared by the adapter and the click handler, so a tapped position indexes the same object
     * that the row shows.
     */
    private final List<LoggerConfig> configList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_list);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.logger_config_template));
        nav.setBtnRight(-1);
        ListView lv_config = findViewById(R.id.lv_config);
        TextView txtNoData = findViewById(R.id.txtNoData);

        BaseDao<LoggerConfig, Integer> configDao = new BaseDaoImpl<>(this, LoggerConfig.class);
        try {
            List<LoggerConfig> all = configDao.queryAll();
            // Walks backwards: a query answering A, B, C gives C, B, A.
            for (int i = all.size() - 1; i >= 0; i--) {
                configList.add(all.get(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            txtNoData.setText(e.toString());
        }
        // Shown whenever the list is empty, whether the query found nothing or failed.
        txtNoData.setVisibility(configList.isEmpty() ? View.VISIBLE : View.GONE);
        lv_config.setAdapter(new LoggerConfigAdapter(configList, this));
        lv_config.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("result", configList.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
