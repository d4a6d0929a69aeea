/*
 * Shows a paged, pull-to-refresh list of cold storages for one scene type, optionally limited to
 * one project, and turns row taps into detail screens and long presses into a share, subscribe,
 * delete or remove-from-project popup. onCreate reads the arguments set by getInstance,
 * onCreateView builds the list and its listeners once, and onQuery fills deviceList, which the
 * adapter holds by reference. Rows with a positive device id fetch that device's permissions
 * before opening anything; rows without one fall back to the mother device. Deletes edit
 * deviceList in place, while a subscribe change reloads from page 1. When the list ends up empty
 * outside a project, the scene is removed from the scenes tab.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.coldStorage.ColdStorageListAdapter;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.main.ScenesTypeFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.MotherDeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.MessageEvent;

/**
 * UI：冷库列表
 */
public class ColdStorageListFragment extends BaseFragment {
    /**
     * Set only after a successful subscribe call. The next successful list load then scrolls to
     * the first data row once and clears it again.
     */
    private boolean actionFlag=false;
    /**
     * Created once in onCreate at 150dp wide. Each long press replaces its content view and its
     * dismiss listener.
     */
    private ActionPopupWindow popup;
    private boolean onlyOne = false;

    private XListView mListView;
    private ColdStorageListAdapter mListAdapter;
    /**
     * One-based number of the next page to request, sent as "start". It is reset to 1 for a first
     * query and advanced only after a page that is not the last one.
     */
    private int page;

    /**
     * Scene type taken from the arguments. It is sent with every list query, handed to the
     * adapter, and names the scene to remove when the list is empty.
     */
    private int typeScenes;

    private TextView nullTip;
    /**
     * The same instance is given to the adapter, so edits followed by notifyDataSetChanged redraw
     * the rows. List row p maps to index p - 1 because row 0 is the header.
     */
    private List<ColdStorageListResponse.DataBean.ListBean> deviceList = new ArrayList<>();

    /**
     * Stays 0 when the argument is absent, and 0 also enables removing the scene once the list is
     * empty.
     */
    private int projectId = 0;//projectId>0表示判断某个项目下的冷库列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must exist, so the fragment has to be built through getInstance;
        // any other construction fails here.
        typeScenes = getArguments().getInt("typeScenes");
        if (getArguments().containsKey("projectId")) {
            projectId = getArguments().getInt("projectId");
        }
        // The 150dp width matches the layout params given to each popup content view on long
        // press.
        popup = new ActionPopupWindow(mContext, DensityUtil.dp2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Leaves projectId out, so the list shows every cold storage of the scene type.
     */
    public static ColdStorageListFragment getInstance(int typeScenes) {
        ColdStorageListFragment coldStorageListFragment = new ColdStorageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeScenes", typeScenes);
        coldStorageListFragment.setArguments(bundle);
        return coldStorageListFragment;
    }

    //projectId>0表示判断某个项目下的设备列表
    public static ColdStorageListFragment getInstance(int typeScenes, int projectId) {
        // A projectId of 0 or less behaves like the one-argument factory, because every project
        // check tests projectId > 0.
        ColdStorageListFragment coldStorageListFragment = new ColdStorageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeScenes", typeScenes);
        bundle.putInt("projectId", projectId);
        coldStorageListFragment.setArguments(bundle);
        return coldStorageListFragment;
    }

    /**
     * Cached so a later onCreateView returns the same inflated hierarchy, listeners and adapter
     * instead of building them again.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cold_chain_list, null);
            mListView = (XListView) view.findViewById(R.id.mListView);
            nullTip = (TextView) view.findViewById(R.id.nullTip);
            nullTip.setText(getString(R.string.no_device));
            // The adapter shares deviceList itself rather than a copy.
            mListAdapter = new ColdStorageListAdapter(getActivity(), deviceList, typeScenes);
            mListView.setFetchMore(1);
            mListView.setHeaderDividersEnabled(false);
            mListView.setPullRefreshEnable(true);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    // A refresh restarts at page 1, hides the empty tip and turns off load-more
                    // until the response says whether another page exists.
                    page = 1;
                    showNull(false);
                    mListView.setPullLoadEnable(false);
                    onQuery(true);
                }

                @Override
                public void onLoadMore() {
                    // Uses the current page, which the previous successful response already moved
                    // forward.
                    onQuery(false);
                }
            });
            mListView.setDivider(new ColorDrawable());
            mListView.setDividerHeight(-1);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header, and positions past the data rows (the footer) fail
                    // the size check. With 3 items, rows 1 to 3 map to indexes 0 to 2.
                    if (position > 0 && deviceList.size() > (position - 1)) {
                        ColdStorageListResponse.DataBean.ListBean deviceBean = deviceList.get(position - 1);
                        // A positive id goes through the permission request, which opens the
                        // detail screen with the returned permissions. Otherwise the storage has
                        // no device of its own, and the mother device is used directly.
                        if (deviceBean.getId() > 0) {
                            selectDevicePermission(position - 1, null);
                        } else {
                            MotherDeviceBean motherDeivceInfo = deviceBean.getMotherDeivceInfo();
                            if (motherDeivceInfo != null && motherDeivceInfo.getId() > 0) {
                                // The mother-device path sends fixed zero energy and eco values
                                // and an empty permission list; deviceId carries the row's
                                // non-positive id.
                                Map<String, Object> map = new HashMap<>();
                                map.put("energyModel", 0);
                                map.put("ecoStatus", 0);
                                map.put("coldStorageId", deviceBean.getStorageId());
                                map.put("deviceId", deviceBean.getId());
                                map.put("motherDeviceId", motherDeivceInfo.getId());
                                map.put("typeId", deviceBean.getTypeId());
                                map.put("deviceName", deviceBean.getStorageName());
                                map.put("deviceGuid", deviceBean.getDeviceGuid());
                                map.put("deviceTypeName", deviceBean.getDeviceTypeName());
                                map.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                                map.put("permission", new ArrayList<>());
                                map.put("select", 0);
                                map.put("recharge", false);
                                //冷库信息
                                IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, map);
                            } else {
                                // With no device and no mother device, there is nothing to open.
                                Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // header and footer rows have no device behind them
                    if (position < 1 || position > deviceList.size()) {
                        // Returning false leaves the long press unconsumed, so no popup appears.
                        return false;
                    }
                    // Held final, so the subscribe action uses the item that was pressed, while
                    // the share action reads deviceList again when it is clicked.
                    final ColdStorageListResponse.DataBean.ListBean deviceBean = deviceList.get(position - 1);
                    // Highlights the pressed row; onDismiss below restores the white background.
                    view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_light_gray);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View contentView = inflater.inflate(R.layout.layout_popup_device_action, null);
                    TextView tvShare = (TextView) contentView.findViewById(R.id.tv_share);
                    tvShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            ColdStorageListResponse.DataBean.ListBean deviceBean = deviceList.get(position - 1);
                            // Share follows the same routing as a tap: an own id is checked for
                            // DEVICE_DETAIL_SHARE, and otherwise the mother device's share
                            // permission is checked.
                            if (deviceBean.getId() > 0) {
                                selectDevicePermission(position - 1, "DEVICE_DETAIL_SHARE");
                            } else {
                                MotherDeviceBean motherDeivceInfo = deviceBean.getMotherDeivceInfo();
                                if (motherDeivceInfo != null && motherDeivceInfo.getId() > 0) {
                                    selectDevicePermissionToShare(motherDeivceInfo.getId());
                                } else {
                                    Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    TextView tvTop = (TextView) contentView.findViewById(R.id.tv_top);
                    // The label only mirrors isSubscribe. Both states call subscribeStorage with
                    // the same storage id.
                    if (deviceBean.isSubscribe()) {
                        tvTop.setText(R.string.unsubscribe);
                    } else {
                        tvTop.setText(R.string.subscribe);
                    }
                    tvTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            subscribeStorage(deviceBean.getStorageId());
                        }
                    });
                    TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
                    tvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            // A row with its own id is checked for DEVICE_DETAIL_DELETE before the
                            // confirmation dialog opens.
                            if (deviceList.get(position - 1).getId() > 0) {
                                selectDevicePermission(position - 1, "DEVICE_DETAIL_DELETE");
                            } else {
                                showDeleteDialog(position - 1);
                            }
                        }
                    });
                    TextView tvDeleteFromProject = (TextView) contentView.findViewById(R.id.tv_delete_from_project);
                    // Made visible only inside a project. It is disabled and greyed for rows whose
                    // id is below 1, because the removal request sends the device id.
                    if (projectId > 0) {
                        tvDeleteFromProject.setVisibility(View.VISIBLE);
                        ColdStorageListResponse.DataBean.ListBean deviceBean1 = deviceList.get(position - 1);
                        if (deviceBean1.getId() < 1) {
                            tvDeleteFromProject.setEnabled(false);
                            tvDeleteFromProject.setTextColor(getResources().getColor(R.color.lightgray));
                        }
                    }
                    tvDeleteFromProject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            showDeleteFromProjectDialog(position - 1);
                        }
                    });

                    contentView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The content must be set before showAsDropDown. The -50dp y offset pulls the
                    // popup up over the pressed row.
                    popup.setContentView(contentView);
                    popup.setAnimationStyle(1);
                    popup.setYOffset(DensityUtil.dp2px(getActivity(), -50));
                    popup.showAsDropDown(view);
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_white);
                        }
                    });
                    // Consumes the long press so the item click listener does not also fire.
                    return true;
                }
            });
            mListView.setAdapter(mListAdapter);

        }
        return view;
    }

    /**
     * 删除项目中的冷库
     */
    private void deleteDeviceFromProject(int index) {
        // The endpoint takes a list of ids, which here holds exactly one. paramsObjectMap is used
        // because the values are not strings.
        List<Long> ids = new ArrayList<>();
        ColdStorageListResponse.DataBean.ListBean deviceBean = deviceList.get(index);
        ids.add(deviceBean.getId());
        paramsObjectMap.clear();
        paramsObjectMap.put("projectId", this.projectId);
        paramsObjectMap.put("deviceIds", ids);
        APIAction.deleteDeviceOfProject(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whether or not the call succeeded. On success the
                // row is removed locally and no reload happens, so page is left as it was.
                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                if (response.getCode() == 0) {
                    deviceList.remove(index);
                    mListAdapter.notifyDataSetChanged();
                    if (deviceList.size() < 1) {
                        showNull(true);
                    }
                    //刷新项目列表
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception error) {
                // Only a 401 is handled, by asking the user to log in again; other failures are
                // silent.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Queries the same permission endpoint with the mother device id and checks only the share
     * permission. When it is granted, the share screen opens for the mother device.
     */
    private void selectDevicePermissionToShare(long motherDeivce) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(motherDeivce));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Every addLoad here is matched by removeLoad in whichever terminal callback runs.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                // The body is parsed twice: first as BaseResponse for code and message, then as
                // the typed response for its data.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DevicePermissionResponse response1 = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                if (response1.getData() != null) {
                    boolean hasAuth = false;
                    //判断权限
                    for (DevicePermissionResponse.DataBean permissions : response1.getData()) {
                        if ("DEVICE_DETAIL_SHARE".equals(permissions.getPermissionCode())) {
                            if (permissions.getSetStatus() == 1) {
                                hasAuth = true;
                                break;
                            }
                        }
                    }
                    if (hasAuth) {
                        Map<String, Object> map = new HashMap<>();
                        // Uses the same extras as the own-device share path; only deviceId
                        // differs, since it holds the mother device id.
                        map.put("deviceId", motherDeivce);
                        map.put("actionFlag", 1);
                        map.put("scenesType", 2);
                        IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception error) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * With a null or empty deviceAuthCode, the detail screen opens carrying the full permission
     * list. With a code, only that permission is checked, and only DEVICE_DETAIL_DELETE and
     * DEVICE_DETAIL_SHARE lead anywhere when granted. The index is read both when sending and when
     * the response arrives.
     */
    private void selectDevicePermission(int index, String deviceAuthCode) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceList.get(index).getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DevicePermissionResponse response1 = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                if (response1.getData() != null) {
                    // TextUtils.isEmpty treats null and "" alike, so a plain tap passes null to
                    // reach the detail branch.
                    if (!TextUtils.isEmpty(deviceAuthCode)) {
                        boolean hasAuth = false;
                        //判断权限
                        for (DevicePermissionResponse.DataBean permissions : response1.getData()) {
                            if (deviceAuthCode.equals(permissions.getPermissionCode())) {
                                if (permissions.getSetStatus() == 1) {
                                    hasAuth = true;
                                    break;
                                }
                            }
                        }
                        if (hasAuth) {
                            if ("DEVICE_DETAIL_DELETE".equals(deviceAuthCode)) {
                                showDeleteDialog(index);
                            } else if ("DEVICE_DETAIL_SHARE".equals(deviceAuthCode)) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("deviceId", deviceList.get(index).getId());
                                map.put("actionFlag", 1);
                                map.put("scenesType", 2);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                            }
                        } else {
                            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ColdStorageListResponse.DataBean.ListBean deviceBean = deviceList.get(index);
                        Map<String, Object> map = new HashMap<>();
                        // Both getters return boxed values that may be null. Mapping null to 0
                        // avoids an unboxing NullPointerException.
                        int energyModel = deviceBean.getEnergyModel() == null ? 0 : deviceBean.getEnergyModel();
                        int ecoStatus = deviceBean.getEcoStatus() == null ? 0 : deviceBean.getEcoStatus();
                        map.put("energyModel", energyModel);
                        map.put("ecoStatus", ecoStatus);
                        map.put("coldStorageId", deviceBean.getStorageId());
                        map.put("deviceId", deviceBean.getId());
                        map.put("typeId", deviceBean.getTypeId());
                        map.put("deviceName", deviceBean.getStorageName());
                        map.put("deviceGuid", deviceBean.getDeviceGuid());
                        map.put("deviceTypeName", deviceBean.getDeviceTypeName());
                        map.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                        // Carries the fetched permission list, unlike the mother-device path,
                        // which sends an empty one.
                        map.put("permission", response1.getData());
                        map.put("select", 0);
                        map.put("recharge", false);
                        //冷库信息
                        IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, map);
                    }
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception error) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the page time is recorded for each visible period.
        MobclickAgent.onPageStart("冷库列表");
        boolean isPay = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        boolean addDevice = PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false);
        // addScenes is set before addDevice is cleared below, which carries the signal forward for
        // whatever reads addScenes.
        if (addDevice) {
            PreferenceUtils.setPrefBoolean(getActivity(), "addScenes", true);
        }
        boolean addColdStorage = PreferenceUtils.getPrefBoolean(getActivity(), "addColdStorage", false);
        boolean ecoChange = PreferenceUtils.getPrefBoolean(mContext, "ecoChange", false);
        // Any of these flags, written elsewhere, means the list may be stale. All four are cleared
        // together so one change causes only one reload.
        if (addDevice || isPay || addColdStorage || ecoChange) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addColdStorage", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "ecoChange", false);
            mListView.firstLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("冷库列表");
    }

    /**
     * first = true restarts at page 1 and replaces the rows after the response arrives; false
     * appends the page in page. Ten items are requested, and start is a page number, not an
     * offset.
     */
    public void onQuery(final boolean first) {
        if (first) {
            page = 1;
        }
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("typeScenes", String.valueOf(typeScenes));
        if (projectId > 0) {
            paramsMap.put("projectId", String.valueOf(projectId));
        }
        APIAction.getColdStorageList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both indicators are stopped because the call does not record whether it came
                // from a refresh or a load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ColdStorageListResponse response1 = JsonUtils.fromJson(result, ColdStorageListResponse.class);
                    // On a success code, getData() is assumed to be present.
                    List<ColdStorageListResponse.DataBean.ListBean> list = response1.getData().getList();
                    if (list != null) {
                        // Clearing waits for a successful response, so the old rows stay visible
                        // while a refresh is loading.
                        if (first) {
                            deviceList.clear();
                        }
                        deviceList.addAll(list);
                        mListAdapter.notifyDataSetChanged();
                        showNull(deviceList.size() == 0);
                        // Example: a first query whose page is not the last enables load-more and
                        // sets page to 2, so the next load-more sends start=2. A last page
                        // disables load-more and leaves page unchanged.
                        if (response1.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                        if(actionFlag){
                            // Posted so the selection applies after the adapter change is laid
                            // out. Selection 1 is the first data row after the header, and the
                            // flag is cleared only once a row exists.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(deviceList.size()>0) {
                                    mListView.setSelection(1);
                                    actionFlag = false;
                                }}
                            });
                        }
                    } else {
                        // A null list on load-more keeps the rows already shown; a first query
                        // clears them and shows the empty tip.
                        if (first) {
                            deviceList.clear();
                            mListAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                    //列表为空且不在项目中时，移除该场景
                    if (projectId < 1 && deviceList.size() < 1) {
                        try {
                            // Assumes the first fragment in the activity's manager is the
                            // ScenesTypeFragment. A cast, index or null failure is caught and
                            // ignored.
                            ScenesTypeFragment scenesTypeFragment = (ScenesTypeFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
                            scenesTypeFragment.removeScenes(typeScenes);
                        } catch (Exception e) {
                            // the scene tab may not be available
                        }
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception error) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * The storage id is sent as a query-style string rather than through paramsMap. A successful
     * delete removes the row locally, sets the deleteDevice preference and posts project_modify so
     * other screens can refresh.
     */
    private void deleteStorage(int index) {
        ColdStorageListResponse.DataBean.ListBean listBean = deviceList.get(index);
        final String param = "coldStorageId=" + listBean.getStorageId();
        APIAction.deleteStorage(mContext, mOkHttpHelper, param, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                if (response.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "deleteDevice", true);
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                    deviceList.remove(index);
                    mListAdapter.notifyDataSetChanged();
                    if (deviceList.size() < 1) {
                        showNull(true);
                        //列表为空且不在项目中时，移除该场景
                        if (projectId < 1) {
                            try {
                                ScenesTypeFragment scenesTypeFragment = (ScenesTypeFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
                                scenesTypeFragment.removeScenes(typeScenes);
                            } catch (Exception e) {
                                // the scene tab may not be available
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception error) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * On success, actionFlag is set and the list reloads from page 1, so the reloaded list scrolls
     * to its first item.
     */
    private void subscribeStorage(long cold) {
        paramsMap.clear();
        paramsMap.put("coldStorageId", String.valueOf(cold));
        APIAction.subscribeStorage(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                if (response.getCode() == 0) {
                    actionFlag = true;
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception error) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Cancel only closes the dialog; confirm closes it and then removes the device at index from
     * the project.
     */
    public void showDeleteFromProjectDialog(final int index) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device_from_project, null);
        Button cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button comfirm = (Button) dialogView.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).
                customView(dialogView, false).
                show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        //dialog宽
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams Params = dialog.getWindow().getAttributes();
        // The dialog is 80% of the display width: a 1080px-wide display gives 864px, with the
        // height wrapping its content.
        Params.width = (int) (d.getWidth() * 0.8);
        Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(Params);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteDeviceFromProject(index);
            }
        });
    }

    //删除
    public void showDeleteDialog(final int index) {
        View dialogView2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);
        String title = deviceList.get(index).getStorageName();
        TextView tvTitle = (TextView) dialogView2.findViewById(R.id.tv_title);
        tvTitle.setText(String.format(getString(R.string.delete_device_title), title));
        Button cancel = (Button) dialogView2.findViewById(R.id.btn_cancel);
        Button comfirm = (Button) dialogView2.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).
                customView(dialogView2, false).
                show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        //dialog宽
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams Params = dialog.getWindow().getAttributes();
        Params.width = (int) (d.getWidth() * 0.8);
        Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(Params);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, and the row is then removed only if the server
                // reports success.
                deleteStorage(index);
            }
        });
    }

    /**
     * true shows the empty-list tip and false hides it. Callers pass whether deviceList is empty,
     * or false while a refresh is loading.
     */
    public void showNull(boolean flag) {
        if (flag) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
