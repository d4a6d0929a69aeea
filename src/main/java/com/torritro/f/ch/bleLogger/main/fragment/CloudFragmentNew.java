/*
 * Shows a paged, filterable list of logger trips fetched from the server and opens a trip's detail
 * screen when a row is tapped. The search box, a QR scan that fills the search box, the start and
 * end time fields and the trip-state popup all lead to onQuery, which rebuilds the shared request
 * parameters from the current widget contents and the page counter. onQuery's callback either
 * replaces or extends tripList and advances page, and the XListView's refresh and load-more
 * gestures call the same method. The inflated view is kept and reused across onCreateView calls,
 * so listeners are attached only when it is first inflated, and an event-bus message also triggers
 * a refresh.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleLogger.cloud.LoggerCloudTripActivity;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.LoggerTripListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import unnamed.MessageEvent;

//云数据列表
public class CloudFragmentNew extends BaseFragment {
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.tv_right)
    public TextView tv_right;
    @BindView(R.id.et_query)
    public ClearableEditText et_query;
    @BindView(R.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R.id.tv_start_time)
    public TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    public TextView tv_end_time;
    @BindView(R.id.iv_start_time_delete)
    public ImageView iv_start_time_delete;
    @BindView(R.id.iv_end_time_delete)
    public ImageView iv_end_time_delete;
    @BindView(R.id.mListView)
    public XListView mListView;
    @BindView(R.id.nullTip)
    public TextView nullTip;

    private View view;
    /**
     * Request code for the scanner activity; onActivityResult only handles results that carry this
     * code.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Trip-state filter chosen from the popup: -1 means all and is not sent, 1 is in progress and
     * 2 is completed, the same values the row adapter tests.
     */
    private int tripState = -1;
    /**
     * Page number sent as the "start" parameter; it is reset to 1 on refresh and set to the
     * requested page plus one only after a response that is not the last page.
     */
    private int page;

    /**
     * Rows backing commonAdapter; the adapter is built on this same list, so it is changed in
     * place and each change is followed by notifyDataSetChanged.
     */
    private List<LoggerTripListResponse.DataDTO.ListDTO> tripList = new ArrayList<>();
    private CommonAdapter<LoggerTripListResponse.DataDTO.ListDTO> commonAdapter;
    private ActionPopupWindow popup;

    /*
     * 隐藏软件盘
     * */
    private void hintKbTwo() {
        // Hides the soft keyboard only when an input method is active and a focused view with a
        // window token exists, so nothing happens when no view holds focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Builds the trip-state dropdown from a shared action-popup layout, reusing its share, top and
     * delete entries as All, Recording and Completed and hiding the fourth entry. Each choice
     * dismisses the popup, stores the state in tripState, copies its label onto tv_right and
     * reloads from page 1. It is called on every onCreateView, so popup refers to the window built
     * most recently.
     */
    private void initPopupView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_popup_device_action, null);
        final TextView tv_all = view.findViewById(R.id.tv_share);
        tv_all.setText(R.string.logger_device_nearby_tab);
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                tripState = -1;
                tv_right.setText(tv_all.getText());
                onQuery(true);
            }
        });
        final TextView tv_in_progress = view.findViewById(R.id.tv_top);
        tv_in_progress.setText(R.string.logger_device_status_record);
        tv_in_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                tripState = 1;
                tv_right.setText(tv_in_progress.getText());
                onQuery(true);
            }
        });
        final TextView tv_complete = view.findViewById(R.id.tv_delete);
        tv_complete.setText(R.string.completed);
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                tripState = 2;
                tv_right.setText(tv_complete.getText());
                onQuery(true);
            }
        });

        view.findViewById(R.id.tv_delete_from_project).setVisibility(View.GONE);

        // The popup width is 150dp converted to pixels, and the same value is set on both the
        // content and the window so that they match.
        view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(getActivity(), 150), LinearLayout.LayoutParams.WRAP_CONTENT));
        this.popup = new ActionPopupWindow(mContext, DensityUtil.dpToPx(getActivity(), 150), LinearLayout.LayoutParams.WRAP_CONTENT);
        this.popup.setContentView(view);
        this.popup.setAnimationStyle(1);
    }

    /*
     * 添加View事件
     * */
    private void initView(View view) {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.showAsDropDown(tv_right);
            }
        });
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is opened for a result, which comes back through onActivityResult
                // under REQUEST_CODE_QRCODE.
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                intent.putExtra("moreFlag", false);
                startActivityForResult(intent, REQUEST_CODE_QRCODE);
            }
        });
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these IME actions, or an Enter key-down from a hardware keyboard, runs a
                // search from page 1 and hides the keyboard. Returning true consumes every editor
                // action, including ones that are not matched.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 处理事件
                    page = 1;
                    onQuery(true);
                    hintKbTwo();
                }
                return true;
            }
        });
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit to the search text, including text written from a scan result,
                // reloads from page 1, so the list follows the box as it is typed.
                page = 1;
                onQuery(true);
            }
        });
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(mActivity, tv_start_time, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String selectTime) {
                        // Setting the text alone would not query, because the watcher below
                        // reloads only on empty text; that is why onQuery is called here directly.
                        tv_start_time.setText(selectTime);
                        onQuery(true);
                    }
                });
            }
        });
        iv_start_time_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which hides this delete icon and
                // reloads without the start bound.
                tv_start_time.setText("");
            }
        });
        tv_start_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text means the bound was cleared, so the query is rerun. Non-empty text
                // only shows the delete icon, because picking a time has already queried.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_start_time_delete.setVisibility(View.GONE);
                    onQuery(true);
                } else {
                    iv_start_time_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(mActivity, tv_end_time, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String selectTime) {
                        tv_end_time.setText(selectTime);
                        onQuery(true);
                    }
                });
            }
        });
        iv_end_time_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_end_time.setText("");
            }
        });
        tv_end_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    iv_end_time_delete.setVisibility(View.GONE);
                    onQuery(true);
                } else {
                    iv_end_time_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        /*
         * 行程列表
         * */
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setXListViewListener(new IXListViewListener() {
            public void onRefresh() {
                page = 1;
                showNull(false);
                // Load-more stays off until the refreshed response shows whether more pages exist.
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }

            public void onLoadMore() {
                onQuery(false);
            }
        });
        // Rows are separated by a transparent 30-pixel gap instead of a drawn line.
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        mListView.setDividerHeight(30);
        commonAdapter = new CommonAdapter<LoggerTripListResponse.DataDTO.ListDTO>(mContext, R.layout.item_logger_trip, tripList) {
            @Override
            public void convert(ViewHolder helper, LoggerTripListResponse.DataDTO.ListDTO item) {
                helper.setText(R.id.tv_name, item.getDeviceName());
                helper.setText(R.id.tv_sn, item.getDeviceSN());
                helper.setText(R.id.tv_start, item.getStartAt());
                helper.setText(R.id.tv_end, item.getStopAt());
                TextView tvState = helper.getView(R.id.tv_state);
                // Only state 1 is drawn as recording; any other value, including unknown ones, is
                // shown as completed.
                if (item.getTripState() == 1) {
                    tvState.setText(R.string.logger_device_status_record);
                    tvState.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tvState.setBackgroundResource(R.drawable.shape_primary_radius_little_tran_20dp);
                } else {
                    tvState.setText(R.string.completed);
                    tvState.setTextColor(getResources().getColor(R.color.white));
                    tvState.setBackgroundResource(R.drawable.shape_round_light_gray_2);
                }
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of tripList indexes, and position 0 is ignored. For
                // example, a tap at position 3 opens tripList.get(2), and the size check skips
                // positions past the last row.
                if (position > 0 && tripList.size() > position - 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("listDTO", tripList.get(position - 1));
                    IntentUtil.startActivity(mContext, LoggerCloudTripActivity.class, map);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful scans with this request code are handled. A result containing '#' is
        // parsed by QrCodeBean and its guid is used; any other non-empty string is used as it is.
        // Writing into et_query fires its watcher, which runs the search. An empty result or a
        // failed parse shows an error toast.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            //显示扫描到的内容
            if (null != bundle && bundle.containsKey("result")) {
                String result = bundle.getString("result", "");
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (result.contains("#")) {
                        //解析二维码，获取guid
                        QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                        if (qrCodeBean == null) {
                            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        } else {
                            et_query.setText(qrCodeBean.getGuid());
                        }
                    } else {
                        et_query.setText(result);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is read before view is assigned, so initView runs only for a newly inflated view
        // and its listeners, watchers and adapter are not attached twice to the reused one.
        final boolean isNewView = view == null;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_cloud_new, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // A reused view may still be attached to its previous container, and a view can have
            // only one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Binding runs on every call so that the annotated fields point into the returned view.
        ButterKnife.bind(this, view);
        // onCreateView may run again for the cached view; register only once
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isNewView) {
            initView(view);
        }
        initPopupView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so the subscription lasts for the
        // fragment's whole lifetime, across view re-creation.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        // Only this message reloads the list from page 1; any other message is ignored.
        if (messageEvent.message.equals("event_ble_logger_post_data")) {
            onQuery(true);
        }
    }

    /*
     * 查询接口
     * */
    public void onQuery(final boolean refresh) {
        // paramsMap is rebuilt from scratch on each call, so filters cleared in the UI drop out of
        // the request. With refresh the page restarts at 1; otherwise the current page is
        // requested. requestPage is captured so that the callback advances from the page actually
        // sent.
        String query = et_query.getText().toString();
        if (refresh) {
            page = 1;
        }
        paramsMap.clear();
        // Ten trips per page, and "start" is sent the page number (1, 2, ...).
        paramsMap.put("pageSize", "10");
        final int requestPage = page;
        paramsMap.put("start", String.valueOf(requestPage));
        if (!TextUtils.isEmpty(query)) {
            paramsMap.put("dimContent", query);
        }
        if (tripState > 0) {
            paramsMap.put("tripState", String.valueOf(tripState));
        }
        // The time fields are expected without seconds, so ":00" is appended to the start and
        // ":59" to the end, which makes the range cover both whole minutes. getTime()/1000 turns
        // the parsed local time into Unix seconds. Both parses share one try block, so a
        // ParseException on the start also leaves the end bound unset.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String start = tv_start_time.getText().toString();
            String end = tv_end_time.getText().toString();
            if (!TextUtils.isEmpty(start)) {
                paramsMap.put("startAtStamp", String.valueOf(format.parse(start + ":00").getTime() / 1000));
            }
            if (!TextUtils.isEmpty(end)) {
                paramsMap.put("stopAtStamp", String.valueOf(format.parse(end + ":59").getTime() / 1000));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getLoggerTripList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                // Every outcome stops both the refresh and load-more indicators so the list is not
                // left spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A 401 status hands control to relogin from the base fragment.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The envelope is parsed first to read its code. Only code 0 is parsed again as a
                // trip list; any other code shows the server's message as a toast and leaves the
                // list unchanged.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    LoggerTripListResponse tripListResponse = JsonUtils.fromJson(result, LoggerTripListResponse.class);
                    LoggerTripListResponse.DataDTO data = tripListResponse.getData();
                    if (data.getList() != null) {
                        // A refresh replaces the rows and a load-more appends them. For example, a
                        // refresh that gets 10 rows on a page that is not the last sets page to 2,
                        // so the next load-more sends start 2 and adds up to 10 more.
                        if (refresh) {
                            tripList.clear();
                        }
                        tripList.addAll(data.getList());
                        commonAdapter.notifyDataSetChanged();
                        showNull(tripList.size() == 0);
                        // On the last page load-more is disabled and page is left unchanged.
                        if (data.isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page = requestPage + 1;
                        }

                    } else {
                        // With no list in the response, a refresh empties the list and shows the
                        // empty tip. A failed load-more leaves the rows in place.
                        if (refresh) {
                            tripList.clear();
                            commonAdapter.notifyDataSetChanged();
                            showNull(true);
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * Shows the empty-list tip when flag is true and hides it otherwise.
     */
    public void showNull(boolean flag) {
        if (flag) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the fragment with no arguments.
     */
    public static CloudFragmentNew getInstance() {
        CloudFragmentNew fragment = new CloudFragmentNew();
        return fragment;
    }
}
