/*
 * Shows a paged, searchable list of scheduled backup jobs fetched from the server, and lets the
 * user switch each job on or off, delete it, open its details or go to the add screen. onQuery
 * builds the request from the search text and the page counter. Its callback either replaces or
 * extends the shared arrays list that the adapter renders. Pull-to-refresh, load-more, search
 * input and the addBackup flag checked in onResume all lead into onQuery. Toggle and delete
 * requests change entries of that same list, and the adapter is notified after each change so rows
 * stay in step with arrays. The empty tip is shown or hidden from the list size after loads and
 * deletes.
 */
package com.torritro.f.ch.backup;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BackupListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 备份列表页面
 */
public class BackupListActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.et_query)
    public ClearableEditText et_query;

    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;

    /**
     * One-based page number sent as the start parameter; it is reset to 1 on any refresh and
     * advanced only after a page arrives that is not the last, so the next load-more asks for the
     * following page.
     */
    public int page = 1; // 记录列表当前的页码

    private XListView mListView;

    /**
     * Rows requested per page, sent as pageSize with every list query.
     */
    private int pageSize = 10;

    /**
     * Created in initView over arrays and reads that list directly, so every change to arrays has
     * to be followed by notifyDataSetChanged for the rows to update.
     */
    private CommonAdapter<BackupListResponse.DataBean.ListBean> commonAdapter;

    /**
     * Backing list shared by the adapter and all request callbacks: a refresh clears it, load-more
     * appends to it, and a confirmed delete removes one entry.
     */
    private List<BackupListResponse.DataBean.ListBean> arrays = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_list);
        // Binding has to happen before initView, which uses the bound nav_bar, et_query and
        // nullTip.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Hides the soft keyboard.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and a focused view exists,
        // because the focused view's window token is what gets passed to hideSoftInputFromWindow.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initView() {
        nav_bar.setTitleString(getString(R.string.app_service_backup));
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, done, search and go actions, and a hardware Enter key-down, all run a
                // fresh search; returning true consumes every editor action, including ones that
                // do not match.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    onQuery(true);
                    hintKbTwo();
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
                // Every edit, including clearing the field, starts a first-page query, so the list
                // follows the text as it is typed.
                onQuery(true);
            }
        });

        nav_bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nav_bar.setRightText(getString(R.string.add) + "  ");
        nav_bar.setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mContext, BackupAddActivity.class);
            }
        });

        // The list view is created in code and added to the container view, so all its settings
        // are applied here before the adapter is attached.
        mListView = new XListView(mContext);
        ViewGroup.LayoutParams lp;
        lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(lp);
        mListView.setPullRefreshEnable(true); // 开启下拉刷新功能
        mListView.setXListViewListener(mListViewListener); // 设置监听器
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setVerticalScrollBarEnabled(false);
        // A ColorDrawable with no color set is transparent, so with height 30 the rows are
        // separated by a 30-pixel empty gap instead of a visible line.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);

        ViewGroup viewGroup = findViewById(R.id.container);
        viewGroup.addView(mListView);

        commonAdapter = new CommonAdapter<BackupListResponse.DataBean.ListBean>(mContext, R.layout.item_backup, arrays) {
            @Override
            public void convert(ViewHolder holder, final BackupListResponse.DataBean.ListBean listBean) {
                holder.setText(R.id.tv_name, listBean.getReportName());
                holder.setText(R.id.tv_type, listBean.getReportTypeName());

                // Names are joined with a comma after each one and the last comma is then cut off,
                // e.g. receivers A and B build "A,B," which is shown as "A,B"; a null or empty
                // receiver list shows "--".
                if (listBean.getReceiverList() != null && listBean.getReceiverList().size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (BackupListResponse.DataBean.ListBean.ReceiverListBean bean : listBean.getReceiverList()) {
                        stringBuilder.append(bean.getReceiverName());
                        stringBuilder.append(",");
                    }
                    String s = stringBuilder.toString();
                    holder.setText(R.id.tv_receiver, getString(R.string.email_push_receiver) + "：" + s.substring(0, s.length() - 1));
                } else {
                    holder.setText(R.id.tv_receiver, getString(R.string.email_push_receiver) + "：--");
                }

                holder.setText(R.id.tv_frequencyType, listBean.getFrequencyTypeName());

                // Set from the model each time a row is bound, so a reused row view shows this
                // item's state and not that of the item it held before.
                holder.setSCChecked(R.id.sc_open, listBean.isOpenFlag());

                SwitchCompat switchCompat = holder.getView(R.id.sc_open);
                switchCompat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag before the request so the switch keeps its new position
                        // at once; startOrPauseJob sends the new value and flips it back if the
                        // request does not succeed.
                        boolean isOpenFlag = listBean.isOpenFlag();
                        listBean.setOpenFlag(!isOpenFlag);
                        startOrPauseJob(listBean);
                    }
                });

                holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only from the positive button of this confirmation dialog;
                        // the negative button just dismisses it.
                        new MaterialDialog.Builder(mContext)
                                .title(getString(R.string.logger_nearby_foot_delete))
                                .content(R.string.dialog_content_delete_backup)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        deleteBackupJob(listBean);
                                    }
                                })
                                .negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                                .show();
                    }
                });

                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BackupDetailActivity.class);
                        // The whole item is passed as the data extra, which requires the item type
                        // to be Serializable or Parcelable for this putExtra call to compile.
                        intent.putExtra("data", listBean);
                        startActivity(intent);
                    }
                });

            }
        };
        mListView.setAdapter(commonAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onResume so the analytics library can time this page.
        MobclickAgent.onPageEnd("定时备份界面");
    }

    /**
     * Loads one page of jobs: with refresh true it restarts at page 1 and the response replaces
     * arrays, with false it asks for the current page value and appends the result.
     */
    public void onQuery(final boolean refresh) {
        if (refresh) {
            page = 1;
        }

        String querytext = et_query.getText().toString();
        // paramsMap belongs to the base class and is cleared before each fill so no key from an
        // earlier request is sent; reportName is added only when the search text is non-empty.
        paramsMap.clear();
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("start", String.valueOf(page));
        if (!TextUtils.isEmpty(querytext)) {
            paramsMap.put("reportName", querytext);
        }

        APIAction.getBackupList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading overlay appears only for a refresh with empty search text, so typing
                // in the search box does not cover the list with it.
                if (refresh && TextUtils.isEmpty(querytext)) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both the refresh and load-more indicators are stopped on every outcome, since
                // either gesture may have started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String jsonStr) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(jsonStr, BaseResponse.class);
                // A code of 0 marks success; any other code only shows the server message and
                // leaves the list and page unchanged.
                if (baseResponse.getCode() == 0) {
                    BackupListResponse backupResponse = JsonUtils.fromJson(jsonStr, BackupListResponse.class);
                    // A non-null but empty list also takes this branch, and the size check on the
                    // next lines then shows the empty tip.
                    if (backupResponse.getData().getList() != null) { //列表有数据
                        if (refresh) { //刷新清空数组
                            arrays.clear();
                        }
                        arrays.addAll(backupResponse.getData().getList());
                        commonAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                        // On the last page load-more is turned off and page stays as it is;
                        // otherwise load-more stays on and page advances, e.g. from 1 to 2, ready
                        // for the next load-more.
                        if (backupResponse.getData().isIsLastPage()) {
                            //最后一页
                            mListView.setPullLoadEnable(false);

                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    } else { //列表为空置空数组
                        // A null list during load-more leaves the rows already shown untouched;
                        // only a refresh clears them and shows the empty tip.
                        if (refresh) { //刷新清空数组
                            arrays.clear();
                            commonAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // An HTTP 401 response hands over to the base class's relogin.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * onRefresh hides the empty tip and turns load-more off until the response decides whether
     * another page exists; onLoadMore keeps the current page value so the next page is appended.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };


    /**
     * 开启暂停备份任务
     *
     * @param listBean 备份任务
     */
    public void startOrPauseJob(BackupListResponse.DataBean.ListBean listBean) {
        // Sends the job id, xxljobinfoRelId and the already-flipped open flag from the switch
        // click; paramsObjectMap is shared, so it is cleared first.
        paramsObjectMap.clear();
        paramsObjectMap.put("id", listBean.getId());
        paramsObjectMap.put("xxljobinfoRelId", listBean.getXxljobinfoRelId());
        paramsObjectMap.put("startOrPauseFlag", listBean.isOpenFlag());
        APIAction.startOrPauseJob(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                // Any failed request undoes the flip made on click and rebinds the rows, so the
                // switch returns to its previous position.
                listBean.setOpenFlag(!listBean.isOpenFlag());
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(Response response, String jsonStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(jsonStr, BaseResponse.class);
                // The server message is shown for both a zero and a non-zero code.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    commonAdapter.notifyDataSetChanged();
                } else {
                    // A non-zero code is treated like a failure and also reverts the flag.
                    listBean.setOpenFlag(!listBean.isOpenFlag());
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                listBean.setOpenFlag(!listBean.isOpenFlag());
                commonAdapter.notifyDataSetChanged();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * * 删除定期备份
     */
    private void deleteBackupJob(BackupListResponse.DataBean.ListBean listBean) {
        // The job is identified by the same two ids used for start and pause.
        paramsObjectMap.clear();
        paramsObjectMap.put("id", listBean.getId());
        paramsObjectMap.put("xxljobinfoRelId", listBean.getXxljobinfoRelId());
        APIAction.deleteJob(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String jsonStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(jsonStr, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // The entry is removed locally only after the server reports code 0, and the
                    // empty tip appears if that was the last row.
                    arrays.remove(listBean);
                    commonAdapter.notifyDataSetChanged();
                    showNull(arrays.size() == 0);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Used after loads, refresh and deletes; true shows the empty-list tip and false removes it
     * from the layout.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("定时备份界面");
        // A true addBackup preference causes one refresh and is reset to false first, so later
        // returns to this screen do not reload unless the flag is set to true again.
        boolean addBackup = PreferenceUtils.getPrefBoolean(mContext, "addBackup", false);
        if (addBackup) {
            PreferenceUtils.setPrefBoolean(mContext, "addBackup", false);
            onQuery(true);
        }
    }
}
