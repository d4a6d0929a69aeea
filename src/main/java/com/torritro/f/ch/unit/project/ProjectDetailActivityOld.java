package com.torritro.f.ch.unit.project;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.Map;

/**
 * The details of the project in the extra "data" (its row of the old project list), in the old
 * device and warning lists.
 */
public class ProjectDetailActivityOld extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("项目详情" + projectName((Map<?, ?>) getIntent().getSerializableExtra("data")));
        setContentView(title);
    }

    private static String projectName(Map<?, ?> project) {
        return project == null ? "" : "：" + project.get("name");
    }
}
