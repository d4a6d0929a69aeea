/*
 * A subclass supplies convertParent and convertChild to fill rows; the adapter handles inflation,
 * recycling and the holder cache. Group i's children are childData.get(i), so childData needs at
 * least as many entries as parentData, or getChildrenCount throws. A fresh row gets a new
 * MyViewHolderExpandbleListView, which tags itself on the view. A recycled row returns the holder
 * from its tag, so each row looks up its views only once.
 */
package com.torritro.f.ch.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.torritro.f.ch.network.newModel.BleAllParamListResponse;

import java.util.List;

/**
 * Lists parameter groups and their parameters: a group row shows the group's name, a child row
 * one parameter. The lists are read live, so the caller refills them and calls
 * notifyDataSetChanged.
 */
public abstract class GroupParamExpandbleAdapterNew extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> parentData;
    /**
     * Inner list i holds the parameters of the group named at index i of parentData.
     */
    private final List<List<BleAllParamListResponse.DataBean.ParamListBean>> childData;
    /**
     * Layout resource ids: parentLayout is inflated for group rows and childLayout for child rows.
     */
    private final int parentLayout;
    private final int childLayout;

    public GroupParamExpandbleAdapterNew(Context context, List<String> parentData,
                                         List<List<BleAllParamListResponse.DataBean.ParamListBean>> childData,
                                         int parentLayout, int childLayout) {
        this.context = context;
        this.parentData = parentData;
        this.childData = childData;
        this.parentLayout = parentLayout;
        this.childLayout = childLayout;
    }

    /**
     * dataPosition receives the group position, as getChildView passes it.
     */
    public abstract void convertChild(MyViewHolderExpandbleListView viewHolder, BleAllParamListResponse.DataBean.ParamListBean itemData, int childPosition, int dataPosition);

    public abstract void convertParent(MyViewHolderExpandbleListView viewHolder, String itemData, int groupId);

    @Override
    public int getGroupCount() {
        // parentData must not be null; nothing here guards it.
        return parentData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return parentData.get(groupPosition);
    }

    @Override
    public BleAllParamListResponse.DataBean.ParamListBean getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions, and a child's id is only its index within its group, so children
        // of different groups share ids. Because refilling the lists shifts them, the ids are
        // declared unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached; the list attaches
        // the returned view itself.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(parentLayout, parent, false);
        convertParent(holder(view), getGroup(groupPosition), groupPosition);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(childLayout, parent, false);
        convertChild(holder(view), getChild(groupPosition, childPosition), childPosition, groupPosition);
        return view;
    }

    private static MyViewHolderExpandbleListView holder(View view) {
        Object tag = view.getTag();
        // The holder's constructor stores itself as the view's tag, so the next call for this view
        // takes the first branch.
        return tag instanceof MyViewHolderExpandbleListView ? (MyViewHolderExpandbleListView) tag : new MyViewHolderExpandbleListView(view);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks.
        return true;
    }
}
