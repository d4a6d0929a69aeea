/*
 * Shows the organization hierarchy from the server as a tree list and returns the row the user
 * taps to the calling activity. onCreate binds the views and builds the adapter over mLinkedList,
 * then requests the tree. The success callback flattens the nested data, replaces mLinkedList's
 * contents with the built rows and refreshes the adapter. A tap sends back the node's id and name
 * under the keys organizationId and organizationName with RESULT_OK, then closes the screen.
 */
package com.torritro.f.ch.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.OrganizationTreeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.GroupNode;
import unnamed.GroupTreeAdapter;
import unnamed.GroupTreeBuilder;
import com.squareup.okhttp.Request;
import unnamed.VideoGroupNode;
import com.squareup.okhttp.Response;

public class OrganizationTreeActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.lv_data)
    public ListView lv_data;

    private GroupTreeAdapter mAdapter;
    /**
     * Row source shared by the adapter and the click handler. It is filled only in the success
     * callback and is cleared just before each refill.
     */
    private LinkedList<GroupNode> mLinkedList = new LinkedList<>();

    /**
     * Appends every descendant of bean to nodes in depth-first pre-order: each child is added,
     * then its own subtree, before the next sibling. For a root A with children B (which has child
     * C) and D, calling with A adds B, C, D. bean itself is not added, so callers add it first.
     */
    private void getDept(List<GroupNode> nodes, OrganizationTreeResponse.DataBean bean) {

        List<OrganizationTreeResponse.DataBean> children = bean.getChildren();

        if (children != null && children.size() > 0) {

            for (OrganizationTreeResponse.DataBean child : children) {

                nodes.add(new VideoGroupNode(child.getId(), child.getParentId(), child.getTitle()));

                getDept(nodes, child);
            }

        }
    }

    private void initView(){

        nav_bar.setTitleString(getString(R.string.select_organization));

        mAdapter = new GroupTreeAdapter(mContext, mLinkedList, false);
        lv_data.setAdapter(mAdapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position is used directly as an index into mLinkedList, so the
                // adapter's rows must stay in the same order as that list.
                GroupNode node = mLinkedList.get(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("organizationId", node.getId());
                bundle.putString("organizationName", node.getName());
                intent.putExtras(bundle);
                // The result reaches the caller only if it started this screen for a result.
                // finish follows so the result is delivered.
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_organization);
        ButterKnife.bind(this);

        initView();
        queryOrganizationTree();
    }

    public void queryOrganizationTree() {
        // paramsMap is inherited and reused, so it is emptied first. This request then sends no
        // parameters.
        paramsMap.clear();
        APIAction.queryOrganizationTree(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed twice: first as BaseResponse to check the code, and only on
                // code 0 as OrganizationTreeResponse for the data. A nonzero code shows the server
                // message and leaves the current list as it was.
                BaseResponse response2 = JsonUtils.fromJson(result, BaseResponse.class);
                if (response2.getCode() != 0) {
                    Toast.makeText(mContext, response2.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                OrganizationTreeResponse orgTreeResponse = JsonUtils.fromJson(result, OrganizationTreeResponse.class);
                List<OrganizationTreeResponse.DataBean> data = orgTreeResponse.getData();
                // Missing or empty data returns before the clear, so rows already shown are kept.
                if (data == null || data.size() <= 0) {
                    return;
                }

                mLinkedList.clear();

                List<GroupNode> nodes = new ArrayList<>();
                // Each top-level entry is added before its descendants, giving one flat pre-order
                // list. That list goes to GroupTreeBuilder.build, whose result replaces the
                // contents of mLinkedList.
                for (OrganizationTreeResponse.DataBean bean : data) {
                    nodes.add(new VideoGroupNode(bean.getId(), bean.getParentId(), bean.getTitle()));
                    getDept(nodes, bean);
                }

                mLinkedList.addAll(GroupTreeBuilder.build(nodes));

                mAdapter.notifyDataSetChanged();
                mAdapter.expandAll();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

                // Only HTTP 401 is handled, by calling relogin. Any other error, and every
                // onFailure, leaves the screen unchanged and shows no message.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
