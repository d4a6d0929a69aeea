/*
 * Reads the launch extras in onCreate and fills the form from an existing row; after that the
 * count, interval and times live in fields that the pickers change and updateView redraws. Each
 * mode toggle keeps its state in its own selected flag, and getPushMode reads those flags back
 * when saving. save checks the name and builds one parameter map, then chooses insert or update
 * from type and data. Its callback manages the loader, shows the server message and closes the
 * screen on success.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.PlcPushSettingListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * Adds (type 1) or edits (type 2, the row in "data") one push rule group of a PLC device: its
 * name, push modes (1 SMS, 2 official account, 3 e-mail, 4 voice, comma-joined), push count,
 * interval and daily time range. Saving sends insertPlcPushSettingGroup or
 * updatePlcPushSettingGroup; on code 0 the screen returns RESULT_OK, so the list reloads.
 */
public class PlcPushSetAddActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar mNav;
    public ClearableEditText cet_groupName;
    public TextView tv_push_model_sms;
    public TextView tv_push_model_email;
    public TextView tv_push_model_weixin;
    public TextView tv_push_model_voice;
    public TextView tv_push_count;
    public TextView tv_push_interval;
    public LinearLayout ll_alarm_time_range;
    public TextView tv_alarm_push_start;
    public TextView tv_alarm_push_end;
    public LinearLayout ll_alarm_time;
    public TextView tv_alarm_time_1;
    public TextView tv_alarm_time_2;
    public TextView tv_alarm_time_3;
    public TextView tv_alarm_push_level;
    public LinearLayout ll_alarm_push_single;
    public LinearLayout ll_single_user;
    public TextView tv_new_alarm_push_delay;
    public TextView tv_add_contact;
    public LinearLayout ll_alarm_push_multi;
    public LinearLayout ll_alarm_push_level;
    public Button btn_add_level;
    public Button btn_delete_level;
    public Button btn_use_all;
    public Button btn_save;
    public TextView tv_sms;
    public TextView tv_voice;
    public TextView tv_charge;

    /**
     * Sent unchanged as deviceId with every save; it is 0 when the launcher gave none.
     */
    private long deviceId;
    /**
     * A value of 2 edits; any other value, or 2 with no data, takes the insert path in save.
     */
    private int type;
    /**
     * Passed through to the save request; it is 0 when the extra is absent.
     */
    private int nodeType;
    /**
     * The row being edited; it is null when adding, and then the form keeps its defaults.
     */
    private PlcPushSettingListResponse.DataDTO data;
    /**
     * Defaults for a new group. onCreate overwrites each one with a non-null value from data, and
     * the pickers change them later.
     */
    private int pushCount = 1;
    private int pushIntervalMinute = 30;
    private String pushTimeStart = "00:00";
    private String pushTimeEnd = "23:59";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plc_push_set_add);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceId", 0);
        type = intent.getIntExtra("type", 1);
        nodeType = intent.getIntExtra("nodeType", 0);
        data = (PlcPushSettingListResponse.DataDTO) intent.getSerializableExtra("data");
        mNav.setTitleString(getString(type == 2 ? R.string.plc_push_group_edit : R.string.plc_push_group_add));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The multi-level section is hidden here, and nothing in this class makes it visible
        // again.
        ll_alarm_push_multi.setVisibility(View.GONE);
        if (data != null) {
            cet_groupName.setText(data.getGroupName());
            // A null mode counts as no mode selected. Each code is matched with contains, so "1,4"
            // selects SMS and voice.
            String mode = data.getPushMode() == null ? "" : data.getPushMode();
            tv_push_model_sms.setSelected(mode.contains("1"));
            tv_push_model_weixin.setSelected(mode.contains("2"));
            tv_push_model_email.setSelected(mode.contains("3"));
            tv_push_model_voice.setSelected(mode.contains("4"));
            // A null field in data leaves its default in place, so a partly filled row still
            // yields a full set of values.
            if (data.getPushCount() != null) pushCount = data.getPushCount();
            if (data.getPushIntervalMinute() != null) pushIntervalMinute = data.getPushIntervalMinute();
            if (data.getPushTimeStart() != null) pushTimeStart = data.getPushTimeStart();
            if (data.getPushTimeEnd() != null) pushTimeEnd = data.getPushTimeEnd();
        }
        // Every toggle, picker label and the save button share this activity's onClick, which
        // tells them apart by identity.
        for (View v : new View[]{tv_push_model_sms, tv_push_model_email, tv_push_model_weixin, tv_push_model_voice,
                tv_push_count, tv_push_interval, tv_alarm_push_start, tv_alarm_push_end, btn_save}) {
            v.setOnClickListener(this);
        }
        // Needed once so the labels show the starting values and the selected modes get their
        // color before any tap.
        updateView();
    }

    private void updateView() {
        for (TextView v : new TextView[]{tv_push_model_sms, tv_push_model_email, tv_push_model_weixin, tv_push_model_voice}) {
            // Selection lives only in the view's selected flag, and this color is its only visible
            // sign.
            v.setTextColor(v.isSelected() ? getResources().getColor(R.color.blue) : Color.GRAY);
        }
        tv_push_count.setText(getString(R.string.plc_push_count, pushCount));
        tv_push_interval.setText(getString(R.string.plc_push_interval, pushIntervalMinute));
        tv_alarm_push_start.setText(getString(R.string.plc_push_start, pushTimeStart));
        tv_alarm_push_end.setText(getString(R.string.plc_push_end, pushTimeEnd));
    }

    /**
     * The selected modes as comma-joined codes in the order 1, 2, 3, 4, e.g. "1,4".
     */
    String getPushMode() {
        StringBuilder sb = new StringBuilder();
        // The array order sets the codes: index 0 gives 1 (SMS), 1 gives 2 (weixin), 2 gives 3
        // (email) and 3 gives 4 (voice). Selecting email and voice yields "3,4", and no selection
        // yields an empty string.
        TextView[] views = {tv_push_model_sms, tv_push_model_weixin, tv_push_model_email, tv_push_model_voice};
        for (int i = 0; i < views.length; i++) {
            if (views[i].isSelected()) {
                if (sb.length() > 0) sb.append(",");
                sb.append(i + 1);
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_save) {
            save();
        } else if (v == tv_push_count) {
            pick(new String[]{"1", "2", "3", "4", "5"}, v);
        } else if (v == tv_push_interval) {
            pick(new String[]{"5", "10", "15", "30", "60", "120"}, v);
        } else if (v == tv_alarm_push_start || v == tv_alarm_push_end) {
            // Gives 25 choices: the whole hours 00:00 to 23:00 from the loop, then 23:59 as the
            // last one.
            String[] hours = new String[25];
            for (int i = 0; i < 24; i++) hours[i] = String.format("%02d:00", i);
            hours[24] = "23:59";
            pick(hours, v);
        } else {
            // Any other registered view is one of the four mode toggles, and flipping its flag is
            // the whole state change.
            v.setSelected(!v.isSelected());
            updateView();
        }
    }

    private void pick(final String[] items, final View v) {
        new MaterialDialog.Builder(mContext).items(items).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // Picks the field from the view that opened the dialog and parses the chosen text
                // back, so picking "3" for the count sets pushCount to 3. Any view other than
                // count, interval or start sets the end time.
                if (v == tv_push_count) pushCount = Integer.parseInt(items[position]);
                else if (v == tv_push_interval) pushIntervalMinute = Integer.parseInt(items[position]);
                else if (v == tv_alarm_push_start) pushTimeStart = items[position];
                else pushTimeEnd = items[position];
                updateView();
            }
        }).show();
    }

    private void save() {
        // A blank or space-only name stops here with a hint, and nothing is sent.
        String groupName = cet_groupName.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(mContext, R.string.plc_push_group_name_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // Insert and update receive the same keys; only the update path adds ruleGroupId below.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("nodeType", nodeType);
        params.put("groupName", groupName);
        params.put("pushMode", getPushMode());
        params.put("pushCount", pushCount);
        params.put("pushIntervalMinute", pushIntervalMinute);
        params.put("pushTimeStart", pushTimeStart);
        params.put("pushTimeEnd", pushTimeEnd);
        BaseCallback<String> callback = new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Each outcome removes the loader that onRequestBefore added, so it never stays on
                // screen.
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whatever the code, but only code 0 closes the screen
                // with RESULT_OK.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 reply leads to relogin; any other error only removes the loader.
                if (response.code() == 401) {
                    relogin();
                }
            }
        };
        // Editing needs both type 2 and a row, so type 2 without data falls back to insert.
        if (type == 2 && data != null) {
            params.put("ruleGroupId", data.getRuleGroupId());
            APIAction.updatePlcPushSettingGroup(mContext, mOkHttpHelper, params, callback);
        } else {
            APIAction.insertPlcPushSettingGroup(mContext, mOkHttpHelper, params, callback);
        }
    }
}
