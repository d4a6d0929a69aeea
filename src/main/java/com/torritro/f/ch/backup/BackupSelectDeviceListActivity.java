/*
 * Shows a paged, searchable list of devices fetched through APIAction.getBackupDeviceList, lets
 * the user tick devices, and hands the ticked set back to the caller. The caller's current
 * selection arrives in the "deviceList" extra. onCreate reads that list, binds the views, and runs
 * the first query. onQuery sends paging and search parameters, then replaces or extends the rows
 * in arrays, marking every row whose id is already selected. Checkbox and name taps keep
 * selectDeviceList and the count label in step, and the save button returns the list under the
 * same key with RESULT_OK.
 */
package com.torritro.f.ch.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BackupDeviceListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceBeanNew;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 选择需要备份的设备
 */
public class BackupSelectDeviceListActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.et_query)
    public ClearableEditText et_query;
    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;
    @BindView(R.id.lv_device)
    public XListView mListView;
    @BindView(R.id.tv_selected)
    public TextView tv_selected;
    @BindView(R.id.iv_search)
    public ImageView iv_search;
    @BindView(R.id.btn_save)
    public Button btn_save;

    /**
     * Page number sent as "start" on the next request. A refresh resets it to 1, and it is
     * incremented only after a page that the server reports is not the last.
     */
    public int page = 1; //当前页
    private int pageSize = 10; //页宽
    /**
     * The adapter is built over this same list object, so it is changed in place with clear and
     * addAll followed by notifyDataSetChanged, never reassigned.
     */
    private List<DeviceBeanNew> arrays = new ArrayList<>(); //已加载的设备数据
    private CommonAdapter<DeviceBeanNew> commonAdapter;

    /**
     * Selection kept across pages and searches. Entries are matched by getId rather than by
     * object, because each response brings new row objects.
     */
    private List<DeviceBeanNew> selectDeviceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_device_list);
        ButterKnife.bind(this);
        // The caller is expected to put a List under "deviceList", because initView calls size()
        // on it straight away.
        selectDeviceList = (List<DeviceBeanNew>) getIntent().getSerializableExtra("deviceList");
        initView();
        onQuery(true);
    }

    private void initView() {
        nav_bar.setTitleString(getString(R.string.select_device));
        tv_selected.setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3为搜素
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Search, send, go, done or an Enter key-down each start a fresh page-1 query
                    // and hide the keyboard. Returning true consumes every editor action,
                    // including ones that match none of these.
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
                String content = s.toString();
                // Emptying the field, for example with the clear control, reloads the unfiltered
                // list. Non-empty typing waits for an explicit search.
                if (TextUtils.isEmpty(content)) {
                    onQuery(true);
                }
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });

        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        // Pull-to-refresh stays off. Load-more is only enabled after a response reports that more
        // pages exist.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);

        commonAdapter = new CommonAdapter<DeviceBeanNew>(mContext,
                R.layout.item_backup_device, arrays) {

            @Override
            public void convert(ViewHolder holder, final DeviceBeanNew deviceBeanNew) {
                holder.setText(R.id.tv_name, deviceBeanNew.getDeviceName());
                holder.setChecked(R.id.cb_check, deviceBeanNew.isSelect());
                holder.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the row's flag and redraws its checkbox. Unticking removes the
                        // first selected entry with the same id, and ticking appends this row
                        // object.
                        deviceBeanNew.setSelect(!deviceBeanNew.isSelect());
                        holder.setChecked(R.id.cb_check, deviceBeanNew.isSelect());
                        if (!deviceBeanNew.isSelect()) {
                            for (int i = 0; i < selectDeviceList.size(); i++) {
                                DeviceBeanNew device = selectDeviceList.get(i);
                                if (device.getId() == deviceBeanNew.getId()) {
                                    selectDeviceList.remove(device);
                                    break;
                                }
                            }
                        } else {
                            selectDeviceList.add(deviceBeanNew);
                        }
                        tv_selected.setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
                    }
                });
                // Tapping the name performs the same toggle as tapping the checkbox.
                holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceBeanNew.setSelect(!deviceBeanNew.isSelect());
                        holder.setChecked(R.id.cb_check, deviceBeanNew.isSelect());
                        if (!deviceBeanNew.isSelect()) {
                            for (int i = 0; i < selectDeviceList.size(); i++) {
                                DeviceBeanNew device = selectDeviceList.get(i);
                                if (device.getId() == deviceBeanNew.getId()) {
                                    selectDeviceList.remove(device);
                                    break;
                                }
                            }
                        } else {
                            selectDeviceList.add(deviceBeanNew);
                        }
                        tv_selected.setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs at least one selected device; with none, a toast is shown and the
                // screen stays open.
                if (selectDeviceList.size() < 1){
                    Toast.makeText(mContext, R.string.toast_select_device, Toast.LENGTH_SHORT).show();
                    return ;
                }
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // The result goes under the same "deviceList" key the screen was opened with, so
                // the caller can pass it straight back on the next launch.
                bundle.putSerializable("deviceList", (Serializable) selectDeviceList);
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * onRefresh restarts from page 1, hides the empty tip and disables load-more until a response
     * allows it. onLoadMore requests the current page value without resetting it.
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
     * With refresh true, paging restarts at 1 and the response replaces the rows. With false, the
     * next page is appended. The inherited paramsObjectMap is cleared first so that no dimContent
     * from an earlier search carries over, and the text is sent only when it is non-empty.
     */
    public void onQuery(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        final String queryText = et_query.getText().toString();
        paramsObjectMap.clear();
        paramsObjectMap.put("pageSize", pageSize);
        paramsObjectMap.put("start", page);
        if (!TextUtils.isEmpty(queryText)) {
            paramsObjectMap.put("dimContent", queryText);
        }

        APIAction.getBackupDeviceList(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading indicator appears only for a fresh unfiltered load. removeLoad still
                // runs in every completion callback.
                if (refresh && TextUtils.isEmpty(queryText)) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both are stopped because either gesture may have triggered the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and leaves the list and paging
                // untouched.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The same body is parsed twice: first as the generic envelope for the code check,
                // then as the typed list response.
                BackupDeviceListResponse backupDeviceListResponse = JsonUtils.fromJson(result, BackupDeviceListResponse.class);
                List<DeviceBeanNew> list = backupDeviceListResponse.getData().getList();
                if (list != null) {
                    if (refresh) {
                        arrays.clear();
                    }
                    // Pre-marks returned rows that are already in the selection, so earlier picks
                    // stay ticked after paging or a new search.
                    for (DeviceBeanNew deviceBeanNew : list) {
                        for (DeviceBeanNew device : selectDeviceList) {
                            if (device.getId() == deviceBeanNew.getId()) {
                                deviceBeanNew.setSelect(true);
                            }
                        }
                    }
                    arrays.addAll(list);
                    commonAdapter.notifyDataSetChanged();
                    // The empty tip reflects the total loaded so far, not just this page.
                    showNull(arrays.size() == 0);
                    // Example: a request with start=1 that is not the last page enables load-more
                    // and sets page to 2, so the next onLoadMore sends start=2. On the last page,
                    // load-more is disabled and page stays as it is.
                    if (backupDeviceListResponse.getData().isIsLastPage()) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                        page = page + 1;
                    }
                } else {
                    // A null list clears the rows and shows the empty tip only on a refresh. A
                    // load-more that gets null changes nothing.
                    if (refresh) {
                        arrays.clear();
                        commonAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        showNull(true);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // An HTTP 401 hands off to the inherited relogin.
                if (response.code() == 401) {
                    relogin();
                }
            }

        });
    }

    /**
     * Shows nullTip when isShow is true and removes it from layout with GONE otherwise.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the soft keyboard through the focused view's window token, doing so only when the
     * input method is active and a focused view with a token exists.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
