/*
 * Feeds a list of projects to a ListView, one inflated item_project row per entry showing its
 * project name.
 */
package com.torritro.f.ch.iot.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.ProjectListResponse;

import java.util.List;

/**
 * The project list's rows: one project name a row. The list is kept as the same object, so what
 * the fragment adds to it shows after notifyDataSetChanged.
 */
public class ProjectListAdapter extends BaseAdapter {

    private final List<ProjectListResponse.DataBean.ListBean> list;
    private final LayoutInflater inflater;

    public ProjectListAdapter(Context context, List<ProjectListResponse.DataBean.ListBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getView for one.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are added before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView offers one; only a fresh row is inflated, with
        // parent passed for layout params but not attached.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_project, parent, false);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(list.get(position).getProjectName());
        return view;
    }
}
