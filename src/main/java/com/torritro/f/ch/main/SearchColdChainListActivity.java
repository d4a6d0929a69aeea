/*
 * Searches a device list by free text or by a scanned QR code, then opens the detail screen of the
 * device the user picks. Text edits, the keyboard search action, pull-to-refresh and load-more all
 * lead into onQuery. It sends a paged request and fills deviceList, the list the adapter shows. A
 * counter ties each request to its callback, so only the newest query's success changes the list.
 * Tapping a row first asks the server for that device's permission, and the detail screen opens
 * only when that permission is non-null. A scanned result is written into the query field, and the
 * text watcher then runs the search.
 */
package com.torritro.f.ch.main;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.adapter.DeviceListAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.plc.PlcDetailActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class SearchColdChainListActivity extends BaseActivity {

    /**
     * Request code for the QR scanner; onActivityResult handles a result only when it carries this
     * code.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
	@BindView(R.id.et_query)
	public ClearableEditText et_query;

	@BindView(R.id.iv_scan)
	public ImageView iv_scan;

	@BindView(R.id.tv_cancel)
	public TextView tv_cancel;

	@BindView(R.id.xlv_data)
	public XListView mListView;

	@BindView(R.id.nullTip)
	public TextView nullTip;

	private DeviceListAdapter mListAdapter;
	
	private int showType = 0;

	/**
	 * Page counter sent as "start". It is reset to 1 on every refresh and advanced by one after
	 * each reply that is not the last page.
	 */
	public int page = 1;
	private int rows = 20;

	/**
	 * The adapter shows this list. It is cleared and refilled in place, so notifyDataSetChanged is
	 * enough to redraw the rows.
	 */
	private List<DeviceListResponse.DataBeanX.ListBean> deviceList = new ArrayList<>();

	/**
	 * Sent to the server as "firstItem" on every query.
	 */
	private int statusKey = 0;

	private QrCodeBean mTempQrCodeBean;

	/**
	 * Sent with every query and passed to the adapter. The value 99 makes a row tap open the PLC
	 * screen instead of the device screen.
	 */
	private int typeScenes;

	/**
	 * Raised by one on each onQuery. Each success callback compares its own captured value with
	 * this field to detect that it is stale.
	 */
	private int querySeq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_list);
		ButterKnife.bind(this);
		Intent intent = getIntent();
		// All three extras fall back to 0 when the launching intent does not set them.
		showType = intent.getIntExtra("showType", 0);
		statusKey = intent.getIntExtra("statusKey", 0);
		typeScenes = intent.getIntExtra("typeScenes", 0);
		initView();
	}

	private void initView() {
		iv_scan.setVisibility(View.VISIBLE);
		iv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//打开二维码扫码界面
				IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
			}
		});
		et_query.setHint(R.string.hint_query_name_mode_id);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any of these editor actions, or an Enter key-down from a hardware keyboard,
				// starts a fresh search. The listener returns true in every case, so it consumes
				// the event.
				if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
						actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO ||
						(event!= null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
					page = 1;
					onQuery(true);
					hintKbTwo();
				}
				return true;
			}
		});

		// This fires after every edit, including the setText calls made after a QR scan, so each
		// keystroke sends a request. querySeq keeps slower, older replies from overwriting newer
		// results.
		et_query.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				page = 1;
				onQuery(true);
			}
		});

		mListAdapter = new DeviceListAdapter(mContext, deviceList, typeScenes);
		mListView.setFetchMore(1);
		mListView.setHeaderDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setXListViewListener(mListViewListener);
		// A default ColorDrawable has color 0, which is fully transparent, so no line shows
		// between rows.
		mListView.setDivider(new ColorDrawable());
		mListView.setDividerHeight(-1);
		// The list view counts its header as position 0, so the data index is position minus one.
		// For example, with 3 devices, positions 1 to 3 map to indices 0 to 2, and the size check
		// ignores any row beyond the data.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//header是0
				if (position > 0 && deviceList.size() > position - 1)
					selectDevicePermission(position - 1);
			}
		});
		mListView.setAdapter(mListAdapter);
	}

	/**
	 * 选择设备权限
	 */
	private void selectDevicePermission(final int position) {
		// The parameter map is shared with other requests, so it is cleared first; otherwise keys
		// left from an earlier call would be sent too.
		paramsMap.clear();
		// The clicked bean is captured now, so the callback uses this device even if a refresh
		// replaces deviceList before the reply arrives.
		final DeviceListResponse.DataBeanX.ListBean selectedBean = deviceList.get(position);
		paramsMap.put("deviceId", String.valueOf(selectedBean.getId()));
		APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
			@Override
			public void onFailure(Request request, Exception e) {

			}

			@Override
			public void onRequestBefore() {
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				// Only a 401 is acted on; it sends the user to log in again. Other error codes are
				// ignored.
				if (response.code() == 401) {
					relogin();
				}
			}

			@Override
			public void onSuccess(Response response, String result) {
				BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
				// A non-zero code means the server refused the request, and its message is shown
				// as-is.
				if (baseResponse.getCode() != 0) {
					Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					// The same body is parsed again as a permission response; null data is treated
					// as no permission.
					DevicePermissionResponse responseData = JsonUtils.fromJson(result, DevicePermissionResponse.class);
					if (responseData.getData() != null) {
						//存储数据，跳转

						DeviceListResponse.DataBeanX.ListBean listBean = selectedBean;
						// The row's identity fields and the returned permission go into this map,
						// which is handed to the detail screen.
						Map<String, Object> deviceMap = new HashMap<>();
						deviceMap.put("deviceId", listBean.getId());
						deviceMap.put("typeId", listBean.getTypeId());
						deviceMap.put("deviceName", listBean.getDeviceName());
						deviceMap.put("deviceGuid", listBean.getDeviceGuid());
						deviceMap.put("deviceTypeName", listBean.getDeviceTypeName());
						deviceMap.put("gmtRealTimeData", listBean.getGmtRealTimeData());
						deviceMap.put("permission", responseData.getData());
						deviceMap.put("select", 0);
						deviceMap.put("nodeType", listBean.getNodeType());
						//判断是否是plc
						if(typeScenes ==99){
							IntentUtil.startActivity(mContext, PlcDetailActivity.class, deviceMap, true, 2);
						}else{
							IntentUtil.startActivity(mContext, DeviceDetailActivity.class, deviceMap, true, 2);
						}
						
						
					} else {
						Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}



	private void showNull(boolean show) {
		if (show)
			nullTip.setVisibility(View.VISIBLE);
		else
			nullTip.setVisibility(View.GONE);
	}

	//隐藏键盘
	private void hintKbTwo() {
		// The keyboard is hidden only while the input method is active and a focused view still
		// has a window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * With refresh true, this restarts from page 1 and replaces the list. With false, it asks for
	 * the current page and appends the rows.
	 */
	public void onQuery(final boolean refresh){
        
        String query = et_query.getText().toString();
        if (refresh) {
            page = 1;
        }
        paramsObjectMap.clear();
        // The sequence number is captured here, before the request is sent, so the callback can
        // tell whether a newer query has started since.
        final int seq = ++querySeq;
        // Page size is fixed at 10 rows; the typed text goes out as "dimContent".
        paramsObjectMap.put("pageSize", 10);
        paramsObjectMap.put("start",page);
        paramsObjectMap.put("typeScenes", String.valueOf(typeScenes));
        paramsObjectMap.put("firstItem", String.valueOf(statusKey));
        paramsObjectMap.put("dimContent", query);
        APIAction.getDeviceListNew(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                // The refresh and load-more indicators stop on a failed request whether or not it
                // was the newest.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                // A reply from an older query is dropped. For example, typing "a" then "ab" issues
                // seq 1 and then seq 2, so a late reply for seq 1 is ignored. The seq 2 reply is
                // the one that stops the indicators.
                if (seq != querySeq) {
                    return;
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {

                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    DeviceListResponse responseData = JsonUtils.fromJson(result, DeviceListResponse.class);
                    // A null list leaves the current rows untouched. The empty tip is shown only
                    // on a refresh, because during load-more the earlier rows are still valid.
                    if(responseData.getData().getList()!=null){
                        // The list is cleared only on a refresh, so load-more adds the new page
                        // after the rows already shown.
                        if (refresh) {
                            deviceList.clear();
                        }

                        deviceList.addAll(responseData.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        /************************* 提示 *******************/
                        showNull(deviceList.size() == 0 ? true:false);
                       
                        /************************* 提示 *******************/
                        if (responseData.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {

                            mListView.setPullLoadEnable(true);

                            page++;
                        }
                    }else{
                        if (refresh) {
                            showNull(true);
                        }
                    }
                    
                }
            }
        });
    }
	
	/**
	 * A refresh hides the empty tip and disables load-more until the first page's reply decides
	 * again.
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
			// The page was already advanced by the previous successful reply, so this asks for the
			// next unseen page.
			onQuery(false);
		}
	};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results for other request codes are ignored.
        if (RESULT_OK == resultCode && REQUEST_CODE_QRCODE == requestCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("result")) {
                String result = bundle.getString("result", "");
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                } else if (result.contains("#")) {
                    mTempQrCodeBean = QrCodeBean.generateQRCode(result);
                    if (mTempQrCodeBean == null) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                        et_query.setText(mTempQrCodeBean.getGuid());
                    }
                } else {
                    et_query.setText(result);
                }
                
            }
        }
    }
}
