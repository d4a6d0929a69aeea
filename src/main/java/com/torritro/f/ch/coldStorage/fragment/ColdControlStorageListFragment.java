/*
 * Shows a paged, pull-to-refresh list of cold storages for one scene type, and optionally for one
 * project, built on an XListView whose adapter shares the fragment's deviceList. onQuery loads
 * pages into that list. Tapping a row checks the device's permissions before opening its detail
 * screen. Long-pressing a row opens a popup with four actions: share, subscribe, delete, and
 * remove from project. Each action calls the server through APIAction and then updates deviceList,
 * the empty tip and, when the list becomes empty outside a project, the enclosing
 * ScenesTypeFragment. All requests reuse the inherited paramsMap or paramsObjectMap, which is why
 * each request clears it before filling it.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

public class ColdControlStorageListFragment extends BaseFragment {
    /**
     * Root view, inflated once and kept, so recreating the view returns the same tree with its
     * listeners and adapter already wired.
     */
    private View view;
    private XListView mListView;
    private TextView nullTip;
    /**
     * Built over the same deviceList instance, so changing the list and then calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private ColdStorageListAdapter mListAdapter;
    private int typeScenes;
    /**
     * Set by a successful subscribe call; the next successful query scrolls to the first device
     * row and then clears it.
     */
    private boolean actionFlag = false;
    /**
     * Next page number to request. Refresh resets it to 1, and it advances only when the server
     * says more pages exist.
     */
    private int page;
    /**
     * Device rows in display order. List position p maps to index p - 1, because position 0 is not
     * a device row.
     */
    private List<ColdStorageListResponse.DataBean.ListBean> deviceList = new ArrayList<>();
    /**
     * A single popup instance created in onCreate and reused. Each long press replaces its content
     * view.
     */
    private ActionPopupWindow popup;
    //项目ID
    private int projectId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must be present, as set by getInstance; typeScenes is required and projectId
        // is optional.
        super.onCreate(savedInstanceState);
        typeScenes = getArguments().getInt("typeScenes");
        if (getArguments().containsKey("projectId")) {
            // Without this key projectId stays 0, and every projectId > 0 check treats the list as
            // not belonging to a project.
            projectId = getArguments().getInt("projectId");
        }
        // Popup width is 150 dp converted to pixels, matching the layout params given to each
        // popup content view later.
        popup = new ActionPopupWindow(mContext, DensityUtil.dip2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire the list only the first time; later calls reuse the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cold_chain_list, null);
            mListView = (XListView) view.findViewById(R.id.mListView);
            nullTip = view.findViewById(R.id.nullTip);
            nullTip.setText(getString(R.string.no_device));
            mListAdapter = new ColdStorageListAdapter(getActivity(), deviceList, typeScenes);
            //设置加载更多显示类型和样式
            mListView.setFetchMore(1);
            mListView.setHeaderDividersEnabled(false);
            //设置可下拉刷新
            mListView.setPullRefreshEnable(true);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    // Refresh restarts at page 1, hides the empty tip and disables load-more until
                    // the reply tells whether another page exists.
                    page = 1;
                    showNull(false);
                    mListView.setPullLoadEnable(false);
                    onQuery(true);
                }

                @Override
                public void onLoadMore() {
                    // Load-more requests the current page value, which the previous successful
                    // query already advanced.
                    onQuery(false);
                }
            });
            Drawable divider = new ColorDrawable();
            mListView.setDivider(divider);
            //设置分隔线高度
            mListView.setDividerHeight(-1);
            //listview item点击事件
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is skipped, and the size check ignores positions past the data,
                    // such as a footer row.
                    if (position > 0) {
                        if (deviceList.size() > (position - 1)) {
                            ColdStorageListResponse.DataBean.ListBean bean = deviceList.get(position - 1);
                            // A row with its own device id first fetches permissions, and
                            // selectDevicePermission opens the detail screen with them.
                            if (bean.getId() > 0) {
                                selectDevicePermission(position - 1, null);
                            } else {
                                // A row without a device id of its own falls back to its mother
                                // device. The detail screen then opens with an empty permission
                                // list, motherDeviceId set, and deviceId holding the row's
                                // non-positive id.
                                MotherDeviceBean motherDeivceInfo = bean.getMotherDeivceInfo();
                                if (motherDeivceInfo != null && motherDeivceInfo.getId() > 0) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("energyModel", 0);
                                    map.put("ecoStatus", 0);
                                    map.put("coldStorageId", bean.getStorageId());
                                    map.put("deviceId", bean.getId());
                                    map.put("motherDeviceId", motherDeivceInfo.getId());
                                    map.put("typeId", bean.getTypeId());
                                    map.put("deviceName", bean.getStorageName());
                                    map.put("deviceGuid", bean.getDeviceGuid());
                                    map.put("deviceTypeName", bean.getDeviceTypeName());
                                    map.put("gmtRealTimeData", bean.getGmtRealTimeData());
                                    List<DevicePermissionResponse.DataBean> permission = new ArrayList<>();
                                    map.put("permission", permission);
                                    map.put("select", 0);
                                    map.put("recharge", false);
                                    IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, map);
                                } else {
                                    // Neither the row nor a mother device has a usable id, so
                                    // there is nothing to open.
                                    Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });
            //长按item弹出操作菜单
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // header and footer rows have no device
                    if (position < 1 || position > deviceList.size()) {
                        return false;
                    }
                    final ColdStorageListResponse.DataBean.ListBean device = deviceList.get(position - 1);
                    // Highlights the pressed row; the popup's dismiss listener restores the white
                    // background.
                    view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_light_gray);
                    LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = mLayoutInflater.inflate(R.layout.layout_popup_device_action, null);
                    TextView tv_share = popupView.findViewById(R.id.tv_share);
                    tv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                            // The row is read again when clicked instead of using the captured
                            // device, so this uses whatever sits at that index at click time.
                            ColdStorageListResponse.DataBean.ListBean bean = deviceList.get(position - 1);
                            if (bean.getId() > 0) {
                                // Only an enabled DEVICE_DETAIL_SHARE permission for this device
                                // leads to the share screen.
                                selectDevicePermission(position - 1, "DEVICE_DETAIL_SHARE");
                            } else {
                                MotherDeviceBean motherDeivceInfo = bean.getMotherDeivceInfo();
                                if (motherDeivceInfo != null && motherDeivceInfo.getId() > 0) {
                                    // Rows without their own id check share permission against the
                                    // mother device id instead.
                                    selectDevicePermissionToShare(motherDeivceInfo.getId());
                                } else {
                                    Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    TextView tv_top = popupView.findViewById(R.id.tv_top);
                    // The label follows the row's current subscribe state, but both labels trigger
                    // the same subscribeStorage call.
                    if (device.isSubscribe()) {
                        tv_top.setText(R.string.unsubscribe);
                    } else {
                        tv_top.setText(R.string.subscribe);
                    }
                    tv_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                            subscribeStorage(device.getStorageId());
                        }
                    });
                    TextView tv_delete = popupView.findViewById(R.id.tv_delete);
                    tv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                            if (deviceList.get(position - 1).getId() > 0) {
                                selectDevicePermission(position - 1, "DEVICE_DETAIL_DELETE");
                            } else {
                                showDeleteDialog(position - 1);
                            }
                        }
                    });
                    TextView tv_delete_from_project = popupView.findViewById(R.id.tv_delete_from_project);
                    // Removing from a project is offered only inside a project. It is greyed out
                    // and disabled for rows without their own device id, because the removal
                    // request sends that id.
                    if (projectId > 0) {
                        tv_delete_from_project.setVisibility(View.VISIBLE);
                        if (deviceList.get(position - 1).getId() < 1) {
                            tv_delete_from_project.setEnabled(false);
                            tv_delete_from_project.setTextColor(getResources().getColor(R.color.lightgray));
                        }
                    }
                    tv_delete_from_project.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                            showDeleteFromProjectDialog(position - 1);
                        }
                    });
                    // Gives the popup content the same 150 dp width the popup window was created
                    // with.
                    popupView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT));
                    popup.setContentView(popupView);
                    // Direction 1 and a -50 dp vertical offset place the popup relative to the
                    // pressed row; showAsDropDown anchors it to that row.
                    popup.setDirection(1);
                    popup.setYOffset(DensityUtil.dip2px(getActivity(), -50));
                    popup.showAsDropDown(view);
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_white);
                        }
                    });
                    // Returning true consumes the long press, so a normal item click does not also
                    // fire.
                    return true;
                }
            });
            mListView.setAdapter(mListAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("冷库列表");
        // Other screens set these flags to ask for a reload. Any one of them causes all three to
        // be cleared and the list to be reloaded once.
        boolean payResult = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        boolean addDevice = PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false);
        if (addDevice) {
            // A newly added device also sets the addScenes flag for other readers; this fragment
            // does not read that flag itself.
            PreferenceUtils.setPrefBoolean(getActivity(), "addScenes", true);
        }
        boolean addColdStorage = PreferenceUtils.getPrefBoolean(getActivity(), "addColdStorage", false);
        if (addDevice || payResult || addColdStorage) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addColdStorage", false);
            // Flags are cleared before reloading, so returning to this screen again does not
            // reload a second time.
            mListView.firstLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("冷库列表");
    }

    public void onQuery(final boolean mRefresh) {
        // A refresh always asks for page 1, even if a load-more had advanced page.
        if (mRefresh) {
            page = 1;
        }
        // paramsMap is inherited and shared with the other requests here, so stale keys are
        // removed first.
        paramsMap.clear();
        paramsMap.put("pageSize", "10");//每页数量
        paramsMap.put("start", String.valueOf(page));//页码
        paramsMap.put("typeScenes", String.valueOf(typeScenes));//场景类别
        if (projectId > 0) {
            // Outside a project no projectId is sent.
            paramsMap.put("projectId", String.valueOf(projectId));
        }
        APIAction.getColdStorageList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both refresh and load-more indicators are stopped on every outcome, because
                // either one may have started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A 401 status means the session is no longer valid, so the user is sent through
                // relogin.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String t) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The body is parsed once as BaseResponse to read code and message. It is parsed
                // again as ColdStorageListResponse only when code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(t, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ColdStorageListResponse listResponse = JsonUtils.fromJson(t, ColdStorageListResponse.class);
                    if (listResponse.getData().getList() != null) {
                        if (mRefresh) {
                            // Refresh replaces the rows, while load-more appends to them.
                            deviceList.clear();
                        }
                        deviceList.addAll(listResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(deviceList.size() == 0);
                        // Load-more stays on and page advances only when more pages exist. For
                        // example, a refresh sends start=1; if that is not the last page, page
                        // becomes 2 and the next load-more sends start=2.
                        if (listResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                        if (actionFlag) {
                            // Posting defers the scroll until the list has laid out the new rows.
                            // Selection 1 is the first device row. The flag is cleared only once a
                            // row exists, so an empty result keeps it set for a later query.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (deviceList.size() > 0) {
                                        mListView.setSelection(1);
                                        actionFlag = false;
                                    }
                                }
                            });
                        }
                    } else {
                        // A null list on refresh clears the rows and shows the empty tip; on
                        // load-more the existing rows are kept as they are.
                        if (mRefresh) {
                            deviceList.clear();
                            mListAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                    // Outside a project, an empty result asks the first fragment in the activity
                    // to drop this scene type. Any failure, such as no fragments, a fragment of
                    // another type or a missing activity, is ignored.
                    if (projectId < 1) {
                        if (deviceList.size() < 1) {
                            try {
                                ScenesTypeFragment scenesTypeFragment = (ScenesTypeFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
                                scenesTypeFragment.removeScenes(typeScenes);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Toggles only the empty tip; the list itself is left visible.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a deviceList index, not a list position. A null or empty permission opens the detail
     * screen with the full permission list. A named permission code is checked for setStatus 1
     * before acting on it.
     */
    private void selectDevicePermission(final int position, final String permission) {
        paramsMap.clear();
        // The id is read from deviceList when the request is sent, not when it succeeds.
        paramsMap.put("deviceId", String.valueOf(deviceList.get(position).getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // A loading indicator is shown for the request, and every callback path removes
                // it.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String t) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(t, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(t, DevicePermissionResponse.class);
                    if (!(devicePermissionResponse.getData() == null)) {
                        if (!TextUtils.isEmpty(permission)) {
                            boolean hasPermission = false;
                            // The loop stops at the first entry with a matching code and setStatus
                            // 1. A matching code with any other status does not grant the
                            // permission.
                            for (DevicePermissionResponse.DataBean dataBean : devicePermissionResponse.getData()) {
                                if (permission.equals(dataBean.getPermissionCode())) {
                                    if (dataBean.getSetStatus() == 1) {
                                        hasPermission = true;
                                        break;
                                    }
                                }
                            }
                            if (hasPermission) {
                                // DEVICE_DETAIL_DELETE leads to the delete confirmation dialog,
                                // and DEVICE_DETAIL_SHARE to the share screen. Any other granted
                                // code does nothing.
                                if ("DEVICE_DETAIL_DELETE".equals(permission)) {
                                    showDeleteDialog(position);
                                } else if ("DEVICE_DETAIL_SHARE".equals(permission)) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("deviceId", deviceList.get(position).getId());
                                    map.put("actionFlag", 1);
                                    // actionFlag 1 and scenesType 2 are passed to the share screen
                                    // as they stand.
                                    map.put("scenesType", 2);
                                    IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                                }
                            } else {
                                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ColdStorageListResponse.DataBean.ListBean bean = deviceList.get(position);
                            Map<String, Object> map = new HashMap<>();
                            map.put("coldStorageId", bean.getStorageId());
                            map.put("deviceId", bean.getId());
                            map.put("typeId", bean.getTypeId());
                            map.put("deviceName", bean.getStorageName());
                            map.put("deviceGuid", bean.getDeviceGuid());
                            map.put("deviceTypeName", bean.getDeviceTypeName());
                            map.put("gmtRealTimeData", bean.getGmtRealTimeData());
                            // The detail screen receives the server's whole permission list, while
                            // the mother-device path in the item click passes an empty one.
                            map.put("permission", devicePermissionResponse.getData());
                            map.put("select", 0);
                            map.put("recharge", false);
                            IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, map);
                        }
                    } else {
                        // A missing permission list is treated the same as a denied permission.
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Does the same share check as selectDevicePermission with DEVICE_DETAIL_SHARE, but for an
     * explicit device id, such as a mother device id, rather than a row index.
     */
    private void selectDevicePermissionToShare(final long deviceId) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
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
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String t) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(t, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(t, DevicePermissionResponse.class);
                    // A null list or no enabled DEVICE_DETAIL_SHARE entry both end in the
                    // permission-denied toast.
                    if (!(devicePermissionResponse.getData() == null)) {
                        boolean hasPermission = false;
                        for (DevicePermissionResponse.DataBean dataBean : devicePermissionResponse.getData()) {
                            if ("DEVICE_DETAIL_SHARE".equals(dataBean.getPermissionCode())) {
                                if (dataBean.getSetStatus() == 1) {
                                    hasPermission = true;
                                    break;
                                }
                            }
                        }
                        if (hasPermission) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("deviceId", deviceId);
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
            }
        });
    }


    /**
     * Deletes the whole cold storage of the row at this index. The id goes in a query-string
     * fragment rather than in paramsMap.
     */
    private void deleteStorage(final int position) {
        String params = "coldStorageId=" + deviceList.get(position).getStorageId();
        APIAction.deleteStorage(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String t) {
                BaseResponse baseResponse = JsonUtils.fromJson(t, BaseResponse.class);
                // The server message is shown whether the delete succeeded or not.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // On success, other screens are told about the deletion through the
                    // deleteDevice preference flag and a project_modify event before the row is
                    // removed locally.
                    PreferenceUtils.setPrefBoolean(mContext, "deleteDevice", true);
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                    // Removes by the index captured when the dialog opened, and the rest of the
                    // list is not reloaded.
                    deviceList.remove(position);
                    mListAdapter.notifyDataSetChanged();
                    if (deviceList.size() < 1) {
                        showNull(true);
                        // As in onQuery, an empty list outside a project asks the first fragment
                        // to drop this scene type, and any failure is ignored.
                        if (projectId < 1) {
                            try {
                                ScenesTypeFragment scenesTypeFragment = (ScenesTypeFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
                                scenesTypeFragment.removeScenes(typeScenes);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the same request whether the row was subscribed or not. A success reloads from page 1
     * and, through actionFlag, scrolls back to the first device row.
     */
    private void subscribeStorage(long storageId) {
        paramsMap.clear();
        paramsMap.put("coldStorageId", String.valueOf(storageId));
        APIAction.subscribeStorage(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String t) {
                BaseResponse baseResponse = JsonUtils.fromJson(t, BaseResponse.class);
                // The server message is shown for every parsed reply, success or not.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    actionFlag = true;
                    onQuery(true);
                }
            }
        });
    }

    /**
     * Factory for the mode outside any project: projectId is not written, so it stays 0.
     */
    public static ColdControlStorageListFragment getInstance(int typeScenes) {
        ColdControlStorageListFragment devicesElectricFragment = new ColdControlStorageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeScenes", typeScenes);
        devicesElectricFragment.setArguments(bundle);
        return devicesElectricFragment;
    }

    /**
     * Factory for a project's list. A projectId of 0 or less behaves like the other factory,
     * because every check here is projectId > 0.
     */
    public static ColdControlStorageListFragment getInstance(int typeScenes, int projectId) {
        ColdControlStorageListFragment devicesElectricFragment = new ColdControlStorageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeScenes", typeScenes);
        bundle.putInt("projectId", projectId);
        devicesElectricFragment.setArguments(bundle);
        return devicesElectricFragment;
    }

    //删除确认对话框
    public void showDeleteDialog(final int position) {
        // The title shows the row's storage name through the delete_device_title format string.
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);
        TextView textView = root.findViewById(R.id.tv_title);
        textView.setText(String.format(getString(R.string.delete_device_title), deviceList.get(position).getStorageName()));
        final Button negative = root.findViewById(R.id.btn_cancel);
        final Button positive = root.findViewById(R.id.btn_ok);
        // The dialog is shown first and then adjusted, because its window and attributes are taken
        // from the shown dialog.
        final MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext).customView(root, false).show();
        mMaterialDialog.setCancelable(true);
        mMaterialDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mMaterialDialog.getWindow().getAttributes();
        // The dialog is 80% of the display width, cut down to an int. For example, a 1080 px
        // display gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mMaterialDialog.getWindow().setAttributes(lp);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts. The index passed in is used
                // later when the delete succeeds.
                mMaterialDialog.dismiss();
                deleteStorage(position);
            }
        });
    }

    //将设备移除项目
    private void deleteDeviceFromProject(final int position) {
        // The API takes a list of device ids, and this call sends a list holding just the row's
        // own id.
        List<Long> ids = new ArrayList<>();
        ids.add(deviceList.get(position).getId());
        // Uses the object-valued parameter map so the id list and the numeric projectId go as
        // values, not strings.
        paramsObjectMap.clear();
        paramsObjectMap.put("projectId", projectId);
        paramsObjectMap.put("deviceIds", ids);
        APIAction.deleteDeviceOfProject(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    ColdControlStorageListFragment.this.relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String t) {
                BaseResponse baseResponse = JsonUtils.fromJson(t, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Only the row is removed; the scene is not removed, since this path is
                    // reached only inside a project.
                    deviceList.remove(position);
                    mListAdapter.notifyDataSetChanged();
                    if (deviceList.size() < 1) {
                        showNull(true);
                    }
                    // project_modify is posted after the local list is updated, and only when the
                    // server returned code 0.
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                }
            }
        });
    }

    public void showDeleteFromProjectDialog(final int position) {
        // Same dialog sizing and behaviour as showDeleteDialog, but with a fixed layout that has
        // no storage name in its title.
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device_from_project, null);
        final Button negative = root.findViewById(R.id.btn_cancel);
        final Button positive = root.findViewById(R.id.btn_ok);
        final MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext).customView(root, false).show();
        mMaterialDialog.setCancelable(true);
        mMaterialDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mMaterialDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mMaterialDialog.getWindow().setAttributes(lp);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
                // Confirmation dismisses the dialog and then removes the row's device from the
                // current project.
                deleteDeviceFromProject(position);
            }
        });
    }
}
