/*
 * Shows one inspection record read-only. The record bean and the device name arrive in the
 * launching intent, the text fields are filled from the bean, and the record's image paths become
 * image items in a two-column grid. Tapping an image opens the image picker library's preview
 * screen over all items. onCreate fixes the order: image paths first, since the adapter and picker
 * settings read their count, then the grid items, then the text views.
 */
package com.torritro.f.ch.iot.device.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.MaintainListResponse;
import com.torritro.f.ch.unit.device.adapter.ImagePickerAdapter;
import com.torritro.f.ch.unit.device.imageloader.GlideImageLoader;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InspectionInfoActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_deviceName)
    public TextView tv_deviceName;
    @BindView(R.id.tv_deviceGuid)
    public TextView tv_deviceGuid;
    @BindView(R.id.tv_deviceType)
    public TextView tv_deviceType;
    @BindView(R.id.tv_checkUserName)
    public TextView tv_checkUserName;
    @BindView(R.id.tv_status)
    public TextView tv_status;
    @BindView(R.id.ll_result)
    public LinearLayout ll_result;
    @BindView(R.id.tv_result)
    public TextView tv_result;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.tv_remark)
    public TextView tv_remark;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList = new ArrayList<>(); //当前选择的所有图片
    /**
     * 巡检记录中的图片路径
     */
    private List<String> imgUrlList = new ArrayList<String>();
    /**
     * Read from the "dataBean" extra; every text field and image path comes from it.
     */
    private MaintainListResponse.DataBean.ListBean dataBean;
    private String deviceName;
    /**
     * Request code for the preview screen started in onItemClick.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;

    private void initAdapter() {
        // Called after imgUrlList is filled, so the count passed here equals the record's image
        // count.
        adapter = new ImagePickerAdapter(this, selImageList, imgUrlList.size());
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        // Given the same record image count as the adapter.
        imagePicker.setSelectLimit(imgUrlList.size());
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        // Added before updateView sets the status text, so that first setText already hides the
        // result row for the status-0 label and shows it for any other label.
        tv_status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("正常"))
                    ll_result.setVisibility(View.GONE);
                else
                    ll_result.setVisibility(View.VISIBLE);
            }
        });
        tv_deviceName.setText(deviceName);
        tv_deviceGuid.setText(GuidUtil.getGuidToShow(dataBean.getDeviceGuid()));
        tv_deviceType.setText(dataBean.getDeviceTypeName());
        nav_bar.setTitleString("详情");
        updateView();
    }

    private void updateView() {

        String check = dataBean.getUserName();
        // A missing or empty inspector name shows "--".
        if (TextUtils.isEmpty(check))
            check = "--";
        tv_checkUserName.setText(check);
        // Status 0 gets one label and any other value gets the other; the watcher above keys the
        // result row on the status-0 label.
        if (dataBean.getStatus() == 0)
            tv_status.setText("正常");
        else
            tv_status.setText("异常");
        tv_result.setText(dataBean.getReason());
        tv_remark.setText(dataBean.getRemark());
        tv_time.setText(dataBean.getReportTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_info);
        ButterKnife.bind(this);
        Intent i = this.getIntent();
        deviceName = i.getStringExtra("deviceName");
        dataBean = (MaintainListResponse.DataBean.ListBean) i.getSerializableExtra("dataBean");
        // Images are optional; a null list leaves the grid empty.
        if (dataBean.getImgList() != null)
            imgUrlList.addAll(dataBean.getImgList());

        initAdapter();
        initImagePicker();
        if (null != imgUrlList && imgUrlList.size() > 0) {
            for (String imgUrl : imgUrlList) {
                ImageItem imageItem = new ImageItem();
                // Each stored path is appended to a fixed host prefix to form the image URI.
                imageItem.uri = Uri.parse("http://www.images-host.example" + imgUrl);
                selImageList.add(imageItem);
            }
            // Handed to the adapter only after every item is built; when there are no paths, this
            // step is skipped.
            adapter.setImages(selImageList);
        }

        // Runs last because it needs the bound views and dataBean.
        initView();
    }

    @Override
    public void onItemClick(View view, int position) {
        //打开预览
        Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
        // Passes every grid item along with the tapped index; the adapter's list is cast to
        // ArrayList for the extra, with extra_modify_items set to false.
        intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
        intentPreview.putExtra("selected_image_position", position);
        intentPreview.putExtra("extra_from_items", true);
        intentPreview.putExtra("extra_modify_items", false);
        startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
    }
}
