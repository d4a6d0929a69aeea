/*
 * Shows one project's device scenes as tabs and lets the user rename the project, delete it, or go
 * on to bind devices to it. onCreate reads the project bean from the launching intent, sets up an
 * empty tab pager, then requests the project's scene types; each scene in the reply becomes one
 * list fragment and one tab title. The more button in the navigation bar opens a popup whose three
 * actions each lead to a network call through APIAction. These calls share the inherited paramsMap
 * and loading indicator. Rename and delete announce success on EventBus, and a successful device
 * selection relaunches this screen for the same project.
 */
package com.torritro.f.ch.iot.project.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.coldStorage.fragment.ColdControlStorageListFragment;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageListFragment;
import com.torritro.f.ch.fridge.FridgeListFragment;
import com.torritro.f.ch.iot.device.fragment.ColdChainListFragment;
import com.torritro.f.ch.main.MyFragmentPageAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ProjectListResponse;
import com.torritro.f.ch.network.newModel.ScenesTypeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import com.afollestad.materialdialogs.DialogAction;
import org.greenrobot.eventbus.EventBus;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.MessageEvent;

public class ProjectDetailActivityNew extends BaseActivity {

    private NavigationBar mNav;
    private XTabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    private TextView tv_no_data;

    private MyFragmentPageAdapter mAdapter;
    /**
     * Scene types for this project, replaced by each successful getScenesList reply; it can become
     * null when the reply carries no data.
     */
    private List<ScenesTypeResponse.DataBean> scenesList = new ArrayList<>();
    /**
     * Kept parallel to fragments: entry i here is the tab label of page i there, so every branch
     * in getScenesList adds to both lists together.
     */
    private List<String> fragmentTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Comes from the intent extra "data". Its id scopes the requests, and its name is kept in step
     * with renames so the relaunch in onActivityResult passes the current name.
     */
    private ProjectListResponse.DataBean.ListBean projectBean;

    /**
     * Recreated on every setPopup call; the entry listeners dismiss whichever instance this field
     * holds when they run.
     */
    private ActionPopupWindow popup;
    /**
     * Scene types fetched without a project id; passed whole as a Serializable extra to the device
     * selection screen.
     */
    private List<ScenesTypeResponse.DataBean> allScenesList = new ArrayList<>();
    /**
     * Matches the selection screen's result to this screen in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_DEVICE = 201;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_new);

        // The caller must supply this extra, because initView reads the project name from it
        // straight away and every request reads its id.
        projectBean = (ProjectListResponse.DataBean.ListBean) getIntent().getSerializableExtra("data");

        initView();

        // Requested only after initView, because the success callback writes to mAdapter,
        // tv_no_data and mViewPager.
        getScenesList();
    }
    /**
     * Builds a fresh popup each call, wires its rename, delete and bind device entries, and shows
     * it anchored to root. Each entry dismisses the popup before it acts.
     */
    public void setPopup(View root) {
        LayoutInflater mLayoutInflater2 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView2 = mLayoutInflater2.inflate(R.layout.layout_popup_project_action, null);
        TextView tv_edit = mMenuView2.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Rename dialog prefilled with the current name as both hint and text; inputRange
                // caps the input at 20 characters.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.title_rename)
                        .content(R.string.content_input_project_name)
                        .inputRange(0, 20)
                        .input(projectBean.getProjectName(), projectBean.getProjectName(),
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence str) {
                                        String projectName = str.toString().trim();
                                        // The trimmed name needs at least two characters: "  a "
                                        // trims to "a", length 1, and gets the toast, while "ab"
                                        // goes on to the emoji check.
                                        if (TextUtils.isEmpty(projectName) || projectName.length() < 2) {
                                            Toast.makeText(mContext, R.string.toast_input_project_name, Toast.LENGTH_SHORT).show();
                                        } else if (ContainsEmojiEditText.containsEmoji(projectName)) {
                                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Only a name that passes both checks dismisses the
                                            // dialog and sends the rename request.
                                            dialog.dismiss();
                                            updateProject(projectName);
                                        }
                                    }
                                }
                        )
                        .positiveText(R.string.label_confirm)
                        .negativeText(R.string.cancel)
                        .onNegative(
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.cancel();
                                    }
                                }
                        )
                        .cancelable(
                                false
                        )
                        .show();
            }
        });
        TextView tv_delete = mMenuView2.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Delete asks for confirmation first; only the positive button reaches
                // deleteProject, and the negative one just closes the dialog.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_nearby_foot_delete)
                        .content("确定要删除此项目？")
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                deleteProject();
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
        TextView tv_bind_device = mMenuView2.findViewById(R.id.tv_bind_device);
        tv_bind_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Binding starts by fetching the full scene list; the selection screen opens only
                // if that list is not empty.
                getAllScenesList();
            }
        });
        //布局设置
        mMenuView2.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext, 150), LinearLayout.LayoutParams.WRAP_CONTENT));
        //尺寸设置
        popup = new ActionPopupWindow(mContext, DensityUtil.dp2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(mMenuView2);
        popup.setPopupGravity(Gravity.CENTER_HORIZONTAL);
        popup.showPopupWindow(root);
    }

    /**
     * Finds the views, attaches the adapter to the pager while the fragment lists are still empty,
     * and links the tab layout to the pager so the tabs follow the adapter's titles.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        // The title comes from the passed-in bean; after a successful rename both the navigation
        // bar and projectBean are updated.
        mNav.setTitleString(projectBean.getProjectName());
        mNav.setBtnRight(R.mipmap.ic_more_white);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPopup(view);
            }
        });

        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        // The adapter is given the same list objects that getScenesList later clears and refills.
        mAdapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * Requests the scene types for this project and rebuilds the tabs from them: one fragment per
     * scene, picked by dataCode and given the scene's dataValue and the project id.
     */
    private void getScenesList() {
        // paramsMap is shared by every request here, so it is cleared first; otherwise keys from
        // an earlier call, such as id and projectName from a rename, would be sent too.
        paramsMap.clear();
        paramsMap.put("projectId", String.valueOf(projectBean.getId()));
        APIAction.getDeviceSenneByUser(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The reply is parsed twice: first as BaseResponse for its code and message, then,
                // only when the code is 0, as ScenesTypeResponse for the data.
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                if (base.getCode() != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ScenesTypeResponse scenesTypeResponse = JsonUtils.fromJson(result, ScenesTypeResponse.class);
                    scenesList = scenesTypeResponse.getData();
                    // Cleared and refilled in place rather than reassigned, so the lists handed to
                    // the adapter in initView stay the ones it is notified about.
                    fragments.clear();
                    fragmentTitles.clear();
                    if (scenesList != null && scenesList.size() > 0) {
                        for (ScenesTypeResponse.DataBean scenes : scenesList) {
                            // dataCode picks the fragment class. The four known codes map to their
                            // own lists, and any other code falls back to ColdChainListFragment,
                            // so an unknown scene type still gets a tab.
                            if (scenes.getDataCode().equals("Cold chain monitoring")) {
                                fragments.add(ColdChainListFragment.getInstance(scenes.getDataValue(), projectBean.getId()));
                                fragmentTitles.add(scenes.getLabel());
                            } else if (scenes.getDataCode().equals("Cold storage")) {
                                fragments.add(ColdStorageListFragment.getInstance(scenes.getDataValue(), projectBean.getId()));
                                fragmentTitles.add(scenes.getLabel());
                            } else if (scenes.getDataCode().equals("FREEZER")) {
                                fragments.add(FridgeListFragment.getInstance(scenes.getDataValue(), projectBean.getId()));
                                fragmentTitles.add(scenes.getLabel());
                            } else if (scenes.getDataCode().equals("Cold control storage")) {
                                fragments.add(ColdControlStorageListFragment.getInstance(scenes.getDataValue(), projectBean.getId()));
                                fragmentTitles.add(scenes.getLabel());
                            } else {
                                fragments.add(ColdChainListFragment.getInstance(scenes.getDataValue(), projectBean.getId()));
                                fragmentTitles.add(scenes.getLabel());
                            }
                        }
                    }
                    // Notified only after both lists are complete. When the reply has no scenes,
                    // the lists were just cleared, so the pager drops any earlier pages.
                    mAdapter.notifyDataSetChanged();
                    // A reply whose data is null or empty leaves zero fragments, so the no-data
                    // text takes the pager's place.
                    if (fragments.size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                        mViewPager.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // An HTTP 401 leads to relogin; any other error status only hides the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Sends the project id and the new name; projectName is final because the success callback
     * uses it to update the title and the bean.
     */
    private void updateProject(final String projectName) {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(projectBean.getId()));
        paramsMap.put("projectName", projectName);
        APIAction.updateProject(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                // The server's message is shown whether or not the rename succeeded.
                Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                // Local state changes only on code 0. The "project_modify" event lets other
                // EventBus subscribers pick up the new name.
                if (base.getCode() == 0) {
                    mNav.setTitleString(projectName);
                    projectBean.setProjectName(projectName);
                    EventBus.getDefault().post(MessageEvent.create("project_modify"));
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
     * Sends a plain "pk=" string instead of paramsMap; for project id 42 the argument is "pk=42",
     * and paramsMap is left untouched.
     */
    private void deleteProject() {
        String pk = "pk=" + projectBean.getId();
        APIAction.deleteProject(mContext, mOkHttpHelper, pk, new BaseCallback<String>() {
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
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                // On code 0 the "project_delete" event is posted before this screen finishes. Any
                // other code leaves the screen open with the toast.
                if (base.getCode() == 0) {
                    EventBus.getDefault().post(MessageEvent.create("project_delete"));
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
     * Calls the same endpoint as getScenesList but with a cleared paramsMap and no projectId, so
     * no project filter is sent. Unlike getScenesList, it shows the loading indicator in
     * onRequestBefore.
     */
    private void getAllScenesList() {
        paramsMap.clear();
        APIAction.getDeviceSenneByUser(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                if (base.getCode() != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ScenesTypeResponse scenesTypeResponse = JsonUtils.fromJson(result, ScenesTypeResponse.class);
                    allScenesList = scenesTypeResponse.getData();
                    // With no scene types there is nothing to bind, so the user gets a toast and
                    // stays on this screen.
                    if (allScenesList == null || allScenesList.size() < 1) {
                        Toast.makeText(mContext, R.string.toast_no_add_device, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, ProjectSelectDeviceListActivity.class);
                        // The list is cast to Serializable to travel as an extra. The project id
                        // goes along, and the screen is started for a result under
                        // REQUEST_CODE_SELECT_DEVICE.
                        intent.putExtra("scenesList", (Serializable) allScenesList);
                        intent.putExtra("projectId", projectBean.getId());
                        startActivityForResult(intent, REQUEST_CODE_SELECT_DEVICE);
                    }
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
     * Acts only on RESULT_OK from the device selection screen. It starts a new instance for the
     * current projectBean and finishes this one, so the tabs are rebuilt from a fresh scene
     * request. Other results get nothing beyond the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_DEVICE) {
                Intent intent = new Intent(mContext, ProjectDetailActivityNew.class);
                intent.putExtra("data", projectBean);
                startActivity(intent);
                finish();
            }
        }
    }
}
