/*
 * Its work is split between two lifecycle calls. onCreate sets up the title bar and the two rows
 * that open the pickers. Each onResume fetches the account profile. For every saved value it then
 * queries that value's dictionary, shows the matching label and keeps the matching entry. Those
 * kept entries are what pick passes to each picker. Because the fetch repeats on every resume, a
 * choice made in a picker shows once this screen is back.
 */
package com.torritro.f.ch.iot.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.main.ServerReply;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.SelectIdentityActivity;
import com.torritro.f.ch.view.activity.SelectIndustryActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings screen of the settings menu: the identity and the industry saved in the account's
 * profile, shown by their labels from the server's dictionaries. A tap on either opens its picker
 * with the current choice as the "select" extra; coming back shows the profile anew.
 */
public class UserProfileSettingActivity extends BaseActivity {

    /**
     * Null until a dictionary answer matches the saved value. A tap before that opens the picker
     * without a "select" extra.
     */
    private DictListResponse.DataBean identity, industry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_setting);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_user_setting));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button of the title bar only closes the screen.
                finish();
            }
        });
        findViewById(R.id.ll_identity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(SelectIdentityActivity.class, identity);
            }
        });
        findViewById(R.id.ll_industry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(SelectIndustryActivity.class, industry);
            }
        });
    }

    /**
     * Opens the picker without waiting for a result. The new choice appears only through the
     * reload in onResume.
     */
    private void pick(Class<?> picker, DictListResponse.DataBean current) {
        Intent intent = new Intent(mContext, picker);
        if (current != null) {
            intent.putExtra("select", current);
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the return from a picker, so both labels follow the saved
        // profile.
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                UserInfoResponse.DataBean.UserProfileBean profile = JsonUtils.fromJson(result, UserInfoResponse.class).getData().getUserProfile();
                // With no profile, both labels and both fields keep their earlier values.
                if (profile != null) {
                    // The two lookups are separate requests and may finish in either order. Each
                    // one writes only its own label and field.
                    showChoice("PRITEREN_IDENTITY", profile.getPriterenIdentity(), R.id.tv_identity);
                    showChoice("PRITEREN_INDUSTRY", profile.getPriterenIndustry(), R.id.tv_industry);
                }
            }
        });
    }

    /** Looks the saved value up in its dictionary and shows its label; an unset value shows nothing. */
    private void showChoice(final String dataType, final Integer value, final int labelId) {
        // An unset value skips the request, so its label and field stay as they were.
        if (value == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("dataType", dataType);
        APIAction.queryDictByType(mContext, mOkHttpHelper, params, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                DictListResponse dict = JsonUtils.fromJson(result, DictListResponse.class);
                if (dict.getData() == null) {
                    return;
                }
                for (DictListResponse.DataBean bean : dict.getData()) {
                    if (bean.getDataValue() == value) {
                        // labelId chooses which field to fill. Any id other than tv_identity fills
                        // industry.
                        if (labelId == R.id.tv_identity) {
                            identity = bean;
                        } else {
                            industry = bean;
                        }
                        ((TextView) findViewById(labelId)).setText(bean.getLabel());
                    }
                }
            }
        });
    }
}
