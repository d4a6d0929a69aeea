/*
 * Lists waybill devices page by page from the server, lets the user mark one row, and returns it
 * to the caller as the "deviceInfo" extra with RESULT_OK. onQuery(true) starts a fresh search: it
 * resets paging, captures the search text and, on success, clears the list and the selection.
 * onQuery(false) is fired by the list's load-more and appends the next page with the same captured
 * text. deviceList and selectIndexList are filled together so each row has one selection flag,
 * which the adapter reads to draw its tick and the item click rewrites. The search button, the
 * keyboard action, clearing the text and tapping the empty tip each trigger a fresh query.
 */
package com.torritro.f.ch.waybill;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.WayBillDeviceDTO;
import com.torritro.f.ch.network.newModel.WayBillDeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 选择设备界面
 */
public class SelectDeviceListActivity extends BaseActivity {
	private NavigationBar nav_bar;
	private LinearLayout ll_query;
	private EditText et_query;
	private Button btn_query;
	private AppCompatTextView nullTip;
	private XListView mListView;
	private Button btn_cancel, btn_ok;
	private CommonAdapter<WayBillDeviceDTO> commonAdapter;
	private List<WayBillDeviceDTO> deviceList = new ArrayList<>();
	/**
	 * One flag per entry of deviceList, in the same order; each loaded page appends one false per
	 * row, so the two lists stay equal in length and at most one flag is true after a tap.
	 */
	private List<Boolean> selectIndexList = new ArrayList<>();
	/**
	 * Next page number to request; set to 1 by a fresh query and raised only after a page that the
	 * server does not mark as the last one.
	 */
	private int page = 1;
	/**
	 * Search text of the last fresh query. Load-more keeps using it so every page shares one filter.
	 */
	private String lastQueryText = "";
	/**
	 * Row chosen by the last tap; cleared when a fresh query replaces the list, so the OK button
	 * cannot return a row that is no longer shown.
	 */
	private WayBillDeviceDTO selectDevice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_device);
		initView();
		onQuery(true);
	}

	private void initView() {
		nav_bar = findViewById(R.id.nav_bar);
		nav_bar.setTitleString(getString(R.string.select_device));

		//姓名/设备编号/模组号查询
		ll_query = (LinearLayout) findViewById(R.id.ll_query);
		et_query = (EditText) findViewById(R.id.et_query);
		btn_query = (Button) findViewById(R.id.btn_query);
		et_query.setHint(R.string.hint_query_name_mode_id);
		et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any of these IME actions, or a hardware Enter key-down, runs a fresh search and
				// hides the keyboard; returning true consumes every editor action.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND ||
						(event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
								&& KeyEvent.ACTION_DOWN == event.getAction())) {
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
				// Emptying the field reruns a fresh query, and since the text is then empty no
				// dimContent filter is sent, which restores the unfiltered list.
				if (TextUtils.isEmpty(s.toString())) {
					onQuery(true);
				}
			}
		});
		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onQuery(true);
			}
		});
		ll_query.setVisibility(View.VISIBLE);

		nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
		nullTip.setEnabled(true);
		nullTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onQuery(true);
			}
		});

		mListView = (XListView) findViewById(R.id.lv_user);
		mListView.setFetchMore(1);
		mListView.setHeaderDividersEnabled(false);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(mListViewListener);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
		mListView.setDividerHeight(1);
		commonAdapter = new CommonAdapter<WayBillDeviceDTO>(mContext, R.layout.item_select_device, deviceList) {
			@Override
			public void convert(ViewHolder holder, WayBillDeviceDTO item) {
				holder.setText(R.id.tv_device_name, item.getDeviceName());
				holder.setText(R.id.tv_device_guid, GuidUtil.getGuidToShow(item.getDeviceGuid()));
				// The size check skips drawing the tick before any flags exist; otherwise
				// holder.getPosition() indexes selectIndexList directly.
				if (selectIndexList.size() > 0) {
					if (selectIndexList.get(holder.getPosition())) {
						holder.setImageResource(R.id.iv_select, R.mipmap.ic_select_green);
					} else {
						holder.setImageResource(R.id.iv_select, R.mipmap.ic_unselected_gray);
					}
				}
			}
		};
		mListView.setAdapter(commonAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of the data indices, so position - 1 is used:
				// tapping position 3 marks index 2, stores deviceList.get(2) and clears every
				// other flag.
				for (int i = 0; i < selectIndexList.size(); i++) {
					if (i == position - 1) {
						selectIndexList.set(i, true);
						selectDevice = deviceList.get(i);
					} else {
						selectIndexList.set(i, false);
					}
				}
				commonAdapter.notifyDataSetChanged();
			}
		});

		btn_cancel = findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok = findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectDevice) {
					// An offline device only triggers a warning toast; it is still returned to the
					// caller.
					if (!selectDevice.isOnlineFlag()) {
						Toast.makeText(mContext, R.string.toast_select_offline_device, Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent();
					intent.putExtra("deviceInfo", selectDevice);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(mContext, R.string.toast_select_device, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public IXListViewListener mListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			onQuery(false);
		}
	};

	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only when the input method is active and the focused view has a
		// window token to hide it from.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void onQuery(final boolean needToast) {
		// needToast doubles as the fresh-query flag: it resets paging and takes the current text,
		// while load-more keeps both.
		if (needToast) {
			page = 1;
			lastQueryText = et_query.getText().toString();
		}
		// The shared parameter map is cleared first so no key from an earlier request is sent with
		// this one.
		paramsObjectMap.clear();
		paramsObjectMap.put("start", page);
		paramsObjectMap.put("pageSize", 10);
		paramsObjectMap.put("useFlag", true);
		String dimContent = lastQueryText;
		if (!TextUtils.isEmpty(dimContent)) {
			paramsObjectMap.put("dimContent", dimContent);
		}
		paramsObjectMap.put("itemCode", "WAY_BILL");
		APIAction.getWayBillDeviceList(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {
				// Only a fresh query shows the loading indicator.
				if (needToast) {
					addLoad();
				}
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				removeLoad();
				// A 401 status sends the user through the re-login flow.
				if (response.code() == 401) {
					relogin();
				}
			}

			@Override
			public void onSuccess(Response response, String result) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				removeLoad();
				// The body is parsed once as BaseResponse to read the status code; only code 0 is
				// parsed again as the typed list response.
				BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
				if (baseResponse.getCode() != 0) {
					Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					WayBillDeviceListResponse response1 = JsonUtils.fromJson(result, WayBillDeviceListResponse.class);
					if (response1.getData() != null && response1.getData().getList() != null) {
						//正常添加数据
						if (needToast) {
							// Clearing here, after a successful reply, keeps the old rows visible
							// while a fresh query is in flight or if it fails.
							deviceList.clear();
							selectIndexList.clear();
							selectDevice = null;
						}
						deviceList.addAll(response1.getData().getList());

						for (int i = 0; i < response1.getData().getList().size(); i++) {
							selectIndexList.add(false);
						}

						commonAdapter.notifyDataSetChanged();
						showNull(deviceList.size() == 0);
						// Example: with pageSize 10, page 1 not marked last makes page 2, so the
						// next load-more sends start=2; a last page disables load-more and leaves
						// page unchanged.
						if (response1.getData().isIsLastPage()) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							page++;
						}
					} else {
						//返回数据为null
						mListView.setPullLoadEnable(false);
						// A reply with no data list stops further load-more and shows the empty
						// tip only if nothing was loaded before.
						showNull(deviceList.size() == 0);
					}
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				removeLoad();
			}
		});
	}

	/**
	 * Shows the empty tip when isShow is true and hides it otherwise; tapping the tip retries a
	 * fresh query.
	 */
	public void showNull(boolean isShow) {
		if (isShow) {
			nullTip.setVisibility(View.VISIBLE);
		} else {
			nullTip.setVisibility(View.GONE);
		}
	}
}
