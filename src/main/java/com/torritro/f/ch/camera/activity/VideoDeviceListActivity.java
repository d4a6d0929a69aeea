/*
 * Loads video devices from the server one page at a time, with search by name, pull-to-refresh and
 * load-more, and swipe actions to edit or delete a device. Tapping a row or its playback label
 * asks the server for that device's token and channel data, with videoType 1 for live view and 2
 * for playback. The reply is then handled by the row's platformType: 1 initialises CloudOpenSDK, 2
 * configures EZOpenSDK and fetches device info in an AsyncTask, 3 decrypts a play-info string for
 * the DaHua screens, and 4 opens a web player page in QuestionActivityNew. The static fields of
 * CameraConfig carry the device number and channel number from the server reply to later steps
 * such as GetCamersInfoListTask, so they must be set before those steps run. The page field holds
 * the next page to request; it resets on refresh and advances only while the server reports more
 * pages.
 */
package com.torritro.f.ch.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ez.stream.EZStreamClientManager;
import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.camera.model.ChannelLocalInfo;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.VideoDeviceListResponse;
import com.torritro.f.ch.network.newModel.VideoTokenResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CameraConfig;
import unnamed.ActionPopupWindow;
import unnamed.CameraInfoUtils;
import unnamed.RecordQueryManager;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.IotDecryptor;
import unnamed.ItemSwipeHelper;
import com.squareup.okhttp.Request;
import unnamed.DensityUtil;
import com.squareup.okhttp.Response;
import unnamed.SwipeAction;
import unnamed.SwipeActionViewHolder;

/**
 * 视频设备列表界面
 */
public class VideoDeviceListActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;
    @BindView(R.id.pull_layout)
    public QMUIPullLayout pull_layout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.et_search_name)
    public EditText et_search_name;
    @BindView(R.id.tv_search)
    public TextView tv_search;

    /**
     * Rebuilt on every setPopup call and kept as a field so that the popup's own click listeners
     * can dismiss it.
     */
    private ActionPopupWindow popup;
    /**
     * The swipe callback also reads this field, both to tell which action was tapped and to look
     * up the tapped row's item.
     */
    private Adapter mAdapter;
    /**
     * One-based page number sent as "start"; it is reset to 1 by any refresh and moved forward
     * only after a page that is not the last.
     */
    private int page = 1;
    /**
     * Shared by the add-device and edit-device screens, so onActivityResult reloads the list after
     * either one returns RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_DEVICE = 100;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Binding has to happen before initView, because initView uses the bound views right away.
        ButterKnife.bind(this);

        initView();
    }

    /**
     * Shows the loader, initialises the CloudOpenSDK singleton with the server token, and clears
     * the loader in either callback. The caller sets CameraConfig.channelNo first. Only after init
     * succeeds does it open the real-play or back-play screen, so those screens start with the SDK
     * already set up.
     */
    private void initCloudOpenSDKConfig(String token,int videoType) {
        //初始化SDK
        addLoad();
        CloudOpenSDK.getInstance().setLogDebugMode(true).setDataCacheEncrypt(true, "YOUR_CACHE_ENCRYPT_KEY").init(ApplicationEx.getInstance()
                , token, new OnCommonCallBack() {
            @Override
            public void onFailed(Exception e) {
                removeLoad();
                Toast.makeText(getApplicationContext(), "SDK初始化失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                removeLoad();
                Toast.makeText(getApplicationContext(), "SDK初始化成功", Toast.LENGTH_SHORT).show();

                // Only a videoType of 1 opens live view; every other value opens the back-play
                // screen.
                if (videoType == 1) {
                    IntentUtil.startActivity(mContext, HikVisionVideoRealPlayActivity.class);
                } else {
                    IntentUtil.startActivity(mContext, HikVisionVideoBackPlayActivity.class);
                }
            }
        });
    }

    /**
     * Decrypts the play-info string using the device number, parses the result as
     * ChannelLocalInfo, stores its user token in the RecordQueryManager singleton, and opens
     * either the media player or the record list. It runs entirely on the calling thread, so the
     * loader added here is removed before the method returns.
     */
    private void initDaHuaVideo(String token,int videoType, String deviceNumber, String playInfo) {
        addLoad();
        byte[] decBuffer = new byte[playInfo.length()];
        int[] recvLength = new int[1];
        // The decryptor writes into decBuffer and reports in recvLength[0] how many bytes it
        // wrote.
        IotDecryptor.decryptIOTPlayInfo(playInfo, deviceNumber, deviceNumber, decBuffer, recvLength);
        // Only the bytes that were written form the string. For example, a 120-character input
        // that yields 90 bytes builds the string from bytes 0 to 89, and the rest of the buffer is
        // ignored.
        String decryptedPlayInfo = new String(decBuffer, 0, recvLength[0]);
        ChannelLocalInfo channelLocalInfo = JsonUtils.fromJson(decryptedPlayInfo, ChannelLocalInfo.class);
        // A null result means the decrypted text could not be parsed into ChannelLocalInfo, so no
        // screen opens.
        if (channelLocalInfo != null) {
            // The token is saved before either screen starts, and the full decrypted text is kept
            // on the object that is passed on.
            RecordQueryManager.getInstance().saveUserToken(channelLocalInfo.getUserToken());
            channelLocalInfo.setPlayinfo(decryptedPlayInfo);

            if (videoType == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("channelInfo", channelLocalInfo);
                map.put("type", 1);
                IntentUtil.startActivity(VideoDeviceListActivity.this.mContext, DaHuaMediaPlayActivity.class, map);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("channelInfo", channelLocalInfo);
                map.put("TYPE", 2);
                IntentUtil.startActivity(VideoDeviceListActivity.this.mContext, DaHuaRecordListActivity.class, map);
            }
        } else {
            showToast("设备不存在");
        }
        removeLoad();
    }

    /**
     * Sets up the EZOpenSDK library as a whole: logging, P2P, app key, the access token from the
     * server and the two server URLs. It then starts GetCamersInfoListTask, which reads
     * CameraConfig.deviceNumber; that value must already have been set by selectVideoChannelUrl.
     */
    private void initEzSDKConfig(String token, int videoType) {
        addLoad();
        EZOpenSDK.showSDKLog(true);
        EZOpenSDK.enableP2P(true);
        String appKey = "YOUR_EZVIZ_APP_KEY";
        EZOpenSDK.initLib(ApplicationEx.getInstance(), appKey);
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        ezOpenSDK.setAccessToken(token);
        ezOpenSDK.setServerUrl("https://open.ys7.com", "https://openauth.ys7.com");

        // If the activity is closing, the task is not started, so no player screen is launched
        // from an activity that is going away.
        if (isFinishing()) {
            return;
        }
        //访问萤石对应设备
        new VideoDeviceListActivity.GetCamersInfoListTask(videoType).execute();
    }

    /**
     * Wires the navigation-bar menu, pull handling, swipe actions, list layout and search button,
     * then requests the first page.
     */
    private void initView() {
        nav_bar.setTitleString("视频监控");
        nav_bar.setBtnRight(R.mipmap.ic_more_white);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopup(v);
            }
        });

        //下拉刷新（边缘 2 为顶部，8 为底部）
        pull_layout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                // A top pull reloads from page 1 and replaces the list, while a bottom pull
                // requests the current page and appends it. The pull action is passed along so
                // every request callback can end the pull animation.
                if (action.getPullEdge() == 2) {
                    getVideoDeviceList(true, action);
                } else if (action.getPullEdge() == 8) {
                    getVideoDeviceList(false, action);
                }
            }
        });

        // Both tapping the delete action and swiping a row fully open the same delete
        // confirmation. Edit opens AddVideoDeviceActivity with the row's item under "data" and the
        // shared request code, so a successful edit reloads the list.
        final ItemSwipeHelper itemSwipe = new ItemSwipeHelper(false, new ItemSwipeHelper.ActionCallback() {
            @Override
            public int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 1;
            }

            @Override
            public void onClickAction(ItemSwipeHelper from, RecyclerView.ViewHolder vh, SwipeAction action) {
                super.onClickAction(from, vh, action);

                // These are identity comparisons against the adapter's two action objects, the
                // same instances that onCreateViewHolder adds to every holder.
                if (action == mAdapter.mDeleteAction) {
                    showDeleteDialog(vh.getAdapterPosition());
                } else if (action == mAdapter.mEditAction) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("data", mAdapter.mData.get(vh.getAdapterPosition()));
                    IntentUtil.startActivity(mContext, AddVideoDeviceActivity.class, map, true, REQUEST_CODE_ADD_DEVICE);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                showDeleteDialog(viewHolder.getAdapterPosition());
            }
        });
        itemSwipe.attachToRecyclerView(recyclerView);

        // Overriding the default params makes each row fill the list width and wrap its own
        // height.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.shape_gray_little),
                1));
        mAdapter = new Adapter(mContext);
        recyclerView.setAdapter(mAdapter);

        // A search restarts from page 1 with the current text. It passes no pull action, because
        // there is no pull animation to finish.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideoDeviceList(true, null);
            }
        });

        // Initial load: refresh mode, so page becomes 1 and the loader is shown.
        getVideoDeviceList(true, null);
    }

    /**
     * Posts the single device id, wrapped in a list, together with videoType. The shared
     * paramsObjectMap is cleared first so keys from an earlier request are not sent again. On code
     * 0 only the first DataDTO is used, and the branch taken depends on the row's platformType.
     */
    private void selectVideoChannelUrl(int id, int videoType, int platformType) {
        List<Integer> ids = new ArrayList<>();
        ids.add(id);
        paramsObjectMap.clear();
        paramsObjectMap.put("videoType", videoType);
        paramsObjectMap.put("ids", ids);
        APIAction.selectVideoChannelUrl(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();

                // A 401 status sends the user through relogin. Any other error only removes the
                // loader.
                if(response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The reply is parsed as BaseResponse only to check its code; the same text is
                // then parsed again as VideoTokenResponse to read the data.
                if (baseResponse.getCode() == 0) {
                    VideoTokenResponse baseResponse2 = JsonUtils.fromJson(result, VideoTokenResponse.class);
                    List<VideoTokenResponse.DataDTO> data = baseResponse2.getData();
                    if (data != null && data.size() > 0) {
                        VideoTokenResponse.DataDTO dataDTO = data.get(0);
                        String token = dataDTO.getAppAccessToken();
                        // Set before the switch for every platform, because GetCamersInfoListTask
                        // in the platformType 2 path reads it.
                        CameraConfig.deviceNumber = dataDTO.getDeviceNumber();
                        List<VideoTokenResponse.DataDTO.ChannelListDTO> channels = dataDTO.getChannelList();

                        // A platformType outside 1 to 4 matches no case, so nothing happens and no
                        // message is shown.
                        switch (platformType) {
                            case 1:
                                List<VideoTokenResponse.DataDTO.ChannelListDTO> channelList = dataDTO.getChannelList();
                                if (channelList != null && channelList.size() > 0) {
                                    // Only the first channel is used, and CameraConfig.channelNo
                                    // must hold it before the SDK is initialised.
                                    CameraConfig.channelNo = channelList.get(0).getChannelNo();
                                    initCloudOpenSDKConfig(token, videoType);
                                } else {
                                    showToast("未获取到设备通道号！");
                                }
                                break;

                            case 2:
                                initEzSDKConfig(token, videoType);
                                break;

                            case 3:
                                if (TextUtils.isEmpty(dataDTO.getPlayInfo())) {
                                    showToast("未获取到设备playInfo！");
                                } else {
                                    initDaHuaVideo(token,videoType, dataDTO.getDeviceNumber(), dataDTO.getPlayInfo());
                                }
                                break;

                            // The page URL gets the device number and first channel number
                            // appended as path segments, then the mobile flag and the token. For
                            // example, with videoType 2, device "ABC" and first channel 3, the
                            // playback page URL ends with "/ABC/3&isMobile=1&accessToken="
                            // followed by the token. If there are no channels, 0 is used as the
                            // channel number.
                            case 4:
                                String url = "https://open.uniview.com/static/h5_files/live.html?url=https://open.uniview.com";

                                int channelNo = 0;
                                if (channels != null && channels.size() > 0) {
                                    channelNo = channels.get(0).getChannelNo();
                                }
                                // Any videoType other than 1 or 2 keeps the live page chosen at
                                // the start.
                                if (videoType == 1) {
                                    url = "https://open.uniview.com/static/h5_files/live.html?url=https://open.uniview.com";
                                } else if (videoType == 2) {
                                    url = "https://open.uniview.com/static/h5_files/rec.html?url=https://open.uniview.com";
                                }

                                url = url + "/" + dataDTO.getDeviceNumber() + "/" + channelNo + "&isMobile=1&accessToken=" + token;
                                Intent intent = new Intent(VideoDeviceListActivity.this.mContext, QuestionActivityNew.class);
                                intent.putExtra("title", "实时");
                                intent.putExtra("url", url);
                                startActivity(intent);
                                break;
                        }
                    } else {
                        showToast("未获取到设备通道地址！");
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 显示删除操作框
     *
     * @param position
     */
    private void showDeleteDialog(final int position) {
        // The position is fixed when the dialog opens. Confirming deletes the row at that
        // position, and cancelling only closes the dialog.
        new MaterialDialog.Builder(mContext).title("提示")
                .content("确认要删除该视频设备吗？").positiveText(R.string.label_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteVideoDevice(position);
                    }
                }).negativeText(R.string.label_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 删除视频设备
     */
    public void deleteVideoDevice(final int position) {
        // The body is form-style text built from the row's id; for example, id 42 sends "pk=42".
        String params = "pk="//pk（唯一键）:
                + mAdapter.mData.get(position).getId();
        APIAction.deleteVideoDevice(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();

                if(response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // The row is removed from the list only after the server confirms with code 0.
                    // The list is not reloaded, so page stays as it was.
                    mAdapter.remove(position);
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 视频设备列表
     *
     * @param refresh
     */
    public void getVideoDeviceList(final boolean refresh, final QMUIPullLayout.PullAction pullAction) {
        // paramsMap is shared, so it is cleared to drop an old deviceName when the search box is
        // now empty. The value sent as "start" is the page number itself, not an item offset: page
        // 2 sends start="2" with pageSize "20".
        paramsMap.clear();
        if (refresh) {
            page = 1;
        }
        String deviceName = et_search_name.getText().toString();
        if (!TextUtils.isEmpty(deviceName)) {
            paramsMap.put("deviceName", deviceName);
        }
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", "20");
        APIAction.getVideoDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loader appears only on refresh; a load-more relies on the pull layout's own
                // indicator.
                if (refresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Each callback ends the pull action, so the layout never stays stuck in its
                // running state after a failure.
                if (pullAction != null) {
                    pull_layout.finishActionRun(pullAction);
                }
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (pullAction != null) {
                    pull_layout.finishActionRun(pullAction);
                }
                removeLoad();

                if(response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (pullAction != null) {
                    pull_layout.finishActionRun(pullAction);
                }
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    VideoDeviceListResponse baseResponse2 = JsonUtils.fromJson(result, VideoDeviceListResponse.class);
                    // Refresh replaces the rows, while load-more adds the new page after the
                    // existing ones.
                    if (refresh) {
                        mAdapter.setData(baseResponse2.getData().getList());
                    } else {
                        mAdapter.append(baseResponse2.getData().getList());
                    }
                    // The empty tip depends on the whole list after merging, not on the size of
                    // the page just received.
                    showNull(mAdapter.mData.size() == 0);
                    // 2 只允许顶部下拉，15 允许所有边缘
                    if (baseResponse2.getData().getIsLastPage()) {
                        // On the last page the bottom edge is turned off, so no further load-more
                        // requests can start, and page is left unchanged.
                        pull_layout.setEnabledEdges(2);
                    } else {
                        pull_layout.setEnabledEdges(15);
                        // For example, a refresh sets page to 1; if that reply is not the last
                        // page, page becomes 2 and the next bottom pull sends start="2".
                        page++;
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Adding and editing share this request code, so either one returning RESULT_OK reloads
        // the list from page 1.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_DEVICE) {
            getVideoDeviceList(true, null);
        }
    }

    /**
     * 更多弹出框
     *
     * @param view
     */
    public void setPopup(final View view) {
        // Inflates fresh popup content on every call. Each of the three entries dismisses the
        // popup before navigating. Only the add-device entry opens for a result, so returning from
        // the platform or group screens does not reload the list.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.layout_popup_video_action, null);
        TextView tv_addVideoPlatform = contentView.findViewById(R.id.tv_add_video_platform);
        tv_addVideoPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                IntentUtil.startActivity(mContext, AddVideoPlatformActivity.class);
            }
        });
        TextView tv_addVideoDevice = contentView.findViewById(R.id.tv_add_video_device);
        tv_addVideoDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                IntentUtil.startActivity(mContext, AddVideoDeviceActivity.class, true, REQUEST_CODE_ADD_DEVICE);
            }
        });
        TextView tv_groupManage = contentView.findViewById(R.id.tv_group_manage);
        tv_groupManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                IntentUtil.startActivity(mContext, GroupTreeActivity.class);
            }
        });


        // The content and the window both use a 150dp width, and the height wraps the three
        // entries.
        LinearLayout.LayoutParams layout =
                new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layout);
        popup = new ActionPopupWindow(mContext, DensityUtil.dp2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(contentView);
        popup.setAnimStyle(1);
        popup.showAsDropDown(view);
    }

    /**
     * Shows the empty-list tip when true and hides it (GONE) otherwise.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the device rows. The activity reads mData directly for edit, delete and the empty
     * check, so an index into mData is the same as the adapter position.
     */
    public class Adapter extends RecyclerView.Adapter<SwipeActionViewHolder> {
        private final SwipeAction mDeleteAction;
        private final SwipeAction mEditAction;
        private List<VideoDeviceListResponse.DataDTO.ListDTO> mData = new ArrayList<>();

        public Adapter(Context context) {
            // Both actions share the text size, colour and left margin set on this template, and
            // differ only in label and background colour.
            SwipeAction.Builder template = new SwipeAction.Builder()
                    .setTextSize(DensityUtil.sp2px(context, 14))
                    .setTextColor(Color.WHITE)
                    .setMarginLeft(DensityUtil.dp2px(mContext, 14));

            mEditAction = template.setText(getString(R.string.edit)).setBackgroundColor(Color.BLUE).build();
            mDeleteAction = template.setText(getString(R.string.logger_nearby_foot_delete)).setBackgroundColor(Color.RED).build();
        }

        /**
         * Uses an item-level notification so the RecyclerView can animate the single insert.
         */
        public void add(int position, VideoDeviceListResponse.DataDTO.ListDTO item) {
            mData.add(position, item);
            notifyItemInserted(position);
        }

        /**
         * Appends after the existing rows and redraws the whole list.
         */
        public void append(List<VideoDeviceListResponse.DataDTO.ListDTO> items) {
            mData.addAll(items);
            notifyDataSetChanged();
        }

        public void prepend(List<VideoDeviceListResponse.DataDTO.ListDTO> items) {
            mData.addAll(0, items);
            notifyDataSetChanged();
        }

        /**
         * Notifies only the removed row, so the RecyclerView animates that one removal instead of
         * redrawing everything.
         */
        public void remove(int position) {
            mData.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * A null list leaves the adapter empty instead of failing.
         */
        public void setData(List<VideoDeviceListResponse.DataDTO.ListDTO> items) {
            mData.clear();
            if (items != null) {
                mData.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Every holder gets the edit action first and the delete action second. These are the same
         * two instances for all rows, which is what the identity check in the swipe callback
         * depends on.
         */
        @Override
        public SwipeActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_device, parent, false);
            SwipeActionViewHolder holder = new SwipeActionViewHolder(v);
            holder.addAction(mEditAction);
            holder.addAction(mDeleteAction);
            return holder;
        }

        @Override
        public void onBindViewHolder(SwipeActionViewHolder holder, int position) {
            final VideoDeviceListResponse.DataDTO.ListDTO data = mData.get(position);
            TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
            TextView tv_state = holder.itemView.findViewById(R.id.tv_state);
            TextView tv_playback = holder.itemView.findViewById(R.id.tv_playback);

            tv_name.setText(data.getDeviceName());
            if (data.getOnlineFlag() == 1) {
                tv_state.setText("在线");
                tv_state.setTextColor(getResources().getColor(R.color.green));
            } else {
                tv_state.setText("离线");
                tv_state.setTextColor(getResources().getColor(R.color.gray));
            }
            if (data.getPlatformType() == 3) {
                tv_playback.setVisibility(View.GONE);
            } else {
                tv_playback.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row asks for live-view data (videoType 1) for this device.
                    selectVideoChannelUrl(data.getId(), 1, data.getPlatformType());
                }
            });

            tv_playback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the playback label asks for playback data (videoType 2) for the same
                    // device.
                    selectVideoChannelUrl(data.getId(), 2, data.getPlatformType());
                }
            });
        }
    }

    /**
     * Fetches EZDeviceInfo off the main thread for the device number in CameraConfig. A null
     * result means it stopped early or failed, and mErrorCode records why when a code is
     * available.
     */
    public class GetCamersInfoListTask extends AsyncTask<Void, Void, EZDeviceInfo> {
        private int videoType;
        private int mErrorCode = 0;

        public GetCamersInfoListTask(int videoType) {
            super();
            this.videoType = videoType;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            addLoad();
        }

        @Override
        public EZDeviceInfo doInBackground(Void... params) {
            // Returns null with mErrorCode left at 0 when the activity is closing, so
            // onPostExecute shows no error.
            if (mActivity.isFinishing()) {
                return null;
            }
            // With no network it records 120006, which onError reports through the generic failure
            // message because it matches neither session case.
            if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                mErrorCode = 120006;
                return null;
            }
            try {
                return EZOpenSDK.getInstance().getDeviceInfo(CameraConfig.deviceNumber);
            } catch (BaseException e) {
                // The SDK's error code is kept so onPostExecute can report it after returning to
                // the main thread.
                ErrorInfo errorInfo = e.getObject();
                mErrorCode = errorInfo.errorCode;
                LogUtil.d(TAG, errorInfo.toString());
                return null;
            }
        }

        @Override
        public void onPostExecute(EZDeviceInfo result) {
            super.onPostExecute(result);

            // If the activity is closing, it returns without touching the UI.
            if (mActivity.isFinishing()) {
                return;
            }
            removeLoad();
            if (result != null) {
                // Only the first camera of the device is used; if there is none, the method
                // returns without launching a screen.
                EZCameraInfo cameraInfo = CameraInfoUtils.getCameraInfo(result, 0);
                if (cameraInfo == null) {
                    return;
                }
                // Stream tokens are cleared before a player screen is launched.
                EZStreamClientManager streamClientManager = EZStreamClientManager.create(getApplication().getApplicationContext());
                streamClientManager.clearTokens();

                if (videoType == 1) {
                    HikVisionVideoRealPlayActivity.launch(mContext, result, cameraInfo);
                } else {
                    HikVisionVideoBackPlayActivity.launch(mContext, result, cameraInfo);
                }
            }
            // In the paths shown, mErrorCode is set only when the result is null, so an error is
            // reported only when no screen was launched.
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        /**
         * Codes 110002 and 110003 both show the token-expired message. Any other code shows the
         * camera-list failure string together with that code.
         */
        public void onError(int errorCode) {
            switch (errorCode) {
                // 会话错误或已过期
                case 110002:
                case 110003:
                    showToast("Token 已过期！");
                    break;
                default:
                    Utils.showToast(mContext, R.string.get_camera_list_fail, errorCode);
                    break;
            }
        }
    }
}
