/*
 * Shows the details of one asset record passed in as a serialized argument. Its custom key/value
 * pairs are listed in a RecyclerView. getInstance stores the record in the arguments, and onCreate
 * reads it back. onCreateView inflates and binds the layout once, then updateView copies the
 * record's fields into the bound views. The picture is loaded through Glide from a fixed host plus
 * the record's image path. The custom-info list is filled in place from a JSON string, and the
 * list view swaps with an empty-state text when that list has no rows.
 */
package com.torritro.f.ch.assets.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.assets.CustomInfo;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AssetsInfoFragment extends BaseFragment {


    /**
     * Bound by ButterKnife.bind in onCreateView, so these public view fields are null until that
     * call and after the binding is unbound.
     */
    @BindView(R.id.tv_name)
    public TextView tv_name;

    @BindView(R.id.tv_number)
    public TextView tv_number;

    @BindView(R.id.tv_type)
    public TextView tv_type;

    @BindView(R.id.tv_brand)
    public TextView tv_brand;

    @BindView(R.id.tv_model)
    public TextView tv_model;

    @BindView(R.id.tv_volume)
    public TextView tv_volume;


    @BindView(R.id.tv_organization)
    public TextView tv_organization;

    @BindView(R.id.tv_desc)
    public TextView tv_desc;

    @BindView(R.id.iv_pic)
    public ImageView iv_pic;

    @BindView(R.id.rv_info)
    public RecyclerView rv_info;

    @BindView(R.id.tv_null)
    public TextView tv_null;

    private View view;
    /**
     * Set in onCreate from the "assets" argument and passed to updateView on the first view
     * creation.
     */
    private AssetsListResponse.DataBeanX.ListBean assetsBean;
    private CommonRecycleAdapter<CustomInfo> customInfoAdapter;
    /**
     * Backs customInfoAdapter; updateView refills this same list object with clear and addAll, so
     * the adapter keeps seeing it.
     */
    private List<CustomInfo> customInfoList = new ArrayList<>();

    /**
     * Puts the record under the "assets" key, which onCreate reads back, so the fragment should be
     * created here rather than with its plain constructor.
     */
    public static AssetsInfoFragment getInstance(AssetsListResponse.DataBeanX.ListBean assetsBean) {
        AssetsInfoFragment alarmAllFragment = new AssetsInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("assets", assetsBean);
        alarmAllFragment.setArguments(bundle);
        return alarmAllFragment;
    }

    private void initView() {
        customInfoAdapter = new CommonRecycleAdapter<CustomInfo>(mContext, R.layout.item_custom_info_2, customInfoList) {
            @Override
            public void convert(ViewHolderRecycle holder, final CustomInfo item) {
                // Each row shows the pair as a single "key:value" string, for example key "Color"
                // and value "Red" give "Color:Red".
                holder.setText(R.id.tv_content, item.getKey() + ":" + item.getValue());
            }
        };

        rv_info.addItemDecoration(new SimpleDividerItemDecoration(mContext, 1));
        rv_info.setAdapter(customInfoAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was created through getInstance.
        assetsBean = (AssetsListResponse.DataBeanX.ListBean) getArguments().getSerializable("assets");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView on the same instance
        // returns it without rebinding or refilling the views.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_assets_info, null);
            ButterKnife.bind(this,view);

            initView();
            // Needs initView to have run first, because updateView calls notifyDataSetChanged on
            // customInfoAdapter.
            updateView(assetsBean);
        }
        return view;
    }

    /**
     * Can be called again with another record to refresh every field, the picture and the
     * custom-info list.
     */
    public void updateView(AssetsListResponse.DataBeanX.ListBean assetsBean){

        String imgUrl = assetsBean.getImg();
        // An empty or null image path hides the picture entirely instead of showing the default
        // drawable.
        if (!TextUtils.isEmpty(imgUrl)) {
            String fullUrl = "http://www.assets.example" + imgUrl;
            // The default drawable is shown while loading and on a load error, and
            // DiskCacheStrategy.ALL caches both the source and the transformed image on disk.
            Glide.with(getActivity()).load(fullUrl)
                    .error(R.drawable.ic_default_image)
                    .placeholder(R.drawable.ic_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_pic);
            iv_pic.setVisibility(View.VISIBLE);
        }else {
            iv_pic.setVisibility(View.GONE);
        }

        String name = assetsBean.getCombName();
        tv_name.setText(name);
        String assetNum = assetsBean.getCombNum();
        tv_number.setText(assetNum);
        String typeName = assetsBean.getCombTypeName();
        tv_type.setText(typeName);
        String brand = assetsBean.getBrand();
        tv_brand.setText(brand);
        String model = assetsBean.getModel();
        tv_model.setText(model);
        String volumes = assetsBean.getVolume();
        tv_volume.setText(volumes);
        String group = assetsBean.getOrganizationName();
        tv_organization.setText(group);
        String desc = assetsBean.getDesc();
        tv_desc.setText(desc);

        // Cleared first so a record without custom info leaves no rows from an earlier record.
        customInfoList.clear();
        String customInfo = assetsBean.getCustomInfo();
        if (!TextUtils.isEmpty(customInfo)) {
            Type type = new TypeToken<List<CustomInfo>>() {
            }.getType();
            // Gson reads the string as a JSON array of CustomInfo; a JSON null gives null, which
            // the next check skips.
            List<CustomInfo> list = new Gson().fromJson(customInfo, type);
            if ((list != null) && (list.size() > 0)) customInfoList.addAll(list);
        }
        customInfoAdapter.notifyDataSetChanged();
        // With zero rows the empty-state text replaces the list; otherwise the list is shown and
        // the text hidden.
        if (customInfoList.size() < 1){
            tv_null.setVisibility(View.VISIBLE);
            rv_info.setVisibility(View.GONE);
        }else {
            tv_null.setVisibility(View.GONE);
            rv_info.setVisibility(View.VISIBLE);
        }

    }


}
