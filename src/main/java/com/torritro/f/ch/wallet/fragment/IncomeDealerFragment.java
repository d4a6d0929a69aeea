/*
 * Shows a dealer's income and device statistics: device counts (all, new, online, offline, in
 * service, out of service), today's and total income, the salesperson, and a per-area list whose
 * rows each hold a nested list of sub-areas. The fromType argument is read in onCreate, and
 * initView uses it to decide whether the title bar with the drawer menu and customer-service
 * button is shown. selectDealerStatistics fetches the data on every onResume and on each
 * swipe-to-refresh. A successful response is stored in dataBean and pushed to the widgets by
 * updateView, which also refills dataList, the list the outer adapter was built on.
 */
package com.torritro.f.ch.wallet.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DealerIncomeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class IncomeDealerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rl_title)
    public RelativeLayout rl_title;
    @BindView(R.id.iv_menu)
    public ImageView iv_menu;
    /**
     * This field is bound to R.id.iv_add, not an id matching its name; initView gives it the
     * customer-service icon and click handler.
     */
    @BindView(R.id.iv_add)
    public ImageView iv_customer_service;
    @BindView(R.id.srl_detail)
    public SwipeRefreshLayout srl_detail;
    @BindView(R.id.tv_device_count_all)
    public TextView tv_device_count_all;
    @BindView(R.id.tv_device_count_add)
    public TextView tv_device_count_add;
    @BindView(R.id.tv_count_online)
    public TextView tv_count_online;
    @BindView(R.id.tv_count_offline)
    public TextView tv_count_offline;
    @BindView(R.id.tv_count_service_in)
    public TextView tv_count_service_in;
    @BindView(R.id.tv_count_service_out)
    public TextView tv_count_service_out;
    @BindView(R.id.tv_income_today)
    public TextView tv_income_today;
    @BindView(R.id.tv_income_sum)
    public TextView tv_income_sum;
    @BindView(R.id.rcv_data)
    public RecyclerView rcv_data;
    @BindView(R.id.tv_salesMan)
    public TextView tv_salesMan;

    /**
     * Only the value 1 shows the title bar; every other value hides it.
     */
    private int fromType;
    /**
     * Stays null until the first successful response; updateView dereferences it, so it must only
     * run after onSuccess assigns it.
     */
    private DealerIncomeResponse.DataDTO dataBean;
    /**
     * The outer adapter keeps this exact instance, so updateView clears and refills it rather than
     * replacing it; a new list would not reach the adapter.
     */
    private List<DealerIncomeResponse.DataDTO.AreaDeviceListDTO> dataList = new ArrayList<>();
    private CommonRecycleAdapter<DealerIncomeResponse.DataDTO.AreaDeviceListDTO> commonRecycleAdapter;

    /**
     * fromType travels in the arguments bundle so it survives fragment re-creation, and onCreate
     * reads it back under the same "fromType" key.
     */
    public static IncomeDealerFragment getInstance(int fromType) {
        IncomeDealerFragment fragment = new IncomeDealerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", fromType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after ButterKnife.bind and after onCreate has set fromType, because it uses both the
     * bound views and fromType; rootView is kept by the menu click handler for the drawer lookup.
     */
    private void initView(View rootView) {
        srl_detail.setColorSchemeResources(R.color.blue,
                R.color.green,
                R.color.orange);
        srl_detail.setOnRefreshListener(this);

        rcv_data.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 30));
        // Binds one area row; each numeric field that is null shows "--" instead of a number.
        commonRecycleAdapter = new CommonRecycleAdapter<DealerIncomeResponse.DataDTO.AreaDeviceListDTO>(mContext, R.layout.item_income_dealer, dataList) {
            @Override
            public void convert(ViewHolderRecycle holder, DealerIncomeResponse.DataDTO.AreaDeviceListDTO bean) {
                holder.setText(R.id.tv_area, bean.getAreaName());
                if (bean.getExpiredDeviceNum() == null) {
                    holder.setText(R.id.tv_out, "--");
                } else {
                    holder.setText(R.id.tv_out, bean.getExpiredDeviceNum().toString());
                }
                if (bean.getTotalIncomeAmount() == null) {
                    holder.setText(R.id.tv_income, "--");
                } else {
                    // The amount is divided by 100 and rounded half-up to two decimals, e.g. 12345
                    // becomes "123.45" and 7 becomes "0.07".
                    holder.setText(R.id.tv_income, BigDecimal.valueOf((double) bean.getTotalIncomeAmount() / 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                if (bean.getUnExpiredDeviceNum() == null) {
                    holder.setText(R.id.tv_in, "--");
                } else {
                    holder.setText(R.id.tv_in, bean.getUnExpiredDeviceNum().toString());
                }

                // This local rcv_data is the nested list inside the row's own view and shadows the
                // fragment field of the same name.
                RecyclerView rcv_data = (RecyclerView) holder.getView(R.id.rcv_data);

                // The sub-area list is copied into a fresh list so a null area list yields an
                // empty nested list. A new nested adapter is made on every bind, so a recycled row
                // always shows the current area's sub-areas.
                List<DealerIncomeResponse.DataDTO.AreaDeviceListDTO.AreaListDTO> dataBeanList = new ArrayList<>();
                if (bean.getAreaList() != null) {
                    dataBeanList.addAll(bean.getAreaList());
                }
                CommonRecycleAdapter recycleAdapter2 = new CommonRecycleAdapter<DealerIncomeResponse.DataDTO.AreaDeviceListDTO.AreaListDTO>(mContext, R.layout.item_income_dealer_2, dataBeanList) {
                    @Override
                    public void convert(ViewHolderRecycle holder, DealerIncomeResponse.DataDTO.AreaDeviceListDTO.AreaListDTO bean) {
                        holder.setText(R.id.tv_area, bean.getAreaName());
                        if (bean.getExpiredDeviceNum() == null) {
                            holder.setText(R.id.tv_out, "--");
                        } else {
                            holder.setText(R.id.tv_out, bean.getExpiredDeviceNum().toString());
                        }
                        if (bean.getTotalIncomeAmount() == null) {
                            holder.setText(R.id.tv_income, "--");
                        } else {
                            // Same divide-by-100, two-decimal half-up formatting as the outer row.
                            holder.setText(R.id.tv_income, BigDecimal.valueOf((double) bean.getTotalIncomeAmount() / 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        }
                        if (bean.getUnExpiredDeviceNum() == null) {
                            holder.setText(R.id.tv_in, "--");
                        } else {
                            holder.setText(R.id.tv_in, bean.getUnExpiredDeviceNum().toString());
                        }
                    }
                };
                rcv_data.setAdapter(recycleAdapter2);
            }
        };
        rcv_data.setAdapter(commonRecycleAdapter);

        if (fromType == 1) {
            rl_title.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.VISIBLE);
            iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer is searched from the top of the view hierarchy the fragment is
                    // attached to, not only the fragment's own layout; if none is found, tapping
                    // the menu does nothing.
                    DrawerLayout drawer = rootView.getRootView().findViewById(R.id.drawer_layout);
                    if (drawer != null) {
                        drawer.openDrawer(Gravity.START);
                    }
                }
            });

            iv_customer_service.setImageResource(R.mipmap.ic_customer_service);
            iv_customer_service.setVisibility(View.VISIBLE);
            iv_customer_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is opened only when
                    // RechargeServiceActivity.isWXAppInstalledAndSupported passes; otherwise a
                    // long toast asks the user to install the client app.
                    if (RechargeServiceActivity.isWXAppInstalledAndSupported(mContext)) {
                        Intent intent = new Intent();
                        // A plain ACTION_VIEW intent carrying a fixed URL; the system picks the
                        // app that handles it.
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("https://work.weixin.qq.com/kfid/YOUR_KF_ID");
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            // For any fromType other than 1 the whole title bar is removed from layout, so the
            // menu and customer-service buttons are never reachable.
            rl_title.setVisibility(View.GONE);
        }
    }

    /**
     * Requires dataBean to be non-null. Every field falls back to "--" when null, so a partial
     * response still fills the screen.
     */
    private void updateView() {
        if (dataBean.getDeviceCount() == null) {
            tv_device_count_all.setText("--");
        } else {
            tv_device_count_all.setText(dataBean.getDeviceCount().toString());
        }
        if (dataBean.getExpiredDeviceNum() == null) {
            tv_count_service_out.setText("--");
        } else {
            tv_count_service_out.setText(dataBean.getExpiredDeviceNum().toString());
        }
        if (dataBean.getNewDeviceCount() == null) {
            tv_device_count_add.setText("--");
        } else {
            // The new-device count gets a plus sign and the unit character, e.g. 3 becomes "+3台".
            tv_device_count_add.setText("+" + dataBean.getNewDeviceCount() + "台");
        }
        if (dataBean.getOfflineDeviceNum() == null) {
            tv_count_offline.setText("--");
        } else {
            tv_count_offline.setText(dataBean.getOfflineDeviceNum().toString());
        }
        if (dataBean.getOnlineDeviceNum() == null) {
            tv_count_online.setText("--");
        } else {
            tv_count_online.setText(dataBean.getOnlineDeviceNum().toString());
        }
        if (dataBean.getSalesMan() == null) {
            tv_salesMan.setText("--");
        } else {
            // The salesperson name is prefixed with a label; a null name shows only "--".
            tv_salesMan.setText("业务员：" + dataBean.getSalesMan());
        }
        if (dataBean.getTodayIncomeAmount() == null) {
            tv_income_today.setText("--");
        } else {
            // Income values use the same conversion as the list rows: divided by 100, two
            // decimals, half-up.
            tv_income_today.setText(BigDecimal.valueOf((double) dataBean.getTodayIncomeAmount() / 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
        if (dataBean.getTotalIncomeAmount() == null) {
            tv_income_sum.setText("--");
        } else {
            tv_income_sum.setText(BigDecimal.valueOf((double) dataBean.getTotalIncomeAmount() / 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
        if (dataBean.getUnExpiredDeviceNum() == null) {
            tv_count_service_in.setText("--");
        } else {
            tv_count_service_in.setText(dataBean.getUnExpiredDeviceNum().toString());
        }

        // Refills the list instance the adapter holds, then notifies it; a null area list leaves
        // the list empty.
        dataList.clear();
        if (dataBean.getAreaDeviceList() != null) {
            dataList.addAll(dataBean.getAreaDeviceList());
        }
        commonRecycleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so fromType is set before onCreateView runs initView.
        fromType = getArguments().getInt("fromType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is bound before initView runs, because initView uses the bound fields.
        View view = inflater.inflate(R.layout.fragment_income_dealer, null);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first display, so returning to the screen always
        // refetches.
        selectDealerStatistics();
    }

    /**
     * Each callback except onRequestBefore first stops the refresh indicator when it is showing,
     * so a pull-to-refresh never stays spinning after a reply.
     */
    private void selectDealerStatistics() {
        APIAction.selectDealerStatistics(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);//显示刷新完毕隐藏刷新标识
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);//显示刷新完毕隐藏刷新标识
                }

                // The reply is parsed once as BaseResponse to check the status code. A nonzero
                // code shows the server message and leaves the current view untouched.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only after code 0 is the same JSON parsed again into the full income model.
                DealerIncomeResponse incomeResponse = JsonUtils.fromJson(result, DealerIncomeResponse.class);
                dataBean = incomeResponse.getData();
                updateView();
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);//显示刷新完毕隐藏刷新标识
                }
                // A 401 status triggers relogin; any other error only stops the refresh indicator.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh issues the same request as onResume.
        selectDealerStatistics();
    }
}
