/*
 * getInstance packs the device id, a copy of the parameter list and setStatus into arguments, and
 * onCreate reads them back. onCreateView builds a ListView around an adapter that shares the same
 * list. A tap goes through showEditDialog to savePlcParam, whose success path updates the shared
 * bean and refreshes the adapter, so the row changes without a reload. adapter exists only once
 * onCreateView has run, which the success path relies on.
 */
package com.torritro.f.ch.plc.param;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.PlcParamListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One parameter group of a PLC device: the parameters in a list (PlcParamSettingAdapter). With
 * setStatus 1, a tap on a writable parameter (readWriteType not 1) asks for its new value, from
 * the valueRange options for dataType 2 or typed otherwise, and writes it with savePlcParam; on
 * code 0 the row shows the new value.
 */
public class PlcParamSetFragment extends BaseFragment {

    private long deviceId;
    private int setStatus;
    /**
     * Shared with the adapter: savePlcParam edits its beans in place, and the adapter shows them.
     */
    private List<PlcParamListResponse.DataBean.ParamListBean> paramList = new ArrayList<>();
    private PlcParamSettingAdapter adapter;

    public static PlcParamSetFragment getInstance(long deviceId, List<PlcParamListResponse.DataBean.ParamListBean> paramList, int setStatus) {
        PlcParamSetFragment fragment = new PlcParamSetFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId", deviceId);
        // Copied into an ArrayList so it can go into the Bundle, and null becomes an empty list so
        // onCreate never reads null.
        args.putSerializable("paramList", (Serializable) (paramList == null ? new ArrayList<>() : new ArrayList<>(paramList)));
        args.putInt("setStatus", setStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        setStatus = getArguments().getInt("setStatus");
        paramList = (List<PlcParamListResponse.DataBean.ParamListBean>) getArguments().getSerializable("paramList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(mContext);
        adapter = new PlcParamSettingAdapter(mContext, paramList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlcParamListResponse.DataBean.ParamListBean bean = paramList.get(position);
                // A write needs setStatus 1 and a readWriteType other than 1; either failure shows
                // the same permission toast.
                if (setStatus != 1 || bean.getReadWriteType() == 1) {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    return;
                }
                showEditDialog(bean);
            }
        });
        return listView;
    }

    private void showEditDialog(final PlcParamListResponse.DataBean.ParamListBean bean) {
        if (bean.getDataType() == 2 && !TextUtils.isEmpty(bean.getValueRange())) {
            // valueRange entries are split on commas, and the text before ':' in the chosen entry
            // is what gets written; e.g. picking "1:On" from "0:Off,1:On" sends "1".
            final String[] options = bean.getValueRange().split(",");
            List<String> labels = new ArrayList<>();
            for (String option : options) {
                // Each label comes from getOptionValue, given only this one entry and its code, so
                // labels line up with options by index.
                labels.add(PlcParamSettingAdapter.getOptionValue(new String[]{option}, option.split(":")[0]));
            }
            new MaterialDialog.Builder(mContext).title(bean.getParamName()).items(labels)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // position indexes options directly, which holds because labels were
                            // built one per option, in order.
                            savePlcParam(bean, options[position].split(":")[0]);
                        }
                    }).show();
        } else {
            final EditText editText = new EditText(mContext);
            // Pre-filled with the current value; the unit code appears only as a hint while the
            // field is empty.
            editText.setText(bean.getParamDefault());
            editText.setHint(bean.getParamUnitCode());
            new MaterialDialog.Builder(mContext).title(bean.getParamName()).customView(editText, false)
                    .positiveText(R.string.label_confirm).negativeText(R.string.label_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The trimmed text is sent unchanged, even when it is empty.
                            savePlcParam(bean, editText.getText().toString().trim());
                        }
                    }).show();
        }
    }

    /**
     * Sends deviceId and the parameter's id, code and new value to APIAction.savePlcParam; every
     * outcome of the callback calls removeLoad to match the addLoad made before the request.
     */
    void savePlcParam(final PlcParamListResponse.DataBean.ParamListBean bean, final String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("id", bean.getId());
        params.put("paramCode", bean.getParamCode());
        params.put("paramValue", value);
        APIAction.savePlcParam(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server's message is shown whatever the code; only code 0 stores the value.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Changing the shared bean is what the adapter displays, so the list shows the
                    // new value without a reload.
                    bean.setParamDefault(value);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 reply starts the sign-in again; other errors only remove the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
