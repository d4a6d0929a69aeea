/*
 * Settings screen for receiving push messages, the temperature unit and the time zone. On each
 * resume it fetches the user profile from the server, then shows and caches the unit and zone in
 * shared preferences through one Editor. Taps on the switch, the unit row and the zone row change
 * those settings. Unit and zone changes go through server calls whose success callbacks update the
 * view and the preferences. Every request reuses the inherited paramsMap, cleared first. Every
 * reply is handled the same way: a success flag, otherwise a result string where "login" triggers
 * relogin and other values show a toast.
 */
package com.torritro.f.ch.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushManager;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.receiver.BaiduPushUtils;
import com.torritro.f.ch.util.Const;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class UserProfileSettingActivityOld extends BaseActivity implements View.OnClickListener {

    private NavigationBar mNav;
    /**
     * True means push reception is on. It mirrors the switch and decides which way the next tap
     * toggles it.
     */
    private boolean isChanged = true;// 是否接收推送
    private Switch pushSwitch;
    /**
     * Shared by all writes on this screen. Each commit persists everything put so far.
     */
    private SharedPreferences.Editor editor;
    private TextView tv_temperature_unit, tv_timezone;
    /**
     * 0 means Celsius and any other value Fahrenheit. It is also the preselected index in the unit
     * dialog.
     */
    private int tempUnit = 0;
    /**
     * Passed as is to the timezone picker. Nothing in this class adds to it.
     */
    private List<String> timeZoneList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.setting));
        pushSwitch = (Switch) findViewById(R.id.checkbox);
        findViewById(R.id.checkbox).setOnClickListener(this);
        findViewById(R.id.ll_temperature_unit).setOnClickListener(this);
        findViewById(R.id.ll_timezone).setOnClickListener(this);
        tv_temperature_unit = (TextView) findViewById(R.id.tv_temperature_unit);
        tv_timezone = (TextView) findViewById(R.id.tv_timezone);
        for (Map.Entry<String, String> entry : Const.TimeZoneMap.entrySet()) {
            TimeZone zone = TimeZone.getTimeZone(entry.getKey());
            timeZoneList.add("(" + zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT) + ")" + entry.getValue());
        }
        editor = mSharedPreferences.edit();
        String recvMsg = ApplicationEx.getInstance().getRecvMsg();
        // Null, "true" and empty all count as on. Any other stored value, such as "false", starts
        // the switch off.
        if (recvMsg == null || "true".equals(recvMsg) || "".equals(recvMsg)) {
            isChanged = true;
            pushSwitch.setChecked(true);
        } else {
            isChanged = false;
            pushSwitch.setChecked(false);
        }
        // Shows the cached unit at once. getUserInfo overwrites it with the server value when the
        // reply arrives.
        tv_temperature_unit.setText(mSharedPreferences.getString("temperature_unit", getString(R.string.temperature_unit_c)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is fetched again on every resume, so the screen reflects the server after
        // returning from elsewhere.
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        String userName = mSharedPreferences.getString("username", "");
        // paramsMap is shared with the other requests, so it is cleared to keep their keys out of
        // this one.
        paramsMap.clear();
        paramsMap.put("username", userName);
        APIActionOld.userActionGet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onSuccess(Response response, String results) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(results, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    String jsonString = JSON.toJSONString(baseResponseModel.getResult());
                    UserBean userBean = JSON.parseObject(jsonString, UserBean.class);
                    tempUnit = userBean.getTemperatureUnit();
                    // Only 0 maps to Celsius. Any other number from the server, not just 1, shows
                    // Fahrenheit.
                    if (tempUnit == 0) {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_c));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_f));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    String timezonecity = userBean.getTimezonecity();
                    // An empty zone from the server falls back to "Asia/Shanghai". The fallback is
                    // stored so later reads see the same zone.
                    if (TextUtils.isEmpty(timezonecity)) {
                        timezonecity = "Asia/Shanghai";
                        editor.putString("timezonecity", timezonecity);
                    } else {
                        timezonecity = userBean.getTimezonecity();
                        editor.putString("timezonecity", userBean.getTimezonecity());
                    }
                    setTimezone(timezonecity);
                    // A single commit writes the unit and the zone together, synchronously, after
                    // both puts.
                    editor.commit();
                } else {
                    // On failure the result is cast to String. Empty or "error" shows a
                    // server-error toast, "login" triggers relogin, and anything else reports
                    // missing user info.
                    String userString = (String) baseResponseModel.getResult();
                    if (TextUtils.isEmpty(userString)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        if ("error".equals(userString)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(userString)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_user_info, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // Network failures and HTTP errors are ignored, so the screen keeps its cached values
            // without notice.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * Accepts either a short display name containing "GMT" or a zone ID, and shows the label
     * "(short name)city". Short names depend on whether today falls in daylight time. In the GMT
     * branch, each TimeZoneMap key is read as a zone ID and its current short name is compared
     * with the input. The first match supplies the city, and with no match the city stays empty.
     * Example: "GMT+08:00" matching a key whose short name is the same gives "(GMT+08:00)"
     * followed by that key's city.
     */
    private void setTimezone(String timezoneString) {
        String timezonecity = "", timezone = "";
        if (timezoneString.contains("GMT")) {
            timezone = timezoneString;
            for (Map.Entry<String, String> entry : Const.TimeZoneMap.entrySet()) {
                TimeZone timez = TimeZone.getTimeZone(entry.getKey());
                if (timezoneString.equals(timez.getDisplayName(timez.inDaylightTime(new Date()), TimeZone.SHORT))) {
                    timezonecity = entry.getValue();
                    break;
                }
            }
        } else {
            // A known zone ID gives the city straight from the map and the short name from that
            // zone.
            if (Const.TimeZoneMap.containsKey(timezoneString)) {
                timezonecity = Const.TimeZoneMap.get(timezoneString);
                timezone = TimeZone.getTimeZone(timezoneString).getDisplayName(
                        TimeZone.getTimeZone(timezoneString).inDaylightTime(new Date()), TimeZone.SHORT);
            } else {
                // An unknown ID falls back to the device's default zone. Its short name is shown,
                // and the city is looked up by the default zone's ID.
                TimeZone timez = TimeZone.getDefault();
                timezone = timez.getDisplayName(timez.inDaylightTime(new Date()), TimeZone.SHORT);
                timezoneString = timez.getID();
                timezonecity = Const.TimeZoneMap.get(timezoneString);
            }
        }
        tv_timezone.setText("(" + timezone + ")" + timezonecity);
    }

    /**
     * Sends the chosen list index as "user.temperatureUnit". On success the displayed and cached
     * unit comes from the unit echoed in the response, not from the request, so the screen matches
     * what the server stored.
     */
    private void setUserTemperature(String unit) {
        paramsMap.clear();
        paramsMap.put("user.temperatureUnit", unit);
        APIActionOld.setTempUnit(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onSuccess(Response response, String results) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(results, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    String jsonString = JSON.toJSONString(baseResponseModel.getResult());
                    UserBean userBean = JSON.parseObject(jsonString, UserBean.class);
                    tempUnit = userBean.getTemperatureUnit();
                    if (tempUnit == 0) {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_c));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_f));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    editor.commit();
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    // The "addDevice" flag is set to true after every successful unit change.
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                } else {
                    String userString = (String) baseResponseModel.getResult();
                    if (TextUtils.isEmpty(userString)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        if ("error".equals(userString)) {
                            Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(userString)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * timezone is the picker text shown on success. userTimezone is the value sent and cached,
     * either a zone ID or, when no ID matched, the picker's own text.
     */
    private void setUserTimezone(final String timezone, String userTimezone) {
        paramsMap.clear();
        paramsMap.put("timezonecity", userTimezone);
        APIActionOld.setTimezone(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    // The picker string is shown verbatim, replacing the "(short name)city" label
                    // that setTimezone built.
                    tv_timezone.setText(timezone);
                    editor.putString("timezonecity", userTimezone);
                    editor.commit();
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                } else {
                    String userString = (String) baseResponseModel.getResult();
                    if (TextUtils.isEmpty(userString)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        if ("error".equals(userString)) {
                            Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(userString)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Switch taps act locally at once. Unit and zone choices take effect only after the server
        // accepts them.
        switch (view.getId()) {
            case R.id.checkbox:
                // When off, this stores "true" and resumes push if it is already enabled,
                // otherwise it initialises it. When on, it stores "false" and stops push.
                // setChecked then forces the switch to the new state.
                if (!isChanged) {
                    editor.putString("recvMsg", "true");
                    editor.commit();
                    if (PushManager.isPushEnabled(getApplicationContext())) {
                        PushManager.resumeWork(getApplicationContext());
                    } else {
                        BaiduPushUtils.initWithApiKey(mContext);
                    }
                    pushSwitch.setChecked(true);
                } else {
                    editor.putString("recvMsg", "false");
                    editor.commit();
                    PushManager.stopWork(getApplicationContext());
                    pushSwitch.setChecked(false);
                }
                // isChanged flips after either branch, so the next tap takes the other path.
                isChanged = !isChanged;
                break;
            case R.id.ll_temperature_unit:// 温度单位
                new MaterialDialog.Builder(mContext).title(R.string.content_preferred_units)
                        .items(R.array.logger_config_temperature_unit)
                        .itemsColorRes(R.color.colorPrimary)
                        .alwaysCallSingleChoiceCallback()
                        .itemsCallbackSingleChoice(tempUnit, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // A negative index means nothing was selected, so only a toast is
                                // shown and no request is sent.
                                if (which < 0) {
                                    Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The index is sent as text, e.g. "0" for the first item. That
                                    // matches getUserInfo's reading of 0 as Celsius.
                                    setUserTemperature(String.valueOf(which));
                                }
                                return false;
                            }
                        })
                        .positiveText(R.string.dialog_set)
                        .negativeText(R.string.cancel)
                        .show();
                break;
            case R.id.ll_timezone: // 时区
                PickerUtils.onPickerTimezone(this, tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String string) {
                        String settringTimezone = "", userTimezone = string;
                        // A string starting with "(" and longer than 10 characters is read as
                        // "(short name)city" with an 11-character prefix. For "(GMT+08:00)X",
                        // "(GMT+08:00)" fills indices 0 to 10 and substring(11) gives "X". The
                        // city is then matched against the map values to recover its zone ID. If
                        // nothing matches, the city text itself is sent.
                        if (string.contains("(") && string.substring(0, 1).equals("(") && string.length() > 10) {
                            settringTimezone = string.substring(11);
                            userTimezone = settringTimezone;
                            for (Map.Entry<String, String> entry : Const.TimeZoneMap.entrySet()) {
                                if (settringTimezone.equals(entry.getValue())) {
                                    userTimezone = entry.getKey();
                                    break;
                                }
                            }
                        } else {
                            userTimezone = string;
                        }
                        // The label shown is always the full picker string, while the value sent
                        // is the recovered ID or the fallback text.
                        setUserTimezone(string, userTimezone);
                    }
                });
                break;
        }
    }

}
