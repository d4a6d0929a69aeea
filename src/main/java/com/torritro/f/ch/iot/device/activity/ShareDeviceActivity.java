/*
 * Lets the user either share a device with another account (actionFlag 1) or transfer a device,
 * cold storage or fridge (any other actionFlag, with scenesType 2, 3 or other choosing which).
 * onCreate reads the mode and target id from the Intent, sets up the views and, when sharing,
 * loads the permission models. Typing an 11-digit phone number looks up the recipient's name, and
 * the user picker can fill both fields. Save validates the input and calls shareDevice or
 * transferDevice, which close the screen when the server answers code 0. Every request clears and
 * refills the inherited paramsMap or paramsObjectMap before sending.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceBeanNew;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.network.newModel.PermissionModelListResponse;
import com.torritro.f.ch.network.newModel.QueryUserResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.MessageEvent;

/**
 * The activity is also the click listener for its own buttons and text views, and onClick
 * dispatches by view id.
 */
public class ShareDeviceActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar mNav;
    private Button btn_view, btn_customize, btn_cancel, btn_save;
    private EditText et_phone_number, et_user_name;
    /**
     * Parallel to permissionModelStrList: the name at index i belongs to the model at index i,
     * which lets a picker index select a model id.
     */
    private List<PermissionModelListResponse.DataBean> permissionModelList = new ArrayList<>();
    private List<String> permissionModelStrList = new ArrayList<>();
    private long deviceId;
    private long coldStorageId;
    private long fridgeId;
    private TextView tv_share_history_user, tv_user_info_title, tv_transfer_tip, tv_permission;
    private LinearLayout ll_share_auth;
    /**
     * Request code 1 is for the user picker opened from tv_share_history_user, and 2 is for the
     * authority settings screen opened by btn_customize.
     */
    private static final int REQUEST_CODE_SELECT_USER = 1, REQUEST_CODE_SELECT_PERMISSION = 2;
    private ContainsEmojiEditText et_source_name;
    /**
     * 1 selects share mode; any other value, including the default 0, selects transfer mode.
     */
    private int actionFlag;
    /**
     * Package-private so SelectDeviceClickListener can read it. In transfer mode, 2 picks cold
     * storage, 3 picks fridge and anything else picks a plain device.
     */
    int scenesType = 1;
    private LinearLayout ll_device_list;
    private ImageView iv_add;
    private RecyclerView rv_device;
    /**
     * Package-private so DeleteConfirmCallback can refresh the rows after removing one.
     */
    CommonRecycleAdapter<DeviceBeanNew> devicesAdapter;

    /**
     * Extra devices for a share: the device picker result replaces the whole list, the delete
     * dialog trims it, and shareDevice merges it with deviceId.
     */
    List<DeviceBeanNew> devicesList = new ArrayList<>();
    /**
     * -1 means no permission model is chosen, and save refuses to share while it stays -1.
     */
    private int permissionModelId = -1;
    /**
     * Same value as the literal request code in SelectDeviceClickListener, so that picker's result
     * reaches the device branch of onActivityResult.
     */
    private final static int REQUEST_CODE_SELECT_DEVICE = 201;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        Intent intent = getIntent();
        actionFlag = intent.getIntExtra("actionFlag", 0);
        scenesType = intent.getIntExtra("scenesType",1);
        // Share mode reads only deviceId, while transfer mode reads the id that matches
        // scenesType. Missing extras default to 0; for example, actionFlag 0 with scenesType 3
        // reads fridgeId and leaves deviceId at 0.
        if (actionFlag != 1) {
            if (scenesType == 2) {
                coldStorageId = intent.getLongExtra("coldStorageId", 0);
            } else if (scenesType==3){
                fridgeId = intent.getLongExtra("fridgeId", 0);
            } else {
                deviceId = intent.getLongExtra("deviceId", 0);
            }
        } else {
            deviceId = intent.getLongExtra("deviceId", 0);
        }
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        tv_share_history_user = (TextView)findViewById(R.id.tv_share_history_user);
        tv_share_history_user.setOnClickListener(this);
        tv_user_info_title = (TextView) findViewById(R.id.tv_user_info_title);
        tv_transfer_tip = (TextView) findViewById(R.id.tv_transfer_tip);
        ll_share_auth = (LinearLayout) findViewById(R.id.ll_share_auth);
        tv_permission = (TextView) findViewById(R.id.tv_permission);
        // Share mode hides the transfer tip and keeps the permission section, while transfer mode
        // hides the permission section instead.
        if (actionFlag == 1) {
            mNav.setTitleString(getString(R.string.title_share_device));
            tv_share_history_user.setText(R.string.select_shared_user);
            tv_user_info_title.setText(R.string.shared_user_info);
            tv_transfer_tip.setVisibility(View.GONE);
            // Runs after the id extraction above because the request sends deviceId.
            selectModelList();
        } else {
            mNav.setTitleString(getString(R.string.title_transfer_device));
            tv_user_info_title.setText(R.string.transfer_user_info);
            ll_share_auth.setVisibility(View.GONE);
        }

        btn_view = (Button) findViewById(R.id.btn_view);
        btn_view.setOnClickListener(this);
        btn_customize = (Button) findViewById(R.id.btn_customize);
        btn_customize.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        tv_permission.setOnClickListener(this);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        // Input is digits only and capped at 11 characters, the same length that triggers the
        // lookup in the watcher below.
        et_phone_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        // The field is not editable, so the name is set only by the phone lookup or the user
        // picker; save treats an empty name as an unknown user.
        et_user_name.setEnabled(false);
        et_source_name = (ContainsEmojiEditText) findViewById(R.id.et_source_name);

        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any trimmed length other than exactly 11 clears the name, so editing the number
                // drops the previous number's name; 11 characters start a server lookup that fills
                // the name asynchronously.
                String tempStr = s.toString().trim();
                if (TextUtils.isEmpty(tempStr)) {
                    et_user_name.setText("");
                } else if (tempStr.length() == 11) {
                    getAccountInfoByPhone("phone", s.toString().trim());
                } else {
                    et_user_name.setText("");
                }
            }
        });

        ll_device_list = (LinearLayout) findViewById(R.id.ll_device_list);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        rv_device = (RecyclerView) findViewById(R.id.rv_device);

    }

    /**
     * Looks up an account by the given key and value and fills et_user_name with its name. It
     * clears the field on a nonzero code or missing data, and unlike the phone lookup it shows no
     * toast.
     */
    private void getAccountInfoByEmail(String key, String value) {
        paramsMap.clear();
        paramsMap.put(key, value);
        APIAction.getAccountInfoByEmail(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed twice: first as BaseResponse to read the status code, then as
                // QueryUserResponse to read the user data.
                if (JsonUtils.fromJson(result, BaseResponse.class).getCode() == 0) {
                    QueryUserResponse.DataBean user = JsonUtils.fromJson(result, QueryUserResponse.class).getData();
                    if (user != null) {
                        et_user_name.setText(user.getUserName());
                    } else {
                        et_user_name.setText("");
                    }
                } else {
                    et_user_name.setText("");
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only HTTP 401 is handled, by logging in again; other errors and transport
                // failures leave the field as it is.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Same flow as getAccountInfoByEmail, but a missing user or a nonzero code also shows a toast,
     * with the server's message in the nonzero case.
     */
    private void getAccountInfoByPhone(String key, String value) {
        paramsMap.clear();
        paramsMap.put(key, value);
        APIAction.getAccountInfoByPhone(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    QueryUserResponse.DataBean user = JsonUtils.fromJson(result, QueryUserResponse.class).getData();
                    if (user != null) {
                        et_user_name.setText(user.getUserName());
                    } else {
                        et_user_name.setText("");
                        // Code 0 with no data is reported as a user-not-found message.
                        Toast.makeText(mContext, "该用户不存在！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    et_user_name.setText("");
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the permission models for deviceId. On code 0, both lists and permissionModelId are
     * reset before refilling, so an empty result leaves the id at -1 and blocks sharing; otherwise
     * the first model is preselected.
     */
    private void selectModelList() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectModelList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    PermissionModelListResponse listResponse = JsonUtils.fromJson(result, PermissionModelListResponse.class);
                    permissionModelList.clear();
                    permissionModelStrList.clear();
                    permissionModelId = -1;
                    if (listResponse.getData() != null && !listResponse.getData().isEmpty()) {
                        permissionModelList.addAll(listResponse.getData());
                        for (PermissionModelListResponse.DataBean model : permissionModelList) {
                            permissionModelStrList.add(model.getModelName());
                        }
                        // Example: models A (id 5) and B (id 7) show A in tv_permission and set
                        // permissionModelId to 5.
                        tv_permission.setText(permissionModelStrList.get(0));
                        permissionModelId = permissionModelList.get(0).getId();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
     /**
      * Loads the models for a scene type into the same two lists. It does not reset
      * permissionModelId, so an empty result keeps the previous id and label.
      */
     private void selectModelListByScene(int scene) {
        paramsMap.clear();
        paramsMap.put("typeScene", String.valueOf(scene));
        APIAction.selectModelListByScene(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    PermissionModelListResponse listResponse = JsonUtils.fromJson(result, PermissionModelListResponse.class);
                    permissionModelList.clear();
                    permissionModelStrList.clear();
                    if (listResponse.getData() != null && !listResponse.getData().isEmpty()) {
                        permissionModelList.addAll(listResponse.getData());
                        for (PermissionModelListResponse.DataBean model : permissionModelList) {
                            permissionModelStrList.add(model.getModelName());
                        }
                        tv_permission.setText(permissionModelStrList.get(0));
                        permissionModelId = permissionModelList.get(0).getId();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Sends one share request for deviceId plus every id in devicesList. The id list starts with
     * deviceId and skips repeats; for example, deviceId 10 with picked ids 10, 12, 12 gives [10,
     * 12].
     */
    private void shareDevice(String phone, String nickName, String remark) {
        List<Long> deviceIdList = new ArrayList<>();
        deviceIdList.add(deviceId);
        for(DeviceBeanNew device:devicesList){
            long deviceid = device.getId();
            // contains compares boxed Long values with equals, so equal ids match even when they
            // are distinct objects.
            if(!deviceIdList.contains(deviceid)){
                deviceIdList.add(deviceid);
            }
        }

        paramsObjectMap.clear();
        paramsObjectMap.put("deviceIdList", deviceIdList);
        paramsObjectMap.put("phoneNumber", phone);
        paramsObjectMap.put("userName", nickName);
        // The remark is optional when sharing and is sent only if non-empty.
        if (!TextUtils.isEmpty(remark)) {
            paramsObjectMap.put("sourceUserName", remark);
        }
        // onClick calls this method only after checking that the id is not -1.
        paramsObjectMap.put("deviceAuthId", permissionModelId);
        APIAction.shareDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator shown here is removed in each of the three outcome
                // callbacks below.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whatever the code; only code 0 sets the flag and
                // closes the screen.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // The preference flag is written before finish, so it is already stored when
                    // the screen closes.
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    finish();
                }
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

    /**
     * Picks the transfer endpoint by scenesType. Cold storage and fridge send receiveUserName, an
     * optional transferUserName and their own id; other scenes send userName, an optional
     * sourceUserName and a one-element deviceIdList. None of these requests shows a loading
     * indicator.
     */
    private void transferDevice(String phone, String nickName, String remark) {
        paramsObjectMap.clear();
        paramsObjectMap.put("phoneNumber", phone);
        if (scenesType == 2) {
            paramsObjectMap.put("receiveUserName", nickName);
            if (!TextUtils.isEmpty(remark)) {
                paramsObjectMap.put("transferUserName", remark);
            }
            paramsObjectMap.put("coldStorageId", coldStorageId);
            APIAction.transferColdStorage(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onFailure(Request request, Exception e) {
                }

                @Override
                public void onSuccess(Response response, String result) {
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseResponse.getCode() == 0) {
                        PreferenceUtils.setPrefBoolean(mContext, "addColdStorage", true);
                        // Besides the preference flag, the cold storage branch posts a
                        // project_modify event on the default EventBus before closing.
                        EventBus.getDefault().post(MessageEvent.create("project_modify"));
                        finish();
                    }
                }


                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    if (response.code() == 401) {
                        relogin();
                    }
                }
            });
        } else if (scenesType == 3) {
            paramsObjectMap.put("receiveUserName", nickName);
            if (!TextUtils.isEmpty(remark)) {
                paramsObjectMap.put("transferUserName", remark);
            }
            paramsObjectMap.put("fridgeId", fridgeId);
            APIAction.transferFridge(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onFailure(Request request, Exception e) {
                }

                @Override
                public void onSuccess(Response response, String result) {
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseResponse.getCode() == 0) {
                        PreferenceUtils.setPrefBoolean(mContext, "addFridge", true);
                        finish();
                    }
                }


                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    if (response.code() == 401) {
                        relogin();
                    }
                }
            });
        } else {
            paramsObjectMap.put("userName", nickName);
            if (!TextUtils.isEmpty(remark)) {
                paramsObjectMap.put("sourceUserName", remark);
            }
            // Only the screen's own deviceId is sent here; unlike shareDevice, devicesList is not
            // included.
            List<Long> deviceIdList = new ArrayList<>();
            deviceIdList.add(deviceId);
            paramsObjectMap.put("deviceIdList", deviceIdList);
            APIAction.transferDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onFailure(Request request, Exception e) {
                }

                @Override
                public void onSuccess(Response response, String result) {
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    if (baseResponse.getCode() == 0) {
                        PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                        finish();
                    }
                }


                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    if (response.code() == 401) {
                        relogin();
                    }
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns before any state is touched.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_SELECT_USER) {
            Bundle bundle = data.getExtras();
            // Needs userName plus either a phone or an email key; when only email is present,
            // phone falls back to an empty string.
            if (bundle != null && (bundle.containsKey("phone") || bundle.containsKey("email")) && bundle.containsKey("userName")) {
                String phone = bundle.getString("phone", "");
                // setText runs the phone watcher synchronously, which clears the name or, for 11
                // characters, starts a lookup. The name must therefore be set after this line, and
                // a lookup that was started may later overwrite it with the server's name.
                et_phone_number.setText(phone);
                String userName = bundle.getString("userName", "");
                et_user_name.setText(userName);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PERMISSION) {
            // Permissions may have been edited on the customize screen, so the models are reloaded
            // and the first one is preselected again.
            selectModelList();
        }
        else  if(requestCode == REQUEST_CODE_SELECT_DEVICE){
            Bundle bundle = data.getExtras();
            if (null != bundle && bundle.containsKey("deviceList")) {
                // The returned selection replaces the current list rather than merging with it.
                List<DeviceBeanNew> deviceList = (List<DeviceBeanNew>) bundle.getSerializable("deviceList");
                devicesList.clear();
                devicesList.addAll(deviceList);
                // Redraws the rows after the replacement.
                devicesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Map<String, Object> content;
        switch (view.getId()) {
            case R.id.btn_save:
                String phone = et_phone_number.getText().toString();
                String userName = et_user_name.getText().toString();
                String remark = et_source_name.getText().toString();
                // Checks run in order and stop at the first failure: phone format, a non-empty
                // name, then a remark of at least 2 characters in transfer mode or a chosen model
                // in share mode. For example, a transfer with the one-letter remark A fails at the
                // remark check.
                if (TextUtils.isEmpty(phone) || !FormatCheckUtil.checkPhone(phone)) {
                    Toast.makeText(mContext, R.string.user_phone_error, Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(mContext, "该用户不存在！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (actionFlag != 1 && (TextUtils.isEmpty(remark) || remark.length() < 2)) {
                    Toast.makeText(mContext, R.string.please_input_source_name, Toast.LENGTH_SHORT).show();
                    return;
                } else if (actionFlag == 1) {
                    if (permissionModelId == -1) {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        shareDevice(phone, userName, remark);
                    }
                } else {
                    transferDevice(phone, userName, remark);
                }
                break;
            case R.id.btn_cancel:
                // Cancel closes the screen without sending anything.
                finish();
                break;
            case R.id.tv_permission:
                // The picker opens only after models have loaded; otherwise the permission toast
                // is shown.
                if(permissionModelStrList.size()>0) {
                    PickerUtils.onSinglePicker(this, tv_permission, permissionModelStrList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int index, String value) {
                            tv_permission.setText(value);
                            // Indexing into permissionModelList works because the name list was
                            // built from it in the same order.
                            permissionModelId = permissionModelList.get(index).getId();
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_share_history_user:
                content = new HashMap<>();
                content.put("actionFlag", actionFlag);
                // The picker receives actionFlag and reports back under REQUEST_CODE_SELECT_USER.
                IntentUtil.startActivity(mContext, SelectUserListActivity.class, content, true, REQUEST_CODE_SELECT_USER);
                break;
            case R.id.btn_view:
                content = new HashMap<>();
                content.put("deviceId", deviceId);
                IntentUtil.startActivity(mContext, DeviceAuthoritySettingActivity.class, content);
                break;
            case R.id.btn_customize:
                content = new HashMap<>();
                content.put("deviceId", deviceId);
                // Same screen as btn_view, but opened with REQUEST_CODE_SELECT_PERMISSION, so
                // returning with RESULT_OK reloads the model list.
                IntentUtil.startActivity(mContext, DeviceAuthoritySettingActivity.class, content, true, REQUEST_CODE_SELECT_PERMISSION);
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the detail for deviceId and, only on code 0 with data present, chains into
     * selectModelListByScene with the device's typeScenes, so the two requests run one after the
     * other.
     */
    private void queryDeviceDetailInfo(){
        APIAction.queryDeviceDetailInfo(mContext,mOkHttpHelper,String.valueOf(deviceId),new BaseCallback<String>(){
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(result,DeviceDetailResponse.class);
                    if(deviceDetailResponse!=null&&deviceDetailResponse.getData()!=null) {
                        DeviceDetailResponse.DataBeanX data = deviceDetailResponse.getData();
                        selectModelListByScene(data.getTypeScenes());
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
