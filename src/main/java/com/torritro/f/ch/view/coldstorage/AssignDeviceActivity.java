/*
 * Lets the user hand one device to a sub-account. On start it asks the old platform for all
 * sub-accounts and lists their user names. A tap sends the device id together with the tapped
 * user's id; on success it confirms with a toast and closes. Both replies pass through answered,
 * which sends a "login" failure to a new sign-in and turns any other failure into a server-error
 * toast.
 */
package com.torritro.f.ch.view.coldstorage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Assigns the device of the extras "deviceId" and "deviceName"; opened from the old device detail screen. It lists
 * the account's sub-accounts, and a tap gives the device to that one.
 */
public class AssignDeviceActivity extends BaseActivity {

    private String deviceId;
    /**
     * This list is kept index for index with the adapter's names, so a tapped position picks the
     * matching user.
     */
    private final List<UserBean> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_device);
        // Reading through the extras bundle turns any type of "deviceId" extra into text. With no
        // extras the id is empty; with extras but no such key, String.valueOf gives "null".
        deviceId = String.valueOf(getIntent().getExtras() == null ? "" : getIntent().getExtras().get("deviceId"));
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString("分配设备");
        ((TextView) findViewById(R.id.tv_content)).setText("分配设备" + "：" + getIntent().getStringExtra("deviceName"));
        ListView lvUser = findViewById(R.id.lv_user);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvUser.setAdapter(adapter);
        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping only works after the sub-account list has loaded, since both lists are
                // empty until then.
                assignDevice(users.get(position));
            }
        });
        getAllSubusers();
    }

    private void getAllSubusers() {
        // The shared map is cleared so that parameters from an earlier request do not leak into
        // this one.
        paramsMap.clear();
        // This request shows no loading dialog and stays silent on a network or HTTP failure.
        APIActionOld.getAllSubusers(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!answered(baseModel)) {
                    return;
                }
                // The untyped result is written back to JSON text and parsed as a list of users.
                List<UserBean> list = JSON.parseArray(JSON.toJSONString(baseModel.getResult()), UserBean.class);
                // Both lists are emptied before refilling, so loading again does not duplicate
                // rows.
                users.clear();
                adapter.clear();
                if (list != null) {
                    users.addAll(list);
                    for (UserBean user : list) {
                        adapter.add(user.getUsername());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void assignDevice(final UserBean user) {
        paramsMap.clear();
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("userId", String.valueOf(user.getId()));
        APIActionOld.assignDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The dialog count is released before the reply is judged, so the loading dialog
                // also closes on a failure answer.
                removeLoad();
                if (answered(JsonUtils.fromJson(result, BaseResponseModelOld.class))) {
                    Toast.makeText(mContext, "已分配给" + user.getUsername(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /** The old platform's failure answers: "login" asks for a new sign-in, anything else is a server error. */
    private boolean answered(BaseResponseModelOld baseModel) {
        // Returns true only on success; on false the user has already been told, and the caller
        // just stops.
        if (baseModel.isSuccess()) {
            return true;
        }
        if ("login".equals(baseModel.getResult())) {
            relogin();
        } else {
            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
