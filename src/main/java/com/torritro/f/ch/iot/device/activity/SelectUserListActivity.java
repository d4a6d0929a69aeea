/*
 * Builds a plain ListView in code, fills it from a member query, and on a tap returns that
 * member's fields as the activity result. The users and labels lists grow in step, so a row's
 * position indexes both of them. The request callback appends to both lists on success, and
 * notifyDataSetChanged redraws the rows. Failures and error responses change nothing, which leaves
 * the list empty.
 */
package com.torritro.f.ch.iot.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a device was shared with (extra "actionFlag" 1) or transferred to (any other value).
 * A tap returns the user's "userName" with its "phone" or "email" to ShareDeviceActivity.
 */
public class SelectUserListActivity extends BaseActivity {

    /**
     * Parallel to labels: entry i here belongs to row i, which the click listener relies on when
     * it reads users.get(position).
     */
    private final List<JSONObject> users = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        // The adapter shows the labels list itself, so appending to labels and notifying is enough
        // to show new rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject user = users.get(position);
                Intent data = new Intent();
                data.putExtra("userName", user.getString("userName"));
                // Contacts are added only when they have text, so the receiver finds a missing
                // extra rather than an empty one.
                if (!TextUtils.isEmpty(user.getString("phone"))) {
                    data.putExtra("phone", user.getString("phone"));
                }
                if (!TextUtils.isEmpty(user.getString("email"))) {
                    data.putExtra("email", user.getString("email"));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);

        // Only onSuccess acts. A failed or erroring request shows no message and leaves the list
        // as it was.
        BaseCallback<String> callback = new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // A body without a "data" array adds no rows, because the loop condition checks
                // data for null before calling size.
                JSONArray data = JSON.parseObject(result).getJSONArray("data");
                for (int i = 0; data != null && i < data.size(); i++) {
                    JSONObject user = data.getJSONObject(i);
                    // The label shows the phone when it has text, otherwise the email. For
                    // example, an empty phone and a set email give "userName  email".
                    String contact = TextUtils.isEmpty(user.getString("phone")) ? user.getString("email") : user.getString("phone");
                    // The user and its label are added together, so positions in the two lists
                    // stay aligned.
                    users.add(user);
                    labels.add(user.getString("userName") + "  " + contact);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        };
        // An "actionFlag" that is absent reads as 0, which selects the transfer query.
        if (getIntent().getIntExtra("actionFlag", 0) == 1) {
            APIAction.queryShareMember(mContext, mOkHttpHelper, paramsMap, callback);
        } else {
            APIAction.queryTransferMember(mContext, mOkHttpHelper, paramsMap, callback);
        }
    }
}
