package com.torritro.f.ch.unit.project;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * A project's details in the old device and warning lists.
 */
public class ProjectDetailActivityOld extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("项目详情");
        setContentView(title);
    }
}
