/*
 * Lists the user's projects by name with paging. initAdapterURL binds an ArrayAdapter to the names
 * list. onQuery asks for the current page and, on success, fills names and projects side by side
 * from the reply's rows, clearing both first on a first query. onItemClick maps the tapped list
 * position back to its row and opens the detail screen with it. paramsMap, page, mListView and
 * mListAdapter come from ListFragment and are shared between these methods.
 */
package com.torritro.f.ch.unit.project;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.fragment.ListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The old platform's project tab: the user's projects by name; a tap opens the project with its row
 * in the extra "data".
 */
public class ProjectListFragmentOld extends ListFragment {

    /**
     * names and projects grow together, so names.get(i) is the name of projects.get(i). The
     * adapter shows names, and a tap reads projects at the same index.
     */
    private final List<String> names = new ArrayList<>();
    private final List<JSONObject> projects = new ArrayList<>();

    public static ProjectListFragmentOld getInstance() {
        return new ProjectListFragmentOld();
    }

    @Override
    public void initAdapterURL() {
        // The adapter holds the names list itself, so later adds and clears show once
        // notifyDataSetChanged runs.
        mListAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onQuery(final boolean first) {
        // Only the page number is sent; clearing first drops parameters left from an earlier
        // query.
        paramsMap.clear();
        paramsMap.put("page", String.valueOf(page));
        APIActionOld.getProjectList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On failure or error the rows already shown stay; only the refresh and load-more
                // indicators stop.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A first query replaces the list and a later page appends to it. The clearing
                // happens before the success check, so a first query that fails on the server side
                // leaves an empty list.
                if (first) {
                    names.clear();
                    projects.clear();
                }
                if (model.isSuccess() && model.getResult() != null) {
                    // The result is written back to JSON text and parsed as an array, so whatever
                    // type the model holds becomes JSONObject rows. A row with no name adds null
                    // to names.
                    JSONArray rows = JSON.parseArray(JSON.toJSONString(model.getResult()));
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        names.add(row.getString("name"));
                        projects.add(row);
                    }
                }
                mListAdapter.notifyDataSetChanged();
                // The flag counts every row held, from all pages loaded, not just this page.
                showNull(names.isEmpty());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * The row travels as a Serializable extra, because fastjson's JSONObject is a Serializable
     * Map, and the detail screen reads it back as a Map.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's refresh header, so row n is at position n + 1.
        IntentUtil.startActivity(mContext, ProjectDetailActivityOld.class, Collections.singletonMap("data", projects.get(position - 1)));
    }
}
