/*
 * Builds a tabbed home screen in which each tab is one scene returned by the server, shown as
 * either a list page or a map page, together with a notice marquee, a notice popup, an advert
 * dialog and a scan-to-open-device flow. Scene data loaded by getScenesList or updateScenesView
 * fills three index-aligned collections (scenesList, fragments and fragmentTitles), which the
 * pager adapter and every click handler read by the pager's current position. The selected tab
 * index is stored app-wide in ApplicationEx, so it survives hide/show cycles and reloads. A
 * scanned or typed GUID starts a two-step request chain: a type-specific list lookup, then a
 * permission lookup, which ends by opening the matching detail screen.
 */
package com.torritro.f.ch.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.coldStorage.fragment.ColdControlStorageListFragment;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageListFragment;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageMapFragment;
import com.torritro.f.ch.fridge.FridgeDetailActivity;
import com.torritro.f.ch.fridge.FridgeListFragment;
import com.torritro.f.ch.fridge.FridgeMapFragment;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.iot.device.fragment.ColdChainListFragment;
import com.torritro.f.ch.iot.device.fragment.ColdChainMapFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageListResponse;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.FridgeListResponse;
import com.torritro.f.ch.network.newModel.MotherDeviceBean;
import com.torritro.f.ch.network.newModel.NoticeResponse;
import com.torritro.f.ch.network.newModel.ScenesTypeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.plc.PlcDetailActivity;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.AdvImageActivity;
import com.torritro.f.ch.view.activity.NoticeDetailActivity;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.GuideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.gongwen.marqueen.util.OnItemClickListener;
import com.gongwen.marqueen.MarqueeFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.SimpleMarqueeFactory;

/**
 * Other screens ask for a reload through the SharedPreferences flags addDevice and addScenes,
 * which onResume and onHiddenChanged check. Both callbacks matter because a host may show and hide
 * this fragment instead of recreating it.
 */
public class ScenesTypeFragment extends BaseFragment {

    /**
     * Request code given to startActivityForResult for the scanner; onActivityResult reacts only
     * to this code, and only with RESULT_OK.
     */
    private static final int REQUEST_CODE_QRCODE = 1;

    /**
     * Inflated root, kept so that onCreateView can return the same view on later calls without
     * inflating again or repeating the first network requests.
     */
    private View view;
    private ImageView iv_menu;
    private ImageView ivAdd;
    private ImageView iv_select_scenes;
    private ImageView iv_scan;
    private ImageView iv_customer_service;

    /**
     * Held as a field so the guide's own click callback can reach the built instance and hide it.
     */
    private GuideView guideViewAdd;//新手指引

    private XTabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    private TextView tv_no_data;

    private TextView tv_map_or_list;

    /**
     * Server scene entries. Entry i must match page i in fragments and title i in fragmentTitles,
     * because the search, scan and hint code index this list with the pager's current item.
     */
    private List<ScenesTypeResponse.DataBean> scenesList = new ArrayList<>();
    /**
     * Created once in initView with the fragments and fragmentTitles lists; later rebuilds either
     * pass a new fragment list through setFragments or mutate the shared lists and call
     * notifyDataSetChanged.
     */
    private MyFragmentPageAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so it is always cleared and refilled in place, never
     * replaced.
     */
    private List<String> fragmentTitles = new ArrayList<>();
    /**
     * Page fragments. Unlike fragmentTitles, this list is sometimes swapped for a new instance,
     * and after each swap mAdapter.setFragments must be called so the adapter sees the new pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TextView tv_query;
    private LinearLayout ll_top;
    private LinearLayout ll_search;
    /**
     * Current display mode, passed to the search screens and read by updateScenesView to decide
     * whether a reload builds map pages or list pages.
     */
    private int showType = 0;//0->列表，1->地图

    private LinearLayout ll_marqueeView;
    private SimpleMarqueeView smv_notice;
    private ImageView iv_close_notification;
    /**
     * Holds only type-1 notices, filled in step with noticeStrList, so a marquee click position
     * maps back to the full notice object.
     */
    private List<NoticeResponse.DataBean> noticeList = new ArrayList<>();
    private List<String> noticeStrList = new ArrayList<>();

    /**
     * Type-4 notice from a getNotice reply, used as the advert. When one reply holds several, the
     * last one wins; a reply without one leaves the earlier value in place.
     */
    private NoticeResponse.DataBean adv;
    /**
     * Kept as a field so the close and image click listeners in showAdvDialog can dismiss the same
     * dialog they belong to.
     */
    private Dialog advDialog;

    public static ScenesTypeFragment getInstance() {
        return new ScenesTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check makes inflation, view setup and the two first requests happen once per
        // fragment instance, even if the view is requested again later.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_scenes_type, null);
            initView();
            // The scene and notice requests are independent and their replies may come back in
            // either order.
            getScenesList();
            getNotice();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only reacts when the fragment becomes visible again; hiding needs no work.
        if (!hidden) {
            boolean addScenes = PreferenceUtils.getPrefBoolean(mContext, "addScenes", false);
            //判断是否有添加了场景
            if(addScenes){
                PreferenceUtils.setPrefBoolean(mContext, "addScenes", false);
                updateScenesView();
            }else {
                // Without a reload, the pager returns to the tab stored app-wide. For example,
                // with 3 pages and a stored index of 3, the check fails and the pager stays where
                // it is.
                int curItem = ApplicationEx.getInstance().getSelectScenes();
                if(mAdapter.getCount() > curItem){
                    mViewPager.setCurrentItem(curItem);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //添加完设备后自动刷新
        boolean addDevice = PreferenceUtils.getPrefBoolean(mContext, "addDevice", false);
        if (addDevice) {
            updateScenesView();
        }else {
            //判断是否有添加了场景
            boolean addScenes = PreferenceUtils.getPrefBoolean(mContext, "addScenes", false);
            // The addScenes flag is handled the same way as in onHiddenChanged: reset first, then
            // reload.
            if(addScenes){
                PreferenceUtils.setPrefBoolean(mContext, "addScenes", false);
                updateScenesView();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flipping is only started and stopped when there is more than one notice, matching
        // initMarqueeView, which never starts flipping for a single notice.
        if(noticeList.size() > 1){
            smv_notice.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(noticeList.size() > 1){
            smv_notice.stopFlipping();
        }
    }

    private void getNotice() {
        // paramsMap is not declared in this class and is shared by several requests here; clearing
        // it keeps keys left by an earlier request, such as fridgeName from queryFridge, out of
        // this one.
        paramsMap.clear();
        APIAction.getAdvInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response2, String result) {
                // The reply is parsed twice: first as the generic envelope to read code and
                // message, then as the specific response type once the code is 0.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                int code = response.getCode();
                // A non-zero code is a server-side failure; its message is shown as is and the
                // notice state is left untouched.
                if (code != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    NoticeResponse noticeResponse = JsonUtils.fromJson(result, NoticeResponse.class);
                    List<NoticeResponse.DataBean> list = noticeResponse.getData();
                    // Both lists are cleared together so they stay aligned by index after the
                    // refill.
                    noticeList.clear();
                    noticeStrList.clear();
                    if (list != null && list.size() > 0) {
                        for (NoticeResponse.DataBean nortice : list) {
                            // Only notices of type 1 reach the marquee; type 4 is kept separately
                            // as the advert.
                            if (nortice.getNoticeType() == 1) {
                                noticeList.add(nortice);
                                noticeStrList.add(nortice.getNoticeTitle());
                            }
                            //获取推动广告
                            if(nortice.getNoticeType() == 4){
                                adv = nortice;
                            }
                        }
                        // The reply can arrive after the fragment has been detached; this guard
                        // keeps the code from touching its views or opening dialogs in that state.
                        if(isAdded()){
                            long infoId = ApplicationEx.getInstance().getNewInfoId();
                            // The marquee is shown unless the user already closed it for this same
                            // first notice, whose id iv_close_notification stores with
                            // setNewInfoId. For example, a first notice with id 12 and a stored id
                            // of 12 stays hidden, while a new notice 13 at the head makes the bar
                            // appear again.
                            if (noticeList.size() > 0 && infoId != noticeList.get(0).getNoticeId()) {
                                ll_marqueeView.setVisibility(View.VISIBLE);
                                initMarqueeView();
                            } else {
                                ll_marqueeView.setVisibility(View.GONE);
                            }
                            //显示广告
                            if(isAdded()){
                                // The advert opens only while the app-wide hasShowAdv flag is
                                // false; both ways of dismissing it in showAdvDialog set that
                                // flag.
                                if(adv != null && !ApplicationEx.getInstance().hasShowAdv){
                                    showAdvDialog();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
            }
        });
    }

    private void initMarqueeView() {
        // A new factory is built on each call, so a later getNotice reply replaces the marquee's
        // texts instead of adding to them.
        MarqueeFactory marqueeFactory = new SimpleMarqueeFactory(mContext);
        marqueeFactory.setData(noticeStrList);
        smv_notice.setMarqueeFactory(marqueeFactory);
        // Several notices scroll in the marquee. A single notice does not scroll and is instead
        // shown in a popup.
        if (noticeList.size() > 1) {
            smv_notice.startFlipping();
        } else {
            // The popup is skipped when its notice id matches the id saved by the "don't show
            // again" checkbox in showNotify.
            if (ApplicationEx.getInstance().getNewDialogInfoId() != noticeList.get(0).getNoticeId()) {
                showNotify(noticeList.get(0));
            }
        }
        smv_notice.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, Object content, int position) {
                Map<String, Object> map = new HashMap<>();
                map.put("info", noticeList.get(position));
                IntentUtil.startActivity(mContext, NoticeDetailActivity.class, map);
            }
        });
    }

    private void initView() {
        iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is part of the host activity's layout, so it is found through the
                // root view; the null check keeps the click harmless when there is no drawer.
                DrawerLayout drawer = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (drawer != null)
                    drawer.openDrawer(Gravity.START);
            }
        });

        ivAdd = (ImageView) view.findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike iv_scan, this starts the scanner without asking for a result, so nothing
                // from that scan comes back to onActivityResult here.
                Intent it = new Intent(mContext, ScanQRActivity.class);
                it.putExtra("from", "new");
                it.putExtra("fromHome", true);
                startActivity(it);
            }
        });

        iv_customer_service = (ImageView) view.findViewById(R.id.iv_customer_service);
        iv_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer service page opens through an ACTION_VIEW intent only when
                // RechargeServiceActivity.isWXAppInstalledAndSupported passes; otherwise a long
                // toast asks the user to install the client app.
                if (RechargeServiceActivity.isWXAppInstalledAndSupported(mContext)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER");
                    intent.setData(content_url);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                }
            }
        });

        tv_map_or_list = (TextView) view.findViewById(R.id.tv_map_or_list);
        tv_map_or_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current tab is saved before the pages are rebuilt, so the same index can be
                // selected again afterwards.
                int cur = mViewPager.getCurrentItem();
                // The button's own text holds the mode: when it reads device_map the pages are
                // lists and this click switches to maps, and the reverse in the else branch;
                // showType is kept in step for search and reloads.
                if (tv_map_or_list.getText().toString().equals(getString(R.string.device_map))) {
                    showType = 1;
                    tv_map_or_list.setText(R.string.list);
                    // A new list instance is built here; mAdapter.setFragments at the end hands it
                    // to the adapter.
                    fragments = new ArrayList<>();
                    fragmentTitles.clear();
                    for (ScenesTypeResponse.DataBean data : scenesList) {
                        // Map-mode mapping from data code to page type. "Cold control storage"
                        // gets ColdStorageMapFragment here, while list mode uses
                        // ColdControlStorageListFragment. Codes not matched below fall back to the
                        // cold chain map.
                        if (data.getDataCode().equals("Cold chain monitoring")) {
                            //物联冷链
                            fragments.add(ColdChainMapFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        } else if (data.getDataCode().equals("Cold storage")) {
                            //冷库
                            fragments.add(ColdStorageMapFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        } else if (data.getDataCode().equals("FREEZER") || data.getDataCode().equals("INDUSTRIAL_REFRIGERATION")) {
                            //冰箱、中央空调
                            fragments.add(FridgeMapFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        } else if (data.getDataCode().equals("Cold control storage")) {
                            //冷控仓
                            fragments.add(ColdStorageMapFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        } else {
                            fragments.add(ColdChainMapFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        }
                    }
                } else {
                    // Back to list mode; the mapping matches updateViewPage, so toggling twice
                    // yields the same page types as the first load.
                    showType = 0;
                    tv_map_or_list.setText(R.string.device_map);
                    fragments = new ArrayList<>();
                    fragmentTitles.clear();
                    for (ScenesTypeResponse.DataBean data : scenesList) {
                        if (data.getDataCode().equals("Cold chain monitoring")) {
                            //物联冷链
                            fragments.add(ColdChainListFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        } else if (data.getDataCode().equals("Cold storage")) {
                            //冷库
                            fragments.add(ColdStorageListFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        } else if (data.getDataCode().equals("FREEZER") || data.getDataCode().equals("INDUSTRIAL_REFRIGERATION")) {
                            //冰箱、中央空调
                            fragments.add(FridgeListFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        } else if (data.getDataCode().equals("Cold control storage")) {
                            //冷控仓
                            fragments.add(ColdControlStorageListFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        } else {
                            fragments.add(ColdChainListFragment.getInstance(data.getDataValue()));
                            fragmentTitles.add(data.getLabel());
                        }
                    }
                }
                // The adapter gets the new pages, then the saved index is selected again so the
                // user stays on the same scene across the toggle.
                mAdapter.setFragments(fragments);
                mViewPager.setCurrentItem(cur);
            }
        });

        tv_query = (TextView) view.findViewById(R.id.tv_query);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until scenes have loaded; the entry for the current tab is
                // chosen by the pager's position.
                if (scenesList.size() > 0) {
                    ScenesTypeResponse.DataBean data = scenesList.get(mViewPager.getCurrentItem());
                    String scenesType = data.getDataCode();
                    Map<String, Object> map = new HashMap<>();
                    // The current mode, numeric scene value and data code travel as extras, so the
                    // search screen can match the tab it came from.
                    map.put("showType", showType);
                    map.put("typeScenes", data.getDataValue());
                    map.put("scenesType", scenesType);
                    // The search screen is chosen by data code: cold storage and cold control
                    // storage share one screen, freezer and industrial refrigeration share
                    // another, and everything else uses the cold chain search.
                    if (scenesType.equals("Cold chain monitoring")) {
                        IntentUtil.startActivity(mContext, SearchColdChainActivity.class, map);
                    } else if (scenesType.equals("Cold storage") || scenesType.equals("Cold control storage")) {
                        //仓库冷链、冷控仓，搜索框搜索冷库
                        IntentUtil.startActivity(mContext, SearchColdStorageActivity.class, map);
                    } else if (scenesType.equals("FREEZER") || data.getDataCode().equals("INDUSTRIAL_REFRIGERATION")) {
                        //冰箱、中央空调、搜索框搜索冰箱
                        IntentUtil.startActivity(mContext, SearchFridgeActivity.class, map);
                    } else {
                        IntentUtil.startActivity(mContext, SearchColdChainActivity.class, map);
                    }
                }
            }
        });
        iv_select_scenes = (ImageView) view.findViewById(R.id.iv_select_scenes);
        // The scene selector icon is always hidden on this screen.
        iv_select_scenes.setVisibility(View.GONE);

        iv_scan = (ImageView) view.findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result; the scanned text comes back through onActivityResult under
                // REQUEST_CODE_QRCODE.
                Intent intent = new Intent(getActivity(), ScanQRActivity.class);
                intent.putExtra("moreFlag", false);
                startActivityForResult(intent, REQUEST_CODE_QRCODE);
            }
        });

        tabLayout = (XTabLayout) view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(0);
        // The adapter receives the same fragment and title list objects that this class later
        // rebuilds, which is why titles are always mutated in place.
        mAdapter = new MyFragmentPageAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        // Tabs take their labels from the adapter's titles and follow the pager's position both
        // ways.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //获取当前选中的场景
                String s = scenesList.get(mViewPager.getCurrentItem()).getDataCode();
                if (s.equals("Cold chain monitoring")) {
                    tv_query.setHint(R.string.hint_query_name_mode_id);
                } else if (s.equals("Cold storage") || s.equals("Cold control storage")) {
                    tv_query.setHint(R.string.hint_query_cold_storage_name);
                } else if (s.equals("FREEZER")) {
                    tv_query.setHint(R.string.hint_query_freezer_name);
                } else if (s.equals("INDUSTRIAL_REFRIGERATION")) {
                    tv_query.setHint(R.string.hint_device_name_guid);
                } else {
                    tv_query.setHint(R.string.hint_query_name_mode_id);
                }
                // The position is stored app-wide so hide/show and later reloads can return to
                // this tab.
                ApplicationEx.getInstance().setSelectScenes(position);
                // The pager is already on position at this point, so the call does not move it to
                // another page.
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        // The empty-state text has two lines: a no-data message and a tap-to-refresh hint.
        tv_no_data.setText(getString(R.string.tv_no_data) + "\n" + getString(R.string.click_refresh));
        tv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry shows the loading indicator before calling getScenesList, whose
                // callbacks remove it on every outcome.
                addLoad();
                getScenesList();
            }
        });

        ll_marqueeView = (LinearLayout) view.findViewById(R.id.ll_marqueeView);
        smv_notice = view.findViewById(R.id.smv_notice);
        iv_close_notification = (ImageView) view.findViewById(R.id.iv_close_notification);
        iv_close_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the first notice's id keeps the bar hidden on later getNotice replies
                // until a notice with a different id comes first.
                ApplicationEx.getInstance().setNewInfoId(noticeList.get(0).getNoticeId());
                ll_marqueeView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes every scene whose dataValue equals scenesValue and rebuilds the pages, always in
     * list mode, then selects the first tab. For example, scenes with values 1, 2 and 3 and
     * removeScenes(2) leave two pages, for 1 and 3, with page 0 selected.
     */
    public void removeScenes(int scenesValue) {
        fragments = new ArrayList<>();
        fragmentTitles.clear();
        List<ScenesTypeResponse.DataBean> list = new ArrayList<>();
        for (ScenesTypeResponse.DataBean data : scenesList) {
            if (data.getDataValue() != scenesValue) {
                list.add(data);
            }
        }
        // The filtered entries are copied back into the same list object rather than replacing it,
        // so any holder of that reference sees the change.
        scenesList.clear();
        scenesList.addAll(list);

        for (ScenesTypeResponse.DataBean data : scenesList) {
            if (data.getDataCode().equals("Cold chain monitoring")) {
                //物联冷链
                fragments.add(ColdChainListFragment.getInstance(data.getDataValue()));
                fragmentTitles.add(data.getLabel());
            } else if (data.getDataCode().equals("Cold storage")) {
                //冷库
                fragments.add(ColdStorageListFragment.getInstance(data.getDataValue()));
                fragmentTitles.add(data.getLabel());
            } else if (data.getDataCode().equals("FREEZER") || data.getDataCode().equals("INDUSTRIAL_REFRIGERATION")) {
                //冰箱、中央空调
                fragments.add(FridgeListFragment.getInstance(data.getDataValue()));
                fragmentTitles.add(data.getLabel());
            } else if (data.getDataCode().equals("Cold control storage")) {
                //冷控仓
                fragments.add(ColdControlStorageListFragment.getInstance(data.getDataValue()));
                fragmentTitles.add(data.getLabel());
            } else {
                fragments.add(ColdChainListFragment.getInstance(data.getDataValue()));
                fragmentTitles.add(data.getLabel());
            }
        }
        // The new pages go to the adapter, and both the pager and the app-wide stored index go
        // back to 0, because the old index may no longer exist.
        mAdapter.setFragments(fragments);
        mViewPager.setCurrentItem(0);
        ApplicationEx.getInstance().setSelectScenes(0);

        // With no scenes left, the pager and top bar are hidden and the tap-to-refresh text is
        // shown.
        if (fragments.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            ll_top.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled scan does nothing; super.onActivityResult is
        // still called for every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_QRCODE:
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        if (bundle.containsKey("result")) {
                            String result = bundle.getString("result", "");
                            // An empty result counts as a bad code and shows the same toast as an
                            // unparseable code.
                            if (TextUtils.isEmpty(result)) {
                                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                            } else {
                                // Text containing '#' is treated as a structured code and parsed
                                // with QrCodeBean.generateQRCode; a null result means it could not
                                // be parsed.
                                if (result.contains("#")) {
                                    QrCodeBean code = QrCodeBean.generateQRCode(result);
                                    if (code == null) {
                                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        //扫码查询
                                        scanGuidQuery(code.getGuid());
                                    }
                                } else {
                                    //支持用户手输guid查询
                                    scanGuidQuery(result);
                                }
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void scanGuidQuery(String guid) {
        // Both checks guard the get call: scenes must have loaded, and the pager's index must be
        // inside the list.
        if (scenesList.size() > 0) {
            if (scenesList.size() > mViewPager.getCurrentItem()) {
                ScenesTypeResponse.DataBean data = scenesList.get(mViewPager.getCurrentItem());
                int typeScenes = data.getDataValue();
                Map<String, Object> map = new HashMap<>();
                map.put("showType", showType);

                // The numeric dataValue of the current tab picks the lookup: 2 or 4 go to cold
                // storage, 3 or 9 to fridges, and all others to cold chain devices. For example, a
                // tab with value 9 calls queryFridge(guid, 9).
                if (typeScenes == 2 || typeScenes == 4) {//仓库冷库或仓库冷控
                    queryColdStorage(guid, typeScenes);
                } else if (typeScenes == 3 || typeScenes == 9) {//商超冰箱或中央空调
                    queryFridge(guid, typeScenes);
                } else {
                    queryColdChain(guid, typeScenes);
                }
            }
        }
    }

    /**
     * 通过guid查询冷链设备，查询成功进入详情
     *
     * @param guid
     * @param scenesType
     */
    private void queryColdChain(String guid, int scenesType) {
        // paramsObjectMap is a separate map that carries non-string values. The request asks for
        // page 1 with 10 entries, filtered by scene value and by the GUID as dimContent.
        paramsObjectMap.clear();
        paramsObjectMap.put("pageSize", 10);
        paramsObjectMap.put("start", 1);
        paramsObjectMap.put("typeScenes", scenesType);
        paramsObjectMap.put("dimContent", guid);
        APIAction.getDeviceListNew(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // This loading indicator stays up when the lookup succeeds: the permission request
                // that follows does not show its own and removes this one when it finishes.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                BaseResponse baseRespnse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseRespnse.getCode();
                if (code != 0) {
                    removeLoad();
                    Toast.makeText(mContext, baseRespnse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceListResponse response = JsonUtils.fromJson(result, DeviceListResponse.class);
                    List<DeviceListResponse.DataBeanX.ListBean> list = response.getData().getList();
                    if (list != null && list.size() > 0) {
                        // Only the first match is used, even when the search returns several
                        // devices.
                        DeviceListResponse.DataBeanX.ListBean listBean = list.get(0);
                        selectColdChainDevicePermission(listBean, scenesType);
                    } else {
                        removeLoad();
                        // An empty list ends the chain here with a not-found toast, after the
                        // indicator is removed.
                        Toast.makeText(mContext, "未查询到该设备！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                removeLoad();
                // An HTTP 401 sends the user to log in again; other error codes only remove the
                // indicator.
                if (response2.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 查询冰箱信息，查询成功跳转到详情
     *
     * @param fridgeName
     */
    public void queryFridge(String fridgeName, int scenesType) {
        // The scanned GUID is sent as the fridge name filter, with the same paging as the cold
        // chain query but as string values.
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", "1");
        paramsMap.put("typeScenes", String.valueOf(scenesType));
        paramsMap.put("fridgeName", fridgeName);
        APIAction.getFridgeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                BaseResponse baseRespnse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseRespnse.getCode();
                if (code != 0) {
                    removeLoad();
                    Toast.makeText(mContext, baseRespnse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FridgeListResponse response = JsonUtils.fromJson(result, FridgeListResponse.class);
                    List<FridgeListResponse.DataBean.ListBean> list = response.getData().getList();
                    if (list != null && list.size() > 0) {
                        //判断搜索框搜出来的是否安装过
                        FridgeListResponse.DataBean.ListBean listBean = list.get(0);
                        // An id greater than 0 is read as a device record, so its permissions are
                        // fetched. Otherwise the fridge is opened through its parent device, if it
                        // has one.
                        if (listBean.getId() > 0) {
                            selectFridgeDevicePermission(listBean, scenesType);
                        } else {
                            removeLoad();
                            // Fallback path: when the parent device has a positive id, the detail
                            // screen opens directly with an empty permission list, recharge false
                            // and the listed deviceId as returned.
                            MotherDeviceBean device = listBean.getMotherDeivceInfo();
                            if (device != null && device.getId() > 0) {
                                Map<String, Object> fridgeMap = new HashMap<>();
                                fridgeMap.put("fridgeId", listBean.getFridgeId());
                                fridgeMap.put("deviceId", listBean.getId());
                                fridgeMap.put("motherDeviceId", device.getId());
                                fridgeMap.put("typeId", listBean.getTypeId());
                                fridgeMap.put("deviceName", listBean.getFridgeName());
                                fridgeMap.put("deviceGuid", listBean.getDeviceGuid());
                                fridgeMap.put("deviceTypeName", listBean.getDeviceTypeName());
                                fridgeMap.put("gmtRealTimeData", listBean.getGmtRealTimeData());
                                fridgeMap.put("permission", new ArrayList<>());
                                fridgeMap.put("select", 0);
                                fridgeMap.put("recharge", false);
                                fridgeMap.put("typeScenes", scenesType);
                                IntentUtil.startActivity(mContext, FridgeDetailActivity.class, fridgeMap);
                            } else {
                                // With neither a device id nor a parent device, there is nothing
                                // to open and a no-data toast is shown.
                                Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        removeLoad();
                        Toast.makeText(mContext, "未查询到该设备！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                removeLoad();
                if (response2.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 查询查询冷库信息，查询成功跳转到详情
     *
     * @param coldStorageName
     */
    public void queryColdStorage(String coldStorageName, int scenesType) {
        // Same shape as queryFridge, but the GUID is sent as the cold storage name filter.
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", "1");
        paramsMap.put("typeScenes", String.valueOf(scenesType));
        paramsMap.put("coldStorageName", coldStorageName);
        APIAction.getColdStorageList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                BaseResponse baseRespnse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseRespnse.getCode();
                if (code != 0) {
                    removeLoad();
                    Toast.makeText(mContext, baseRespnse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ColdStorageListResponse response = JsonUtils.fromJson(result, ColdStorageListResponse.class);
                    List<ColdStorageListResponse.DataBean.ListBean> list = response.getData().getList();
                    if (list != null && list.size() > 0) {
                        //判断搜索框搜出来的是否安装过
                        ColdStorageListResponse.DataBean.ListBean listBean = list.get(0);
                        // A positive id leads to the permission lookup; otherwise the
                        // parent-device fallback below is used.
                        if (listBean.getId() > 0) {
                            selectColdStorageDevicePermission(listBean);
                        } else {
                            removeLoad();
                            MotherDeviceBean device = listBean.getMotherDeivceInfo();
                            if (device != null && device.getId() > 0) {
                                Map<String, Object> coldBoxMap = new HashMap<>();
                                // In the fallback, energyModel and ecoStatus are fixed at 0, where
                                // the permission path would read them from the record.
                                coldBoxMap.put("energyModel", 0);
                                coldBoxMap.put("ecoStatus", 0);
                                coldBoxMap.put("coldStorageId", listBean.getStorageId());
                                coldBoxMap.put("deviceId", listBean.getId());
                                coldBoxMap.put("motherDeviceId", device.getId());
                                coldBoxMap.put("typeId", listBean.getTypeId());
                                coldBoxMap.put("deviceName", listBean.getStorageName());
                                coldBoxMap.put("deviceGuid", listBean.getDeviceGuid());
                                coldBoxMap.put("deviceTypeName", listBean.getDeviceTypeName());
                                coldBoxMap.put("gmtRealTimeData", listBean.getGmtRealTimeData());
                                coldBoxMap.put("permission", new ArrayList<>());
                                coldBoxMap.put("select", 0);
                                coldBoxMap.put("recharge", false);
                                IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, coldBoxMap);
                            } else {
                                Toast.makeText(mContext, R.string.toast_no_data, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        removeLoad();
                        Toast.makeText(mContext, "未查询到该设备！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                removeLoad();
                if (response2.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 选择物联冷链权限
     *
     * @param deviceListResponse
     */
    private void selectColdChainDevicePermission(DeviceListResponse.DataBeanX.ListBean deviceListResponse, int scenesType) {
        paramsMap.clear();
        // The permission lookup is keyed only by the device id from the list result, sent as a
        // string.
        paramsMap.put("deviceId", String.valueOf(deviceListResponse.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                // The indicator shown by queryColdChain is removed first, before any branch, so
                // every outcome of the success callback clears it.
                removeLoad();
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                int code = response.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    List<DevicePermissionResponse.DataBean> permission = permissionResponse.getData();
                    // Any non-null list, even an empty one, opens the detail screen with that list
                    // attached; only a null list counts as permission denied.
                    if (permission != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId", deviceListResponse.getId());
                        map.put("typeId", deviceListResponse.getTypeId());
                        map.put("deviceName", deviceListResponse.getDeviceName());
                        map.put("deviceGuid", deviceListResponse.getDeviceGuid());
                        map.put("deviceTypeName", deviceListResponse.getDeviceTypeName());
                        map.put("gmtRealTimeData", deviceListResponse.getGmtRealTimeData());
                        map.put("permission", permission);
                        map.put("select", 0);
                        map.put("nodeType", deviceListResponse.getNodeType());
                        // Scene value 99 opens PlcDetailActivity instead of DeviceDetailActivity,
                        // with the same extras.
                        if (scenesType == 99) {
                            IntentUtil.startActivity(mContext, PlcDetailActivity.class, map, true, 2);
                        } else {
                            IntentUtil.startActivity(mContext, DeviceDetailActivity.class, map, true, 2);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                removeLoad();
                if (response2.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 选择冰箱权限
     *
     * @param fridge
     */
    private void selectFridgeDevicePermission(FridgeListResponse.DataBean.ListBean fridge, int scenesType) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(fridge.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                // Removes the indicator left by queryFridge, as in the cold chain permission
                // callback.
                removeLoad();
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                int code = response.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    List<DevicePermissionResponse.DataBean> permission = permissionResponse.getData();
                    if (permission != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("fridgeId", fridge.getFridgeId());
                        map.put("deviceId", fridge.getId());
                        map.put("typeId", fridge.getTypeId());
                        map.put("deviceName", fridge.getFridgeName());
                        map.put("deviceGuid", fridge.getDeviceGuid());
                        map.put("deviceTypeName", fridge.getDeviceTypeName());
                        map.put("gmtRealTimeData", fridge.getGmtRealTimeData());
                        map.put("permission", permission);
                        map.put("select", 0);
                        map.put("recharge", false);
                        // The scene value is passed on only to the fridge detail screen; the cold
                        // storage detail screen does not receive it.
                        map.put("typeScenes", scenesType);
                        IntentUtil.startActivity(mContext, FridgeDetailActivity.class, map);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                removeLoad();
                if (response2.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 选择冷库权限
     *
     * @param coldStorage
     */
    private void selectColdStorageDevicePermission(ColdStorageListResponse.DataBean.ListBean coldStorage) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(coldStorage.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                // Removes the indicator left by queryColdStorage before the reply is parsed.
                removeLoad();
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                int code = response.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    List<DevicePermissionResponse.DataBean> permission = permissionResponse.getData();
                    if (permission != null) {
                        Map<String, Object> map = new HashMap<>();
                        // energyModel and ecoStatus are nullable Integer values; null becomes 0 so
                        // the assignment to int cannot fail while unboxing.
                        int energyModel = coldStorage.getEnergyModel() == null ? 0 : coldStorage.getEnergyModel();
                        int ecoStatus = coldStorage.getEcoStatus() == null ? 0 : coldStorage.getEcoStatus();
                        map.put("energyModel", energyModel);
                        map.put("ecoStatus", ecoStatus);
                        map.put("coldStorageId", coldStorage.getStorageId());
                        map.put("deviceId", coldStorage.getId());
                        map.put("typeId", coldStorage.getTypeId());
                        map.put("deviceName", coldStorage.getStorageName());
                        map.put("deviceGuid", coldStorage.getDeviceGuid());
                        map.put("deviceTypeName", coldStorage.getDeviceTypeName());
                        map.put("gmtRealTimeData", coldStorage.getGmtRealTimeData());
                        map.put("permission", permission);
                        map.put("select", 0);
                        map.put("recharge", false);
                        IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, map);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                removeLoad();
                if (response2.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void getScenesList() {
        // No indicator is shown at the start; on a retry, tv_no_data has already shown one, and
        // every outcome here removes it.
        APIAction.getDeviceSenneByUser(mContext, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response2, String result) {
                removeLoad();
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                int code = response.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ScenesTypeResponse scenesTypeResponse = JsonUtils.fromJson(result, ScenesTypeResponse.class);
                    // This local list hides the field of the same name; updateViewPage decides
                    // whether the field is replaced.
                    List<ScenesTypeResponse.DataBean> scenesList = scenesTypeResponse.getData();
                    updateViewPage(scenesList);
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    private void updateViewPage(List<ScenesTypeResponse.DataBean> scenesList) {
        // Both lists are cleared in place because the adapter holds these same objects, and
        // notifyDataSetChanged below tells it the content changed.
        fragments.clear();
        fragmentTitles.clear();

        if (scenesList != null && scenesList.size() > 0) {
            // The field is replaced only by a non-empty list; a null or empty reply clears the
            // pages but keeps the earlier scenesList.
            this.scenesList = scenesList;
            // List-mode mapping from data code to page type, the same as in the toggle and in
            // removeScenes; unmatched codes fall back to the cold chain list.
            for (ScenesTypeResponse.DataBean data : scenesList) {
                if (data.getDataCode().equals("Cold chain monitoring")) {
                    //物联冷链
                    fragments.add(ColdChainListFragment.getInstance(data.getDataValue()));
                    fragmentTitles.add(data.getLabel());
                } else if (data.getDataCode().equals("Cold storage")) {
                    //冷库
                    fragments.add(ColdStorageListFragment.getInstance(data.getDataValue()));
                    fragmentTitles.add(data.getLabel());
                } else if (data.getDataCode().equals("FREEZER") || data.getDataCode().equals("INDUSTRIAL_REFRIGERATION")) {
                    //冰箱、中央空调
                    fragments.add(FridgeListFragment.getInstance(data.getDataValue()));
                    fragmentTitles.add(data.getLabel());
                } else if (data.getDataCode().equals("Cold control storage")) {
                    //冷控仓
                    fragments.add(ColdControlStorageListFragment.getInstance(data.getDataValue()));
                    fragmentTitles.add(data.getLabel());
                } else {
                    fragments.add(ColdChainListFragment.getInstance(data.getDataValue()));
                    fragmentTitles.add(data.getLabel());
                }
            }

            // The hint is set for the first scene, since onPageSelected sets it for later tab
            // changes.
            String s = this.scenesList.get(0).getDataCode();
            if (s.equals("Cold chain monitoring")) {
                tv_query.setHint(R.string.hint_query_name_mode_id);
            } else if (s.equals("Cold storage") || s.equals("Cold control storage")) {
                tv_query.setHint(R.string.hint_query_cold_storage_name);
            } else if (s.equals("FREEZER")) {
                tv_query.setHint(R.string.hint_query_freezer_name);
            } else if (s.equals("INDUSTRIAL_REFRIGERATION")) {
                tv_query.setHint(R.string.hint_device_name_guid);
            } else {
                tv_query.setHint(R.string.hint_query_name_mode_id);
            }
        }
        mAdapter.notifyDataSetChanged();

        // The empty state is the reverse of the loaded state: text shown, pager and top bar
        // hidden.
        if (fragments.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            ll_top.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);
        }
        // Returns to the stored tab when it still exists. For example, a stored index of 2 with
        // only 2 pages is skipped, leaving the pager at its default.
        int cur = ApplicationEx.getInstance().getSelectScenes();
        if(mAdapter.getCount() > cur){
            mViewPager.setCurrentItem(cur);
        }
    }

    private void updateScenesView() {
        // A quiet reload used by the addDevice and addScenes flags: no loading indicator, and no
        // reaction to network failure apart from a 401 relogin.
        APIAction.getDeviceSenneByUser(mContext, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response2, String result) {
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                int code = response.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ScenesTypeResponse scenesTypeResponse = JsonUtils.fromJson(result, ScenesTypeResponse.class);
                    scenesList = scenesTypeResponse.getData();
                    // A null data field becomes an empty list, which leads to the empty branch
                    // below.
                    if (scenesList == null) {
                        scenesList = new ArrayList<>();
                    }
                    // A new list instance, handed to the adapter through setFragments on both
                    // branches below.
                    fragments = new ArrayList<>();
                    fragmentTitles.clear();
                    if (scenesList != null && scenesList.size() > 0) {
                        int select = ApplicationEx.getInstance().getSelectScenes();
                        // Unlike getScenesList, this reload keeps the current mode and rebuilds
                        // map pages when showType is 1.
                        if(showType == 1){
                            for (ScenesTypeResponse.DataBean data : scenesList) {
                                if (data.getDataCode().equals("Cold chain monitoring")) {
                                    //物联冷链
                                    fragments.add(ColdChainMapFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                } else if (data.getDataCode().equals("Cold storage")) {
                                    //冷库
                                    fragments.add(ColdStorageMapFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                } else if (data.getDataCode().equals("FREEZER") || data.getDataCode().equals("INDUSTRIAL_REFRIGERATION")) {
                                    //冰箱、中央空调
                                    fragments.add(FridgeMapFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                } else if (data.getDataCode().equals("Cold control storage")) {
                                    //冷控仓
                                    fragments.add(ColdStorageMapFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                } else {
                                    fragments.add(ColdChainMapFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                }
                            }
                        }else {
                            for (ScenesTypeResponse.DataBean data : scenesList) {
                                if (data.getDataCode().equals("Cold chain monitoring")) {
                                    //物联冷链
                                    fragments.add(ColdChainListFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                } else if (data.getDataCode().equals("Cold storage")) {
                                    //冷库
                                    fragments.add(ColdStorageListFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                } else if (data.getDataCode().equals("FREEZER") || data.getDataCode().equals("INDUSTRIAL_REFRIGERATION")) {
                                    //冰箱、中央空调
                                    fragments.add(FridgeListFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                } else if (data.getDataCode().equals("Cold control storage")) {
                                    //冷控仓
                                    fragments.add(ColdControlStorageListFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                } else {
                                    fragments.add(ColdChainListFragment.getInstance(data.getDataValue()));
                                    fragmentTitles.add(data.getLabel());
                                }
                            }
                        }
                        mAdapter.setFragments(fragments);
                        // A stored index that no longer exists falls back to 0, both locally and
                        // app-wide. For example, a stored index of 4 with 3 scenes gives 0.
                        if(fragments.size() <= select){
                            ApplicationEx.getInstance().setSelectScenes(0);
                            select = 0;
                        }
                        mViewPager.setCurrentItem(select);
                        // The hint is taken from the scene now selected, since a scroll to the
                        // same index would not fire onPageSelected.
                        String s = scenesList.get(select).getDataCode();
                        if (s.equals("Cold chain monitoring")) {
                            tv_query.setHint(R.string.hint_query_name_mode_id);
                        } else if (s.equals("Cold storage") || s.equals("Cold control storage")) {
                            tv_query.setHint(R.string.hint_query_cold_storage_name);
                        } else if (s.equals("FREEZER")) {
                            tv_query.setHint(R.string.hint_query_freezer_name);
                        } else if (s.equals("INDUSTRIAL_REFRIGERATION")) {
                            tv_query.setHint(R.string.hint_device_name_guid);
                        } else {
                            tv_query.setHint(R.string.hint_query_name_mode_id);
                        }

                        if (fragments.size() > 0) {
                            tv_no_data.setVisibility(View.GONE);
                            mViewPager.setVisibility(View.VISIBLE);
                            ll_top.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            mViewPager.setVisibility(View.GONE);
                            ll_top.setVisibility(View.GONE);
                        }
                    } else {
                        // The empty list still goes to the adapter so old pages are dropped before
                        // the empty state is shown.
                        mAdapter.setFragments(fragments);
                        tv_no_data.setVisibility(View.VISIBLE);
                        mViewPager.setVisibility(View.GONE);
                        ll_top.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response2, int errorCode, Exception e) {
                // Only a 401 gets a response here: the user is sent to log in again.
                if (response2.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Public entry for choosing a tab by index; changing the page fires onPageSelected, which
     * stores the index and updates the hint.
     */
    public void selected(int item) {
        mViewPager.setCurrentItem(item);
    }

    /**
     * 显示新手指引
     */
    public void showAddGuideView(View view) {
        // The guide picture is wrapped in a WRAP_CONTENT view so GuideView places it next to the
        // highlighted target.
        ImageView customView = new ImageView(mContext);
        customView.setImageResource(R.mipmap.img_guide_menu_waybill);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(params);

        // Highlights the given view with a rounded rectangle on a shadow background and places the
        // picture to its lower right, shifted by the set offset; tapping the guide hides it.
        guideViewAdd = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(view)
                .setCustomGuideView(customView)
                .setDirction(GuideView.Direction.RIGHT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .setOffset(-50, 50)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideViewAdd.hide();
                    }
                })
                .build();
        guideViewAdd.show();
    }

    private void showNotify(NoticeResponse.DataBean information) {
        // The notice content is HTML text and is loaded into a WebView inside the dialog layout.
        String notifyContent = information.getNoticeContent();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice, null);
        WebView webView = (WebView) contentView.findViewById(R.id.wv_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // File access and file-URL access are turned off, so only the loaded content and network
        // resources are used.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // JavaScript is enabled because the image-resizing script appended below has to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", getString(R.string.app_name));
                map.put("url", url);
                IntentUtil.startActivity(mContext, QuestionActivityNew.class, map);
                return true;
            }
        });

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The content is wrapped in a body so it renders as a full page.
        String htmlStr = "<html><body>" + notifyContent + "</body></html>";
        // The appended script sets every image to 100% width with automatic height, so wide images
        // fit the dialog instead of overflowing it.
        String imgObjWHStr = "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');" + "for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';" + "imgs[i].style.height = 'auto';}</script>";

        // The base URL gives relative links and images in the notice a host to resolve against,
        // and the content is declared as UTF-8 HTML.
        webView.loadDataWithBaseURL("http://www.coldchain.example", htmlStr + imgObjWHStr, "text/html; charset=UTF-8", "utf-8", null);

        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(contentView, false)
                .canceledOnTouchOutside(false)
                .show();
        CheckBox cb_no_more = (CheckBox) contentView.findViewById(R.id.cb_no_more);
        TextView tv_close = (TextView) contentView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The checkbox is read when the dialog closes; if it is ticked, the notice id is
                // saved, and initMarqueeView then skips this popup for that notice.
                if (cb_no_more.isChecked()) {
                    ApplicationEx.getInstance().setNewDialogInfoId(information.getNoticeId());
                }
            }
        });
    }

    private void showAdvDialog() {
        // The dialog uses the CustomProgressDialog style and the advert layout as its content.
        advDialog = new Dialog(mContext, R.style.CustomProgressDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_adv, null);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advDialog.dismiss();
                // Closing counts as having seen the advert, so getNotice will not show it again
                // while hasShowAdv stays true.
                ApplicationEx.getInstance().setHasShowAdv(true);
            }
        });
        ImageView ivAdv = contentView.findViewById(R.id.iv_adv);
        // The image address is the thumbnail path from the notice appended to a fixed host prefix,
        // so the path must start where that prefix ends.
        Glide.with(mContext).load("http://www.coldchain.example" + adv.getIndexPicThumbnail()).into(ivAdv);

        ivAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advDialog.dismiss();
                ApplicationEx.getInstance().setHasShowAdv(true);
                Intent intent = new Intent(mContext, AdvImageActivity.class);
                // A tap on the image also marks the advert as seen, then opens the full advert
                // screen with the whole notice object as an extra.
                intent.putExtra("adv", adv);
                startActivity(intent);
            }
        });

        advDialog.setContentView(contentView);
        // The dialog's gravity is set on the window attributes, which setAttributes below applies
        // together with the size.
        advDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = advDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // The width is 90% of the display width. For example, a display 1080 pixels wide gives a
        // dialog 972 pixels wide, with height following the content.
        params.width = (int) (d.getWidth() * 0.9);    //宽度为屏幕宽度的0.9
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        advDialog.getWindow().setAttributes(params);     //设置生效
        // The dialog cannot be cancelled, so the back key does not close it; only the close icon
        // or a tap on the image dismisses it.
        advDialog.setCancelable(false);
        advDialog.show();
    }

}
