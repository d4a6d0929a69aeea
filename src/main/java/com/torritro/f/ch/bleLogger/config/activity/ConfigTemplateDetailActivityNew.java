/*
 * Turns a configuration handed in by the caller into a named template. The save button reads and
 * trims both text fields, writes them into that same object and stores it through a BaseDao. Only
 * when the store succeeds does it return the object with RESULT_OK and close. Every failure keeps
 * the screen open with a toast and sets no result.
 */
package com.torritro.f.ch.bleLogger.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;

/**
 * Saves the configuration it is given under "config" as a template with a name and a cargo type, then returns it under
 * "result". An empty name is refused.
 */
public class ConfigTemplateDetailActivityNew extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_detail);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.logger_config_template));
        nav.setBtnRight(-1);
        // The caller must supply a LoggerConfig under "config"; the click handler writes into it
        // directly.
        final LoggerConfig config = (LoggerConfig) getIntent().getSerializableExtra("config");
        final EditText et_template_name = findViewById(R.id.et_template_name);
        final EditText et_cargo_type = findViewById(R.id.et_cargo_type);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            String name = et_template_name.getText().toString().trim();
            // Trimming first means a name made only of spaces is refused too.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, R.string.toast_logger_name_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            config.setConfigName(name);
            // The cargo type may be left empty; it is then stored as an empty string.
            config.setCargoType(et_cargo_type.getText().toString().trim());
            BaseDao<LoggerConfig, Integer> configDao = new BaseDaoImpl<>(this, LoggerConfig.class);
            try {
                configDao.save(config);
            } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("result", config));
            finish();
        });
    }
}
