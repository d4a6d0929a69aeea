/*
 * Shows a paged, pull-to-refresh list of fridge devices for one scene type, optionally narrowed to
 * one project, and drives the per-device actions offered from it. Pages come from onQuery, which
 * fills deviceList, the list the adapter draws. Taps and long presses on rows go through a server
 * permission lookup before opening the detail or share screen, and the long-press popup also
 * offers subscribe, delete and remove-from-project. Every request reuses an inherited parameter
 * map that is cleared first, and every 401 reply leads to relogin. Deleting the last fridge, or
 * loading an empty list outside a project, asks the host activity's first fragment to drop this
 * scene type.
 */
package com.torritro.f.ch.fridge;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.main.ScenesTypeFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.FridgeListResponse;
import com.torritro.f.ch.network.newModel.MotherDeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopupWindow;
import org.greenrobot.eventbus.EventBus;
import unnamed.DensityUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.MessageEvent;

/**
 * Built through getInstance, because onCreate reads its settings from the arguments bundle and
 * expects it to be present; without arguments getArguments() returns null.
 */
public class FridgeListFragment extends BaseFragment {

    /**
     * Root view inflated once in onCreateView and kept, so returning to the fragment reuses the
     * same list and listeners instead of inflating again.
     */
    private View view;
    private TextView nullTip;
    private XListView mListView;
    private FridgeListAdapter mListAdapter;
    /**
     * One popup shared by every long press; each press swaps in freshly inflated content and new
     * listeners.
     */
    private ActionPopupWindow popup;
    /**
     * Next page number sent as start. It is set to 1 on refresh and advanced by one after each
     * page that is not the last, e.g. 1, then 2, then 3 while more pages remain.
     */
    private int page;
    /**
     * Scene type read from the arguments; sent with each list query, handed to the adapter and
     * detail screen, and used to remove this scene when the list turns out empty.
     */
    private int typeScenes;
    private ImageView iv_tools;
    /**
     * Set after a successful subscribe so the next reload scrolls back to the first item; cleared
     * only once that scroll has run with at least one item.
     */
    private boolean actionFlag = false;
    /**
     * Rows shown by the list; handed to the adapter at creation, mutated in place here, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<FridgeListResponse.DataBean.ListBean> deviceList = new ArrayList<>();
    /**
     * 0 means not inside a project; any value above 0 adds projectId to list queries and shows the
     * remove-from-project action.
     */
    private int projectId = 0;

    /**
     * Removes one device from the current project, sending the project id and a one-element list
     * holding the row's device id. The success path removes the row at the same index, so the
     * index must still point at that device when the reply arrives.
     */
    private void deleteDeviceFromProject(final int position) {
        List<Long> deviceIds = new ArrayList<>();
        deviceIds.add(deviceList.get(position).getId());
        // The inherited object map is shared by requests, so it is cleared first and no key from
        // an earlier request rides along.
        paramsObjectMap.clear();
        paramsObjectMap.put("projectId", projectId);
        paramsObjectMap.put("deviceIds", deviceIds);

        APIAction.deleteDeviceOfProject(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A 401 reply means the session is no longer valid; other errors and failures end
                // with no message to the user.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result,
                        BaseResponse.class);
                // The server message is shown whatever the code, so the user also learns why a
                // refused removal failed.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    deviceList.remove(position);
                    mListAdapter.notifyDataSetChanged();
                    // With the last row gone the empty tip is shown; unlike deleteFridge, this
                    // path leaves the scene in place.
                    if (deviceList.size() < 1) {
                        showNull(true);
                    }
                    // Other parts of the app learn of the changed project through this event name.
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                }
            }
        });
    }

    /**
     * Deletes the fridge itself by fridge id, passed as a query string such as fridgeId=42,
     * whereas removal from a project uses the device id.
     */
    private void deleteFridge(final int position){
        StringBuilder paramsUrl = new StringBuilder();
        paramsUrl.append("fridgeId=").append(deviceList.get(position).getFridgeId());
        APIAction.deleteFridge(mContext, mOkHttpHelper, paramsUrl.toString(), new BaseCallback<String>() {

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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result,
                        BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Flag left for other screens to read; nothing in this class reads it back.
                    PreferenceUtils.setPrefBoolean(mContext, "deleteDevice", true);
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
                    deviceList.remove(position);
                    mListAdapter.notifyDataSetChanged();
                    if (deviceList.size() < 1) {
                        showNull(true);
                        // Only outside a project does an empty list mean the whole scene type has
                        // no devices, so the scene is removed only then.
                        if (projectId < 1) {
                            try {
                                // The host's first fragment is assumed to be the scene container;
                                // if it is not, or there is none, the exception is swallowed and
                                // only the empty tip remains.
                                ScenesTypeFragment scenesTypeFragment = (ScenesTypeFragment)getActivity().
                                        getSupportFragmentManager().getFragments().get(0);
                                scenesTypeFragment.removeScenes(typeScenes);
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Factory for the scene-wide list; projectId stays 0 because its key is absent.
     */
    public static FridgeListFragment getInstance(int typeScenes) {
        FridgeListFragment fragment = new FridgeListFragment();
        Bundle args = new Bundle();
        args.putInt("typeScenes", typeScenes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for a list narrowed to one project; a projectId of 0 or less behaves like the
     * scene-wide list.
     */
    public static FridgeListFragment getInstance(int typeScenes,int projectId) {
        FridgeListFragment fragment = new FridgeListFragment();
        Bundle args = new Bundle();
        args.putInt("typeScenes", typeScenes);
        args.putInt("projectId", projectId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the device's permission list and acts on it. With a null or empty permissionCode it
     * opens the detail screen carrying the whole list. With a code it checks only that permission,
     * which must have setStatus 1, and then opens the delete dialog or the share screen, or shows
     * permission_denied.
     */
    private void selectDevicePermission(int position,String permissionCode){
        //获取设备功能列表
        paramsMap.clear();
        // The row index is read here, and the reply reads deviceList at the same index later.
        paramsMap.put("deviceId", String.valueOf(deviceList.get(position).getId()));

        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // A loading indicator is shown for the lookup and removed in every callback, so no
                // outcome leaves it on screen.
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
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and does nothing else.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse permissionResponse = JsonUtils
                            .fromJson(result, DevicePermissionResponse.class);
                    // A null permission list counts as no rights at all, both for plain taps and
                    // for the share or delete actions.
                    if (permissionResponse.getData() != null) {
                        if(!TextUtils.isEmpty(permissionCode)){
                            boolean hasPermission = false;
                            for (DevicePermissionResponse.DataBean permission :
                                    permissionResponse.getData()) {
                                // A matching code alone is not enough; e.g. DEVICE_DETAIL_SHARE
                                // with setStatus 0 still counts as denied.
                                if(permissionCode.equals(permission.getPermissionCode()) && permission.getSetStatus() == 1){
                                    hasPermission = true;
                                    break;
                                }
                            }
                            if(hasPermission){
                                if("DEVICE_DETAIL_DELETE".equals(permissionCode)){
                                    showDeleteDialog(position);
                                }else if("DEVICE_DETAIL_SHARE".equals(permissionCode)){
                                    // A new local map shadows the inherited paramsMap, so the
                                    // shared request map is left untouched while the screen extras
                                    // are built.
                                    Map<String, Object> paramsMap = new HashMap<>();
                                    paramsMap.put("deviceId", deviceList.get(position).getId());
                                    paramsMap.put("actionFlag", 1);
                                    // This path passes scenesType 3 with the row's own device id;
                                    // the mother-device share path passes 2.
                                    paramsMap.put("scenesType", 3);
                                    IntentUtil.startActivity(mContext, ShareDeviceActivity.class, paramsMap);
                                }
                            }else{
                                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                            }

                            // Any action code ends here, so the detail screen opens only for plain
                            // taps, where the code is null.
                            return;
                        }
                        FridgeListResponse.DataBean.ListBean bean = deviceList.get(position);
                        Map<String, Object> param = new HashMap<>();
                        param.put("fridgeId",bean.getFridgeId());
                        param.put("deviceId",bean.getId());
                        param.put("typeId",bean.getTypeId());
                        param.put("deviceName",bean.getFridgeName());
                        param.put("deviceGuid",bean.getDeviceGuid());
                        param.put("deviceTypeName",bean.getDeviceTypeName());
                        param.put("gmtRealTimeData",bean.getGmtRealTimeData());
                        // The detail screen receives the full permission list fetched just now,
                        // unlike the mother-device path, which passes an empty list.
                        param.put("permission",permissionResponse.getData());
                        param.put("select",0);
                        param.put("recharge",false);
                        param.put("typeScenes", typeScenes);
                        IntentUtil.startActivity(mContext, FridgeDetailActivity.class, param);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Share path for rows without their own device id: checks DEVICE_DETAIL_SHARE on the mother
     * device and opens the share screen with that id, or shows permission_denied.
     */
    private void selectDevicePermissionToShare(final long deviceId){
        //获取设备功能列表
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
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse permissionResponse = JsonUtils
                            .fromJson(result, DevicePermissionResponse.class);
                    if (permissionResponse.getData() != null) {
                        boolean hasPermission = false;
                        for (DevicePermissionResponse.DataBean permission :
                                permissionResponse.getData()) {
                            if("DEVICE_DETAIL_SHARE".equals(permission.getPermissionCode()) && permission.getSetStatus() == 1){
                                hasPermission = true;
                                break;
                            }
                        }
                        if(hasPermission){
                            Map<String, Object> paramsMap = new HashMap<>();
                            paramsMap.put("deviceId", deviceId);
                            paramsMap.put("actionFlag", 1);
                            paramsMap.put("scenesType", 2);
                            IntentUtil.startActivity(mContext, ShareDeviceActivity.class, paramsMap);
                        }else{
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
     * Sends the subscribe request for one fridge. On success the list reloads from page 1 and the
     * view jumps to the first item.
     */
    private void subscribeFridge(long fridgeId){
        paramsMap.clear();
        paramsMap.put("fridgeId", String.valueOf(fridgeId));
        APIAction.subscribeFridge(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result,
                        BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Must be set before onQuery, whose success handler checks it to scroll to the
                    // first item.
                    actionFlag = true;
                    onQuery(true);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless a getInstance factory was used, and this line would then
        // throw.
        typeScenes = getArguments().getInt("typeScenes");
        // containsKey separates an absent project from an explicit value; without the key
        // projectId keeps its 0 default.
        if (getArguments().containsKey("projectId")) {
            projectId = getArguments().getInt("projectId");
        }
        // Popup width is fixed at 150 dp to match the root view width set in the long-press
        // handler.
        popup = new ActionPopupWindow(mContext, DensityUtil.dpToPx(getActivity(), 150), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view and wires the listeners; later calls return the
        // cached view with its rows and state.
        if (view == null) {
            // Inflated with no parent, so the layout's root params are not applied from a
            // container.
            view = inflater.inflate(R.layout.fragment_cold_chain_list, null);
            mListView = (XListView) view.findViewById(R.id.mListView);
            nullTip = (TextView) view.findViewById(R.id.nullTip);
            nullTip.setText(getString(R.string.no_device));
            iv_tools = view.findViewById(R.id.iv_tools);
            // Opens the embedded mini program with a fixed id; any failure is only printed, so the
            // list keeps working.
            iv_tools.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UniMPOpenConfiguration uniMPOpenConfiguration = new UniMPOpenConfiguration();
                        DCUniMPSDK.getInstance().openUniMP(mContext, "__UNI__20B4039", uniMPOpenConfiguration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mListAdapter = new FridgeListAdapter(mContext, deviceList, typeScenes);
            mListView.setFetchMore(1);
            mListView.setHeaderDividersEnabled(false);
            mListView.setPullRefreshEnable(true);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    // Refresh restarts at page 1, hides the empty tip and disables load-more until
                    // the reply says whether more pages exist.
                    page = 1;
                    showNull(false);
                    mListView.setPullLoadEnable(false);
                    onQuery(true);
                }

                @Override
                public void onLoadMore() {
                    // Load-more keeps the current page number, which onQuery advanced after the
                    // previous page.
                    onQuery(false);
                }
            });
            mListView.setDivider(new ColorDrawable());
            mListView.setDividerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is not a device row. List position p maps to deviceList index p -
                    // 1, and the size check drops any position past the end.
                    if (position > 0) {
                        if(deviceList.size()>position-1){
                            FridgeListResponse.DataBean.ListBean info = deviceList.get(position - 1);
                            // Rows with a positive own id go through the permission lookup. Other
                            // rows fall back to their mother device and open the detail screen
                            // directly with an empty permission list.
                            if(info.getId() > 0){
                                selectDevicePermission(position - 1,null);
                            }else{
                                MotherDeviceBean bean = info.getMotherDeivceInfo();
                                if(bean != null && bean.getId() > 0){
                                    Map<String, Object> param = new HashMap<>();
                                    param.put("fridgeId",info.getFridgeId());
                                    param.put("deviceId",info.getId());
                                    param.put("motherDeviceId",bean.getId());
                                    param.put("typeId",info.getTypeId());
                                    param.put("deviceName",info.getFridgeName());
                                    param.put("deviceGuid",info.getDeviceGuid());
                                    param.put("deviceTypeName",info.getDeviceTypeName());
                                    param.put("gmtRealTimeData",info.getGmtRealTimeData());
                                    param.put("permission",new ArrayList<Object>());
                                    param.put("select",0);
                                    param.put("recharge",false);
                                    param.put("typeScenes", typeScenes);
                                    IntentUtil.startActivity(mContext, FridgeDetailActivity.class, param);
                                }else{
                                    // A row with neither its own id nor a mother device has
                                    // nothing to open.
                                    Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                    }
                }
            });

            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Position 0 and positions past the last device are not device rows.
                    if (position < 1 || position > deviceList.size()) {
                        return false;
                    }
                    // Captured for the popup's click listeners, which run later and read
                    // deviceList at action_position - 1.
                    final int action_position = position;
                    final FridgeListResponse.DataBean.ListBean device = deviceList.get(position - 1);
                    // The pressed row is tinted while the popup is open; the dismiss listener
                    // restores the white shape.
                    view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_light_gray);
                    LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                    View rootView = mLayoutInflater.inflate(R.layout.layout_popup_device_action, null);
                    TextView tvShare = (TextView) rootView.findViewById(R.id.tv_share);
                    tvShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                            FridgeListResponse.DataBean.ListBean bean = deviceList.get(action_position - 1);
                            // Same split as a plain tap: a row with its own device id goes through
                            // the share permission check, otherwise its mother device is used.
                            if(bean.getId() > 0){
                                selectDevicePermission(action_position - 1,"DEVICE_DETAIL_SHARE");
                            }else{
                                MotherDeviceBean motherDeviceBean = bean.getMotherDeivceInfo();
                                if(motherDeviceBean != null && motherDeviceBean.getId() > 0){
                                    selectDevicePermissionToShare(motherDeviceBean.getId());
                                }else{
                                    Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    TextView tvTop = (TextView) rootView.findViewById(R.id.tv_top);
                    // The label mirrors the row's current subscribe state, but the same request is
                    // sent for both labels.
                    if(device.isSubscribe()){
                        tvTop.setText(R.string.unsubscribe);
                    }else{
                        tvTop.setText(R.string.subscribe);
                    }
                    tvTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                            subscribeFridge(device.getFridgeId());
                        }
                    });
                    TextView tvDelete = (TextView) rootView.findViewById(R.id.tv_delete);
                    tvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                            // Delete opens the confirmation dialog, which calls deleteFridge on
                            // OK.
                            showDeleteDialog(action_position - 1);
                        }
                    });
                    TextView tvDeleteFromProject = (TextView) rootView.findViewById(R.id.tv_delete_from_project);
                    // The remove-from-project entry is shown only inside a project, and it is
                    // greyed and disabled for rows without their own id, because that request
                    // sends getId().
                    if (projectId > 0) {
                        tvDeleteFromProject.setVisibility(View.VISIBLE);
                        if(deviceList.get(action_position - 1).getId() < 1){
                            tvDeleteFromProject.setEnabled(false);
                            tvDeleteFromProject.setTextColor(getResources().getColor(R.color.lightgray));
                        }
                    }
                    tvDeleteFromProject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                            showDeleteFromProjectDialog(action_position - 1);
                        }
                    });
                    // Root width matches the 150 dp popup width set in onCreate.
                    rootView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(getActivity(), 150), LinearLayout.LayoutParams.WRAP_CONTENT));
                    popup.setContentView(rootView);
                    popup.setAnimationStyle(1);
                    popup.setVerticalOffset(DensityUtil.dpToPx(getActivity(), -50));
                    popup.showAsDropDown(view);
                    // Replaced on every long press, so it restores the row that was pressed this
                    // time.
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
    public void onPause() {
        super.onPause();
        // Ends the analytics page view that onResume starts under the same page name.
        MobclickAgent.onPageEnd("冷柜列表");
    }


    /**
     * Loads one page of fridges. With pull true it restarts at page 1 and replaces deviceList;
     * with pull false it appends the page at the current page number. Page size is fixed at 10, so
     * e.g. the third request sends start=3 and pageSize=10.
     */
    public void onQuery(final boolean pull) {
        if (pull) {
            page = 1;
        }
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("typeScenes", String.valueOf(typeScenes));
        if (projectId > 0) {
            paramsMap.put("projectId", String.valueOf(projectId));
        }
        APIAction.getFridgeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both stop calls run on every outcome, so neither the refresh header nor the
                // load-more footer stays spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (response.code() == 401) {//登录过期
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result,
                        BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FridgeListResponse res = JsonUtils.fromJson(result,
                            FridgeListResponse.class);
                    // A null list on load-more leaves the rows as they were; a refresh then
                    // clears them and shows the empty tip.
                    if (res.getData().getList() != null) {
                        if (pull) {
                            deviceList.clear();
                        }
                        deviceList.addAll(res.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(deviceList.size() == 0);
                        // The last page turns load-more off. Otherwise load-more is enabled and
                        // page advances, so the next onLoadMore asks for the following page.
                        if (res.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);

                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                        if (actionFlag) {
                            // Posted so the selection runs after the list has laid out the new
                            // rows; selection 1 is the first device, since position 0 is not a
                            // device row.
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
                        if (pull) {
                            deviceList.clear();
                            mListAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                    // Runs after both branches. Outside a project an empty result removes this
                    // scene type from the host, as deleteFridge does.
                    if (projectId < 1 && deviceList.size() < 1) {
                        try {
                            ScenesTypeFragment scenesTypeFragment = (ScenesTypeFragment)getActivity().
                                    getSupportFragmentManager().getFragments().get(0);
                            scenesTypeFragment.removeScenes(typeScenes);
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("冷柜列表");
        // Other screens set these flags to ask for a reload; they are cleared here, so each flag
        // triggers a single reload.
        boolean payResult = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        boolean addDevice = PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false);
        // A newly added device also raises addScenes, a flag read outside this class.
        if(addDevice){
            PreferenceUtils.setPrefBoolean(getActivity(), "addScenes", true);
        }
        boolean addFridge = PreferenceUtils.getPrefBoolean(getActivity(), "addFridge", false);
        if(addDevice || payResult || addFridge){
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addFridge", false);
            // The reload goes through the list widget rather than calling onQuery directly.
            mListView.firstLoad();
        }
    }

    /**
     * Asks for confirmation before deleteFridge, with the row's fridge name in the title; cancel
     * or back only dismisses the dialog.
     */
    public void showDeleteDialog(final int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvTitle.setText(String.format(getString(R.string.delete_device_title),deviceList.get(position).getFridgeName()));
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        // The window attributes below are changed after show(), once the dialog window exists.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(contentView, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Width is 80% of the screen width, truncated, e.g. 1080 px gives 864 px; the height wraps
        // the content.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height =LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then deletes; the position was fixed when the dialog opened.
                deleteFridge(position);
            }
        });
    }

    /**
     * Same layout sizing as showDeleteDialog, but OK removes the device from the current project
     * instead of deleting the fridge.
     */
    public void showDeleteFromProjectDialog(final int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device_from_project, null);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(contentView, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height =LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteDeviceFromProject(position);
            }
        });
    }

    /**
     * true shows the empty tip; false hides it with GONE, so it takes no space in the layout.
     */
    public void showNull(boolean flag) {
        if (flag) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
