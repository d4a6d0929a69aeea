/*
 * Lets the user enter a video platform and send it to the server as a new platform or an update.
 * In onCreate the views are bound, then initView picks the mode from type and loads the
 * platform-type dictionary. That dictionary fills two parallel lists, which the type picker in
 * onClick reads by index. Save checks the fields in order and copies them into the matching
 * fields. It then sends one request with a shared parameter map; a loading indicator is shown from
 * onRequestBefore until any other callback fires.
 */
package com.torritro.f.ch.camera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.VideoDeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 新增视频平台
 */
public class AddVideoPlatformActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_save)
    public Button btn_save;
    @BindView(R.id.rb_http)
    public RadioButton rb_http;
    @BindView(R.id.rb_https)
    public RadioButton rb_https;
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.et_address)
    public ContainsEmojiEditText et_address;
    @BindView(R.id.et_key)
    public ContainsEmojiEditText et_key;
    @BindView(R.id.et_secret)
    public ContainsEmojiEditText et_secret;
    @BindView(R.id.tv_type)
    public TextView tv_type;

    private String platformAddress;
    private String userKey;
    private String userSecret;
    /**
     * Source of the platform id shown again in update mode; initView reads it only when type is 1.
     */
    private VideoDeviceListResponse.DataDTO.ListDTO videoDeviceBean;
    private int type = 0;//是否是更新数据：1代表更新数据
    /**
     * Dictionary data value of the picked type, set only by a picker selection, so it stays 0
     * until the user picks.
     */
    private int platformType;
    /**
     * 2 for https, 1 otherwise; set on save just before the request.
     */
    private int protocolType;
    /**
     * platformList and platformStrList are kept index-aligned: label i in platformStrList belongs
     * to entry i in platformList, which is how a picker position maps back to a data value.
     */
    private List<DictListResponse.DataBean> platformList = new ArrayList<>();
    private List<String> platformStrList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_platform_add);

        // Binding must come before initView, which sets listeners on the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tv_type.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        // Update mode titles the screen as details and loads the dictionary with the stored
        // platform id so its label is shown; add mode passes -1, which the success handler treats
        // as no preselection.
        if (type == 1) {
            nav_bar.setTitleString("详情");
            updateView();
            getVideoPlatformTypeDict(videoDeviceBean.getPlatformId());
        } else {
            nav_bar.setTitleString(getString(R.string.add));
            getVideoPlatformTypeDict(-1);
        }
    }

    private void updateView() {

    }

    public void getVideoPlatformTypeDict(int platformId) {
        // paramsMap is shared with other requests in the base class, so it is cleared to drop keys
        // left from earlier calls.
        paramsMap.clear();
        paramsMap.put("dataType", "VIDEO_PLATFORM");


        // onRequestBefore and onFailure are empty here, so this load shows no loading indicator
        // and a network failure leaves both lists as they were.
        APIAction.queryTimezoneList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed first as a plain response to check the code, and only on code
                // 0 again as the dictionary list.
                BaseResponse contentResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (contentResponse.getCode() == 0) {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    // Both lists are cleared before refilling so a repeated load neither
                    // duplicates entries nor breaks the index alignment.
                    platformList.clear();
                    platformStrList.clear();
                    platformList.addAll(dictListResponse.getData());
                    for (DictListResponse.DataBean dataBean : platformList) {
                        platformStrList.add(dataBean.getLabel());
                    }
                    // Only a positive id triggers the lookup; add mode's -1 skips it and leaves
                    // the type empty.
                    if (platformId > 0) {
                        // Defaults to the first entry when no value matches: for values 3, 5, 7
                        // and id 5 the loop stops at 1 and shows the second label, while id 9
                        // shows the first.
                        int position = 0;
                        //回显
                        for (int i = 0; i < platformList.size(); i++) {
                            if (platformList.get(i).getDataValue() == platformId) {
                                position = i;
                                break;
                            }
                        }
                        tv_type.setText(platformStrList.get(position));

                    }
                } else {

                    // A non-zero code shows the server's message and leaves the lists untouched.
                    Toast.makeText(mContext, contentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only 401 triggers a new login; other error codes are ignored silently.
                if (response.code() == 401) {
                    relogin();

                }
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                // The picker shows the labels; the returned position indexes platformList too,
                // because both lists share order.
                PickerUtils.onSinglePicker(mActivity, tv_type, platformStrList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String result) {
                        tv_type.setText(result);
                        // The data value, not the label, is what is sent as platformType.
                        platformType = platformList.get(position).getDataValue();
                    }
                });
                break;
            case R.id.btn_save:
                // Checks run type, address, key, secret; the first empty one shows a toast and
                // returns before any request, so earlier fields may already be copied while later
                // ones keep old values.
                if (TextUtils.isEmpty(tv_type.getText().toString())) {
                    showToast("请选择平台类型！");
                    return;
                }

                platformAddress = et_address.getText().toString();
                if (TextUtils.isEmpty(platformAddress)) {
                    showToast("请输入平台地址！");
                    return;
                }
                userKey = et_key.getText().toString();
                if (TextUtils.isEmpty(userKey)) {
                    showToast("请输入用户 Key！");
                    return;
                }
                userSecret = et_secret.getText().toString();
                if (TextUtils.isEmpty(userSecret)) {
                    showToast("请输入用户密钥！");
                    return;
                }
                // https checked gives 2; http checked, or neither, gives 1.
                protocolType = rb_https.isChecked() ? 2 : 1;

                // type selects the request; both send the same five parameters.
                if (type == 1)
                    updateVideoPlatform();
                else
                    addVideoPlatform();
                break;
        }


    }

    private void updateVideoPlatform() {
        // paramsObjectMap is a separate shared map holding non-string values, cleared for the same
        // reason as paramsMap.
        paramsObjectMap.clear();

        paramsObjectMap.put("platformAddress", platformAddress);
        paramsObjectMap.put("platformType", platformType);
        paramsObjectMap.put("protocolType", protocolType);
        paramsObjectMap.put("userKey", userKey);
        paramsObjectMap.put("userSecret", userSecret);


        APIAction.updateVideoPlatform(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // addLoad here is paired with removeLoad in every other callback, so the indicator
                // is cleared on success, failure and error alike.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponse contentResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whatever the code, and the screen stays open after
                // an update.
                Toast.makeText(mContext, contentResponse.getMessage(), Toast.LENGTH_SHORT).show();


            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

                removeLoad();
                if (response.code() == 401) {
                    relogin();

                }
            }

        });
    }

    private void addVideoPlatform() {
        paramsObjectMap.clear();
        paramsObjectMap.put("platformAddress", platformAddress);
        paramsObjectMap.put("platformType", platformType);
        paramsObjectMap.put("protocolType", protocolType);
        paramsObjectMap.put("userKey", userKey);
        paramsObjectMap.put("userSecret", userSecret);

        APIAction.addVideoPlatform(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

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
                removeLoad();

                BaseResponse contentResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // As in update, the message is shown for every code.
                Toast.makeText(mContext, contentResponse.getMessage(), Toast.LENGTH_SHORT).show();

                // Only code 0 closes the screen, so on a rejected save the user keeps the entered
                // values to correct them.
                if (contentResponse.getCode() == 0) {
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

                removeLoad();
                // As elsewhere, only 401 leads to a new login.
                if (response.code() == 401) {
                    relogin();

                }
            }

        });
    }
}
