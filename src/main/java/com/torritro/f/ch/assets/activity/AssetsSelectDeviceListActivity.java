/*
 * Lets the user choose devices to bind to the asset passed in the launching intent, using two
 * pager tabs: an AssetsSelectDeviceFragment and an AssetsSelectedDeviceFragment. Search requests
 * come from the keyboard action, the search icon, or clearing the query text, and each one calls
 * onQuery(true) on the first fragment. Save reads the devices chosen in that first fragment and
 * sends their ids with the asset id in one bind request. On result code 0 the activity finishes
 * with RESULT_OK. The title and fragment lists are filled in parallel in initView and handed by
 * reference to the pager adapter.
 */
package com.torritro.f.ch.assets.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.assets.fragment.AssetsSelectDeviceFragment;
import com.torritro.f.ch.assets.fragment.AssetsSelectedDeviceFragment;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.SelectAssetsDeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

public class AssetsSelectDeviceListActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.et_query)
    public ClearableEditText et_query;
    @BindView(R.id.tabs)
    public XTabLayout tabLayout;
    @BindView(R.id.viewpager)
    public NoScrollViewPager mViewPager;
    @BindView(R.id.iv_search)
    public ImageView iv_search;
    @BindView(R.id.btn_save)
    public Button btn_save;


    /**
     * Created once in initView and kept so that the pager and tab layout share one adapter.
     */
    public TabFragmentPagerAdapter mAdapter;
    public List<String> fragmentTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();


    /**
     * Number of devices already bound to the asset, or 0 when the asset has no device list. It is
     * passed to the first tab's factory method.
     */
    public int selectDeviceCount;
    public AssetsListResponse.DataBeanX.ListBean assetsBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_select_device);
        ButterKnife.bind(this);

        // Precondition: the intent must carry a serializable "assets" extra of this type, because
        // the next line dereferences it without a null check.
        assetsBean = (AssetsListResponse.DataBeanX.ListBean) this.getIntent().getSerializableExtra("assets");
        if (assetsBean.getDeviceList() != null) {
            selectDeviceCount = assetsBean.getDeviceList().size();
        }


        // Runs after selectDeviceCount is set, since initView passes that count to the first
        // fragment.
        initView();
    }


    /**
     * Hides the soft keyboard only when the input method is active and the focused view has a
     * window token. Otherwise it does nothing.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initView() {
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, Search and Go actions, plus an Enter key-down event, all count as a
                // search. The listener returns true for every action, so no editor action reaches
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    // Index 0 is the AssetsSelectDeviceFragment because it is added first below.
                    // The listeners only fire after initView has filled the list.
                    AssetsSelectDeviceFragment fragment = (AssetsSelectDeviceFragment) fragments.get(0);
                    fragment.onQuery(true);
                    hintKbTwo();//收起软大键盘
                }
                return true;
            }
        });

        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, for example with the clear control, reruns the query with no
                // filter text, without any keyboard action.
                if (TextUtils.isEmpty(s.toString())) {
                    AssetsSelectDeviceFragment fragment = (AssetsSelectDeviceFragment) fragments.get(0);
                    fragment.onQuery(true);
                }
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetsSelectDeviceFragment fragment = (AssetsSelectDeviceFragment) fragments.get(0);
                fragment.onQuery(true);
            }
        });


        // Titles and fragments must stay at matching indexes, because the adapter's
        // getPageTitle(i) labels getItem(i).
        fragmentTitles.add(getString(R.string.select));//注意 int转字符
        fragments.add(AssetsSelectDeviceFragment.getInstance(selectDeviceCount));
        fragmentTitles.add(getString(R.string.selected));
        fragments.add(new AssetsSelectedDeviceFragment());

        // The adapter keeps these same list objects, so it sees later additions to them. It does
        // not see a list swapped in through setFragments.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tab's selection is sent. An empty selection shows a toast and
                // makes no request.
                List<SelectAssetsDeviceListResponse.DataBean.ListBean> selectDeviceList = ((AssetsSelectDeviceFragment) fragments.get(0)).getSelectDeviceList();
                if (selectDeviceList.size() > 0) {
                    List<Integer> deviceIdList = new ArrayList<>();
                    for (SelectAssetsDeviceListResponse.DataBean.ListBean device : selectDeviceList) {
                        deviceIdList.add(device.getDeviceId());
                    }
                    // The map is cleared first so values from earlier requests are not sent.
                    // deviceAssetsBindDevice then adds "id", so both keys go out together, for
                    // example {deviceIdList=[3, 7], id=<asset id>}.
                    paramsObjectMap.clear();
                    paramsObjectMap.put("deviceIdList", deviceIdList);
                    deviceAssetsBindDevice();

                } else {
                    Toast.makeText(mContext, R.string.toast_please_select_bind_device, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Relies on the caller having filled paramsObjectMap, as the save handler does. It adds the
     * asset id and posts the bind request.
     */
    public void deviceAssetsBindDevice() {
        paramsObjectMap.put("id", assetsBean.getId());
        APIAction.deviceAssetsBindDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                // A transport failure only shows the server-error toast. The activity stays open
                // so the user can retry.
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // 401 triggers relogin. Other errors show the server-error toast.
                if (response.code() == 401) {//登录过期
                    relogin();
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown for every parsed response, whether the bind
                // succeeded or failed.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    //绑定成功，回到assetslist
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Replaces only this field. The adapter built in initView keeps the list it was given.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }


    /**
     * Pager adapter over a list of fragments and a parallel list of titles, both held by
     * reference.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * With this constructor the title list stays empty, so getPageTitle has no entry for any
         * position.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragments = list;
        }

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> mFragmentTitleList) {
            super(fm);
            fragments = list;
            this.mFragmentTitleList = mFragmentTitleList;
        }


        @Override
        public Fragment getItem(int position) {
            // A null or empty list gives a null page. getCount reports 0 in those cases, so the
            // pager should not ask for one.
            if (fragments == null || fragments.size() == 0) {
                return null;
            } else {
                Fragment fragment = fragments.get(position);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Needs a title at every position below getCount. A shorter title list makes this get
            // throw IndexOutOfBoundsException.
            return mFragmentTitleList.get(position);
        }

    }


}
