/*
 * Lists the push-setting groups of one device and lets the user add, edit or delete them. The list
 * is fetched from the server by `selectPlcRuleGroup`, both when the view is created and when the
 * add/edit activity returns RESULT_OK. Each row opens that activity for editing or asks for
 * confirmation before `deletePlcPushSettingGroup`. `dataList` is the list the adapter draws from,
 * so it is changed in place and the adapter is then notified.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.PlcPushSettingListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class PlcPushSetListFragment extends BaseFragment {

    /**
     * Bound by ButterKnife in `onCreateView`, so these views are null before that call.
     */
    @BindView(R.id.rv_data)
    public RecyclerView rv_data;

    @BindView(R.id.tv_no_data)
    public TextView tv_no_data;
    @BindView(R.id.btn_add)
    public Button btn_add;

    private CommonRecycleAdapter<PlcPushSettingListResponse.DataDTO> commonAdapter;
    /**
     * Backing list shared with the adapter. Replacing the object instead of changing it in place
     * would leave the adapter showing the old data.
     */
    private List<PlcPushSettingListResponse.DataDTO> dataList = new ArrayList<>();

    private long deviceId;
    private int setStatus;
    private int nodeType;
    private View view;

    /**
     * One request code serves both add and edit, so either returning RESULT_OK triggers the same
     * reload.
     */
    public static final int REQUEST_CODE_ADD=100;

    public static PlcPushSetListFragment getInstance(long deviceId, int setStatus, int nodeType) {

        PlcPushSetListFragment fragment = new PlcPushSetListFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId", deviceId);
        args.putInt("setStatus", setStatus);
        args.putInt("nodeType", nodeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        setStatus = getArguments().getInt("setStatus");
        nodeType=getArguments().getInt("nodeType");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, binding, adapter and click handlers are set up only once. A repeat
        // `onCreateView` skips to the reload below.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_plc_push_setting_list, null);
            ButterKnife.bind(this, view);

            commonAdapter = new CommonRecycleAdapter<PlcPushSettingListResponse.DataDTO>(mContext, R.layout.item_plc_push_setting, dataList) {
                @Override
                public void convert(ViewHolderRecycle recycle, PlcPushSettingListResponse.DataDTO dataDTO) {
                    recycle.setText(R.id.tv_name, dataDTO.getGroupName());
                    // Each of the digits 1, 3 and 4 in the mode string is replaced by its label
                    // wherever it occurs. For example, "1,4" becomes the SMS label, a comma, and
                    // the voice label. Other characters, such as "2" or the separators, are left
                    // as they are.
                    String mode=dataDTO.getPushMode();
                    if(!TextUtils.isEmpty(mode)){
                        if(mode.contains("1")){
                            mode = mode.replace("1", "短信");
                        }

                        if(mode.contains("3")){
                            mode = mode.replace("3", "邮件");
                        }

                        if(mode.contains("4")){
                            mode = mode.replace("4", "语音");
                        }
                        recycle.setText(R.id.tv_mode, mode);

                    }else{
                        recycle.setText(R.id.tv_mode, "");
                    }
                    recycle.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Edit passes the row object under "data" and type 2, while the add
                            // button sends no data and type 1. Both also carry the device id and
                            // node type.
                            Intent intent = new Intent(mContext, PlcPushSetAddActivity.class);
                            intent.putExtra("data", dataDTO);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("type", 2);
                            intent.putExtra("nodeType",nodeType);
                            startActivityForResult(intent,REQUEST_CODE_ADD);
                        }
                    });
                    recycle.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only from the positive button. Cancel only dismisses
                            // the dialog.
                            new MaterialDialog.Builder(mContext).title(R.string.logger_nearby_foot_delete).content(R.string.dialog_delete_content)
                                    .positiveText(R.string.label_confirm).onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    deletePlcPushSettingGroup(dataDTO);

                                }
                            }).negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();

                        }
                    });
                }
            };
            // Adds a transparent divider, given a size of 30, between rows.
            rv_data.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 30));
            rv_data.setAdapter(commonAdapter);
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PlcPushSetAddActivity.class);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("type", 1);
                    intent.putExtra("nodeType",nodeType);
                    startActivityForResult(intent,REQUEST_CODE_ADD);
                }
            });

        }
        // Runs on every `onCreateView`, including when the cached view is reused, so returning to
        // this fragment always reloads the list.
        selectPlcRuleGroup();
        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list is refreshed only when the add/edit screen returns RESULT_OK. Cancelling leaves
        // the list as it is.
        if (requestCode == REQUEST_CODE_ADD) {
            if (resultCode == Activity.RESULT_OK) {
                selectPlcRuleGroup();
            }
        }
    }

    private void selectPlcRuleGroup() {
        // `paramsMap` is cleared first so that no entries from an earlier request using the same
        // map are sent with this one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectPlcRuleGroup(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                // The reply is first read as a BaseResponse to check its code. A non-zero code
                // shows the server message and leaves the list unchanged.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PlcPushSettingListResponse response = JsonUtils.fromJson(result, PlcPushSettingListResponse.class);
                    // The list and views are touched only while the fragment is still attached. A
                    // reply arriving after detach is ignored.
                    if (isAdded()) {
                        // The list is cleared before the new rows are added, so each reload
                        // replaces the rows instead of appending to them. An empty or null data
                        // set shows the no-data text.
                        dataList.clear();
                        if (null != response.getData() && response.getData().size() > 0) {
                            dataList.addAll(response.getData());
                            commonAdapter.notifyDataSetChanged();
                            rv_data.setVisibility(View.VISIBLE);
                            tv_no_data.setVisibility(View.GONE);
                        } else {
                            commonAdapter.notifyDataSetChanged();
                            tv_no_data.setVisibility(View.VISIBLE);
                            rv_data.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 status leads to `relogin`. Other errors only remove the loading state.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void deletePlcPushSettingGroup(PlcPushSettingListResponse.DataDTO dataDTO) {
        // The delete request is identified only by the group's rule-group id.
        APIAction.deletePlcPushSettingGroup(mContext, mOkHttpHelper, String.valueOf(dataDTO.getRuleGroupId()), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whether or not the delete succeeded.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // On success, the row is removed locally without fetching the list again. If
                    // it was the last row, the list becomes empty but the no-data text is not
                    // switched on here.
                    dataList.remove(dataDTO);
                    commonAdapter.notifyDataSetChanged();
                }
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
        });
    }
}
