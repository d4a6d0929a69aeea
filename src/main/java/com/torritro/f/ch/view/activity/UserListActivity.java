/*
 * Keeps users and names as parallel lists, with names backing the ListView, so a tapped row's
 * position finds its UserBean. loadUsers replaces both lists from the getAllSubusers reply.
 * addUser and the delete confirmation each send one request and call loadUsers from their done, so
 * the screen shows the server's list rather than local edits. Every request here goes through
 * Reply, which binds OldReply to this activity's context and relogin.
 */
package com.torritro.f.ch.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.network.okhttp.OldReply;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-user screen of the settings menu: lists the account's sub-users, adds one with the name
 * and password typed in, and deletes the one tapped once that is confirmed. The list reloads
 * after each change.
 */
public class UserListActivity extends BaseActivity {

    /** The old platform's reply: the sub-users are its result. */
    static class SubUsers {
        /**
         * Filled by JsonUtils.fromJson; it can be null, which loadUsers checks.
         */
        List<UserBean> result;
    }

    /**
     * users and names share indices; only the names are displayed.
     */
    private final List<UserBean> users = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText et_username, et_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_user_list));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        ListView lv_user = findViewById(R.id.lv_user);
        // The adapter wraps the names list itself, so refilling names and notifying is how the
        // rows update.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lv_user.setAdapter(adapter);
        lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because names and users were filled in the same loop, one entry each per
                // sub-user.
                confirmDelete(users.get(position));
            }
        });
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUser();
            }
        });
        // The initial load; each later change reloads through the same method.
        loadUsers();
    }

    private void loadUsers() {
        // Cleared so that no parameters left from an add or delete go along.
        paramsMap.clear();
        APIActionOld.getAllSubusers(mContext, mOkHttpHelper, paramsMap, new Reply() {
            @Override
            public void done(String result) {
                SubUsers reply = JsonUtils.fromJson(result, SubUsers.class);
                // Both lists are cleared before refilling, so a reload never duplicates rows.
                users.clear();
                names.clear();
                if (reply.result != null) {
                    for (UserBean user : reply.result) {
                        users.add(user);
                        // Equal user names are fine, since rows are matched by position rather
                        // than by name.
                        names.add(user.getUsername());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void addUser() {
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // Both values are trimmed, and either being empty stops the add with one toast.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, R.string.label_tips_username_or_pwd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        APIActionOld.addUser(mContext, mOkHttpHelper, paramsMap, new Reply() {
            @Override
            public void done(String result) {
                // The fields are cleared only in done, and the list is reloaded so the new
                // sub-user appears as the server lists it.
                et_username.setText("");
                et_password.setText("");
                loadUsers();
            }
        });
    }

    private void confirmDelete(final UserBean user) {
        // The message names the user to delete, formatted into the string resource.
        new AlertDialog.Builder(mContext)
                .setMessage(getString(R.string.account_delete_user, user.getUsername()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request runs only from the positive button; the null negative
                        // listener just dismisses the dialog.
                        paramsMap.clear();
                        // The numeric id is sent as its decimal string, for example 42 → "42".
                        paramsMap.put("id", String.valueOf(user.getId()));
                        APIActionOld.deleteUser(mContext, mOkHttpHelper, paramsMap, new Reply() {
                            @Override
                            public void done(String result) {
                                loadUsers();
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** An old API reply of this screen. */
    abstract class Reply extends OldReply {
        /**
         * Binds mContext and this activity's relogin once, so each request here can pass a bare
         * Reply.
         */
        Reply() {
            super(mContext, UserListActivity.this::relogin);
        }
    }
}
