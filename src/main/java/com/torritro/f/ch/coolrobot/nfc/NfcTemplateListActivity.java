/*
 * Shows the server's NFC parameter templates for one device type as a list with search,
 * pull-to-refresh and swipe-to-delete, and opens an add/edit screen. onCreate reads the device
 * type and parameter list from the launching intent, wires the controls and loads the list once.
 * getNFCParamTemplate refills the inherited paramsMap on each call and either replaces or extends
 * the adapter's rows. Adding (type 1) and editing a tapped row (type 2) both start
 * NfcTemplateAddActivity with one request code, and a RESULT_OK return reloads the list. The
 * adapter's row list is read directly by the activity, which looks up rows by position when
 * deleting.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeParamListResponse;
import com.torritro.f.ch.network.newModel.ParamTemplateListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseNFCActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;

public class NfcTemplateListActivity extends BaseNFCActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.et_search)
    public ClearableEditText et_search;
    @BindView(R.id.pull_layout)
    public QMUIPullLayout pull_layout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;

    /**
     * Created in onCreate before the first load; the request callbacks and deleteTemplate use it
     * afterwards.
     */
    private Adapter mAdapter;
    /**
     * Equal to 200; shared by the add and edit launches, so onActivityResult cannot tell them
     * apart and reloads after either.
     */
    private static final int REQUEST_CODE_ADD_TEMPLATE = 0xC8;

    /**
     * Stays 0 if the intent has no such extra; it is sent with every list request and passed to
     * the add/edit screen.
     */
    private int deviceTypeCode = 0;
    /**
     * 当前设备参数列表
     */
    private List<DeviceTypeParamListResponse.DataDTO> paramList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfc_template_list);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        deviceTypeCode = intent.getIntExtra("deviceTypeCode", 0);
        // If the intent carries no "paramList" extra this assigns null, replacing the empty list,
        // and that null is what the add button passes on.
        paramList = (List<DeviceTypeParamListResponse.DataDTO>) intent.getSerializableExtra("paramList");

        mNav.setTitleString(getString(R.string.configuration));
        mNav.setBtnRight(R.drawable.selector_add_btn);
        // Opens the add screen in type 1 with the device's parameter list; the result comes back
        // through onActivityResult under REQUEST_CODE_ADD_TEMPLATE.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("deviceTypeCode", deviceTypeCode);
                params.put("type", 1);
                params.put("paramList", paramList);
                IntentUtil.startActivity(mContext, NfcTemplateAddActivity.class, params, true, REQUEST_CODE_ADD_TEMPLATE);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send, done, search and go actions and an Enter key press search. Returning
                // true consumes every editor action, even ones that do not trigger a search.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    getNFCParamTemplate(true, null);
                    hintKbTwo();
                }
                return true;
            }
        });
        pull_layout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                // Only edge 2 starts a refresh, the same edge enabled by setEnabledEdges(2) below;
                // the action is passed on so the request can finish it.
                if (action.getPullEdge() == 2) {
                    //刷新
                    getNFCParamTemplate(true, action);
                }
            }
        });
        pull_layout.setEnabledEdges(2);
        // A full swipe and a click on the revealed delete button both go to deleteTemplate with
        // the row's current adapter position.
        new QMUIRVItemSwipeAction(false, new QMUIRVItemSwipeAction.Callback() {

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                deleteTemplate(viewHolder.getAdapterPosition());
            }

            @Override
            public void onClickAction(QMUIRVItemSwipeAction helper, RecyclerView.ViewHolder viewHolder, QMUISwipeAction action) {
                super.onClickAction(helper, viewHolder, action);
                deleteTemplate(viewHolder.getAdapterPosition());
            }

            @Override
            public int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 1;
            }
        }).attachToRecyclerView(recyclerView);
        // Overridden so each row fills the list's width and wraps its height.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {

            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        mAdapter = new Adapter(mContext);
        recyclerView.setAdapter(mAdapter);
        // The first load uses refresh=true and no pull action, so it replaces the rows and leaves
        // the pull layout alone.
        getNFCParamTemplate(true, null);

    }

    /**
     * The template is taken when the swipe or click happens, and its id is sent only when the user
     * confirms. The row with that id is removed only when the server returns code 0, but the
     * server message is shown on any successful reply. Failures are silent, and a 401 triggers
     * relogin.
     */
    private void deleteTemplate(int position) {
        // getAdapterPosition returns NO_POSITION for a holder whose row was removed or is not laid
        // out yet; returning here avoids mData.get(-1).
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final ParamTemplateListResponse.DataDTO item = mAdapter.mData.get(position);
        new MaterialDialog.Builder(mContext)
                .title(R.string.logger_tip)
                .content(R.string.content_delete_record)
                .positiveText(R.string.label_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // The delete request carries the id as a single "pk=<id>" parameter
                        // string.
                        String pkParam = "pk=" + item.getId();
                        APIAction.deleteNFCParamTemplate(mContext, mOkHttpHelper, pkParam, new BaseCallback<String>() {

                            @Override
                            public void onRequestBefore() {
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                            }

                            @Override
                            public void onSuccess(Response response, String result) {
                                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                if (baseResponse.getCode() == 0) {
                                    // Matches by id instead of reusing the swiped position, since
                                    // the rows may have been refreshed or shifted while the dialog
                                    // and request were pending; if no row has that id, nothing is
                                    // removed.
                                    for (int i = 0; i < mAdapter.mData.size(); i++) {
                                        if (mAdapter.mData.get(i).getId() == item.getId()) {
                                            mAdapter.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Response response, int errorCode, Exception e) {
                                if (response.code() == 401) {
                                    relogin();
                                }
                            }
                        });
                    }
                })
                .negativeText(R.string.label_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * refresh=true replaces the rows and false appends to them; every call shown here passes true.
     * pullAction is non-null only for a pull-started load. The method clears paramsMap first, so a
     * search term from an earlier call does not stay: after searching "abc" and clearing the box,
     * the next call sends no templateName and lists every template.
     */
    public void getNFCParamTemplate(boolean refresh, final QMUIPullLayout.PullAction pullAction) {

        // The account id comes from stored preferences and falls back to 0 when none is stored.
        int userId = PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0);
        paramsMap.clear();
        paramsMap.put("accountId", String.valueOf(userId));
        paramsMap.put("deviceTypeCode", String.valueOf(deviceTypeCode));
        String templateName = et_search.getText().toString().trim();
        if (!TextUtils.isEmpty(templateName)) {
            paramsMap.put("templateName", templateName);
        }
        APIAction.getNFCParamTemplate(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // pullAction is passed to finishActionRun on error, success and failure alike, so every
                // outcome of a pull-started request reaches the pull layout.
                if (pullAction != null) {
                    pull_layout.finishActionRun(pullAction);
                }

                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (pullAction != null) {
                    pull_layout.finishActionRun(pullAction);
                }
                // Parsed once as BaseResponse only to read code and message; the typed list parse
                // happens only for code 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);

                int responseCode = baseResponse.getCode();
                switch (responseCode) {
                    case 0:
                        // If the typed parse gives null, the rows and the empty-list tip stay as
                        // they were.
                        ParamTemplateListResponse forecastResponse = JsonUtils.fromJson(result, ParamTemplateListResponse.class);
                        if (forecastResponse != null) {
                            if (refresh) {
                                mAdapter.setData(forecastResponse.getData());
                            } else {
                                mAdapter.append(forecastResponse.getData());
                            }
                            // The tip is updated after the rows change, so a search with no match
                            // (an empty or null data list) shows it and a later non-empty load
                            // hides it.
                            showNull(mAdapter.mData.size() == 0);
                        }
                        break;
                    default:
                        // A non-zero code shows the server message and leaves the current rows
                        // unchanged.
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (pullAction != null) {
                    pull_layout.finishActionRun(pullAction);
                }
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads; a cancelled add or edit leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_TEMPLATE:
                    //获取列表数据
                    getNFCParamTemplate(true, null);
                    break;
            }
        }
    }

    /**
     * Hides the soft keyboard only when an input method is active and a focused view with a window
     * token exists, so no null focus or token is used.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is not read, so deviceTypeCode and paramList keep the values taken in
        // onCreate.
        super.onNewIntent(intent);
    }

    public void showNull(boolean flag) {
        if (flag) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class so row clicks can read the activity's deviceTypeCode and mContext; mData is
     * private but read directly by the activity.
     */
    public class Adapter extends RecyclerView.Adapter<QMUISwipeViewHolder> {

        private List<ParamTemplateListResponse.DataDTO> mData = new ArrayList<>();

        /**
         * A single action instance is built here and added to every view holder.
         */
        private final QMUISwipeAction mDeleteAction;

        public Adapter(Context context) {
            // The button has 14dp of padding at each side and 14sp text, both converted to pixels, and shows
            // white text on red (ARGB).
            mDeleteAction = new QMUISwipeAction.ActionBuilder()
                    .paddingStartEnd(DensityUtil.dp2px(context, 14))
                    .textColor(0xFFFFFFFF)
                    .textSize(DensityUtil.sp2px(mContext, 14))
                    .text(getString(R.string.logger_nearby_foot_delete))
                    .backgroundColor(0xffff0000)
                    .build();
        }

        public void add(int position, ParamTemplateListResponse.DataDTO item) {
            mData.add(position, item);
            notifyItemInserted(position);
        }

        /**
         * Unlike setData, this does not check for null: a null list makes addAll throw
         * NullPointerException.
         */
        public void append(List<ParamTemplateListResponse.DataDTO> data) {
            mData.addAll(data);
            notifyDataSetChanged();
        }

        public void prepend(List<ParamTemplateListResponse.DataDTO> data) {
            mData.addAll(0, data);
            notifyDataSetChanged();
        }

        /**
         * notifyItemRemoved lets RecyclerView shift later rows' positions to match mData.
         */
        public void remove(int position) {
            mData.remove(position);
            notifyItemRemoved(position);
        }

        public void setData(List<ParamTemplateListResponse.DataDTO> data) {
            mData.clear();
            // A null list from the server leaves the rows empty instead of failing.
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(QMUISwipeViewHolder holder, int position) {
            ParamTemplateListResponse.DataDTO data = mData.get(position);

            TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
            tv_name.setText(data.getTemplateName());
        }

        @Override
        public QMUISwipeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nfc_template, parent, false);
            final QMUISwipeViewHolder holder = new QMUISwipeViewHolder(itemView);
            // Each new holder gets the shared delete action that the swipe helper reveals.
            holder.addSwipeAction(mDeleteAction);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because a recycled holder may now show a
                    // different row.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("deviceTypeCode", deviceTypeCode);
                    // Type 2 passes the tapped template for editing, while the add button uses
                    // type 1 with paramList.
                    params.put("type", 2);
                    params.put("templateData", mData.get(adapterPosition));
                    IntentUtil.startActivity(mContext, NfcTemplateAddActivity.class, params, true, REQUEST_CODE_ADD_TEMPLATE);
                }
            });

            return holder;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
