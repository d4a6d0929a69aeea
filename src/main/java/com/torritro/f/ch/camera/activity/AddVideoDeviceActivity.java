/*
 * Form screen that creates a video device or, when an existing device record arrives in the intent
 * extras, shows it with most fields locked and saves edits. On start it loads the platform-type
 * dictionary and the account's project list. Picking a platform type fetches the matching
 * platforms, and a group picked in another screen comes back through onActivityResult. Picker
 * choices and loaded data live in fields that the save path reads and checks in a fixed order. It
 * then posts them as an add or an update, closing with RESULT_OK only when the server returns code
 * 0.
 */
package com.torritro.f.ch.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
import com.torritro.f.ch.network.newModel.ProjectAllListResponse;
import com.torritro.f.ch.network.newModel.VideoDeviceListResponse;
import com.torritro.f.ch.network.newModel.VideoPlatformListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AddVideoDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used to open the group tree; onActivityResult accepts a result only when it
     * carries this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_SELECT_GROUP = 100;
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.rb_stream_main)
    public RadioButton rb_stream_main;
    @BindView(R.id.rb_stream_sub)
    public RadioButton rb_stream_sub;
    @BindView(R.id.rb_stream_third)
    public RadioButton rb_stream_third;
    @BindView(R.id.rb_get_by_stream)
    public RadioButton rb_get_by_stream;
    @BindView(R.id.rb_get_by_manual)
    public RadioButton rb_get_by_manual;
    @BindView(R.id.et_name)
    public ContainsEmojiEditText et_name;
    @BindView(R.id.tv_group)
    public TextView tv_group;
    @BindView(R.id.tv_group_add)
    public TextView tv_group_add;
    @BindView(R.id.ll_group)
    public LinearLayout ll_group;
    @BindView(R.id.et_device_no)
    public ContainsEmojiEditText et_device_no;
    @BindView(R.id.et_validateCode)
    public ContainsEmojiEditText et_validateCode;
    @BindView(R.id.ll_address)
    public LinearLayout ll_address;
    @BindView(R.id.et_address)
    public ContainsEmojiEditText et_address;
    @BindView(R.id.ll_platform)
    public LinearLayout ll_platform;
    @BindView(R.id.tv_platformType)
    public TextView tv_platformType;
    @BindView(R.id.tv_platform)
    public TextView tv_platform;
    @BindView(R.id.btn_save)
    public Button btn_save;

    /**
     * platformTypeStr and platformStr start as empty strings, not null, because the watcher
     * compares platformTypeStr with equals and save checks both with isEmpty. The first holds the
     * label of the chosen platform type, the second the address of the chosen platform.
     */
    private String deviceName, deviceNumber, validateCode, streamAddress, projectName, platformTypeStr = "", platformStr = "";
    /**
     * streamGetWay is 1 for a manually typed stream address and 2 for taking the stream from a
     * platform; streamIndex is 1, 2 or 3 for the main, sub and third stream radio buttons.
     */
    private int projectId, streamIndex, streamGetWay;
    /**
     * Boxed so that null can mean nothing chosen yet; platformType holds the dictionary dataValue,
     * and the value 1 makes the group both required and sent.
     */
    private Integer groupId, platformId, platformType;
    private String groupName;

    @BindView(R.id.tv_project)
    public TextView tv_project;

    private VideoDeviceListResponse.DataDTO.ListDTO videoDeviceBean;//传入设备实体类，如不为空，则为查看详情，否则为新增

    /**
     * platformTypeList and platformTypeStrList are filled together in the same order, so a picker
     * position indexes both; the platform and project pairs below follow the same rule.
     */
    private List<DictListResponse.DataBean> platformTypeList = new ArrayList<>();
    private List<String> platformTypeStrList = new ArrayList<>();
    private List<VideoPlatformListResponse.DataDTO> platformList = new ArrayList<>();
    private List<String> platformStrList = new ArrayList<>();
    private List<ProjectAllListResponse.DataDTO> projectList = new ArrayList<>();
    private List<String> projectStrList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_device_add);
        ButterKnife.bind(this);
        // The optional 'data' extra is the device to show; with no extras or no such key,
        // videoDeviceBean stays null and the screen adds a new device.
        Bundle bundle = getIntent().getExtras();//得到从上一个页面传过来的bundle
        if (bundle != null) {
            if (bundle.containsKey("data")) {
                videoDeviceBean = (VideoDeviceListResponse.DataDTO.ListDTO) bundle.getSerializable("data");
            }
        }
        initView();
    }

    /**
     * 初始化控件、UI
     */
    private void initView() {
        // These listeners are registered before updateView and the setChecked call below run, so
        // that initial check also sets row visibility and streamGetWay. Taking the stream from a
        // platform hides the address row and shows the platform row.
        rb_get_by_stream.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_address.setVisibility(View.GONE);
                    ll_platform.setVisibility(View.VISIBLE);
                    streamGetWay = 2;
                }
            }
        });
        rb_get_by_manual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_address.setVisibility(View.VISIBLE);
                    ll_platform.setVisibility(View.GONE);
                    streamGetWay = 1;
                }
            }
        });
        // Runs on every text change of the platform type, including setText calls made in code,
        // not only picks made by the user.
        tv_platformType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newStr = s.toString();
                // Only a different label resets the chosen platform and reloads the platform list.
                // getVideoPlatformTypeDict stores the label in platformTypeStr before setting the
                // text, so its own setText skips this branch and it requests the list itself.
                if (!newStr.equals(platformTypeStr)) {
                    platformStr = "";
                    tv_platform.setText(platformStr);
                    platformTypeStr = newStr;
                    selectVideoPlatformByType();
                }

                // The group row is shown only when the current label matches a dictionary entry
                // whose dataValue is 1. Example: with entries valued 1 and 2, picking the second
                // hides the row. This runs on every change, even when the label is unchanged.
                boolean selectTypeIsGuoBiao = false;
                for (int i = 0; i < platformTypeList.size(); i++) {
                    DictListResponse.DataBean dataBean = platformTypeList.get(i);
                    if (platformTypeStr.equals(dataBean.getLabel()) && dataBean.getDataValue() == 1) {//1国标
                        selectTypeIsGuoBiao = true;
                        break;
                    }
                }
                if (selectTypeIsGuoBiao) {
                    ll_group.setVisibility(View.VISIBLE);
                } else {
                    ll_group.setVisibility(View.GONE);
                }
            }
        });
        btn_save.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_group_add.setOnClickListener(this);
        tv_platformType.setOnClickListener(this);
        tv_platform.setOnClickListener(this);
        tv_project.setOnClickListener(this);
        // In detail mode the platform type is preselected only for platform streams; passing -1
        // loads the dictionary without choosing an entry.
        if (videoDeviceBean != null) {//查看详情
            nav_bar.setTitleString("详情");
            updateView();
            if (videoDeviceBean.getStreamGetWay().intValue() == 1) {//手动输入流地址
                getVideoPlatformTypeDict(-1);
            } else {//从流媒体取流
                getVideoPlatformTypeDict(videoDeviceBean.getPlatformType());
            }
        } else {//新增
            nav_bar.setTitleString(getString(R.string.add));
            // Default for a new device: checking this fires the listener above, which shows the
            // platform row and sets streamGetWay to 2.
            rb_get_by_stream.setChecked(true);
            getVideoPlatformTypeDict(-1);
        }

        // Projects load in both modes; until the request succeeds, projectStrList is empty and
        // tapping the project field does nothing.
        getAllProjectList();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful group pick fills groupId and groupName; a result without a 'groupId'
        // key leaves the earlier choice in place.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_GROUP) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("groupId")) {
                    groupId = bundle.getInt("groupId");
                    groupName = bundle.getString("groupName");
                    tv_group.setText(groupName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_group:
            case R.id.tv_group_add:
                // Both the group text and its add button open the group tree in selecting mode,
                // with the result expected under REQUEST_CODE_SELECT_GROUP.
                Map<String, Object> map = new HashMap<>();
                map.put("select", true);
                IntentUtil.startActivity(mContext, GroupTreeActivity.class, map, true, REQUEST_CODE_SELECT_GROUP);
                break;
            case R.id.tv_platformType:
                // The picker opens only after the dictionary has loaded.
                if (platformTypeStrList.size() > 0) {
                    PickerUtils.onSinglePicker(mActivity, tv_platformType, platformTypeStrList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int pos, String pickStr) {
                            // platformType is set before setText because setText runs the watcher,
                            // which calls selectVideoPlatformByType and reads this field; in the
                            // other order platforms would be fetched for the previous type.
                            platformType = platformTypeList.get(pos).getDataValue();
                            tv_platformType.setText(pickStr);
                        }
                    });
                }
                break;
            case R.id.tv_platform:
                if (platformStrList.size() > 0) {
                    PickerUtils.onSinglePicker(mActivity, tv_platform, platformStrList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int pos, String pickStr) {
                            // platformId and platformStr come from the same position, since
                            // platformStrList was built from platformList in order.
                            platformId = platformList.get(pos).getId();
                            platformStr = pickStr;
                            tv_platform.setText(platformStr);
                        }
                    });
                }
                break;
            case R.id.btn_save:
                // Checks run in this order and stop at the first failure with a toast: name, group
                // (only when platformType is 1), device number, validation code, then the fields
                // of the chosen stream source.
                deviceName = et_name.getText().toString().trim();//视频名称
                if (TextUtils.isEmpty(deviceName)) {
                    showToast("请输入视频名称");
                    return;
                }
                // Example: platformType 1 with no group picked stops here; with platformType 2, or
                // still null, no group is needed.
                if (TextUtils.isEmpty(groupName) && platformType != null && platformType.intValue() == 1) {//国标
                    showToast("请选择分组");
                    return;
                }
                deviceNumber = et_device_no.getText().toString().trim();//视频编号
                if (TextUtils.isEmpty(deviceNumber)) {
                    showToast("请输入视频编号");
                    return;
                }
                validateCode = et_validateCode.getText().toString().trim();//设备验证码
                if (TextUtils.isEmpty(validateCode)) {
                    showToast("请输入50个字以内的设备验证码(只能是数字或英文字母)");
                    return;
                }

                // Any state other than main or sub, including none checked, maps to 3.
                if (rb_stream_main.isChecked()) {
                    streamIndex = 1;
                } else if (rb_stream_sub.isChecked()) {
                    streamIndex = 2;
                } else {
                    streamIndex = 3;
                }

                // streamGetWay is taken again from the radio buttons rather than from the
                // listeners, and only the fields of the chosen source are checked.
                if (rb_get_by_manual.isChecked()) {//手动输入流地址
                    streamGetWay = 1;
                    streamAddress = et_address.getText().toString().trim();
                    if (TextUtils.isEmpty(streamAddress)) {
                        showToast("请输入视频流地址");
                        return;
                    }
                } else {//流媒体取流
                    streamGetWay = 2;
                    if (TextUtils.isEmpty(platformTypeStr)) {
                        showToast("请选择流媒体平台");
                        return;
                    }
                    if (TextUtils.isEmpty(platformStr)) {
                        showToast("请选择流媒体配置");
                        return;
                    }
                }
                // The same checked fields go to add for a new device, or to update, which also
                // sends the device id, in detail mode.
                if (videoDeviceBean == null) {//新增
                    addVideoDevice();
                } else {//更新
                    updateVideoDevice();
                }
                break;
            case R.id.tv_project:
                if (projectStrList.size() > 0) {
                    PickerUtils.onSinglePicker(mActivity, tv_project, projectStrList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int pos, String pickStr) {
                            // projectName set here later decides whether projectId and projectName
                            // are sent with the device.
                            projectId = projectList.get(pos).getId();
                            projectName = pickStr;
                            tv_project.setText(pickStr);
                        }
                    });
                }
                break;
        }
    }

    /**
     * add视频设备
     */
    private void addVideoDevice() {
        // paramsObjectMap is cleared first so that keys from an earlier request, such as
        // streamAddress after switching source, are not kept.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceName", deviceName);
        paramsObjectMap.put("deviceNumber", deviceNumber);
        // Group data is sent only for platform type 1, matching the save check that requires a
        // group only then.
        if (platformType != null && platformType.intValue() == 1) {//国标
            paramsObjectMap.put("groupName", groupName);
            paramsObjectMap.put("groupId", groupId);
        }
        paramsObjectMap.put("streamGetWay", streamGetWay);
        // A manual source sends only the address; a platform source sends platformId and
        // platformType instead.
        if (streamGetWay == 1) {
            paramsObjectMap.put("streamAddress", streamAddress);
        } else {
            paramsObjectMap.put("platformId", platformId);
            paramsObjectMap.put("platformType", platformType);
        }
        paramsObjectMap.put("streamIndex", streamIndex);
        paramsObjectMap.put("validateCode", validateCode);
        // The project is optional: both keys are added only once a project name is known, from the
        // picker or from the shown device.
        if (!TextUtils.isEmpty(projectName)) {
            paramsObjectMap.put("projectId", projectId);
            paramsObjectMap.put("projectName", projectName);
        }
        APIAction.addVideoDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator is shown here; onFailure, onError and onSuccess each
                // remove it.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 response sends the user to log in again; other errors only end the loading
                // state.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown either way; a non-zero code keeps the screen open
                // with the form as typed.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() != 0) return;
                // Only code 0 returns RESULT_OK and closes the screen.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * update视频设备
     */
    private void updateVideoDevice() {
        // Mirrors addVideoDevice, adding the shown device's id so the server changes that record;
        // fields locked by updateView are still sent with their loaded values.
        paramsObjectMap.clear();
        paramsObjectMap.put("id", videoDeviceBean.getId());
        paramsObjectMap.put("deviceName", deviceName);
        paramsObjectMap.put("deviceNumber", deviceNumber);
        if (platformType != null && platformType.intValue() == 1) {//国标
            paramsObjectMap.put("groupName", groupName);
            paramsObjectMap.put("groupId", groupId);
        }
        paramsObjectMap.put("streamGetWay", streamGetWay);
        if (streamGetWay == 1) {
            paramsObjectMap.put("streamAddress", streamAddress);
        } else {
            paramsObjectMap.put("platformId", platformId);
            paramsObjectMap.put("platformType", platformType);
        }
        paramsObjectMap.put("streamIndex", streamIndex);
        paramsObjectMap.put("validateCode", validateCode);
        if (!TextUtils.isEmpty(projectName)) {
            paramsObjectMap.put("projectId", projectId);
            paramsObjectMap.put("projectName", projectName);
        }
        APIAction.updateVideoDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // As with add, a non-zero code leaves the screen open after the message.
                if (baseResponse.getCode() != 0) return;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 赋值视频信息
     */
    private void updateView() {
        // Copies the device both into the fields that save reads and into the views, so an
        // untouched form saves the loaded values.
        deviceName = videoDeviceBean.getDeviceName();
        et_name.setText(deviceName);
        projectId = videoDeviceBean.getProjectId();
        projectName = videoDeviceBean.getProjectName();
        tv_project.setText(projectName);
        groupId = videoDeviceBean.getGroupId();
        groupName = videoDeviceBean.getGroupName();
        tv_group.setText(groupName);
        deviceNumber = videoDeviceBean.getDeviceNumber();
        et_device_no.setText(deviceNumber);
        validateCode = videoDeviceBean.getValidateCode();
        et_validateCode.setText(validateCode);
        streamIndex = videoDeviceBean.getStreamIndex();
        // Any index other than 1 or 2 checks the third stream.
        if (streamIndex == 1) {
            rb_stream_main.setChecked(true);
        } else if (streamIndex == 2) {
            rb_stream_sub.setChecked(true);
        } else {
            rb_stream_third.setChecked(true);
        }
        if (videoDeviceBean.getStreamGetWay().intValue() == 1) {//手动输入流地址
            // Checking a source radio fires its listener, which shows the matching row and sets
            // streamGetWay. Only the platform ids are stored here; their labels appear once
            // getVideoPlatformTypeDict and selectVideoPlatformByType finish.
            rb_get_by_manual.setChecked(true);
            streamAddress = videoDeviceBean.getStreamAddress();
            et_address.setText(streamAddress);
        } else {//从流媒体取流
            rb_get_by_stream.setChecked(true);
            platformId = videoDeviceBean.getPlatformId();
            platformType = videoDeviceBean.getPlatformType();
        }

        //设置不可编辑
        et_device_no.setEnabled(false);
        et_device_no.setAlpha(0.5f);
        et_device_no.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_validateCode.setEnabled(false);
        et_validateCode.setAlpha(0.5f);
        et_validateCode.setBackgroundResource(R.drawable.edittext_bg_disable);
        tv_group.setEnabled(false);
        tv_group.setAlpha(0.5f);
        tv_group.setBackgroundResource(R.drawable.edittext_bg_disable);
        // The source radios are disabled without dimming; with the locks around them, only name,
        // project and stream index stay editable.
        rb_get_by_manual.setEnabled(false);
        rb_get_by_stream.setEnabled(false);
        et_address.setEnabled(false);
        et_address.setAlpha(0.5f);
        et_address.setBackgroundResource(R.drawable.edittext_bg_disable);
        tv_platformType.setEnabled(false);
        tv_platformType.setAlpha(0.5f);
        tv_platformType.setBackgroundResource(R.drawable.edittext_bg_disable);
        tv_platform.setEnabled(false);
        tv_platform.setAlpha(0.5f);
        tv_platform.setBackgroundResource(R.drawable.edittext_bg_disable);
    }

    public void getAllProjectList() {
        // The account id comes from preferences, falling back to 0 when none is stored, and is
        // sent as a string.
        int loginUserId = PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0);
        paramsMap.clear();
        paramsMap.put("accountId", String.valueOf(loginUserId));
        APIAction.getAllProjectList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply is parsed twice: first as BaseResponse for the code, then as
                // ProjectAllListResponse for the data.
                ProjectAllListResponse projectListResponse = JsonUtils.fromJson(result, ProjectAllListResponse.class);
                // Lists are cleared before refilling so a repeated load does not duplicate
                // entries; null or empty data leaves the picker with nothing to offer.
                projectList.clear();
                projectStrList.clear();
                if (projectListResponse.getData() != null && projectListResponse.getData().size() > 0) {
                    projectList.addAll(projectListResponse.getData());
                    for (ProjectAllListResponse.DataDTO dataDTO : projectList) {
                        projectStrList.add(dataDTO.getProjectName());
                    }
                }
            }
        });
    }

    /**
     * 获取视频平台类型
     */
    public void getVideoPlatformTypeDict(Integer platformType) {
        // The parameter platformType shadows the field; inside the callback it is the value passed
        // in, and -1 or null means load without preselecting.
        paramsMap.clear();
        paramsMap.put("dataType", "VIDEO_PLATFORM");
        // The dictionary is fetched with dataType VIDEO_PLATFORM, and the reply is read as a
        // DictListResponse.
        APIAction.queryTimezoneList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                platformTypeList.clear();
                platformTypeStrList.clear();
                platformTypeList.addAll(dictListResponse.getData());
                for (DictListResponse.DataBean dataBean : platformTypeList) {
                    platformTypeStrList.add(dataBean.getLabel());
                }
                // Picks the first entry whose dataValue equals the passed type; if none matches,
                // selIndex stays 0 and the first label is shown.
                if (platformType != null && platformType.intValue() > 0) {//初始化数据，从服务器返回的视频实体类里边获取
                    int selIndex = 0;
                    for (int i = 0; i < platformTypeList.size(); i++) {
                        if (platformTypeList.get(i).getDataValue() == platformType.intValue()) {
                            selIndex = i;
                            break;
                        }
                    }

                    // Storing the label before setText makes the watcher see an unchanged label,
                    // so it neither clears platformStr nor fetches platforms, and the call below
                    // fetches them once. The watcher still updates the group row.
                    AddVideoDeviceActivity.this.platformTypeStr = platformTypeStrList.get(selIndex);
                    tv_platformType.setText(platformTypeStrList.get(selIndex));
                    selectVideoPlatformByType();
                }
            }
        });
    }

    /**
     * Fetches platforms for the platformType field, so callers set that field first: the type
     * picker before setText, and updateView before the dictionary reply arrives.
     */
    public void selectVideoPlatformByType() {
        paramsMap.clear();
        paramsMap.put("platformType", String.valueOf(platformType));
        APIAction.selectVideoPlatformByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                VideoPlatformListResponse videoPlatformListResponse = JsonUtils.fromJson(result, VideoPlatformListResponse.class);
                platformList.clear();
                platformStrList.clear();
                platformList.addAll(videoPlatformListResponse.getData());
                // Each platform's address becomes its picker label. If a platform's id equals the
                // stored platformId, it is shown and kept as platformStr, which restores the saved
                // platform in detail mode. After a type change platformStr stays empty unless the
                // old platformId appears in the new list.
                for (VideoPlatformListResponse.DataDTO dataDTO : platformList) {
                    platformStrList.add(dataDTO.getPlatformAddress());
                    if (platformId != null && platformId.intValue() == dataDTO.getId().intValue()) {
                        platformStr = dataDTO.getPlatformAddress();
                        tv_platform.setText(dataDTO.getPlatformAddress());
                    }
                }
            }
        });
    }
}
