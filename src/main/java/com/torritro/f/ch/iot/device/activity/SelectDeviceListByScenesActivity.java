/*
 * Shows a paged, searchable list of devices from the server, lets the user tick any number of
 * them, and returns the ticked set to the caller. The caller passes the scene type and the devices
 * already chosen; the scene type decides which endpoint is called and which name each row shows.
 * Each query goes through onQuery: a refresh starts again at page 1 with the current search text,
 * and a load-more asks for the next page with the same text. Rows whose id is already in
 * selectDeviceList arrive ticked, and each tap keeps that list and the count label in step. Save
 * sends the list back under the same "deviceList" key.
 */
package com.torritro.f.ch.iot.device.activity;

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

public class SelectDeviceListByScenesActivity extends BaseActivity {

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
     * One-based page index, sent as "start". A refresh sets it back to 1, and it only goes up
     * after a successful response that is not the last page.
     */
    public int page = 1;
    /**
     * Page size sent with every request, so each load-more adds at most 10 rows.
     */
    private int pageSize = 10;
    private CommonAdapter<DeviceBeanNew> commonAdapter;
    /**
     * Backing list shared with commonAdapter: a refresh clears it and a load-more appends to it,
     * so it holds every page fetched since the last refresh.
     */
    private List<DeviceBeanNew> arrays = new ArrayList<>();
    /**
     * Current selection: seeded from the intent, changed by row taps and returned on save. Entries
     * are matched to list rows by id, not by reference.
     */
    private List<DeviceBeanNew> selectDeviceList = new ArrayList<>();
    /**
     * Picks both the endpoint and the shown name field: 2 and 4, 3 and 9, or any other value.
     */
    private int scenesType = 1;
    /**
     * Search text of the last refresh. Load-more keeps using it so every page shares one filter.
     */
    private String lastQueryText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_device_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Defaults to 1 when the extra is absent, which goes to the general device branch.
        scenesType = intent.getIntExtra("scenesType", 1);
        // initView reads this list's size right away, so callers are expected to pass the extra.
        selectDeviceList = (List<DeviceBeanNew>) intent.getSerializableExtra("deviceList");
        // Must run after ButterKnife.bind, because initView uses the bound views.
        initView();
    }

    /**
     * Listener for the list's pull gestures, which initView attaches before the first load.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            // Load-more stays off until the response shows whether another page exists.
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Uses the saved search text and the current page, so the new rows match the filter of
            // the rows already shown.
            onQuery(false);
        }
    };

    /**
     * Hides the soft keyboard after a search is submitted. It does nothing when no view has focus
     * or the focused view has no window token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    private void initView() {
        nav_bar.setTitleString(getString(R.string.select_device));
        tv_selected.setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, Search, Go and a hardware Enter key-down all count as submitting the
                // search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onQuery(true);
                    hintKbTwo();
                }
                // Returns true for every action, including ones that did not match, so the editor
                // never handles them itself.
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
                // Clearing the field reloads the unfiltered list at once; other edits only query
                // when submitted.
                if (TextUtils.isEmpty(s.toString())) {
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
        // Pull-to-refresh is off, so a new query comes from the editor action, the search icon or
        // clearing the text.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));//设置颜色
        mListView.setDividerHeight(1);//设置height大小

        // Binds each row's label and checkbox to a DeviceBeanNew held in arrays.
        commonAdapter = new CommonAdapter<DeviceBeanNew>(mContext, R.layout.item_backup_device, arrays) {
            @Override
            public void convert(final ViewHolder holder, final DeviceBeanNew deviceBeanNew) {
                // Scene types 2 and 4 show storage names, 3 and 9 fridge names, others device names
                if (scenesType == 2 ||
                        scenesType == 4) {
                    holder.setText(R.id.tv_name, deviceBeanNew.getStorageName());
                } else if (scenesType == 3 ||
                        scenesType == 9) {
                    holder.setText(R.id.tv_name, deviceBeanNew.getFridgeName());
                } else {
                    holder.setText(R.id.tv_name, deviceBeanNew.getDeviceName());
                }
                // The checkbox follows the bean's own flag, which onQuery sets for preselected ids
                // and taps flip.
                holder.setChecked(R.id.cb_check, deviceBeanNew.isSelect());
                // Flips the flag, then keeps selectDeviceList in step: ticking appends the bean,
                // and unticking removes the first entry with the same id. For example, with ids
                // [3, 7] selected, unticking row 7 leaves [3] and the label shows a count of 1.
                holder.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceBeanNew.setSelect(!deviceBeanNew.isSelect());
                        holder.setChecked(R.id.cb_check, deviceBeanNew.isSelect());
                        if (!deviceBeanNew.isSelect()) {
                            for (int i = 0; i < selectDeviceList.size(); i++) {
                                DeviceBeanNew deviceBeanNew1 = selectDeviceList.get(i);
                                // Compared by id, so a preselected entry that is not the same
                                // object as the row still matches.
                                if (deviceBeanNew1.getId() == deviceBeanNew.getId()) {
                                    selectDeviceList.remove(deviceBeanNew1);
                                    break;
                                }
                            }
                        } else {
                            selectDeviceList.add(deviceBeanNew);
                        }
                        tv_selected.setText(String.format(getString(R.string.select_count), selectDeviceList.size()));
                    }
                });
                // A tap on the name does the same as a tap on the checkbox, so the whole label
                // toggles the row.
                holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceBeanNew.setSelect(!deviceBeanNew.isSelect());
                        holder.setChecked(R.id.cb_check, deviceBeanNew.isSelect());
                        if (!deviceBeanNew.isSelect()) {
                            for (int i = 0; i < selectDeviceList.size(); i++) {
                                DeviceBeanNew deviceBeanNew1 = selectDeviceList.get(i);
                                if (deviceBeanNew1.getId() == deviceBeanNew.getId()) {
                                    selectDeviceList.remove(deviceBeanNew1);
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
        mListView.firstLoad();
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one device must be selected before saving.
                if (selectDeviceList.size() < 1) {
                    Toast.makeText(mContext, R.string.toast_select_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Returned under the same key the caller used as input, so the result can be
                // passed back in when the screen is opened again.
                bundle.putSerializable("deviceList", (Serializable) selectDeviceList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * Builds the request from page, pageSize, scenesType and the saved search text, then fetches
     * one page. Branch 2/4 calls the cold-storage list, branch 3/9 calls the fridge list, and
     * every other type calls the device list. All three handle the response the same way. With
     * refresh true the page is reset and the search text is read again; with false both are kept
     * from earlier calls.
     */
    public void onQuery(final boolean refresh) {
        if (refresh) {
            page = 1;
            lastQueryText = et_query.getText().toString();
        }
        // Final copy for the callbacks, which decide on it whether to show the loading view.
        final String queryText = lastQueryText;
        if (scenesType == 2 ||
                scenesType == 4) {
            // The shared map is cleared first so that a key from an earlier query, such as
            // dimContent, is not sent again.
            paramsMap.clear();
            paramsMap.put("pageSize", String.valueOf(pageSize));
            paramsMap.put("start", String.valueOf(page));
            paramsMap.put("typeScenes", String.valueOf(scenesType));
            // The filter key is only sent for non-empty text, so an empty search asks for every
            // item.
            if (!TextUtils.isEmpty(queryText)) {
                paramsMap.put("dimContent", queryText);
            }
            APIAction.getColdStorageList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                @Override
                public void onSuccess(Response response, String result) {
                    // Both list indicators are stopped on every outcome, because this callback
                    // serves refresh and load-more alike.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    removeLoad();
                    // Parsed first only to read the status code; a non-zero code shows the server
                    // message and leaves the rows and page unchanged.
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    if (baseResponse.getCode() != 0) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Parsed again as the full typed payload to reach the page of items.
                        BackupDeviceListResponse backupDeviceListResponse = JsonUtils.fromJson(result, BackupDeviceListResponse.class);
                        List<DeviceBeanNew> list = backupDeviceListResponse.getData().getList();
                        if (list != null) {
                            // Only a refresh drops the old rows; a load-more appends after them.
                            if (refresh) {
                                arrays.clear();
                            }
                            // Ticks each new row whose id is in the current selection, so a device
                            // picked before the screen opened shows checked on any page.
                            for (DeviceBeanNew deviceBeanNew : list) {
                                for (DeviceBeanNew deviceBeanNew1 : selectDeviceList) {
                                    if (deviceBeanNew1.getId() == deviceBeanNew.getId()) {
                                        deviceBeanNew.setSelect(true);
                                    }
                                }
                            }
                            arrays.addAll(list);
                            commonAdapter.notifyDataSetChanged();
                            // The empty tip uses the total row count, so an empty later page does
                            // not hide rows already shown.
                            showNull(arrays.size() == 0);
                            // On the last page load-more is turned off; otherwise it stays on and
                            // page moves on. For example, a non-last page 1 leaves page at 2 for
                            // the next load-more.
                            if (backupDeviceListResponse.getData().isIsLastPage()) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                                page++;
                            }
                        } else {
                            // A missing list clears the screen only on a refresh; on a load-more
                            // the rows already shown stay.
                            if (refresh) {
                                arrays.clear();
                                commonAdapter.notifyDataSetChanged();
                                mListView.setPullLoadEnable(false);
                                showNull(true);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Request request2, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    removeLoad();
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    removeLoad();
                    // A 401 status leads to relogin; any other error only stops the indicators.
                    if (response.code() == 401) {
                        relogin();
                    }
                }

                @Override
                public void onRequestBefore() {
                    // The loading view only appears for a refresh with empty search text; searches
                    // and load-more pages show none.
                    if (refresh && TextUtils.isEmpty(queryText)) {
                        addLoad();
                    }
                }
            });
        } else if (scenesType == 3 ||
                scenesType == 9) {
            // Fridge scene types send the same string parameters as the cold-storage branch.
            paramsMap.clear();
            paramsMap.put("pageSize", String.valueOf(pageSize));
            paramsMap.put("start", String.valueOf(page));
            paramsMap.put("typeScenes", String.valueOf(scenesType));
            if (!TextUtils.isEmpty(queryText)) {
                paramsMap.put("dimContent", queryText);
            }
            // Same response handling as the cold-storage callback, on the fridge endpoint.
            APIAction.getFridgeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                @Override
                public void onSuccess(Response response, String result) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    removeLoad();
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    if (baseResponse.getCode() != 0) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        BackupDeviceListResponse backupDeviceListResponse = JsonUtils.fromJson(result, BackupDeviceListResponse.class);
                        List<DeviceBeanNew> list = backupDeviceListResponse.getData().getList();
                        if (list != null) {
                            if (refresh) {
                                arrays.clear();
                            }
                            for (DeviceBeanNew deviceBeanNew : list) {
                                for (DeviceBeanNew deviceBeanNew1 : selectDeviceList) {
                                    if (deviceBeanNew1.getId() == deviceBeanNew.getId()) {
                                        deviceBeanNew.setSelect(true);
                                    }
                                }
                            }
                            arrays.addAll(list);
                            commonAdapter.notifyDataSetChanged();
                            showNull(arrays.size() == 0);
                            if (backupDeviceListResponse.getData().isIsLastPage()) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                                page++;
                            }
                        } else {
                            if (refresh) {
                                arrays.clear();
                                commonAdapter.notifyDataSetChanged();
                                mListView.setPullLoadEnable(false);
                                showNull(true);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Request request2, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    removeLoad();
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    removeLoad();
                    if (response.code() == 401) {
                        relogin();
                    }
                }

                @Override
                public void onRequestBefore() {
                    if (refresh && TextUtils.isEmpty(queryText)) {
                        addLoad();
                    }
                }
            });
        } else {
            // The general branch fills paramsObjectMap instead, with pageSize and start as
            // integers while typeScenes stays a string.
            paramsObjectMap.clear();
            paramsObjectMap.put("pageSize", pageSize);
            paramsObjectMap.put("start", page);
            paramsObjectMap.put("typeScenes", String.valueOf(scenesType));
            if (!TextUtils.isEmpty(queryText)) {
                paramsObjectMap.put("dimContent", queryText);
            }
            // Same response handling as the other two callbacks, on the general device endpoint.
            APIAction.getDeviceListNew(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

                @Override
                public void onSuccess(Response response, String result) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    removeLoad();
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    if (baseResponse.getCode() != 0) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        BackupDeviceListResponse backupDeviceListResponse = JsonUtils.fromJson(result, BackupDeviceListResponse.class);
                        List<DeviceBeanNew> list = backupDeviceListResponse.getData().getList();
                        if (list != null) {
                            if (refresh) {
                                arrays.clear();
                            }
                            for (DeviceBeanNew deviceBeanNew : list) {
                                for (DeviceBeanNew deviceBeanNew1 : selectDeviceList) {
                                    if (deviceBeanNew1.getId() == deviceBeanNew.getId()) {
                                        deviceBeanNew.setSelect(true);
                                    }
                                }
                            }
                            arrays.addAll(list);
                            commonAdapter.notifyDataSetChanged();
                            showNull(arrays.size() == 0);
                            if (backupDeviceListResponse.getData().isIsLastPage()) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                                page++;
                            }
                        } else {
                            if (refresh) {
                                arrays.clear();
                                commonAdapter.notifyDataSetChanged();
                                mListView.setPullLoadEnable(false);
                                showNull(true);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Request request2, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    removeLoad();
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    removeLoad();
                    if (response.code() == 401) {
                        relogin();
                    }
                }

                @Override
                public void onRequestBefore() {
                    if (refresh && TextUtils.isEmpty(queryText)) {
                        addLoad();
                    }
                }
            });
        }
    }

    /**
     * Shows the empty-list tip when flag is true and removes it from the layout when false.
     */
    public void showNull(boolean flag) {

        if (flag)
            nullTip.setVisibility(View.VISIBLE);
        else
            nullTip.setVisibility(View.GONE);

    }

}
