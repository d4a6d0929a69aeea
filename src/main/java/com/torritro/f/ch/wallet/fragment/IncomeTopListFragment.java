/*
 * Shows a ranked income list for one ranking type, together with the user's own rank and amount.
 * The type argument is read in onCreate; it becomes the request's topType parameter and also
 * changes the header and amount labels. onCreateView builds the view only once per fragment
 * instance. showView looks up the widgets and creates the list adapter over arrays, then
 * selectIncomeTop fetches the data, refills arrays, toggles the empty-state label and writes the
 * rank and amount texts.
 */
package com.torritro.f.ch.wallet.fragment;

import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.IncomeTopResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class IncomeTopListFragment extends BaseFragment {
    /**
     * Cached across onCreateView calls so the layout is inflated and loaded only once per fragment
     * instance.
     */
    private View view;
    private int type;
    private ListView lv_data;
    private TextView tv_amount_title, tv_no_data, tv_sortNo, tv_amount;
    /**
     * The adapter holds this exact instance, so results are copied into it rather than replacing
     * it.
     */
    private List<IncomeTopResponse.DataDTO.TopListDTO> arrays = new ArrayList<>();
    private CommonAdapter<IncomeTopResponse.DataDTO.TopListDTO> mListAdapter;

    /**
     * type is stored in the arguments bundle under "type" and read back in onCreate.
     */
    public static IncomeTopListFragment getInstance(int type) {
        IncomeTopListFragment fragment = new IncomeTopListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * paramsMap is shared and inherited, so it is cleared first to keep keys from earlier requests
     * out of this one.
     */
    private void selectIncomeTop() {
        paramsMap.clear();
        paramsMap.put("topType", String.valueOf(type));
        APIAction.selectIncomeTop(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                // A nonzero code shows the server message and leaves the list and labels as they
                // were.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                IncomeTopResponse response = JsonUtils.fromJson(result, IncomeTopResponse.class);
                IncomeTopResponse.DataDTO dataBean = response.getData();
                // A null top list leaves arrays empty, which shows the no-data label below.
                List<IncomeTopResponse.DataDTO.TopListDTO> dataBeanList = dataBean.getTopList();
                arrays.clear();
                if (dataBeanList != null) {
                    arrays.addAll(dataBeanList);
                }
                mListAdapter.notifyDataSetChanged();

                if (!arrays.isEmpty()) {
                    tv_no_data.setVisibility(View.GONE);
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                }

                // Only a positive amount counts as ranked and gets the bold, centred rank and
                // amount texts. Zero or negative amounts show the "not ranked" and "no income"
                // texts instead.
                if (dataBean.getAmount() > 0) {
                    RxTextToolUtil.getBuilder("")
                            .setBold()
                            .setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("您的排名 ")
                            .append(String.valueOf(dataBean.getSortNo()))
                            .setForegroundColor(tv_sortNo.getResources().getColor(R.color.colorAccent))
                            .append(" ")
                            .into(tv_sortNo);
                    // Type 1 labels the amount as this month's income; any other type labels it as
                    // total income.
                    if (type == 1) {
                        RxTextToolUtil.getBuilder("")
                                .setBold()
                                .setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("当月收益 ")
                                .append(String.valueOf(dataBean.getAmount()))
                                .setForegroundColor(tv_amount.getResources().getColor(R.color.green))
                                .append(" 元")
                                .into(tv_amount);
                    } else {
                        RxTextToolUtil.getBuilder("")
                                .setBold()
                                .setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("总收益 ")
                                .append(String.valueOf(dataBean.getAmount()))
                                .setForegroundColor(tv_amount.getResources().getColor(R.color.green))
                                .append(" 元")
                                .into(tv_amount);
                    }
                } else {
                    tv_sortNo.setText("未上榜");
                    tv_amount.setText("暂无收益");
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                // Only a 401 status is handled, by relogin; failures and other errors leave the
                // previous content on screen.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Requires view to be inflated already. It runs once, from the first onCreateView.
     */
    private void showView() {
        tv_amount_title = view.findViewById(R.id.tv_amount_title);
        // Only type 1 changes the header; other types keep the layout's own text.
        if (type == 1) {
            tv_amount_title.setText("近30天收益");
        }
        tv_no_data = view.findViewById(R.id.tv_no_data);
        tv_sortNo = view.findViewById(R.id.tv_sortNo);
        tv_amount = view.findViewById(R.id.tv_amount);

        lv_data = view.findViewById(R.id.lv_data);

        mListAdapter = new CommonAdapter<IncomeTopResponse.DataDTO.TopListDTO>(mContext, R.layout.item_income_top, arrays) {
            @Override
            public void convert(ViewHolder holder, IncomeTopResponse.DataDTO.TopListDTO bean) {
                // The first three positions show a medal image and hide the number text; e.g.
                // position 0 gets ic_sort_1.
                if (holder.getPosition() < 3) {
                    holder.setVisibility(R.id.tv_sortNo, View.GONE);
                    holder.setVisibility(R.id.iv_sortNo, View.VISIBLE);
                    if (holder.getPosition() == 0) {
                        holder.setImageResource(R.id.iv_sortNo, R.mipmap.ic_sort_1);
                    } else if (holder.getPosition() == 1) {
                        holder.setImageResource(R.id.iv_sortNo, R.mipmap.ic_sort_2);
                    }
                    // A separate if rather than else-if, but positions 0 to 2 each still match
                    // exactly one branch.
                    if (holder.getPosition() == 2) {
                        holder.setImageResource(R.id.iv_sortNo, R.mipmap.ic_sort_3);
                    }
                } else {
                    // Both visibilities are set in each branch because ListView reuses row views.
                    // Otherwise a reused top-three row would keep its medal. Position 3 shows "4".
                    holder.setVisibility(R.id.tv_sortNo, View.VISIBLE);
                    holder.setVisibility(R.id.iv_sortNo, View.GONE);
                    holder.setText(R.id.tv_sortNo, String.valueOf(holder.getPosition() + 1));
                }
                holder.setText(R.id.tv_name, bean.getContractorName());
                // The amount is shown as returned, with the currency character appended and no
                // rescaling.
                holder.setText(R.id.tv_amount, bean.getAmount() + "元");
            }
        };
        lv_data.setAdapter(mListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView, where showView and selectIncomeTop both depend on it.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view means showView and selectIncomeTop do not rerun when the view
        // is re-created, so the list is fetched only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_income_top_list, null);
            showView();
            selectIncomeTop();
        }
        return view;
    }
}
