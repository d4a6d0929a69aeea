/*
 * Lets the user fill in or edit an asset record (image, name, number, type, brand, model, volume,
 * organization and key/value custom entries) and submit it to the server. onCreate binds the
 * views, wires the listeners, configures the shared image picker and requests the asset type
 * dictionary. If the starting intent carries an "assets" extra, updateView fills the form from it
 * and the screen works in edit mode. A picked image is uploaded at once, and only the path the
 * server returns is kept in imgUrl. On save the fields are validated and copied into
 * paramsObjectMap, then sent through addAssets or updateAssets depending on whether assetsBean is
 * set.
 */
package com.torritro.f.ch.assets.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.assets.CustomInfo;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.utils.FileUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.network.newModel.AssetsTypeResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.imageloader.GlideImageLoader;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.core.content.ContextCompat;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * All bound views share the single onClick switch below; paramsMap, paramsObjectMap, mContext,
 * mOkHttpHelper and relogin are not declared here and come from BaseActivity.
 */
public class AssetsAddActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.iv_pic)
    public ImageView iv_pic;
    @BindView(R.id.btn_upload)
    public Button btn_upload;
    @BindView(R.id.rl_pic)
    public RelativeLayout rl_pic;
    @BindView(R.id.iv_pic_delete)
    public ImageView iv_pic_delete;
    @BindView(R.id.et_name)
    public ContainsEmojiEditText et_name;
    @BindView(R.id.et_number)
    public ContainsEmojiEditText et_number;
    @BindView(R.id.tv_type)
    public TextView tv_type;
    @BindView(R.id.et_brand)
    public ContainsEmojiEditText et_brand;
    @BindView(R.id.et_model)
    public ContainsEmojiEditText et_model;
    @BindView(R.id.et_volume)
    public ContainsEmojiEditText et_volume;
    @BindView(R.id.tv_organization)
    public TextView tv_organization;
    @BindView(R.id.iv_organization_clear)
    public ImageView iv_organization_clear;
    @BindView(R.id.iv_organization)
    public ImageView iv_organization;
    @BindView(R.id.tv_add)
    public TextView tv_add;
    @BindView(R.id.rv_info)
    public RecyclerView rv_info;
    @BindView(R.id.btn_save)
    public Button btn_save;

    /**
     * -1 means no organization chosen; the save branch only sends organizationId when it is
     * greater than zero.
     */
    private int organizationId = -1;
    /**
     * The picker limit stays at one, which matches the upload step: only the first returned image
     * is ever uploaded.
     */
    private int maxImgCount = 1;
    /**
     * Holds at most the one image currently shown, and is handed to the preview screen as its
     * list.
     */
    private List<ImageItem> selectImage = new ArrayList<>();
    /**
     * Server-side image path, either returned by the upload or read from the edited asset; null or
     * empty means no image is attached.
     */
    private String imgUrl;
    /**
     * Backing list of customInfoAdapter: rows are edited in place or removed here, and the list is
     * serialized to JSON on save.
     */
    private List<CustomInfo> customInfoList = new ArrayList<>();
    private CommonRecycleAdapter<CustomInfo> customInfoAdapter;
    /**
     * Type beans and their labels are filled together in the same order, so a label's index in
     * assetsTypeList is also its bean's index here.
     */
    private List<AssetsTypeResponse.DataBean> assetsTypeBeanList = new ArrayList<>();
    private List<String> assetsTypeList = new ArrayList<>();
    /**
     * Data value of the chosen type; it stays 0 until a type is picked or loaded from the edited
     * asset.
     */
    private int combType;

    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_SELECT_ORGANIZATION = 201;
    /**
     * Null in add mode; in edit mode it comes from the "assets" extra, decides add versus update,
     * and supplies the id sent on update.
     */
    private AssetsListResponse.DataBeanX.ListBean assetsBean;

    /**
     * ImagePicker is a singleton, so these settings apply to every later use of
     * ImagePicker.getInstance(), not just this screen.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound views and creates
     * customInfoAdapter, which updateView relies on.
     */
    private void initView() {
        nav_bar.setTitleString(getString(R.string.add_assets));
        btn_upload.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        iv_pic_delete.setOnClickListener(this);
        tv_organization.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        iv_organization.setOnClickListener(this);
        iv_organization_clear.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        // Shows the clear icon only while the organization text is non-empty; this covers text set
        // by updateView, by the organization result and by the clear button.
        tv_organization.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, tapping the clear icon sets the text to "" and hides the icon again
                // through this check.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_organization_clear.setVisibility(View.GONE);
                } else {
                    iv_organization_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each row shows one entry's key and value; the delete icon asks for confirmation, and
        // tapping the row opens the edit dialog for that same object.
        customInfoAdapter = new CommonRecycleAdapter<CustomInfo>(mContext, R.layout.item_custom_info, customInfoList) {
            @Override
            public void convert(ViewHolderRecycle holder, final CustomInfo item) {
                holder.setText(R.id.tv_key, item.getKey());
                holder.setText(R.id.tv_value, item.getValue());
                View delete = holder.getView(R.id.iv_delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.logger_nearby_foot_delete)
                                .content(R.string.dialog_content_delete_custom_info)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog c, DialogAction action) {
                                        c.dismiss();
                                        // Removes the row's own object from the backing list; the
                                        // adapter is then refreshed to drop the row.
                                        customInfoList.remove(item);
                                        customInfoAdapter.notifyDataSetChanged();
                                        // After a deletion the count is normally below eight, so
                                        // the add button is enabled again.
                                        if (customInfoList.size() >= 8) {
                                            tv_add.setEnabled(false);
                                        } else {
                                            tv_add.setEnabled(true);
                                        }
                                    }
                                })
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog c, DialogAction action) {
                                        c.dismiss();
                                    }
                                })
                                .show();
                    }
                });

                View detail = holder.getView(R.id.ll_detail);
                detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCustomInfoDialog(item);
                    }
                });
            }
        };
        rv_info.addItemDecoration(new SimpleDividerItemDecoration(mContext, 1));
        rv_info.setAdapter(customInfoAdapter);
    }

    /**
     * Requires assetsBean to be set and initView to have run, since it refreshes
     * customInfoAdapter.
     */
    private void updateView() {
        nav_bar.setTitleString(getString(R.string.modify_assets));

        imgUrl = assetsBean.getImg();
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageItem imageItem = new ImageItem();
            // The fixed host is prefixed only to build a displayable URI; imgUrl keeps the
            // relative path, so saving without a new upload sends back the same value.
            String imgPath = "http://www.assets-server.example" + imgUrl;
            imageItem.uri = Uri.parse(imgPath);
            selectImage.clear();
            selectImage.add(imageItem);
            ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, imageItem.uri, iv_pic, 0, 0);
            rl_pic.setVisibility(View.VISIBLE);
            btn_upload.setText(R.string.replace);
        }
        String combName = assetsBean.getCombName();
        et_name.setText(combName);
        String combNum = assetsBean.getCombNum();
        et_number.setText(combNum);
        String combTypeName = assetsBean.getCombTypeName();
        tv_type.setText(combTypeName);
        // Taken from the asset so that saving without re-picking a type keeps the stored value.
        combType = assetsBean.getCombType();
        String brand = assetsBean.getBrand();
        et_brand.setText(brand);
        String model = assetsBean.getModel();
        et_model.setText(model);
        String volume = assetsBean.getVolume();
        et_volume.setText(volume);

        // A value of zero or less is later left out of the save request, just like the -1 default.
        organizationId = assetsBean.getOrganizationId();
        String organizationName = assetsBean.getOrganizationName();
        tv_organization.setText(organizationName);
        String customInfoJson = assetsBean.getCustomInfo();
        if (!TextUtils.isEmpty(customInfoJson)) {
            // A TypeToken is needed because the generic element type is erased at runtime; Gson
            // needs the full List<CustomInfo> type to build CustomInfo elements.
            Type listType = new TypeToken<List<CustomInfo>>() {
            }.getType();
            Gson gson = new Gson();
            List<CustomInfo> list = gson.fromJson(customInfoJson, listType);
            if (list != null && list.size() > 0) {
                // The list is still empty here, so after addAll it holds exactly the parsed
                // entries.
                customInfoList.addAll(list);
                customInfoAdapter.notifyDataSetChanged();
                // If the stored JSON holds eight or more entries, all are kept and shown, but
                // adding more is disabled.
                tv_add.setEnabled(customInfoList.size() < 8);
            }
        }
    }

    /**
     * Resolves the content URI to a file path, uploads it, and updates the preview only when the
     * server answers with code 0; on any other outcome the previous image and imgUrl stay as they
     * were.
     */
    private void uploadFile(final ImageItem imageItem) {

        File file = new File(FileUtils.getPath(mContext, imageItem.uri));

        APIAction.uploadFile(mContext, mOkHttpHelper, file, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String responseJson) {
                BaseResponse baseResponse = JsonUtils.fromJson(responseJson, BaseResponse.class);
                // Code 0 is treated as success; any other code shows the server's message.
                if (baseResponse.getCode() == 0) {

                    baseResponse = JsonUtils.fromJson(responseJson, BaseResponse.class);
                    // The response data is the stored image path, later sent as "img" on save.
                    imgUrl = (String) baseResponse.getData();

                    // The preview is replaced only after a successful upload, so the shown image
                    // always matches imgUrl.
                    ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, imageItem.uri, iv_pic, 0, 0);
                    selectImage.clear();
                    selectImage.add(imageItem);
                    rl_pic.setVisibility(View.VISIBLE);
                    btn_upload.setText(R.string.replace);
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only an HTTP 401 is acted on here, by calling relogin.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * The picker reports through its own result codes rather than RESULT_OK, so the branches test
     * resultCode first and requestCode second.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_ORGANIZATION) {
                Bundle bundle = data.getExtras();

                // The organization screen returns the chosen id and name as extras; without
                // "organizationId" the current choice is kept.
                if (bundle != null && bundle.containsKey("organizationId")) {
                    organizationId = bundle.getInt("organizationId");
                    String organizationName = bundle.getString("organizationName");
                    tv_organization.setText(organizationName);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // images returned by the picker
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // The picker returns its selection in "extra_result_items".
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                if (images != null) {
                    boolean isUnsupportedImage = false;
                    Iterator<ImageItem> iterator = images.iterator();

                    while (iterator.hasNext()) {
                        ImageItem imageItem = iterator.next();
                        // The MIME type is checked by substring: "image/png" and "image/jpeg"
                        // pass, while "image/gif" contains none of the three and is rejected. An
                        // empty type passes.
                        String path = imageItem.mimeType;

                        if (!TextUtils.isEmpty(path) &&
                                !path.contains("png") && !path.contains("jpg") && !path.contains("jpeg")) {
                            isUnsupportedImage = true;
                            break;
                        }
                    }

                    // One unsupported item rejects the whole batch, and nothing is uploaded.
                    if (isUnsupportedImage) {
                        Toast.makeText(mContext, R.string.toast_no_support_image, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // With the select limit at one, the first item is the only one.
                    uploadFile(images.get(0));
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // back from the preview, where the image may have been deleted
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview returns what is left of the list; an empty list means the user
                // deleted the image there.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images == null || images.size() == 0) {
                    // Clearing imgUrl makes save omit the image in add mode and send an empty
                    // "img" in edit mode.
                    imgUrl = null;
                    rl_pic.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                // When both camera and storage permission are already granted, the picker opens
                // directly; otherwise a dialog explaining their use is shown first, and its
                // confirm button opens the same picker.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Reset before each launch because the singleton's limit can be changed by
                    // other screens.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount);
                    Intent intent1 = new Intent(mContext, ImageGridActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE_SELECT);
                    return;
                }

                new MaterialDialog.Builder(mContext)
                        .title("相机和存储权限使用说明")
                        .content("用于拍照或选择照片，便于快速添加资产图片。")
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog c, DialogAction action) {
                                c.dismiss();
                                ImagePicker.getInstance().setSelectLimit(maxImgCount);
                                Intent intent1 = new Intent(mContext, ImageGridActivity.class);
                                startActivityForResult(intent1, REQUEST_CODE_SELECT);
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog c, DialogAction action) {
                                c.dismiss();
                            }
                        })
                        .show();
                break;

            case R.id.iv_pic:
                // Opens the preview on the current image at position 0; its result comes back
                // under REQUEST_CODE_PREVIEW with RESULT_CODE_BACK.
                Intent intent =  new Intent(mContext, ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", (ArrayList<ImageItem>) selectImage);
                intent.putExtra("selected_image_position", 0);
                intent.putExtra("extra_from_items", true);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                break;

            case R.id.iv_pic_delete:
                // Only the path is cleared, which is what save reads; the upload button goes back
                // to its upload label.
                imgUrl = null;
                rl_pic.setVisibility(View.GONE);
                btn_upload.setText(R.string.upload);
                break;

            case R.id.tv_organization:
            case R.id.iv_organization:
                // The organization picker answers through onActivityResult with
                // REQUEST_CODE_SELECT_ORGANIZATION.
                IntentUtil.startActivity(mContext, OrganizationTreeActivity.class, true, REQUEST_CODE_SELECT_ORGANIZATION);
                break;

            case R.id.iv_organization_clear:
                // Resetting to -1 keeps organizationId out of the save request; the text watcher
                // hides this icon.
                tv_organization.setText("");
                organizationId = -1;
                break;

            case R.id.tv_add:
                setCustomInfoDialog(null);
                break;
            case R.id.tv_type:
                // The label list is empty until the dictionary request succeeds, and stays empty
                // if it fails or returns no data.
                if(assetsTypeList.size() > 0){
                    PickerUtils.onSinglePicker(this, tv_type, assetsTypeList, new PickerUtils.MyPickClickListener2() {

                        @Override
                        public void onPickClick(int selectedItem, String item) {
                            // selectedItem indexes the bean list directly, which works because
                            // both lists were filled in the same order.
                            AssetsTypeResponse.DataBean bean = assetsTypeBeanList.get(selectedItem);
                            tv_type.setText(bean.getLabel());
                            combType = bean.getDataValue();
                        }
                    });
                }else {
                    Toast.makeText(mContext, R.string.tv_no_data, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_save:

                // All fields are trimmed, so input made only of spaces counts as empty.
                String name = et_name.getText().toString().trim();
                String number = et_number.getText().toString().trim();
                String TypeName = tv_type.getText().toString().trim();
                String brand = et_brand.getText().toString().trim();
                String model = et_model.getText().toString().trim();
                String volume = et_volume.getText().toString().trim();
                Gson gson = new Gson();
                // An empty list serializes to "[]", so customInfo is always sent.
                String customJson = gson.toJson(customInfoList);

                // Name must be 1 to 100 characters and number 1 to 50; for example a 51-character
                // number is rejected with its toast.
                if (TextUtils.isEmpty(name) || name.length() > 100) {
                    Toast.makeText(mContext, R.string.toast_input_assets_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(number) || number.length() > 50) {
                    Toast.makeText(mContext, R.string.toast_input_assets_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(TypeName)) {
                    Toast.makeText(mContext, R.string.toast_select_assets_type, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Brand, model and volume are optional: empty values pass and are sent as empty
                // strings, and only values longer than 50 are rejected.
                if (!TextUtils.isEmpty(brand) && brand.length() > 50) {
                    Toast.makeText(mContext, R.string.toast_input_brand, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(model) && model.length() > 50) {
                    Toast.makeText(mContext, R.string.toast_input_model, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(volume) && volume.length() > 50) {
                    Toast.makeText(mContext, R.string.toast_input_volume, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The map is shared with the base class, so it is cleared first to keep keys from
                // a previous attempt, such as "id", out of this request.
                paramsObjectMap.clear();
                paramsObjectMap.put("combName", name);
                paramsObjectMap.put("combNum", number);
                paramsObjectMap.put("combTypeName", TypeName);
                paramsObjectMap.put("combType", combType);
                paramsObjectMap.put("brand", brand);
                paramsObjectMap.put("model", model);
                paramsObjectMap.put("volume", volume);
                paramsObjectMap.put("customInfo", customJson);

                // In add mode the image key is sent only when an image was uploaded.
                if (!TextUtils.isEmpty(imgUrl)) {
                    paramsObjectMap.put("img", imgUrl);
                }

                if (organizationId > 0) {
                    paramsObjectMap.put("organizationId", organizationId);
                }

                // assetsBean alone decides between creating a new asset and updating the existing
                // one.
                if (assetsBean == null) {
                    addAssets();
                } else {
                    paramsObjectMap.put("id", assetsBean.getId());
                    // In edit mode "img" is always present; an empty value is sent when the image
                    // was removed.
                    if (TextUtils.isEmpty(imgUrl)) {
                        paramsObjectMap.put("img", "");
                    }
                    updateAssets();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Order matters: bind before initView, initView before updateView. queryAssetsTypeDict runs
     * asynchronously, so the type list may still be empty when the user first taps the type field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_add);
        ButterKnife.bind(this);

        initView();
        initImagePicker();
        queryAssetsTypeDict();

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("assets")) {
                // The "assets" extra switches the screen to edit mode and fills the form.
                assetsBean = (AssetsListResponse.DataBeanX.ListBean) intent.getSerializableExtra("assets");
                updateView();
            }
        }
    }

    /**
     * Requests the "ASSETS_TYPE" dictionary through the shared paramsMap and rebuilds the type
     * beans and their labels from the answer.
     */
    public void queryAssetsTypeDict() {
        paramsMap.clear();
        paramsMap.put("dataType", "ASSETS_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String responseJson) {
                BaseResponse baseResponse = JsonUtils.fromJson(responseJson, BaseResponse.class);
                if (baseResponse.getCode() == 0) {

                    // The same JSON is parsed again as the typed response to reach the list of
                    // type beans.
                    AssetsTypeResponse typeResponse = JsonUtils.fromJson(responseJson, AssetsTypeResponse.class);

                    // Both lists are cleared before filling, so a repeated query does not
                    // duplicate entries, and a response without data leaves them empty.
                    assetsTypeBeanList.clear();
                    assetsTypeList.clear();
                    if (typeResponse.getData() != null && typeResponse.getData().size() > 0) {
                        assetsTypeBeanList.addAll(typeResponse.getData());
                        Iterator<AssetsTypeResponse.DataBean> iterator = assetsTypeBeanList.iterator();

                        while (iterator.hasNext()) {
                            AssetsTypeResponse.DataBean bean = iterator.next();
                            assetsTypeList.add(bean.getLabel());
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * A null argument adds a new entry; a non-null one edits that entry in place, with its current
     * key and value pre-filled.
     */
    public void setCustomInfoDialog(final CustomInfo customInfo) {
        View view = getLayoutInflater().inflate(R.layout.layout_custom_info_dialog, null);
        final ContainsEmojiEditText et_key = (ContainsEmojiEditText) view.findViewById(R.id.et_key);
        final ContainsEmojiEditText et_value = (ContainsEmojiEditText) view.findViewById(R.id.et_value);
        if (customInfo != null) {
            et_key.setText(customInfo.getKey());
            et_value.setText(customInfo.getValue());
        }
        new MaterialDialog.Builder(mContext)
                .customView(view, false)
                .positiveText(R.string.label_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog c, DialogAction action) {

                        String key = et_key.getText().toString().trim();
                        // Returning without dismissing keeps the dialog open, because autoDismiss
                        // is off below.
                        if (TextUtils.isEmpty(key)) {
                            Toast.makeText(mContext, R.string.toast_input_custom_name, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String value = et_value.getText().toString().trim();
                        if (TextUtils.isEmpty(value)) {
                            Toast.makeText(mContext, R.string.toast_input_custom_value, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The dialog is closed manually only after both key and value passed
                        // validation.
                        c.dismiss();

                        // The edited object is the same one held in customInfoList, so changing
                        // its fields and refreshing the adapter is enough.
                        if (customInfo != null) {
                            customInfo.setKey(key);
                            customInfo.setValue(value);
                        } else {
                            // This local variable shadows the null parameter and becomes a new
                            // entry appended to the list.
                            CustomInfo customInfo = new CustomInfo();
                            customInfo.setKey(key);
                            customInfo.setValue(value);
                            customInfoList.add(customInfo);
                        }

                        customInfoAdapter.notifyDataSetChanged();

                        // Eight entries disable the add button; for example the eighth entry added
                        // here disables it.
                        if (customInfoList.size() >= 8) {
                            tv_add.setEnabled(false);
                        } else {
                            tv_add.setEnabled(true);
                        }
                    }
                })
                .negativeText(R.string.label_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog c, DialogAction action) {
                        c.dismiss();
                    }
                })
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * Sends the paramsObjectMap built by the save branch; the server message is shown whatever the
     * code, and only code 0 returns RESULT_OK and closes the screen.
     */
    public void addAssets() {
        APIAction.addAssets(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String responseJson) {
                BaseResponse baseResponse = JsonUtils.fromJson(responseJson, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Same flow as addAssets, but the map also carries the asset "id" and always an "img" value.
     */
    public void updateAssets() {
        APIAction.updateAssets(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String responseJson) {
                BaseResponse baseResponse = JsonUtils.fromJson(responseJson, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
