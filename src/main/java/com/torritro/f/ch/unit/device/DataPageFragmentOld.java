/*
 * Builds the probe header once, then gives the shared arrays list and the header view to the
 * adapter. Rows arrive only through the list's pull-to-refresh and load-more callbacks, and both
 * go through onQuery. onQuery asks for page 1 or for the page after pageNum. On success it
 * replaces or extends arrays, advances pageNum, and turns load-more on only after a full page.
 */
package com.torritro.f.ch.unit.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.adapter.DataPageAdapterOld;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The data page of the old device detail screen, for the device handed to getInstance: its
 * readings, newest first, a page at a time, as a table of the time and one column per probe whose
 * header scrolls the rows sideways.
 */
public class DataPageFragmentOld extends BaseFragment {

    /**
     * A reply with exactly this many rows is taken as a sign that more may follow.
     */
    private static final int PAGE_SIZE = 20;

    private DeviceBean device;
    private XListView mListView;
    private TextView nullTip;
    private DataPageAdapterOld adapter;
    /**
     * Shared with the adapter, which reads it directly; changes appear after notifyDataSetChanged.
     */
    private final List<DeviceDataBean> arrays = new ArrayList<>();
    /**
     * The last page that loaded successfully; it changes only in onSuccess.
     */
    private int pageNum = 1;

    public static DataPageFragmentOld getInstance(DeviceBean device) {
        DataPageFragmentOld fragment = new DataPageFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        device = (DeviceBean) requireArguments().getSerializable("device");
        View view = inflater.inflate(R.layout.fragment_data_page_old, container, false);
        View head = view.findViewById(R.id.ll_head);
        LinearLayout titles = head.findViewById(R.id.titleLayout);
        // Adds one title per probe. With four probes each column is displayWidth / 5 wide, for
        // example 216 px on a 1080 px screen, which leaves an equal share for the time column.
        for (int i = 1; i <= device.getProbeCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(getString(R.string.probe_n, i));
            titles.addView(title, new LinearLayout.LayoutParams(Utils.displayWidth / (device.getProbeCount() + 1), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        nullTip = view.findViewById(R.id.nullTip);
        mListView = new XListView(getActivity());
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a reply fills a whole page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                onQuery(true);
            }

            @Override
            public void onLoadMore() {
                onQuery(false);
            }
        });
        ((ViewGroup) view.findViewById(R.id.container)).addView(mListView);
        // The column count includes the time column, matching the width split above.
        adapter = new DataPageAdapterOld(mContext, arrays, device.getProbeCount() + 1, head);
        mListView.setAdapter(adapter);
        return view;
    }

    private void onQuery(final boolean refresh) {
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        // Refresh asks for page 1. Load-more asks for pageNum + 1, for example page 3 after two
        // loaded pages, and does not move pageNum yet.
        paramsMap.put("pageNum", String.valueOf(refresh ? 1 : pageNum + 1));
        paramsMap.put("pageSize", String.valueOf(PAGE_SIZE));
        APIActionOld.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Reuses onFailure to stop both the refresh and load-more indicators before
                // parsing.
                onFailure(null, null);
                JsonObject body = JsonParser.parseString(result).getAsJsonObject();
                JsonElement answer = body.get("result");
                // A false success flag or a non-array result shows an error and leaves arrays and
                // pageNum unchanged, so the next load-more asks for the same page again.
                if (!body.get("success").getAsBoolean() || !answer.isJsonArray()) {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<DeviceDataBean> page = new Gson().fromJson(answer, new TypeToken<List<DeviceDataBean>>() {
                }.getType());
                // Cleared only after a good reply, so a failed refresh keeps the old rows on
                // screen.
                if (refresh) arrays.clear();
                pageNum = refresh ? 1 : pageNum + 1;
                arrays.addAll(page);
                // A short page, such as 13 of 20 rows, turns load-more off; a full page of 20
                // keeps it on.
                mListView.setPullLoadEnable(page.size() == PAGE_SIZE);
                adapter.notifyDataSetChanged();
                nullTip.setVisibility(arrays.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // An error only stops the indicators, the same as a network failure.
                onFailure(null, e);
            }
        });
    }
}
