/*
 * Shows a paged, pull-to-refresh list of devices for one scene type, optionally limited to one
 * project, and routes taps and long presses to device actions. Each page request goes through
 * onQuery, which appends rows to deviceList, the same list the adapter draws, and tracks the next
 * page number. Tapping a row and the share and delete popup actions first call
 * selectDevicePermission, which fetches the device's permissions and then opens the detail screen,
 * the share screen or the delete dialog. Subscribe, delete and remove-from-project requests each
 * end with a full refresh through onQuery(true).
 */
package com.torritro.f.ch.iot.device.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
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
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.iot.device.adapter.DeviceListAdapter;
import com.torritro.f.ch.main.ScenesTypeFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.plc.PlcDetailActivity;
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

public class ColdChainListFragment extends BaseFragment {

    /**
     * One popup instance is reused for every long press. Its content view is replaced each time it
     * is shown.
     */
    private ActionPopupWindow popup;
    /**
     * Scene type sent with every list request. The value 99 routes taps to the PLC detail screen
     * instead of the generic device detail.
     */
    private int typeScenes;
    /**
     * Next 1-based page to request. It is reset to 1 on refresh and advanced only when the server
     * reports more pages.
     */
    private int page;
    private DeviceListAdapter mListAdapter;
    private XListView mListView;
    /**
     * Backing list shared with mListAdapter, so every change here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<DeviceListResponse.DataBeanX.ListBean> deviceList = new ArrayList<DeviceListResponse.DataBeanX.ListBean>();
    /**
     * Root view cached across onCreateView calls, so the list and its listeners are built only
     * once per fragment instance.
     */
    private View view;

    /**
     * Set after a successful subscribe so that the next loaded list scrolls back to its first row.
     * It is cleared once that scroll runs on a non-empty list.
     */
    private boolean actionFlag = false;
    private TextView nullTip;
    /**
     * Zero means the list is not scoped to a project. Any positive value adds projectId to list
     * requests and enables the remove-from-project action.
     */
    private int projectId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from getInstance, because getArguments() is dereferenced here
        // without a null check.
        typeScenes = getArguments().getInt("typeScenes");
        if (getArguments().containsKey("projectId")) {
            projectId = getArguments().getInt("projectId");
        }
        // The popup is 150 dp wide, matching the width later set on its content view.
        popup = new ActionPopupWindow(mContext, DensityUtil.dpToPx(getActivity(),150), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If the view already exists, it is returned as is and keeps its adapter, listeners and
        // loaded rows.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cold_chain_list, null);
            mListView = (XListView) view.findViewById(R.id.mListView);
            /** 无数据提示 */
            nullTip = (TextView) view.findViewById(R.id.nullTip);
            nullTip.setText(getString(R.string.no_device));
            // The adapter receives deviceList itself, not a copy, which is why onQuery can refresh
            // rows by mutating the list and notifying.
            mListAdapter = new DeviceListAdapter(mContext, deviceList, typeScenes);
            mListView.setFetchMore(1);
            mListView.setHeaderDividersEnabled(false);
            mListView.setPullRefreshEnable(true);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    // Refresh restarts at page 1, hides the empty tip and turns off load-more
                    // until the response shows whether more pages exist.
                    page = 1;
                    showNull(false);
                    mListView.setPullLoadEnable(false);
                    onQuery(true);
                }

                @Override
                public void onLoadMore() {
                    onQuery(false);
                }
            });

            mListView.setDivider(new ColorDrawable());
            mListView.setDividerHeight(-1);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List position 0 is the header row, so a tapped position p maps to deviceList
                    // index p - 1. For example, position 3 opens the device at index 2.
                    if (position > 0) {
                        if (deviceList.size() > position - 1) {
                            selectDevicePermission(position - 1, null);
                        }
                    }
                }
            });

            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // Header and footer rows have no device behind them
                    if (position < 1 || deviceList.size() < position) {
                        return false;
                    }
                    // Every action below is given position - 1, the index of this device in
                    // deviceList.
                    final DeviceListResponse.DataBeanX.ListBean device = deviceList.get(position - 1);
                    // The row is highlighted while the popup is open. The dismiss listener below
                    // restores the white background.
                    view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_light_gray);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewContent = inflater.inflate(R.layout.layout_popup_device_action, null);
                    TextView tv_share = (TextView) viewContent.findViewById(R.id.tv_share);
                    tv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            selectDevicePermission(position - 1, "DEVICE_DETAIL_SHARE");
                        }
                    });
                    // Deprecated devices get no share action.
                    if (device.isDeprecated()) {
                        tv_share.setVisibility(View.GONE);
                    }
                    TextView tv_top = (TextView) viewContent.findViewById(R.id.tv_top);
                    // The label reflects the current focus flag. Both labels call the same
                    // subscribeDevice request.
                    if (device.isFocusFlag()) {
                        tv_top.setText(R.string.unsubscribe);
                    } else {
                        tv_top.setText(R.string.subscribe);
                    }
                    tv_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            subscribeDevice(device.getId());
                        }
                    });
                    TextView tv_delete = (TextView) viewContent.findViewById(R.id.tv_delete);
                    tv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            selectDevicePermission(position - 1, "DEVICE_DETAIL_DELETE");
                        }
                    });
                    TextView tv_delete_from_project = (TextView) viewContent.findViewById(R.id.tv_delete_from_project);
                    // Remove-from-project is shown only in project mode. It stays visible but is
                    // disabled and greyed out for devices whose id is below 1.
                    if (projectId > 0) {
                        tv_delete_from_project.setVisibility(View.VISIBLE);
                        if (deviceList.get(position - 1).getId() < 1) {
                            tv_delete_from_project.setEnabled(false);
                            tv_delete_from_project.setTextColor(getResources().getColor(R.color.lightgray));
                        }
                    }
                    tv_delete_from_project.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            showDeleteFromProjectDialog(position - 1);
                        }
                    });
                    // The content width is fixed to the same 150 dp as the popup so the menu fills
                    // it.
                    viewContent.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(getActivity(),150), LinearLayout.LayoutParams.WRAP_CONTENT));
                    popup.setContentView(viewContent);
                    popup.setGravity(Gravity.CENTER_HORIZONTAL);
                    // A negative offset of 50 dp pulls the popup up so it sits over the pressed
                    // row instead of below it.
                    popup.setVerticalOffset(DensityUtil.dpToPx(getActivity(),-50));
                    popup.showAsDropDown(view);
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_white);
                        }
                    });
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire.
                    return true;
                }
            });
            mListView.setAdapter(mListAdapter);
        }
        return view;
    }

    /**
     * Builds the fragment for a scene type without a project. projectId then stays 0.
     */
    public static ColdChainListFragment getInstance(int typeScenes) {
        ColdChainListFragment fragment = new ColdChainListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeScenes", typeScenes);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the fragment scoped to one project. A projectId of 0 or less behaves like the
     * unscoped version.
     */
    public static ColdChainListFragment getInstance(int typeScenes, int projectId) {
        ColdChainListFragment fragment = new ColdChainListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeScenes", typeScenes);
        bundle.putInt("projectId", projectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ends the analytics page that onResume starts, so every start has a matching end.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("冷链监测列表");
    }

    /**
     * 设备列表
     *
     * @param refresh 是否需要刷新
     */
    public void onQuery(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        // paramsObjectMap is shared with deleteDeviceFromProject. It is cleared first so keys from
        // an earlier request are not sent again.
        paramsObjectMap.clear();
        paramsObjectMap.put("pageSize", 10);
        // The start key carries the page number, not a row offset. With a page size of 10, page 2
        // asks for the second group of ten devices.
        paramsObjectMap.put("start", page);
        paramsObjectMap.put("typeScenes", typeScenes);
        if (projectId > 0) {
            paramsObjectMap.put("projectId", projectId);
        }
        APIAction.getDeviceListNew(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On failure only the refresh and load-more indicators are stopped, so the current
                // rows stay on screen.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code means a server-side error. Its message is shown and the list is
                // left unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceListResponse deviceListResponse = JsonUtils.fromJson(result, DeviceListResponse.class);
                    // A missing list on a load-more leaves the existing rows alone. Only a refresh
                    // clears the list and shows the empty tip.
                    if(deviceListResponse.getData().getList() != null) {
                        if (refresh) {
                            deviceList.clear();
                        }
                        deviceList.addAll(deviceListResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(deviceList.size() == 0);
                        // Example: on a refresh, page is 1. If the response is not the last page,
                        // page becomes 2 and the next pull-up asks for page 2. On the last page,
                        // load-more is turned off and page stays put.
                        if (deviceListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                        if (actionFlag) {
                            // The scroll is posted so it runs after the list has laid out the new
                            // rows. Position 1 is the first device row below the header.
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
                        if(refresh) {
                            deviceList.clear();
                            mListAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                    // When an unscoped list ends up empty, the first fragment in the activity's
                    // fragment manager is cast to ScenesTypeFragment and asked to remove this
                    // scene type. Any exception from the lookup or the cast is caught and ignored.
                    if(projectId < 1 && deviceList.size() < 1){
                        try {
                            ScenesTypeFragment homeScenesFragment = (ScenesTypeFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
                            homeScenesFragment.removeScenes(typeScenes);
                        }catch (Exception e) {
                            e.toString();
                        }
                    }
                }
            }

            @Override
            public void onError(Response resp, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A 401 status hands off to relogin in the base fragment.
                if (resp.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 订阅设备
     */
    private void subscribeDevice(long id) {
        // paramsMap is shared with selectDevicePermission, so it is cleared before the device id
        // is put in.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(id));
        APIAction.subscribeDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse response = JsonUtils.fromJson(result,BaseResponse.class);
                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                // The server message is shown either way. Only a zero code triggers a refresh, and
                // actionFlag makes that refresh scroll back to the top.
                if(response.getCode() == 0){
                    actionFlag = true;
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response resp, int code, Exception e) {
                if (resp.code() == 401) {
                    relogin();
                }
            }
        });
    }

    //删除
    public void showDeleteDialog(final int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        // The dialog title is the delete_device_title format string filled with the device name at
        // this deviceList index.
        tv_title.setText(String.format(getString(R.string.delete_device_title), deviceList.get(position).getDeviceName()));
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(contentView, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        // The dialog is sized to 80 percent of the screen width. For example, a 1080-pixel-wide
        // display gives 864 pixels, with the height wrapping its content.
        attr.width = (int) (display.getWidth() * 0.8);
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so a failed delete leaves no
                // dialog open.
                deleteDevice(position);
            }
        });
    }

    //删除
    public void showDeleteFromProjectDialog(final int position) {
        // Same layout and sizing as showDeleteDialog, but OK removes the device from the current
        // project instead of deleting it.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device_from_project, null);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(contentView, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = (int) (display.getWidth() * 0.8);
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attr);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteDeviceFromProject(position);
            }
        });
    }

    private void deleteDevice(final int position) {
        List<Long> idList = new ArrayList<>();
        // The ids travel as the list's string form. A single id 42 is sent as the text [42].
        idList.add(deviceList.get(position).getId());
        APIAction.deleteDevice(mContext, mOkHttpHelper, idList.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // A successful delete sets the deleteDevice preference flag and posts a
                    // project_modify event. Other screens can use either signal to learn about the
                    // change before this list refreshes.
                    PreferenceUtils.setPrefBoolean(mContext, "deleteDevice", true);
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response resp, int code, Exception e) {
                if (resp.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void deleteDeviceFromProject(final int position) {
        List<Long> idList = new ArrayList<>();
        // Unlike deleteDevice, this request sends the ids as a real list next to projectId in the
        // shared object map.
        idList.add(deviceList.get(position).getId());
        paramsObjectMap.clear();
        paramsObjectMap.put("projectId", projectId);
        paramsObjectMap.put("deviceIds", idList);
        APIAction.deleteDeviceOfProject(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // A zero code refreshes this list and posts the same project_modify event that a
                // full delete posts.
                if (baseResponse.getCode() == 0) {
                    onQuery(true);
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                }
            }

            @Override
            public void onError(Response resp, int code, Exception e) {
                if (resp.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("冷链监测列表");
        // payResult and addDevice are preference flags read here on each resume.
        boolean refreshPayOrder = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        boolean addDevice = PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false);
        // A newly added device also sets the addScenes flag.
        if (addDevice) {
            PreferenceUtils.setPrefBoolean(getActivity(), "addScenes", true);
        }
        // Both flags are cleared before the reload, so a later resume does not reload again unless
        // something sets a flag again.
        if (addDevice || refreshPayOrder) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            mListView.firstLoad();
        }
    }

    /**
     * 显示无记录提示
     */
    public void showNull(boolean visiable) {
        // The tip is only shown or hidden. The list itself stays visible either way.
        if (visiable) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * position is an index into deviceList. A null or empty permissionCode means "open the detail
     * screen", while a code means "run that action if allowed".
     */
    private void selectDevicePermission(final int position, final String permissionCode) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceList.get(position).getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad here is paired with removeLoad in the failure, success and error
                // callbacks, so the loading indicator is always taken down.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // A null permission list is treated as no permission for any action, including
                    // opening the detail screen.
                    if (devicePermissionResponse.getData() != null) {
                        if (!TextUtils.isEmpty(permissionCode)) {
                            boolean hasPermission = false;
                            // Only an entry whose code matches and whose setStatus is 1 grants the
                            // action. Example: with SHARE at status 0 and DELETE at status 1, a
                            // DELETE request opens the delete dialog and a SHARE request shows
                            // permission denied.
                            for (DevicePermissionResponse.DataBean dataBean : devicePermissionResponse.getData()) {
                                if (permissionCode.equals(dataBean.getPermissionCode()) && dataBean.getSetStatus() == 1) {
                                    hasPermission = true;
                                    break;
                                }
                            }
                            if (hasPermission) {
                                if ("DEVICE_DETAIL_DELETE".equals(permissionCode)) {
                                    showDeleteDialog(position);
                                } else if ("DEVICE_DETAIL_SHARE".equals(permissionCode)) {
                                    // The share screen gets the device id plus fixed actionFlag
                                    // and scenesType values of 1.
                                    Map<String, Object> extras = new HashMap<>();
                                    extras.put("deviceId", deviceList.get(position).getId());
                                    extras.put("actionFlag", 1);
                                    extras.put("scenesType", 1);
                                    IntentUtil.startActivity(mContext, ShareDeviceActivity.class, extras);
                                }
                            } else {
                                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The detail screen gets the device fields plus the full permission
                            // list fetched above, so it can decide its own actions without asking
                            // again.
                            DeviceListResponse.DataBeanX.ListBean device = deviceList.get(position);
                            Map<String, Object> extras = new HashMap<String, Object>();
                            extras.put("deviceId", device.getId());
                            extras.put("typeId", device.getTypeId());
                            extras.put("deviceName", device.getDeviceName());
                            extras.put("deviceGuid", device.getDeviceGuid());
                            extras.put("deviceTypeName", device.getDeviceTypeName());
                            extras.put("gmtRealTimeData", device.getGmtRealTimeData());
                            extras.put("permission", devicePermissionResponse.getData());
                            extras.put("nodeType", device.getNodeType());
                            extras.put("select", 0);
                            // Scene type 99 opens the PLC detail screen and also passes the PLC
                            // manufacturer. Every other type opens the generic device detail
                            // screen.
                            if(typeScenes == 99) {
                                extras.put("plcManufacture", device.getPlcManufacture());
                                IntentUtil.startActivity(mContext, PlcDetailActivity.class, extras, true, 2);
                            } else {
                                IntentUtil.startActivity(mContext, DeviceDetailActivity.class, extras, true, 2);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response resp, int code, Exception e) {
                removeLoad();
                if (resp.code() == 401) {
                    relogin();
                }
            }
        });
    }

}
