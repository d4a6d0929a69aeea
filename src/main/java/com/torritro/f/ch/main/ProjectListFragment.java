/*
 * Shows a paged, searchable list of projects and lets the user create new ones. onCreateView wires
 * the search box, the search button, the menu and add icons and the pull-to-refresh list, and each
 * of these ends in onQuery. onQuery sends start, pageSize and an optional projectName to
 * APIAction.queryDeviceProjectInfo, then replaces or extends the shared arrays list that the
 * ProjectListAdapter from initAdapterURL renders. The inherited page counter advances only when
 * the server reports more pages, so load-more requests the next page. insertProject posts a new
 * name and reloads from page 1 on success, and EventBus messages about modified or deleted
 * projects trigger the same reload, which is why registering in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.torritro.f.ch.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.project.activity.ProjectDetailActivityNew;
import com.torritro.f.ch.iot.project.adapter.ProjectListAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ProjectListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.fragment.ListFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.afollestad.materialdialogs.DialogAction;
import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import org.greenrobot.eventbus.Subscribe;

public class ProjectListFragment extends ListFragment {

    private EditText etQuery;
    private ImageView iv_menu, iv_add;
    /**
     * Backing list shared with the adapter created in initAdapterURL. It is cleared and appended
     * in place and never reassigned, so the adapter keeps seeing the same list after
     * notifyDataSetChanged.
     */
    private List<ProjectListResponse.DataBean.ListBean> arrays = new ArrayList<>();

    /**
     * Hides the soft keyboard for whichever view in the host activity has focus. It does nothing
     * when the input method is inactive, when nothing is focused, or when the focused view has no
     * window token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && this.getActivity().getCurrentFocus() != null) {
            if (this.getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(), 2);
            }
        }
    }

    /**
     * Sends a create-project request carrying only the given name. The shared paramsMap is cleared
     * first so no keys from an earlier request are sent along. The loading indicator is added
     * before the request and removed on success, failure and error alike.
     */
    private void insertProject(final String projectName) {

        paramsMap.clear();
        paramsMap.put("projectName", projectName);

        APIAction.insertProject(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                // The server's message is shown whatever the result code. Only code 0 counts as
                // success and reloads the list from page 1 so the new project appears.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 response sends the user to relogin. Any other error code only removes the
                // loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister call in onDestroy, or the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is built first and is nested into this layout's container at the end,
        // before the combined view is returned.
        View viewbase = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_project, null);
        nullTip.setText(R.string.tv_no_data);

        LinearLayout llQuery = (LinearLayout) view.findViewById(R.id.ll_query);
        Button btnQuery = (Button) view.findViewById(R.id.btn_query);
        etQuery = (EditText) view.findViewById(R.id.et_query);
        etQuery.setHint(getResources().getString(R.string.e_query_tip));
        etQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of the send, done, search or go IME actions, or a hardware Enter key-down,
                // runs a fresh search and hides the keyboard. Returning true consumes every editor
                // action, so an Enter key-up is swallowed without a query.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO ||
                        ((event != null && KeyEvent.KEYCODE_ENTER
                                == event.getKeyCode()) && KeyEvent.ACTION_DOWN == event.getAction())) {
                    onQuery(true);
                    hintKbTwo();
                }
                return true;
            }
        });
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads the unfiltered list at once, because onQuery omits
                // projectName when the text is empty. Non-empty text does not query until the user
                // submits it.
                if (TextUtils.isEmpty(s.toString())) {
                    onQuery(true);
                }
            }
        });
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
                hintKbTwo();
            }
        });
        llQuery.setVisibility(View.VISIBLE);

        iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches the whole window's view tree rather than this fragment's layout. When
                // no view has that id, the click does nothing.
                DrawerLayout mDrawerLayout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mContext).title(R.string.title_project_add)
                        .content(R.string.content_input_project_name)
                        .inputRange(0, 20)
                        .input(null, null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence charSequence) {
                                // The name is trimmed before it is checked, so " a " becomes "a"
                                // (length 1) and is rejected with a toast. A name containing emoji
                                // is also rejected. Only a name that passes both checks dismisses
                                // the dialog and reaches insertProject.
                                String projectName = charSequence.toString().trim();
                                if (TextUtils.isEmpty(projectName) || (projectName.length() < 2)) {
                                    Toast.makeText(mContext, R.string.toast_input_project_name, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (ContainsEmojiEditText.containsEmoji(projectName)) {
                                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialog.dismiss();
                                        insertProject(projectName);
                                    }
                                }
                            }
                        })
                        .positiveText(R.string.label_confirm)
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });

        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        // A ColorDrawable created without a color is transparent, so together with the 30-pixel
        // divider height the rows are separated by blank gaps.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh returns to page 1, hides the empty tip and turns off load-more
                // until the response shows whether another page exists.
                page = 1;
                showNull(false);
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }

            @Override
            public void onLoadMore() {
                // Keeps the current page number, which the previous successful response has
                // already advanced to the next unread page.
                onQuery(false);
            }
        });
        ((ViewGroup) view.findViewById(R.id.container)).addView(viewbase);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent event) {
        // Only project_modify and project_delete events reload the list from page 1; other event
        // types are ignored. MAIN thread mode lets the handler touch the list views directly.
        if (event.message.equals("project_modify") || event.message.equals("project_delete")) {
            onQuery(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not treated as a project row, and the remaining positions are shifted by
        // one into arrays. For example, tapping position 3 opens arrays.get(2).
        if (position > 0) {
            Intent intent = new Intent(getActivity(), ProjectDetailActivityNew.class);
            intent.putExtra("data", arrays.get(position - 1));
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Uses the same page label as onPageStart in onResume, so the analytics start and end
        // events match.
        MobclickAgent.onPageEnd("项目列表");
    }

    @Override
    public void onQuery(boolean first) {
        if (first) {
            page = 1;
        }

        // The shared map is cleared so that a projectName from an earlier search is not sent once
        // the box is empty. The search text is sent untrimmed.
        paramsObjectMap.clear();
        paramsObjectMap.put("start", page);
        paramsObjectMap.put("pageSize", 10);

        String projectName = etQuery.getText().toString();
        if (!TextUtils.isEmpty(projectName)) {
            paramsObjectMap.put("projectName", projectName);
        }

        APIAction.queryDeviceProjectInfo(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both the refresh and load-more indicators are stopped on every outcome, because
                // either gesture may have started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                // The body is parsed once as BaseResponse to read the code, and again as
                // ProjectListResponse only when the code is 0. A non-zero code shows the server
                // message and leaves the list unchanged.
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ProjectListResponse projectListResponse = JsonUtils.fromJson(result, ProjectListResponse.class);
                    if (first) {
                        // Clearing happens only after a successful response, so a failed refresh
                        // keeps the old rows on screen.
                        arrays.clear();
                    }

                    if (projectListResponse.getData() != null && projectListResponse.getData().getList() != null) {
                        // page is incremented only when another page remains, so repeated
                        // load-more calls on the last page never skip ahead.
                        if (projectListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                        arrays.addAll(projectListResponse.getData().getList());
                        showNull(arrays.size() == 0);
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        // Missing data or a missing list turns load-more off. For a first-page
                        // query the list was already cleared above, so the empty tip is shown.
                        mListView.setPullLoadEnable(false);
                        mListAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("项目列表");
    }

    public static ProjectListFragment getInstance() {
        ProjectListFragment fragment = new ProjectListFragment();
        return fragment;
    }

    @Override
    public void initAdapterURL() {
        // The adapter receives the same arrays instance that onQuery fills, and that is what lets
        // notifyDataSetChanged show new results.
        mListAdapter = new ProjectListAdapter(getActivity(), arrays);
    }
}
