/*
 * Shows one device's details as a row of nine tab pages, all built from the DeviceBean passed in
 * the launching intent under "data". onCreate stores the device's VIP and authority levels in
 * shared preferences, builds the pages and tab strip in initView, then picks the toolbar buttons
 * for the starting page through selected, which runs again on every page change. The toolbar can
 * delete the device through doDelete, and the prize icon loads service fees and opens the recharge
 * screen. A drop-down grid lets the user jump to any tab by its title. doDelete and
 * getServiceFeeList both reuse the inherited paramsMap and clear it before each request.
 */
package com.torritro.f.ch.unit.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.unit.location.AllLocationFragmentOld;
import com.torritro.f.ch.unit.warn.WarnListFragmentOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.coldstorage.AssignDeviceActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopupWindow;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

public class DeviceDetailActivityOld extends BaseActivity {

    private NavigationBar mNav;
    /**
     * Kept in step with tabLayout by setupWithViewPager; its page indexes match positions in
     * fragments.
     */
    public NoScrollViewPager mViewPager;
    public XTabLayout tabLayout;
    private NewTabFragmentPagerAdapter mAdapter;
    /**
     * fragments and fragmentTitles are parallel lists: entry i of one is a page and entry i of the
     * other is its tab title, and the adapter and the tab popup both index them by the same
     * position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();
    /**
     * Read from the intent in onCreate and never reassigned in this class; every page and request
     * uses it, so it must be non-null before initView runs.
     */
    private DeviceBean deviceBean;
    private ImageView iv_luck, iv_close, iv_tab_more;

    /**
     * Replaced by a new window each time showTabPopup runs; the item click listeners dismiss
     * whichever window was created last.
     */
    private ActionPopupWindow popupTab;
    private CommonRecycleAdapter<String> commonRecycleAdapter;

    /**
     * Sends a delete request for the given device id, showing the loading indicator before the
     * call and removing it on every outcome. Only a failed response whose result is a String gives
     * feedback; network failures and errors just remove the indicator.
     */
    private void doDelete(String id) {
        // paramsMap is inherited and shared with getServiceFeeList, so it is cleared first to drop
        // keys left by an earlier request.
        paramsMap.clear();
        paramsMap.put("device.id", id);
        APIActionOld.deleteDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result,
                        BaseResponseModelOld.class);
                // An empty error string and any unrecognized code both give the generic server
                // error toast; "login" hands off to relogin from the base activity.
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String errStr = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(errStr)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errStr)) {
                            relogin();
                        } else if ("noauthority".equals(errStr)) {
                            Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                        } else if ("notsupport".equals(errStr)) {
                            Toast.makeText(mContext, R.string.device_delete_not_support, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Before leaving, the "addDevice" preference is set to true.
                    // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivityOld by dropping
                    // activities above it, and finish removes this screen as well.
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    Toast.makeText(mContext, R.string.device_delete_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, MainActivityOld.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Asks for this device's fee options, identified by its GUID plus sub id, with the numeric sub
     * id sent as a string. On success it opens RechargeActivityOld with the device, its current
     * service type and the fee list. Network failures and errors are ignored, and no loading
     * indicator is shown.
     */
    private void getServiceFeeList() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceBean.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(deviceBean.getSubuid()));
        APIActionOld.getServiceFeeListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    Type type = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    // The result arrives as a generic object, so it is written back to JSON text
                    // and parsed again into typed ServiceFeeVosBean entries using the Type
                    // captured by the Gson TypeToken.
                    List<ServiceFeeVosBean> serviceFeeVosBeans = JSON.parseObject(JSON.toJSONString(baseResponseModel.getResult()), type);
                    // A null list ends here silently; an empty list still opens the recharge
                    // screen.
                    if (serviceFeeVosBeans == null) {
                        return;
                    }
                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device", deviceBean);
                    intent.putExtra("chooseServiceType",deviceBean.getServiceType());
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
                    mContext.startActivity(intent);
                } else {
                    if (baseResponseModel.getResult() instanceof String) {
                        String errStr = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(errStr)) {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errStr)) {
                            // Here a "login" error opens LoginActivityNew directly, while doDelete
                            // calls relogin for the same code.
                            Intent intent = new Intent(mContext, LoginActivityNew.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
            }
        });
    }

    /**
     * Wires the toolbar, the prize icons and the tab-more button, then fills the page lists in a
     * fixed order that other code relies on by index: 0 device, 1 data, 2 chart, 3 alarms, 4 push
     * settings, 5 recharge, 6 parameters, 7 energy, 8 map.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_info));
        mNav.setImageShare(R.mipmap.ic_device_share);
        mNav.setImageShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share action passes the id as a string, together with the name, to
                // AssignDeviceActivity.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("deviceId", String.valueOf(deviceBean.getId()));
                map.put("deviceName", deviceBean.getName());
                IntentUtil.startActivity(DeviceDetailActivityOld.this.mContext, AssignDeviceActivity.class, map);
            }
        });

        iv_luck = (ImageView) findViewById(R.id.iv_luck);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_luck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServiceFeeList();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_luck.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
            }
        });
        // The prize icon and its close button become visible only when the "status_prize"
        // preference is true. The close button hides both for this screen only and leaves the
        // preference unchanged.
        boolean luckStatus = PreferenceUtils.getPrefBoolean(this.mContext, "status_prize", false);
        if (luckStatus) {
            iv_luck.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
        }


        iv_tab_more = (ImageView) findViewById(R.id.iv_tab_more);
        iv_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTabPopup();
            }
        });
        // Clearing first means a repeated call cannot append a second set of pages.
        fragments.clear();
        fragmentTitles.clear();
        fragments.add(DeviceDetailFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.tab_device));
        fragments.add(DataPageFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.chartdata));
        fragments.add(ChartPageFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.chart));
        fragments.add(WarnListFragmentOld.getInstance(false, deviceBean));
        fragmentTitles.add(getString(R.string.alarm_list));

        fragments.add(DevPushSetFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.device_detail_push));
        fragments.add(DevServiceFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.btn_recharge));

        // type codes from 0x8000 up use the native settings page, others the HTML one
        if (deviceBean.getTypeCode() != null) {
            // For example, typeCode 0x8001 (32769) gets DevSetFragmentOld and 0x7FFF (32767) gets
            // DevSetFragmentHtml.
            if (deviceBean.getTypeCode() >= 0x8000) {
                fragments.add(DevSetFragmentOld.getInstance(deviceBean));
            } else {
                fragments.add(DevSetFragmentHtml.getInstance(deviceBean));
            }
        } else {
            // A missing type code also falls back to DevSetFragmentHtml. Every branch adds exactly
            // one page, so the parameter title added next stays aligned at index 6.
            fragments.add(DevSetFragmentHtml.getInstance(deviceBean));
        }
        fragmentTitles.add(getString(R.string.logger_config_parameter));

        fragments.add(DevEnergyFragment.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.devicedetail_energy));

        fragments.add(AllLocationFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.devicedetail_map));
        tabLayout = (XTabLayout) this.findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // The adapter holds these same list objects, so the page count and titles come straight
        // from the activity's lists.
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(),
                fragments, fragmentTitles);

        mViewPager.setOffscreenPageLimit(0);

        mViewPager.setNoScroll(false);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager creates one tab per adapter page using getPageTitle, which is why
        // every page needs a matching title.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes, tab taps, popup choices and the setCurrentItem call in onResume all
                // change the page, and each reaches this callback, which updates the toolbar
                // buttons.
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    /**
     * Builds a four-column grid of the tab titles below the more icon; with nine titles that gives
     * rows of 4, 4 and 1. A new adapter and a new window are created on every call.
     */
    private void showTabPopup() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.layout_popup_list, null);
        RecyclerView rcvMore = (RecyclerView) popView.findViewById(R.id.rcv_data);
        rcvMore.setLayoutManager(new GridLayoutManager(mContext,4));
         commonRecycleAdapter = new CommonRecycleAdapter<String>(mContext,
                R.layout.item_type, fragmentTitles) {
            @Override
            public void convert(final ViewHolderRecycle holder, final String item) {
                holder.setText(R.id.tv_name, item);
                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder position equals the title's index, and because titles and
                        // pages are parallel lists, it is also the page index. Changing the page
                        // raises onPageSelected, which updates the toolbar.
                        mViewPager.setCurrentItem(holder.getPosition());
                        popupTab.dismiss();
                    }
                });
            }
        };
        //recycleView布局

        rcvMore.addItemDecoration(new SimpleDividerItemDecoration(mContext, this.getResources().getDrawable(R.drawable.transparent), 30));
        rcvMore.setAdapter(commonRecycleAdapter);

        popView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        popupTab = new ActionPopupWindow(mContext, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupTab.setContentView(popView);
        popupTab.setAnimationType(1);
        popupTab.setOutsideDismiss(false);
        popupTab.showAsDropDown(iv_tab_more);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);
        // Precondition: the launching intent must carry a DeviceBean under "data". Without it the
        // next lines throw a NullPointerException.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("data");
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("isVip", deviceBean.isVip());
        mEditor.putInt("vipLevel", deviceBean.getVipLevel());
        mEditor.putInt("authLevel", deviceBean.getAuthLevel());
        // commit writes synchronously, so all three values are stored before initView creates the
        // pages.
        mEditor.commit();
        initView();
        // selected() uses mNav, so it must run after initView()
        selected(getIntent().getIntExtra("select", 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "select" extra is re-applied on every resume, but only for index 5, 7 or 8: the
        // recharge, energy and map pages. For example, select=7 shows the energy page, while
        // select=2 leaves the pager on whatever page it already shows.
        int selectIndex = getIntent().getIntExtra("select", 0);
        if (selectIndex == 5 || selectIndex == 7 || selectIndex == 8) {
            mViewPager.setCurrentItem(selectIndex);
        }
    }

    /**
     * Chooses the toolbar buttons for a page index. Page 1 gets the print button and hides the
     * delete image. Page 0 and every other page show a delete icon whose confirmation dialog calls
     * doDelete. Pages other than 0 and 1 also remove the right button and its listener, while page
     * 0 leaves the right button as it was.
     */
    public void selected(int position) {
        if (position == 1) {
            mNav.setBtnRight(R.drawable.ic_print);
            mNav.setImageDelete(-1);
        } else if (position == 0) {
            mNav.setImageDelete(R.drawable.ic_vector_delete);
            mNav.setDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.delete_device)
                            .content(
                                    R.string.content_delete_device)
                            .positiveText(R.string.done)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The id is read from deviceBean when the user confirms, not
                                    // when the listener is set.
                                    doDelete(String.valueOf(deviceBean.getId()));
                                }
                            }).negativeText(R.string.label_cancel).show();
                }
            });
        } else {
            mNav.setBtnRight(-1);
            mNav.setRightClickListener(null);
            mNav.setImageDelete(R.drawable.ic_vector_delete);
            mNav.setDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.delete_device)
                            .content(
                                    R.string.content_delete_device)
                            .positiveText(R.string.done)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    doDelete(String.valueOf(deviceBean.getId()));
                                }
                            }).negativeText(R.string.label_cancel).show();

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves pages and titles by position straight from the lists it is given.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private List<String> mFragmentTitleList = new ArrayList<String>();

        public NewTabFragmentPagerAdapter(FragmentManager fm,
                                          List<Fragment> mFragmentList) {
            super(fm);
            this.mFragmentList = mFragmentList;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm,
                                          List<Fragment> mFragmentList, List<String> mFragmentTitleList) {
            super(fm);
            this.mFragmentList = mFragmentList;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        @Override
        public int getCount() {
            // The count follows the fragment list alone, so the title list must be at least as
            // long.
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initView rather than creating a new one.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the same position as getItem, which keeps each tab's label matched to its
            // page.
            return mFragmentTitleList.get(position);
        }
    }
}
