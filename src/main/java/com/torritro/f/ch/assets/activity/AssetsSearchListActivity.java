/*
 * Shows a paged list of assets fetched from the server, filtered by values passed in the launching
 * intent, with each asset's devices shown in a nested horizontal list. Pull-to-refresh and
 * load-more gestures call onQuery, which builds request parameters from page, pageSize and the
 * filters, then replaces or extends arrays, the backing list shared with commonAdapter. Each row's
 * overflow icon opens a popup whose items open edit, bind, manage and state screens with request
 * code 201, or confirm a delete that removes the row locally on success. Returning from those
 * screens with RESULT_OK and that code reruns the first-page query, and onResume reloads the list
 * when certain preference flags are set.
 */
package com.torritro.f.ch.assets.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopupWindow;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import unnamed.DensityUtil;
import com.squareup.okhttp.Response;

/**
 * 搜索资产列表界面
 */
public class AssetsSearchListActivity extends BaseActivity {

    /**
     * Navigation bar whose title initView sets to the assets string.
     */
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    /**
     * Bound to the total_logger view and hidden in initView, so this screen never shows it.
     */
    @BindView(R.id.total_logger)
    public TextView tv_query;

    /**
     * Built in code rather than inflated, then added to the container view; the listener and every
     * query callback drive its refresh and load-more state.
     */
    private XListView mListView;
    /**
     * Page number sent as "start". It is reset to 1 on refresh and advanced only after a
     * successful response that is not the last page, so after page 1 loads and more remain, the
     * next load-more asks for start=2.
     */
    public int page = 1;
    /**
     * Rows requested per page, sent as "pageSize".
     */
    private int pageSize = 10;
    /**
     * Backing list handed to commonAdapter; onQuery and the delete callback change it in place and
     * then notify the adapter, so the adapter always sees the same instance.
     */
    private List<AssetsListResponse.DataBeanX.ListBean> arrays = new ArrayList();
    private CommonAdapter<AssetsListResponse.DataBeanX.ListBean> commonAdapter;

    /**
     * Request code for every screen launched from a row or its popup; onActivityResult reloads the
     * list only for this code with RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_ASSETS = 201;
    /**
     * Empty-state text, toggled by showNull.
     */
    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;

    /**
     * Search filters read once from the intent. For the int filters, -1 means "not set" and
     * onQuery then leaves that parameter out.
     */
    private int combType;
    private int combState;
    private String combNameOrNum;
    /**
     * Sent as a single string value when not -1.
     */
    private int organizationIdSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_list);
        // Must run after setContentView and before initView, because initView dereferences the
        // bound nav_bar and tv_query fields.
        ButterKnife.bind(this);
        // A missing int extra yields -1, which onQuery treats as no filter; a missing
        // combNameOrNum yields null, which TextUtils.isEmpty also skips.
        Intent intent = getIntent();
        combType = intent.getIntExtra("combType", -1);
        combState = intent.getIntExtra("combState", -1);
        combNameOrNum = intent.getStringExtra("combNameOrNum");
        organizationIdSet = intent.getIntExtra("organizationIdSet", -1);
        initView();
    }

    private void initView() {
        nav_bar.setTitleString(getString(R.string.app_service_assets));
        tv_query.setVisibility(View.GONE);

        // Pull-to-refresh and load-more are both enabled here, and mListViewListener receives both
        // gestures.
        mListView = new XListView(mContext);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setVerticalScrollBarEnabled(false);
        // An empty ColorDrawable is transparent, so the divider acts only as a 30-pixel gap
        // between asset cards.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        ((ViewGroup) findViewById(R.id.container)).addView(mListView);

        // convert runs on every bind of a recycled row, so it resets every view it touches and
        // builds a fresh nested device adapter each time.
        commonAdapter = new CommonAdapter<AssetsListResponse.DataBeanX.ListBean>(mContext, R.layout.item_assets, arrays) {
            @Override
            public void convert(ViewHolder holder, final AssetsListResponse.DataBeanX.ListBean listBean) {
                holder.setText(R.id.tv_name, listBean.getCombName());
                holder.setText(R.id.tv_number, listBean.getCombNum());
                // State 1 shows the normal label in green; any other value shows the stop-use
                // label in red.
                if (listBean.getCombState() == 1) {
                    holder.setText(R.id.tv_state, getString(R.string.logger_normal));
                    holder.setTextColor(R.id.tv_state, getResources().getColor(R.color.green));
                } else {
                    holder.setText(R.id.tv_state, getString(R.string.device_state_stop_use));
                    holder.setTextColor(R.id.tv_state, getResources().getColor(R.color.red));
                }
                if (getDarkModeStatus(mContext)) {
                    holder.setImageResource(R.id.iv_more, R.mipmap.ic_more_white);
                } else {
                    holder.setImageResource(R.id.iv_more, R.mipmap.ic_more_black);
                }
                // The listener is replaced on each bind, so the popup always receives the asset
                // currently shown in this row.
                holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setPopup(view, listBean);
                    }
                });
                // Copies the device list so a null list becomes empty; the detail click below
                // relies on its size.
                final List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean> deviceList = new ArrayList<>();
                if (listBean.getDeviceList() != null) {
                    deviceList.addAll(listBean.getDeviceList());
                }
                RecyclerView deviceRv = (RecyclerView) holder.getView(R.id.rv_device);
                // A new horizontal layout manager is set on each bind, because the row view and
                // its RecyclerView are reused across different assets.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                deviceRv.setLayoutManager(linearLayoutManager);
                CommonRecycleAdapter deviceAdapter = new CommonRecycleAdapter<AssetsListResponse.DataBeanX.ListBean.DeviceListBean>(mContext, R.layout.item_assets_device, deviceList) {
                    @Override
                    public void convert(ViewHolderRecycle recycle, AssetsListResponse.DataBeanX.ListBean.DeviceListBean deviceListBean) {
                        String power;
                        String unitCode;
                        String value;
                        ImageView netImage;
                        recycle.setText(R.id.tv_deviceName, deviceListBean.getDeviceName());
                        recycle.setText(R.id.tv_device_type, deviceListBean.getDeviceTypeName());
                        AssetsListResponse.DataBeanX.ListBean.DeviceListBean.VipInfoBean vipInfo = deviceListBean.getVipInfo();
                        // Service badge: state 2 shows the expired icon, state 1 the expire icon,
                        // and any other state loads levelIcon through Glide. With no vipInfo the
                        // badge is INVISIBLE, so it still takes up its space.
                        if (vipInfo != null) {
                            recycle.setVisibility(R.id.iv_service_type, View.VISIBLE);
                            int state = vipInfo.getState();
                            if (state == 2) {
                                recycle.setImageResource(R.id.iv_service_type, R.mipmap.ic_service_expired);
                            } else if (state == 1) {
                                recycle.setImageResource(R.id.iv_service_type, R.mipmap.ic_service_expire);
                            } else {
                                Glide.with(mContext).load(vipInfo.getLevelIcon()).into((ImageView) recycle.getView(R.id.iv_service_type));
                            }
                        } else {
                            recycle.setVisibility(R.id.iv_service_type, View.INVISIBLE);
                        }

                        ImageView batteryImage = (ImageView) recycle.getView(R.id.iv_battery);
                        netImage = (ImageView) recycle.getView(R.id.iv_sim_or_wifi);
                        // Battery and network icons appear only for online devices; an offline
                        // device hides both.
                        if (deviceListBean.isOnlineFlag()) {
                            Integer devicePower = deviceListBean.getDevicePower();
                            if (devicePower != null) {
                                batteryImage.setVisibility(View.VISIBLE);
                                // Power maps to five levels: above 75 gives level 4, above 50
                                // level 3, above 25 level 2, above 0 level 1, otherwise level 0.
                                // For example 60 gives level 3 and exactly 75 also gives level 3.
                                if (devicePower > 75) {
                                    batteryImage.setImageResource(R.drawable.ic_device_battery_4);
                                } else if (devicePower > 50) {
                                    batteryImage.setImageResource(R.drawable.ic_device_battery_3);
                                } else if (devicePower > 25) {
                                    batteryImage.setImageResource(R.drawable.ic_device_battery_2);
                                } else if (devicePower > 0) {
                                    batteryImage.setImageResource(R.drawable.ic_device_battery_1);
                                } else {
                                    batteryImage.setImageResource(R.drawable.ic_device_battery_0);
                                }
                            } else {
                                batteryImage.setVisibility(View.GONE);
                            }

                            // The network icon is shown only when signalStrength and netType are
                            // both present and netType is 2 (SIM icons) or 1 (Wi-Fi icons); every
                            // other case hides it.
                            Integer signalStrength = deviceListBean.getSignalStrength();
                            if (signalStrength != null) {
                                if (deviceListBean.getNetType() != null) {
                                    if (deviceListBean.getNetType() == 2) {
                                        netImage.setVisibility(View.VISIBLE);
                                        // Signal maps to five levels: 80 or more gives level 4,
                                        // above 50 level 3, above 20 level 2, above 0 level 1,
                                        // else level 0. For example exactly 50 falls to level 2.
                                        if (signalStrength >= 80) {
                                            netImage.setImageResource(R.drawable.ic_device_sim_online_4);
                                        } else if (signalStrength > 50) {
                                            netImage.setImageResource(R.drawable.ic_device_sim_online_3);
                                        } else if (signalStrength > 20) {
                                            netImage.setImageResource(R.drawable.ic_device_sim_online_2);
                                        } else if (signalStrength > 0) {
                                            netImage.setImageResource(R.drawable.ic_device_sim_online_1);
                                        } else {
                                            netImage.setImageResource(R.drawable.ic_device_sim_online_0);
                                        }
                                    } else if (deviceListBean.getNetType() == 1) {
                                        netImage.setVisibility(View.VISIBLE);
                                        if (signalStrength >= 80) {
                                            netImage.setImageResource(R.drawable.ic_device_wifi_online_4);
                                        } else if (signalStrength > 50) {
                                            netImage.setImageResource(R.drawable.ic_device_wifi_online_3);
                                        } else if (signalStrength > 20) {
                                            netImage.setImageResource(R.drawable.ic_device_wifi_online_2);
                                        } else if (signalStrength > 0) {
                                            netImage.setImageResource(R.drawable.ic_device_wifi_online_1);
                                        } else {
                                            netImage.setImageResource(R.drawable.ic_device_wifi_online_0);
                                        }
                                    } else {
                                        netImage.setVisibility(View.GONE);
                                    }
                                } else {
                                    netImage.setVisibility(View.GONE);
                                }
                            } else {
                                netImage.setVisibility(View.GONE);
                            }
                        } else {
                            netImage.setVisibility(View.GONE);
                            batteryImage.setVisibility(View.GONE);
                        }
                        TextView deviceStateTv = (TextView) recycle.getView(R.id.tv_state);
                        // Sets a theme text color first; only the normal/offline/alarm branch
                        // below overrides it with green or red, so stop-use and deprecated keep
                        // this color.
                        if (getDarkModeStatus(mContext)) {
                            deviceStateTv.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            deviceStateTv.setTextColor(getResources().getColor(R.color.black));
                        }
                        // Stop-use takes priority over deprecated, and both take priority over the
                        // online and alarm flags.
                        if (deviceListBean.isStopUse()) {
                            deviceStateTv.setText(R.string.device_state_stop_use);
                        } else if (deviceListBean.isDeprecated()) {
                            deviceStateTv.setText(R.string.device_state_deprecated);
                        } else {
                            // Builds the state text from the flags. Offline gives the offline
                            // text, an alarm appends a space plus the alarm text, and a device
                            // with neither flag gets the normal text in green. Any non-empty
                            // result is red.
                            String deviceState = "";
                            if (!deviceListBean.isOnlineFlag()) {
                                deviceState = getString(R.string.off_line);
                            }
                            if (deviceListBean.isAlarmFlag()) {
                                deviceState = deviceState + " " + getString(R.string.device_alarm);
                            }
                            if (TextUtils.isEmpty(deviceState)) {
                                deviceState = getString(R.string.logger_normal);
                                deviceStateTv.setTextColor(getResources().getColor(R.color.green));
                            } else {
                                deviceStateTv.setTextColor(getResources().getColor(R.color.red));
                            }
                            deviceStateTv.setText(deviceState);
                        }
                        List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean> data = deviceListBean.getData();
                        // Only the first detail of the first data entry is shown. If any level of
                        // that chain is null or empty, this bind leaves the probe views untouched.
                        if (data != null && data.size() > 0 && data.get(0).getDataDetailList() != null && data.get(0).getDataDetailList().size() > 0) {
                            AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean.DataDetailListBean probeBean = data.get(0).getDataDetailList().get(0);
                            value = probeBean.getValue();
                            // An empty value is displayed as "--".
                            if (TextUtils.isEmpty(value)) {
                                value = "--";
                            }
                            unitCode = probeBean.getUnitCode();
                            // Normalises a null unit to "" so the unit text view never receives
                            // null.
                            if (TextUtils.isEmpty(unitCode)) {
                                unitCode = "";
                            }
                            // the unit is only shown next to numeric values
                            boolean number = FormatCheckUtil.isNumber(value);
                            if (number) {
                                power = unitCode;
                            } else {
                                power = "";
                            }
                            ImageView iv_probe_image = (ImageView) recycle.getView(R.id.iv_probe_image);
                            TextView tv_probe_value = (TextView) recycle.getView(R.id.tv_probe_value);
                            TextView tv_probe_unit = (TextView) recycle.getView(R.id.tv_probe_unit);
                            // Probe states 1 and 2 color the reading red and state 3 orange, all
                            // three using alarmPic. Any other state uses unitPic and the theme
                            // text color. A missing picture URL makes the image INVISIBLE instead
                            // of loading.
                            int state = probeBean.getState();
                            // Image and colors are applied only when this layout contains the
                            // probe image view; the value and unit text are set either way.
                            if (iv_probe_image != null) {
                                if (state == 1) {
                                    if (TextUtils.isEmpty(probeBean.getAlarmPic())) {
                                        iv_probe_image.setVisibility(View.INVISIBLE);
                                    } else {
                                        Glide.with(mContext).load(probeBean.getAlarmPic()).into(iv_probe_image);
                                        iv_probe_image.setVisibility(View.VISIBLE);
                                    }
                                    tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
                                    tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                                } else if (state == 2) {
                                    if (TextUtils.isEmpty(probeBean.getAlarmPic())) {
                                        iv_probe_image.setVisibility(View.INVISIBLE);
                                    } else {
                                        Glide.with(mContext).load(probeBean.getAlarmPic()).into(iv_probe_image);
                                        iv_probe_image.setVisibility(View.VISIBLE);
                                    }
                                    tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
                                    tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                                } else if (state == 3) {
                                    if (TextUtils.isEmpty(probeBean.getAlarmPic())) {
                                        iv_probe_image.setVisibility(View.INVISIBLE);
                                    } else {
                                        Glide.with(mContext).load(probeBean.getAlarmPic()).into(iv_probe_image);
                                        iv_probe_image.setVisibility(View.VISIBLE);
                                    }
                                    tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.orange));
                                    tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.orange));
                                } else {
                                    if (TextUtils.isEmpty(probeBean.getUnitPic())) {
                                        iv_probe_image.setVisibility(View.INVISIBLE);
                                    } else {
                                        Glide.with(mContext).load(probeBean.getUnitPic()).into(iv_probe_image);
                                        iv_probe_image.setVisibility(View.VISIBLE);
                                    }
                                    if (getDarkModeStatus(mContext)) {
                                        tv_probe_value.setTextColor(getResources().getColor(R.color.main_text_color_dark));
                                        tv_probe_unit.setTextColor(getResources().getColor(R.color.main_text_color_dark));
                                    } else {
                                        tv_probe_value.setTextColor(getResources().getColor(R.color.main_text_color_light));
                                        tv_probe_unit.setTextColor(getResources().getColor(R.color.main_text_color_light));
                                    }
                                }
                            }
                            tv_probe_value.setText(value);
                            tv_probe_unit.setText(power);
                        }
                    }
                };
                deviceRv.setAdapter(deviceAdapter);
                // Opens the asset detail screen only when the asset has at least one device;
                // otherwise a toast says no device has been added.
                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deviceList.size() > 0) {
                            Map<String, Object> map = new HashMap<>();
                            // The whole asset bean is passed under the "assets" key together with
                            // the request code that triggers a reload on return.
                            map.put("assets", listBean);
                            IntentUtil.startActivity(mContext, AssetsDetailActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_add_device, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);
    }

    /**
     * Popup currently on screen. Each item listener dismisses it through this field, so it always
     * refers to the popup most recently built by setPopup.
     */
    private ActionPopupWindow popup;

    /**
     * Inflates a new action menu for the given asset on each call and shows it below the clicked
     * icon.
     */
    private void setPopup(View view, final AssetsListResponse.DataBeanX.ListBean listBean) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.layout_popup_assets_action, null);
        TextView edit = popView.findViewById(R.id.tv_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                Map<String, Object> map = new HashMap();
                map.put("assets", listBean);
                // Edit opens AssetsAddActivity with the asset, so the same screen serves both
                // adding and editing.
                IntentUtil.startActivity(mContext, AssetsAddActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
            }
        });
        TextView bindDevice = popView.findViewById(R.id.tv_bind_device);
        // Device binding is offered only when combState is 1 and the asset has fewer than five
        // devices. For example four devices keeps the item visible and five hides it. Outside
        // state 1 no click listener is attached.
        if (listBean.getCombState() == 1) {
            if (listBean.getDeviceList() != null && listBean.getDeviceList().size() >= 5) {
                bindDevice.setVisibility(View.GONE);
            } else {
                bindDevice.setVisibility(View.VISIBLE);
            }
            bindDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    Map<String, Object> map = new HashMap();
                    map.put("assets", listBean);
                    IntentUtil.startActivity(mContext, AssetsSelectDeviceListActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
                }
            });
        } else {
            bindDevice.setVisibility(View.GONE);
        }
        TextView manageDevice = popView.findViewById(R.id.tv_manage_device);
        // Device management is shown only when the asset has at least one device.
        if (listBean.getDeviceList() != null && listBean.getDeviceList().size() >= 1) {
            manageDevice.setVisibility(View.VISIBLE);
        } else {
            manageDevice.setVisibility(View.GONE);
        }
        manageDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                Map<String, Object> map = new HashMap();
                map.put("assets", listBean);
                IntentUtil.startActivity(mContext, AssetsDeviceManageActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
            }
        });
        TextView stopUse = popView.findViewById(R.id.tv_stop_use);
        // The state-change item's label depends on combState. Its click passes the name, id and
        // current state (as "type") to AssetsManageActivity.
        if (listBean.getCombState() == 1) {
            stopUse.setText(R.string.device_state_stop_use);
        } else {
            stopUse.setText(R.string.email_push_status);
        }
        stopUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                Map<String, Object> map = new HashMap();
                map.put("combName", listBean.getCombName());
                map.put("id", listBean.getId());
                map.put("type", listBean.getCombState());
                IntentUtil.startActivity(mContext, AssetsManageActivity.class, map, true, REQUEST_CODE_ADD_ASSETS);
            }
        });
        TextView deleteTv = popView.findViewById(R.id.tv_delete);
        // Delete first asks for confirmation; only the positive button calls deleteAssets, and the
        // negative button just closes the dialog.
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                //show dialog
                new MaterialDialog.Builder(AssetsSearchListActivity.this.mContext)
                        .title(R.string.logger_nearby_foot_delete)
                        .content(R.string.dialog_content_delete_assets)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                deleteAssets(listBean);
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        // The menu is 150 dp wide, converted to pixels for both the content view and the window,
        // and its height wraps its items.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext, 150),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popView.setLayoutParams(layoutParams);
        popup = new ActionPopupWindow(mContext, DensityUtil.dp2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(popView);
        popup.setAnimationStyle(1);
        popup.showAsDropDown(view);
    }

    /**
     * Sends the asset id as a query-style string, for example id 42 becomes "id=42". The server
     * message is toasted whatever the result, and only code 0 removes the bean from arrays
     * (List.remove matches by equals) and refreshes the adapter.
     */
    private void deleteAssets(AssetsListResponse.DataBeanX.ListBean listBean) {
        String requestParams = "id=" + listBean.getId();
        APIAction.deleteAssets(mContext, mOkHttpHelper, requestParams, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                String TAG = AssetsSearchListActivity.this.TAG;
                // The loading indicator added here is removed in each of the other three
                // callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                String TAG = AssetsSearchListActivity.this.TAG;
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                String TAG = AssetsSearchListActivity.this.TAG;
                removeLoad();
                // The row is removed locally rather than reloading the whole list.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    arrays.remove(listBean);
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                String TAG = AssetsSearchListActivity.this.TAG;
                removeLoad();
                // An HTTP 401 triggers relogin; other errors only clear the loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard when the input method is active and a focused view with a window
     * token exists; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            }
        }
    }

    /**
     * A refresh restarts from page 1 and hides the empty tip before querying; a load-more queries
     * the current page, which onQuery's success path has already advanced.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            // Load-more stays disabled while refreshing, and a later successful response sets it
            // again. After a failure or error it stays off until a query succeeds.
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // If addDevice is set it also sets addScenes. Either flag being set clears both flags,
        // then triggers firstLoad, so the reload happens once and not on every resume.
        boolean payResult = PreferenceUtils.getPrefBoolean(mContext, "payResult", false);
        boolean addDevice = PreferenceUtils.getPrefBoolean(mContext, "addDevice", false);
        if (addDevice) {
            PreferenceUtils.setPrefBoolean(mContext, "addScenes", true);
        }
        if (addDevice || payResult) {
            PreferenceUtils.setPrefBoolean(mContext, "payResult", false);
            PreferenceUtils.setPrefBoolean(mContext, "addDevice", false);
            mListView.firstLoad();
        }
    }

    /**
     * Builds the request from paging and filters and applies the response to arrays. With refresh
     * true it replaces the list from page 1; with refresh false it appends the next page.
     */
    public void onQuery(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        // paramsMap is cleared on each call so filters and paging from an earlier request cannot
        // carry over.
        paramsMap.clear();
        paramsMap.put("pageSize", String.valueOf(pageSize));
        // "start" carries the page number, not a row offset; page 3 with pageSize 10 sends
        // start=3.
        paramsMap.put("start", String.valueOf(page));
        if (!TextUtils.isEmpty(combNameOrNum)) {
            paramsMap.put("combNameOrNum", combNameOrNum);
        }
        if (combType != -1) {
            paramsMap.put("combType", String.valueOf(combType));
        }
        if (combState != -1) {
            paramsMap.put("combState", String.valueOf(combState));
        }
        if (organizationIdSet != -1) {
            paramsMap.put("organizationIdSet", String.valueOf(organizationIdSet));
        }
        APIAction.getAssetsList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                String TAG = AssetsSearchListActivity.this.TAG;
                // Only a refresh shows the loading overlay; a load-more relies on the list's own
                // loading state, although every callback still calls removeLoad.
                if (refresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                String TAG = AssetsSearchListActivity.this.TAG;
                // Both the refresh and load-more states are stopped in every outcome, because this
                // callback cannot tell which gesture started the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                String TAG = AssetsSearchListActivity.this.TAG;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // The result is parsed once as BaseResponse to check the code, then again as
                // AssetsListResponse for the data.
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code only shows the server message; the list, page and load-more
                // state stay as they were.
                if (base.getCode() != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AssetsListResponse deviceListRsp = JsonUtils.fromJson(result, AssetsListResponse.class);
                    // With a null list, a refresh clears the rows and shows the empty tip, while a
                    // load-more changes nothing, page included.
                    if (deviceListRsp.getData().getList() != null) {
                        if (refresh) {
                            arrays.clear();
                        }
                        arrays.addAll(deviceListRsp.getData().getList());
                        commonAdapter.notifyDataSetChanged();
                        // The empty tip depends on the total row count, so appending an empty page
                        // to existing rows keeps it hidden.
                        showNull(arrays.size() == 0);
                        // The last page turns load-more off and leaves page unchanged. Otherwise
                        // page advances, so after page 2 of a longer list the next load-more asks
                        // for start=3.
                        if (deviceListRsp.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    } else {
                        if (refresh) {
                            arrays.clear();
                            commonAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                String TAG = AssetsSearchListActivity.this.TAG;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // An HTTP 401 triggers relogin after the list states and loading indicator have
                // been reset.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen launched with this request code that returns RESULT_OK reloads the first
        // page, so edits, bindings and state changes show up at once.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_ASSETS) {
            onQuery(true);
        }
    }

    /**
     * Shows the empty-state text when true and removes it from the layout (GONE) when false.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
