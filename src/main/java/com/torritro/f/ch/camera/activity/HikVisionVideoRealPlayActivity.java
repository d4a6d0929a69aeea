/*
 * Plays a live stream from one camera channel of a cloud-connected device and adds local controls
 * on top of it: sound, stream quality, recording, snapshots, two-way talk and pan/tilt/zoom. The
 * first time the SurfaceView's surface is created, device info is fetched in the background, and
 * its result leads to startPlay. startPlay rebuilds a video player and a separate talk player for
 * the serial and channel read from CameraConfig. The SDK's play and talk callbacks set the shared
 * is*OpenStatus flags, which the buttons, popups and lifecycle methods check before they act.
 * Losing the surface stops playback and remembers whether to resume it, and onDestroy releases
 * both players.
 */
package com.torritro.f.ch.camera.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.camera.video.widget.TalkView;
import com.github.chrisbanes.photoview.PhotoView;
import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.core.CloudOpenSDKListener;
import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.ptz.PTZAction;
import com.hikvision.cloud.sdk.core.ptz.PTZCommand;
import com.hikvision.cloud.sdk.util.LogUtils;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.camera.zoomlayout.ZoomLayout;
import com.torritro.f.ch.camera.zoomlayout.ZoomOnDoubleTapListener;
import com.torritro.f.ch.util.DisplayUtils;
import com.torritro.f.ch.util.RxUtils;
import com.torritro.f.ch.util.ScreenOrientationHelper;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.videogo.widget.CheckTextButton;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CameraConfig;
import io.reactivex.disposables.Disposable;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

/**
 * The activity is its own click listener for the control-panel buttons registered in
 * initListeners; the overlay icons on the player use lambdas instead.
 */
public class HikVisionVideoRealPlayActivity extends BaseActivity implements
        View.OnClickListener {
    // 用于拍照弹框
    private Button mCapturePictureBtn;
    /**
     * The snapshot preview popup is built afresh on each show and set back to null by
     * hideCapturePicPopupWindow.
     */
    private PopupWindow mCapturePicPopupWindow;
    /**
     * Zoomable image view inside the snapshot popup, reassigned every time that popup is inflated.
     */
    private PhotoView mCaptureImgIv;
    /**
     * Large play overlay, hidden while a start is in progress or the stream is playing, and shown
     * again by onStopRealPlaySuccess.
     */
    private RelativeLayout mPlayerPlayLargeBtn;
    private ImageView mPlayerStopBtn;
    private ImageView mPlayerSoundBtn;
    private CheckTextButton mPlayerFullScreenBtn;
    /**
     * Created in initView; onStart, onStop, onBackPressed and onConfigurationChanged all
     * dereference it, so it must exist before any of them runs.
     */
    private ScreenOrientationHelper mScreenOrientationHelper = null;

    /**
     * Player container; every popup is anchored below it and sized from its height, and
     * onConfigurationChanged resizes it.
     */
    private RelativeLayout mPlayerAreaRl;
    private ScrollView mPlayerControlArea;
    private LinearLayout mPlayerControlLl;

    /**
     * Kept so the observer can dispose its own subscription once the device-info lookup completes
     * or fails.
     */
    private Disposable mPlayerDeviceInfoDisposable;
    /**
     * Kept so the quality-change observer can dispose its own subscription when it finishes.
     */
    private Disposable mPlayerLevelSettingDisposable;

    // 录制相关
    private LinearLayout mRealPlayRecordLy = null;
    private ImageView mRealPlayRecordIv = null;
    private TextView mRealPlayRecordTv = null;

    /**
     * Verification-code prompt, built once in initView and shown by onRealPlayFailed for two
     * specific error codes.
     */
    private AlertDialog mVerifyCodeAlertDialog;

	private SurfaceView mSurfaceView;
	private ProgressBar mProgressBar;
	private TextView mPlayStatusTv;
	private Button mPlayStartBtn;
	private Button mPlayStopBtn;
	private TextView mSoundStatusTv;
	private Button mSoundStartBtn;
	private Button mSoundStopBtn;
	private TextView mVideoLevelStatusTv;
	private Button mVideoLevelFlunetBtn;
	private Button mVideoLevelBalancedBtn;
	private Button mVideoLevelHDBtn;
	private Button mVideoLevelSuperBtn;
	private TextView mRecordStatusTv;
	private Button mRecordStartBtn;
	private Button mRecordStopBtn;
	private TextView mTalkStatusTv;
	private Button mTalkStartBtn;
	private Button mTalkStopBtn;
	private Button mPtzBtn;
	private ZoomLayout mZoomLayout;
    /**
     * Quality levels the current channel supports. It stays null until device info arrives, so
     * before then containVideoLevel reports every level as unsupported.
     */
    private ArrayList<EZVideoQualityInfo> mVideoQualityList;
    /**
     * Starts at the fluent level, is overwritten by the channel's reported level in getDeviceInfo,
     * and then by each level that setVideoLevel applies successfully.
     */
    private int mCurrentlevelQuality = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel();

	private RxPermissions mRxPermissions;

	/**
	 * Device serial and channel, copied from CameraConfig in initData and used to create both
	 * players and to send PTZ commands.
	 */
	private String mDeviceSerial;
	private int mChannelNo;
	private EZDeviceInfo mDeviceInfo;
	/**
	 * Set once the user submits a verification code; every later startPlay passes it, so the code
	 * is applied to both players from then on.
	 */
	private boolean isEncry = false;
	/**
	 * Video player, released and replaced on every startPlay.
	 */
	private CloudVideoPlayer mRealPlayer;
	/**
	 * Second player for the same device and channel, used only for voice talk.
	 */
	private CloudVideoPlayer mTalkPlayer;
	/**
	 * True from onRealPlaySuccess until a stop or a failure; sound, record, capture and talk
	 * actions check it first.
	 */
	private boolean isPlayOpenStatus;
	private boolean isSoundOpenStatus;
	private boolean isRecordOpenStatus;
	private boolean isTalkOpenStatus;

	/**
	 * Separates the first surface creation, which loads device info, from later ones, which only
	 * resume playback.
	 */
	private boolean isHolderFirstCreated = true;
	/**
	 * Copy of isPlayOpenStatus taken when the surface is destroyed, so surfaceCreated knows
	 * whether to restart.
	 */
	private boolean isOldPlaying;

	/**
	 * Zoom in/out touch handler, assigned in the instance initializer block further down so it
	 * exists before the PTZ popup attaches it.
	 */
	private View.OnTouchListener touchListener;
	
	private boolean isSupportPTZ;			//是否支持云台
	
	/**
	 * Talk capability taken from device info; it chooses between a direct full-duplex start, the
	 * half-duplex popup and the unsupported toast.
	 */
	private EZConstants.EZTalkbackCapability mTalkAbility;

	private NavigationBar nav_bar;
	private ImageView capture_btn;
	private ImageView record_btn;

	// 半双工对讲popupwindow
	private PopupWindow mHalfVideoTlakPopupWindow;
	/**
	 * PTZ popup and its control panel, whose background shows the pressed direction;
	 * hidePtzPopupWindow sets both to null together.
	 */
	private PopupWindow mPtzPopupWindow;
	private LinearLayout mPtzControlLy;
	/**
	 * Press-to-talk handler for half-duplex devices: pressing starts talk on the talk player, and
	 * releasing stops it and clears its talk status.
	 */
	private TalkView.OnHalfTalkListener onHalfTalkTouchListener = new TalkView.OnHalfTalkListener(){

		@Override
		public void onDown() {
			// Attaches the shared talk listener again, so the start callback sets isTalkOpenStatus
			// and mutes the video sound.
			mTalkPlayer.setOnVoicTalkListener(onVoiceTalkListener);
			mTalkPlayer.startVoiceTalk();
		}

		@Override
		public void onUp() {
			mTalkPlayer.stopVoiceTalk();
			// Clears the half-duplex talk status that onStartVoiceTalkSuccess set to true.
			mTalkPlayer.setVoiceTalkStatus(false);
			mTalkStatusTv.setText("关闭");
		}

		@Override
		public void close() {
			hideHalfVideoTalkPopupWindow();
		}
	};



    /**
     * Called directly, from the close button and from the popup's own dismiss listener; the null
     * check makes repeated calls do nothing.
     */
    private void hidePtzPopupWindow(){
        if (mPtzPopupWindow != null) {
            mPtzPopupWindow.dismiss();
            mPtzPopupWindow = null;
            mPtzControlLy = null;
        }
    }

    /**
     * Any existing popup is dismissed first, so the null check below always passes and a new popup
     * is inflated on every call.
     */
    private void showPtzPopupWindow(){
        hidePtzPopupWindow();
        int height = 0;
        if (mPtzPopupWindow == null) {
            View layout = (ViewGroup) ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.video_ptz_control, null, true);
            mPtzControlLy = (LinearLayout)layout.findViewById(R.id.ptz_control_ly);
            layout.findViewById(R.id.ptz_close_btn).setOnClickListener(view -> hidePtzPopupWindow());
            layout.findViewById(R.id.ptz_top_btn).setOnTouchListener(cloudTouchListener);
            layout.findViewById(R.id.ptz_bottom_btn).setOnTouchListener(cloudTouchListener);
            layout.findViewById(R.id.ptz_left_btn).setOnTouchListener(cloudTouchListener);
            layout.findViewById(R.id.ptz_right_btn).setOnTouchListener(cloudTouchListener);
            layout.findViewById(R.id.btnBigger).setOnTouchListener(touchListener);
            layout.findViewById(R.id.btnSmaller).setOnTouchListener(touchListener);
            // The height fills the screen below the player area, less a 48dp strip. For example, a
            // 1920px screen at density 3 with a 900px player gives 1920 - 144 - 900 = 876px. The
            // player area must already be laid out, since getHeight returns 0 before layout.
            height = DisplayUtils.getScreenHeight(this) - DisplayUtils.dp2px(this, 48) - mPlayerAreaRl.getHeight();
            mPtzPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
            mPtzPopupWindow.setFocusable(true);
            mPtzPopupWindow.setOutsideTouchable(false);
            // Anchored below the player area so the video stays visible above the controls.
            mPtzPopupWindow.showAsDropDown(mPlayerAreaRl);
            // Closing by any route runs hidePtzPopupWindow, which clears the fields so the next
            // show rebuilds the popup.
            mPtzPopupWindow.setOnDismissListener(() -> hidePtzPopupWindow());
        }
        mPtzPopupWindow.update();
    }

    // 半双工对讲popupwindow
    private void hideHalfVideoTalkPopupWindow(){
        if (mHalfVideoTlakPopupWindow != null) {
            mHalfVideoTlakPopupWindow.dismiss();
            mHalfVideoTlakPopupWindow = null;
        }
    }

    /**
     * Same build-fresh pattern and height calculation as showPtzPopupWindow, hosting the TalkView
     * press-to-talk button.
     */
    private void showHalfVideoTalkPopupWindow(){
        hideHalfVideoTalkPopupWindow();
        int height = 0;
        if (mHalfVideoTlakPopupWindow == null) {
            View layout = (ViewGroup) ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.pop_half_video_talk, null, true);
            TalkView talking = (TalkView)layout.findViewById(R.id.half_talk_btn);
            // The TalkView reports press, release and close to onHalfTalkTouchListener.
            talking.setOnHalfTalkLsn(onHalfTalkTouchListener);
            height = DisplayUtils.getScreenHeight(this) - DisplayUtils.dp2px(this, 48) - mPlayerAreaRl.getHeight();
            mHalfVideoTlakPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            mHalfVideoTlakPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mHalfVideoTlakPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
            mHalfVideoTlakPopupWindow.setFocusable(true);
            mHalfVideoTlakPopupWindow.setOutsideTouchable(false);
            mHalfVideoTlakPopupWindow.showAsDropDown(mPlayerAreaRl);
            mHalfVideoTlakPopupWindow.setOnDismissListener(() -> hideHalfVideoTalkPopupWindow());
        }
        mHalfVideoTlakPopupWindow.update();
    }

    /**
     * 判断是否包含对应的清晰度
     */
    private boolean containVideoLevel(int videoLevel) {
        // The list is null before device info loads, so the quality buttons only show their
        // "unsupported" toast until then.
        if (mVideoQualityList == null) {
            return false;
        }
        for (EZVideoQualityInfo ezVideoQualityInfo : mVideoQualityList) {
            if (videoLevel == ezVideoQualityInfo.getVideoLevel()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads device info for mDeviceSerial, records its talk and PTZ capabilities and the channel's
     * quality, then starts playback. Only the first surfaceCreated calls it.
     */
    private void getDeviceInfo(){
        // The SDK lookup runs inside the observable, and a null result becomes an error so that
        // only real info reaches onNext.
        mPlayerDeviceInfoDisposable = Observable.create((ObservableEmitter<EZDeviceInfo> emitter) -> {

                EZDeviceInfo deviceInfo = CloudOpenSDK.getEZDeviceInfo(mDeviceSerial);
                if (deviceInfo != null) {
                    emitter.onNext(deviceInfo);
                }else {
                    emitter.onError(new Throwable());
                }
                emitter.onComplete();

        }).compose(RxUtils.io2Main()).subscribeWith(new DisposableObserver<EZDeviceInfo>() {
            @Override
            public void onComplete() {
                // The observer disposes its own stored subscription once the stream finishes.
                if (mPlayerDeviceInfoDisposable != null && !mPlayerDeviceInfoDisposable.isDisposed()) {
                    mPlayerDeviceInfoDisposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only BaseException messages are shown; the bare Throwable raised for a null
                // result ends without a toast, and playback is not started in that case.
                if (e instanceof BaseException) {
                    showToast(e.getMessage());
                }

                if (mPlayerDeviceInfoDisposable != null && !mPlayerDeviceInfoDisposable.isDisposed()) {
                    mPlayerDeviceInfoDisposable.dispose();
                }
            }

            @Override
            public void onNext(EZDeviceInfo deviceInfo) {
                mDeviceInfo = deviceInfo;
                mTalkAbility = mDeviceInfo.isSupportTalk();
                isSupportPTZ = mDeviceInfo.isSupportPTZ();
                List<EZCameraInfo> cameraList = mDeviceInfo.getCameraInfoList();
                // With no camera list the method returns before startPlay, so playback does not
                // begin.
                if (null == cameraList) {
                    return;
                }
                for (EZCameraInfo cameraInfo : cameraList) {
                    // Only the camera whose number equals mChannelNo supplies the quality list and
                    // label. If none matches, both keep their defaults and playback still starts
                    // below.
                    if (cameraInfo.getCameraNo() == mChannelNo) {
                        mVideoQualityList = cameraInfo.getVideoQualityInfos();
                        mCurrentlevelQuality = cameraInfo.getVideoLevel().getVideoLevel();

                        // Maps the reported level to its label; a level outside these four keeps
                        // the default "流畅" text.
                        String tip = "流畅";
                        if (mCurrentlevelQuality == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                            tip = "流畅";
                        } else if (mCurrentlevelQuality == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
                            tip = "均衡";
                        } else if (mCurrentlevelQuality == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
                            tip = "高清";
                        } else if (mCurrentlevelQuality == EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()) {
                            tip = "超清";
                        }
                        mVideoLevelStatusTv.setText(tip);
                    }
                }
                // isEncry is still false on the first load, so no verification code is set. If the
                // SDK then fails with one of the codes checked in onRealPlayFailed, the dialog
                // asks for one.
                startPlay(isEncry);
            }
        });
    }

    /**
     * Same dismiss-and-forget pattern as the other popups; the null check makes repeated calls do
     * nothing.
     */
    private void hideCapturePicPopupWindow(){
        if (mCapturePicPopupWindow != null) {
            mCapturePicPopupWindow.dismiss();
            mCapturePicPopupWindow = null;
        }
    }

    /**
     * Shows the snapshot saved at picPath. If getLocalBitmap returns null, the popup opens without
     * an image.
     */
    private void showCapturePicPopupWindow(String picPath){
        hideCapturePicPopupWindow();
        if (mCapturePicPopupWindow == null) {
            View layout = (ViewGroup) ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.dialog_capture_pic, null, true);
            ImageView mCapturedImgCloseBtn = (ImageView)layout.findViewById(R.id.capture_close_ic);
            mCaptureImgIv = (PhotoView)layout.findViewById(R.id.capture_img);
            mCapturePicPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mCapturePicPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mCapturePicPopupWindow.setAnimationStyle(R.style.popwindowAppearAnim);
            mCapturePicPopupWindow.setFocusable(true);
            mCapturePicPopupWindow.setOutsideTouchable(false);
            mCapturePicPopupWindow.showAsDropDown(mPlayerAreaRl);
            mCapturePicPopupWindow.setOnDismissListener(() -> hideCapturePicPopupWindow());
            mCapturedImgCloseBtn.setOnClickListener(view -> hideCapturePicPopupWindow());
        }
        // The file written by onVideoCapture is decoded here on the UI thread, since this runs
        // inside runOnUiThread.
        mCaptureImgIv.setImageBitmap(getLocalBitmap(picPath));
        mCapturePicPopupWindow.update();
    }

    /**
     * Same popup as the path overload, but it takes an already decoded bitmap.
     */
    private void showCapturePicPopupWindow(Bitmap bitmap){
        hideCapturePicPopupWindow();
        if (mCapturePicPopupWindow == null) {
            View layout = (ViewGroup) ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.dialog_capture_pic, null, true);
            ImageView mCapturedImgCloseBtn = (ImageView)layout.findViewById(R.id.capture_close_ic);
            mCaptureImgIv = (PhotoView)layout.findViewById(R.id.capture_img);
            mCapturePicPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mCapturePicPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mCapturePicPopupWindow.setAnimationStyle(R.style.popwindowAppearAnim);
            mCapturePicPopupWindow.setFocusable(true);
            mCapturePicPopupWindow.setOutsideTouchable(false);
            mCapturePicPopupWindow.showAsDropDown(mPlayerAreaRl);
            mCapturePicPopupWindow.setOnDismissListener(() -> hideCapturePicPopupWindow());
            mCapturedImgCloseBtn.setOnClickListener(view -> hideCapturePicPopupWindow());
        }
        mCaptureImgIv.setImageBitmap(bitmap);
        mCapturePicPopupWindow.update();
    }

    /**
     * Decodes the whole file at the given path. It returns null when opening or reading fails, and
     * try-with-resources closes the stream either way; BitmapFactory also returns null for data it
     * cannot decode.
     */
    public static Bitmap getLocalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife binding and initView, which look up views in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_real_play_hikvision);
        ButterKnife.bind(this);
        // initView chains into initData and initPlayer, so the surface callback that starts the
        // whole load is registered here.
        initView();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen; only a back press
        // in portrait finishes the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mScreenOrientationHelper.portrait();
        }else {
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the helper reports true, this branch restores the window flags, sets a 300dp player
        // and shows the navigation bar. Otherwise the player fills the screen and the bar and
        // system navigation keys are hidden. The control area is hidden in both cases.
        if(mScreenOrientationHelper.getmPortraitOrLandscape()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Changes the player area's existing LayoutParams object in place; 300dp is 900px at
            // density 3.
            ViewGroup.LayoutParams surfaceParams = mPlayerAreaRl.getLayoutParams();
            surfaceParams.height = DisplayUtils.dp2px(this, 300);
            surfaceParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mPlayerControlArea.setVisibility(View.GONE);
            View rootView = nav_bar.findViewById(R.id.root);
            rootView.setVisibility(View.VISIBLE);
            DisplayUtils.showNavKey(this, 0);
        }else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ViewGroup.LayoutParams surfaceParams = mPlayerAreaRl.getLayoutParams();
            surfaceParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mPlayerControlArea.setVisibility(View.GONE);
            View rootView = nav_bar.findViewById(R.id.root);
            rootView.setVisibility(View.GONE);
            DisplayUtils.hideNavKey(this);
        }


    }

	/**
	 * Binds every view and builds the verification dialog, then runs initData and initListeners.
	 * initData's player setup needs mSurfaceView bound first.
	 */
	private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString("实时");
		mSurfaceView = (SurfaceView)findViewById(R.id.realplay_id_surface_v);
		mPlayStatusTv = (TextView)findViewById(R.id.realplay_id_play_status);
		mPlayStartBtn = (Button)findViewById(R.id.realplay_id_play_start_btn);
		mPlayStopBtn = (Button)findViewById(R.id.realplay_id_play_stop_btn);
		mSoundStatusTv = (TextView)findViewById(R.id.realplay_id_sound_status);
		mSoundStartBtn = (Button)findViewById(R.id.realplay_id_sound_start_btn);
		mSoundStopBtn = (Button)findViewById(R.id.realplay_id_sound_stop_btn);
		mVideoLevelStatusTv = (TextView)findViewById(R.id.realplay_id_level_status);
		mVideoLevelFlunetBtn = (Button)findViewById(R.id.realplay_id_level_flunet_btn);
		mVideoLevelBalancedBtn = (Button)findViewById(R.id.realplay_id_level_balanced_btn);
		mVideoLevelHDBtn = (Button)findViewById(R.id.realplay_id_level_hd_btn);
		mVideoLevelSuperBtn = (Button)findViewById(R.id.realplay_id_level_superclear_btn);
		mRecordStatusTv = (TextView)findViewById(R.id.realplay_id_record_status);
		mRecordStartBtn = (Button)findViewById(R.id.realplay_id_record_start_btn);
		mRecordStopBtn = (Button) findViewById(R.id.realplay_id_record_stop_btn);
		mTalkStatusTv = (TextView)findViewById(R.id.realplay_id_talk_status);
		mTalkStartBtn = (Button)findViewById(R.id.realplay_id_talk_start_btn) ;
		mTalkStopBtn = (Button)findViewById(R.id.realplay_id_talk_stop_btn) ;
		mCapturePictureBtn = (Button)findViewById(R.id.realplay_id_capture_btn) ;
		mPlayerPlayLargeBtn = (RelativeLayout) findViewById(R.id.player_play_btn);
		
		mProgressBar = (ProgressBar) findViewById(R.id.realplay_id_pb);

		mPtzBtn = (Button)findViewById(R.id.realplay_id_ptz_btn) ;
		mZoomLayout = (ZoomLayout) findViewById(R.id.zoom_layout);
		// Pinch zoom stays off until onRealPlaySuccess turns it on, and stopPlay turns it off
		// again.
		mZoomLayout.setAllowZoom(false);

		mPlayerAreaRl = (RelativeLayout) findViewById(R.id.realplay_player_area);
		mPlayerControlArea = (ScrollView) findViewById(R.id.realplay_player_control_area);
		mPlayerControlLl = (LinearLayout) findViewById(R.id.play_control_bar);
		mPlayerStopBtn = (ImageView) findViewById(R.id.play_stop_btn);
		mPlayerSoundBtn = (ImageView) findViewById(R.id.play_sound_btn);
		mPlayerFullScreenBtn = (CheckTextButton) findViewById(R.id.fullscreen_button);
		capture_btn = (ImageView) findViewById(R.id.capture_btn);
		record_btn = (ImageView) findViewById(R.id.record_btn);
		// The helper gets the full-screen button; onStart, onStop and the back key depend on it
		// being created here.
		mScreenOrientationHelper = new ScreenOrientationHelper(this, mPlayerFullScreenBtn);

		mRealPlayRecordLy = (LinearLayout) findViewById(R.id.realplay_record_ly);
		mRealPlayRecordIv = (ImageView) findViewById(R.id.realplay_record_iv);
		mRealPlayRecordTv = (TextView) findViewById(R.id.realplay_record_tv);

		// The input field starts with the last stored code from CameraConfig.
		View inputView = LayoutInflater.from(mActivity).inflate(R.layout.item_edit_view,null);
		EditText inputED = (EditText) inputView.findViewById(R.id.input_id_et);
		inputED.setText(CameraConfig.verifyCode);
		mVerifyCodeAlertDialog = new AlertDialog.Builder(mActivity).setTitle("设备验证码")
				.setIcon(R.mipmap.ic_launcher)
				.setView(inputView)
				.setPositiveButton("确定",
						(dialog, which) -> {
							String code = inputED.getText().toString().trim();
							// An empty or all-whitespace entry only shows a toast. A non-empty
							// code is stored in CameraConfig, marks the stream as encrypted and
							// restarts playback with it.
							if ((code == null) || (code.length() <= 0) ) {
								showToast("请输入设备验证码");
								
							} else {
								CameraConfig.verifyCode = code ;
								isEncry = true;
								startPlay(true);
                                mVerifyCodeAlertDialog.dismiss();
							}
						}).setNegativeButton("取消",
						(dialog, which) -> mVerifyCodeAlertDialog.dismiss()).create();
		// Tapping outside cannot dismiss the dialog; only its two buttons close it.
		mVerifyCodeAlertDialog.setCanceledOnTouchOutside(false);
		initData();
		initListeners();
	}

	/**
	 * Serial and channel come from CameraConfig, so they must be set before the activity starts,
	 * as launch does for the channel.
	 */
	private void initData() {
		mDeviceSerial = CameraConfig.deviceNumber;
		mChannelNo = CameraConfig.channelNo;
		// RxPermissions bound to this activity, used for the runtime requests for storage and
		// microphone access.
		mRxPermissions = new RxPermissions(this);
		initPlayer();
	}

	/**
	 * Ties playback to the surface's lifetime, since the player draws into mSurfaceView's holder.
	 */
	private void initPlayer() {

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // On the first creation, the device-info fetch runs and its onNext starts play. On
                // later creations, playback resumes only if it was running when the surface was
                // destroyed.
                if (isHolderFirstCreated) {
                    isHolderFirstCreated = false;
                    getDeviceInfo();
                }else {
                    if (isOldPlaying) {
                        startPlay(isEncry);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Must be read before stopPlay, because the stop callback clears isPlayOpenStatus.
                isOldPlaying = isPlayOpenStatus;
                stopPlay();
            }
        });
    }

	/**
	 * Releases and recreates both players on every call, so it also serves as a restart after a
	 * quality change, a verification code or a surface recreation. Sound is closed before the
	 * start and opened only in onRealPlaySuccess, and the progress bar shows until success or
	 * failure.
	 */
	private void startPlay(boolean isEncrypt) {
        // Read at call time, so a code just entered in the dialog takes effect.
        String verifyCode = CameraConfig.verifyCode;
        if (mRealPlayer != null) {
            mRealPlayer.release();
        }
        if (mTalkPlayer != null) {
            mTalkPlayer.release();
        }
        mRealPlayer = CloudOpenSDK.getInstance().createPlayer(mDeviceSerial, mChannelNo);
        mRealPlayer.setSurfaceHolder(mSurfaceView.getHolder());
        mTalkPlayer = CloudOpenSDK.getInstance().createPlayer(mDeviceSerial, mChannelNo);
        mTalkPlayer.setOnVoicTalkListener(onVoiceTalkListener);
        // When isEncrypt is true, the same code is applied to the video player and the talk
        // player.
        if(isEncrypt) {
            mRealPlayer.setPlayVerifyCode(verifyCode);
            mTalkPlayer.setPlayVerifyCode(verifyCode);
        }
        mRealPlayer.closeSound();
        mRealPlayer.startRealPlay();
        mPlayerPlayLargeBtn.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mRealPlayer.setOnRealPlayListener(new CloudOpenSDKListener.OnRealPlayListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
            }

            @Override
            public void onStopRealPlaySuccess() {
                // This callback, not stopPlay itself, clears isPlayOpenStatus and
                // isSoundOpenStatus and shows the big play button again.
                isPlayOpenStatus = false;
                isSoundOpenStatus = false;
                mPlayStatusTv.setText("关闭");
                mSoundStatusTv.setText("关闭");
                mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_off_selector);
                mPlayerStopBtn.setBackgroundResource(R.drawable.player_play_selector);
                mPlayerPlayLargeBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRealPlaySuccess() {
                // Sensor rotation is allowed only once video is playing; onStart turns it off
                // again.
                mScreenOrientationHelper.enableSensorOrientation();
                isPlayOpenStatus = true;
                mPlayerPlayLargeBtn.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mPlayStatusTv.setText("开启");
                // The sound flag and label follow the actual openSound result, while the sound
                // icon switches to "on" either way.
                if (mRealPlayer.openSound()) {
                    isSoundOpenStatus = true;
                    mSoundStatusTv.setText("开启");
                }
                mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_selector);
                mPlayerStopBtn.setBackgroundResource(R.drawable.player_stop_selector);
                mZoomLayout.setAllowZoom(true);
            }

            @Override
            public void onRealPlayFailed(int i, String s, String s1, String s2) {
                // The toast shows the numeric code and the third string argument from the SDK.
                showToast(String.format("errorCode：%d, %s", i, s1));
                isPlayOpenStatus = false;
                isSoundOpenStatus = false;
                mProgressBar.setVisibility(View.GONE);
                // These two codes open the verification dialog, without stacking a second one, and
                // leave the players in place for the retry; any other code stops playback.
                if(i == 400035 || i == 400036){

                    if(!mVerifyCodeAlertDialog.isShowing()) {
                        mVerifyCodeAlertDialog.show();
                    }

                }else{
                    stopPlay();
                    mPlayStatusTv.setText("关闭");
                }
            }
        });
    }

	/**
	 * Stops sound, stream, talk and recording but keeps the players allocated; isPlayOpenStatus is
	 * cleared later by onStopRealPlaySuccess. It does nothing before the first startPlay.
	 */
	private void stopPlay() {
	    if (mRealPlayer != null) {
            mRealPlayer.closeSound();
            mRealPlayer.stopRealPlay();
            // mTalkPlayer exists whenever mRealPlayer does, since startPlay creates both.
            if (isTalkOpenStatus == true) {
                mTalkPlayer.stopVoiceTalk();
            }
            // Recording ends through stopVideoRecord, so the timer and the recording indicator
            // reset as well.
            if (isRecordOpenStatus){
                stopVideoRecord();
            }
            mZoomLayout.setAllowZoom(false);
        }

	}

	private void initListeners() {
		mPlayStartBtn.setOnClickListener(this);
		mPlayStopBtn.setOnClickListener(this);
		mPlayerPlayLargeBtn.setOnClickListener(this);
		mSoundStartBtn.setOnClickListener(this);
		mSoundStopBtn.setOnClickListener(this);
		mVideoLevelFlunetBtn.setOnClickListener(this);
		mVideoLevelBalancedBtn.setOnClickListener(this);
		mVideoLevelHDBtn.setOnClickListener(this);
		mVideoLevelSuperBtn.setOnClickListener(this);
		mRecordStartBtn.setOnClickListener(this);
		mRecordStopBtn.setOnClickListener(this);
		mTalkStartBtn.setOnClickListener(this);
		mTalkStopBtn.setOnClickListener(this);
		mCapturePictureBtn.setOnClickListener(this);
		mPtzBtn.setOnClickListener(this);
		// Double taps go to the zoom layout's double-tap listener; single taps are consumed by the
		// tap listener below.
		mZoomLayout.addOnDoubleTapListener(new ZoomOnDoubleTapListener(true));

		mZoomLayout.addOnTapListener(new ZoomLayout.OnTapListener() {
			@Override
			public boolean onTap(ZoomLayout v, ZoomLayout.TapInfo info) {
				return true;
			}
		});


		// The overlay toggle flips isPlayOpenStatus right away instead of waiting for the
		// callbacks; a failed start sets it false again in onRealPlayFailed.
		mPlayerStopBtn.setOnClickListener(view -> {
                if(isPlayOpenStatus) {
                    stopPlay();
                    isPlayOpenStatus = false;
                } else {
                    startPlay(isEncry);
                    isPlayOpenStatus = true;
                }
        });

		// The sound toggle acts only while playing. The flag and icon change only when the SDK
		// call reports success, and a toast reports either outcome.
		mPlayerSoundBtn.setOnClickListener(view -> {
                if (!isPlayOpenStatus) {
                    return;
                }
                String msg = "";
                if (isSoundOpenStatus) {
                    if (mRealPlayer.closeSound()) {
                        isSoundOpenStatus = false;
                        mSoundStatusTv.setText("关闭");
                        mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_off_selector);
                        msg = "声音关闭成功";
                    } else {
                        msg = "声音关闭失败";
                    }
                } else {
                    if (mRealPlayer.openSound()) {
                        isSoundOpenStatus = true;
                        mSoundStatusTv.setText("开启");
                        mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_selector);
                        msg = "声音开启成功";
                    } else {
                        msg = "声音开启失败";
                    }
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        });
        capture_btn.setOnClickListener(view -> onVideoCapture());
        // Record icon: stops when recording, otherwise follows the same permission flow as the
        // control-panel record button.
        record_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRecordOpenStatus){
                    stopVideoRecord();
                }else {
                    if (!isPlayOpenStatus) {
                        showToast("视频未播放，无法进行该操作");
                        return;
                    }

                    // requestEach emits one Permission per requested permission. granted starts
                    // recording; shouldShowRequestPermissionRationale true means denied this time;
                    // otherwise the user has denied it for good.
                    mRxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(permission -> {
                                if (permission.granted) {
                                    // 用户已经同意该权限
                                    startVideoRecord();
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    showToast("录制开启失败，拒绝权限，等待下次询问哦");

                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    showToast("录制开启失败，不再弹出询问框，请前往APP应用设置中打开此权限");
                                }
                            });

                }
            }
        });
    }

	/**
	 * Control-panel dispatch by view id; most branches check the state flags first and toast on
	 * repeated or impossible requests.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realplay_id_play_start_btn:
			if(!isPlayOpenStatus){
				startPlay(isEncry);
				showToast("开始预览");
			}else{
				showToast("预览已开启，请勿重复操作");
			}
			break;
			
		case R.id.realplay_id_play_stop_btn:	
			if(isPlayOpenStatus) {
				stopPlay();
				showToast(" 停止预览");
			}else{
				showToast("预览已关闭，请勿重复操作");
			}
			break;
		case R.id.realplay_id_ptz_btn:
			if (isSupportPTZ) {
                showPtzPopupWindow();
			}else {
				showToast("该设备不支持云台操作");
			}
			break;
		// The overlay play button restarts playback whatever the current state.
		case R.id.player_play_btn:
			startPlay(isEncry);
			showToast("开始预览");
			break;
		case R.id.realplay_id_sound_start_btn:	
			if(!isSoundOpenStatus){
				// The null check covers a press before the first startPlay has created a player.
				if (mRealPlayer != null && mRealPlayer.openSound()) {
					isSoundOpenStatus = true;
					showToast("声音开启成功");
					mSoundStatusTv.setText("开启");
					mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_selector);
				}else {
					showToast("声音开启失败");
				}
			}else{
				showToast("声音已开启，请勿重复操作");
			}
			break;
			
		case R.id.realplay_id_sound_stop_btn:	
			if(isSoundOpenStatus) {
				// isSoundOpenStatus only becomes true after a player exists, so mRealPlayer is
				// non-null here.
				if (mRealPlayer.closeSound()) {
					isSoundOpenStatus = false;
					showToast("声音关闭成功");
					mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_off_selector);
					mSoundStatusTv.setText("关闭");
				}else {
					showToast("声音关闭失败");
				}
			}else{
				showToast("声音已关闭，请勿重复操作");	
			}
			break;
		case R.id.realplay_id_talk_start_btn:
		    if(!isPlayOpenStatus){
                showToast("视频未播放，无法进行该操作");
                return ;
            }
            // Talk needs the microphone permission; once it is granted, the device's talk
            // capability picks the path.
            mRxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                    .subscribe(permission -> {
                        if (permission.granted) {

                            // 用户已经同意该权限
                            if(mTalkAbility == EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex) {	// 全双工对讲
                                if (mTalkPlayer == null) {
                                    return;
                                }
                                mTalkPlayer.setOnVoicTalkListener(onVoiceTalkListener);
                                mTalkPlayer.startVoiceTalk();
                            } else if(mTalkAbility == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex) {		// 半双工对讲
                                showHalfVideoTalkPopupWindow();
                            } else {
                                showToast("该设备不支持对讲功能");
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            showToast("对讲开启失败，拒绝权限，等待下次询问哦");

                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            showToast("对讲开启失败，不再弹出询问框，请前往APP应用设置中打开此权限");
                        }
                    });
			break;	
		case R.id.realplay_id_talk_stop_btn:	
			// Stopping talk triggers onStopVoiceTalkSuccess, which turns the video sound back on.
			if (mTalkPlayer != null) {
				mTalkPlayer.stopVoiceTalk();
			}

			break;
		case R.id.realplay_id_capture_btn:	
			onVideoCapture();
			break;
		case R.id.realplay_id_record_start_btn:
            if(!isPlayOpenStatus){
                showToast("视频未播放，无法进行该操作");
                return ;
            }

            mRxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            // 用户已经同意该权限
                            startVideoRecord();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            showToast("录制开启失败，拒绝权限，等待下次询问哦");

                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            showToast("录制开启失败，不再弹出询问框，请前往APP应用设置中打开此权限");
                        }
                    });

			break;	
		case R.id.realplay_id_record_stop_btn:
		    stopVideoRecord();

			break;
		// Each quality button checks that the level is in the channel's list before passing it,
		// with its label, to setVideoLevel.
		case R.id.realplay_id_level_flunet_btn:	
			if(!containVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()))
				showToast("该设备不支持切流畅清晰度");
			else
				setVideoLevel("流畅", EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel());
			break;
			
		case R.id.realplay_id_level_balanced_btn:
			if(!containVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()))
				showToast("该设备不支持切均衡清晰度");
			else
				setVideoLevel("均衡", EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel());
			break;
			
		case R.id.realplay_id_level_hd_btn:
			if(!containVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()))
				showToast("该设备不支持切高清清晰度");
			else	
				setVideoLevel("高清", EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel());
			break;	
			
		case R.id.realplay_id_level_superclear_btn:
			if(!containVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()))
				showToast("该设备不支持切超清清晰度");
			else
				setVideoLevel("超清", EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel());
			break;
		default:
			break;
		}
	}

	/**
	 * Rejects the level already in use. Otherwise it asks the SDK to switch inside an observable
	 * composed with RxUtils.io2Main(), and on success it records the level and restarts playback.
	 */
	private void setVideoLevel(final String levelName, final int level) {
		if (mCurrentlevelQuality == level)
		{
			Toast.makeText(mContext, String.format("当前清晰度已是%s，请勿重复操作", levelName), Toast.LENGTH_SHORT).show();
			return;
		}

		mPlayerLevelSettingDisposable = Observable.create((ObservableEmitter<Boolean> emitter) -> {

                // An exception thrown by this call reaches onError, which only disposes and shows
                // nothing.
                Boolean result = mRealPlayer.setVideoLevel(level);
                emitter.onNext(result);
                emitter.onComplete();

        }).compose(RxUtils.io2Main()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {
                if (mPlayerLevelSettingDisposable != null && !mPlayerLevelSettingDisposable.isDisposed()) {
                    mPlayerLevelSettingDisposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mPlayerLevelSettingDisposable != null && !mPlayerLevelSettingDisposable.isDisposed()) {
                    mPlayerLevelSettingDisposable.dispose();
                }
            }

            @Override
            public void onNext(Boolean result) {

                    String tip = "";
                    if (result) {
                        mCurrentlevelQuality = level;
                        tip = String.format("设置清晰度(%s)成功", levelName);
                        mVideoLevelStatusTv.setText(levelName);
                        // Restarting applies the new level; stopPlay first ends any recording and
                        // talk in progress.
                        stopPlay();
                        startPlay(isEncry);
                    } else {
                        tip = String.format("设置清晰度(%s)失败", levelName);
                    }
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
            }
        });
	}
	
	/**
	 * Saves an MP4 named hik_ plus a yyyyMMddHHmmss timestamp into DCIM/Camera on external
	 * storage. Callers request write permission first; a stopped stream or a recording already
	 * running returns early.
	 */
	private void startVideoRecord(){
	    if(!isPlayOpenStatus){
            showToast("视频未播放，无法进行该操作");
            return ;
        }

        if (isRecordOpenStatus) {
            return;
        }
	    final String filename = String.format("hik_%s.mp4", new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date()));
            final String filePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + "/Camera/" + filename;
            mRealPlayer.startLocalRecordWithFile(filePath);
            // The file's final success or failure arrives through this callback on the underlying
            // player, while the UI state below is set immediately.
            mRealPlayer.getEzPlayer().setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.deBug("录制成功，文件地址：" + filePath);
                    showToast("录制成功，文件地址：" + filePath);
                }

                @Override
                public void onError(EZOpenSDKListener.EZStreamDownloadError ezStreamDownloadError) {
                    showToast("录制失败");
                    LogUtils.deBug("录制失败");
                }
            });
            isRecordOpenStatus = true;
            mRecordStatusTv.setText("开启");
            record_btn.setBackgroundResource(R.mipmap.ic_record_ing);
            // The timer drives both the elapsed-time label and the blinking indicator.
            startRecordTimer();
            mRealPlayRecordLy.setVisibility(View.VISIBLE);

    }

    /**
     * Acts only when a player exists and recording is on, so repeated calls, such as onPause after
     * the record button, have no effect.
     */
    private void stopVideoRecord(){
        if (mRealPlayer != null && isRecordOpenStatus) {
            mRealPlayRecordLy.setVisibility(View.GONE);
            mRealPlayer.stopLocalRecord();
            stopRecordTimer();
            isRecordOpenStatus = false;
            mRecordStatusTv.setText("关闭");
            record_btn.setBackgroundResource(R.mipmap.ic_record_un);
        }
    }
    
    /**
     * Captures a JPEG, named like recordings but ending in .jpg, on a new worker thread. Only a
     * return of 0 shows the toast and the preview, posted back to the UI thread; any other return
     * shows nothing.
     */
    private void onVideoCapture(){
        if (!isPlayOpenStatus) {
            showToast("视频未播放，无法进行该操作");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String filename = String.format("hik_%s.jpg",new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date()));
                final String filePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + "/Camera/" + filename;
                int ret = mRealPlayer.getEzPlayer().capturePicture(filePath);
                if (ret == 0) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showToast("保存成功，图片地址：" + filePath);
                            showCapturePicPopupWindow(filePath);
                        }
                    });
                }
            }
        }).start();
    }


	// 摄像机云台控制
	private void invokePTZControl(final PTZCommand command, final PTZAction action){
		// A touch on a view id the listeners do not map leaves command null, and the call is
		// dropped here.
		if(command == null || action == null){
			return;
		}

        // controlPTZ reports through a callback: failure is passed on as an error and success as a
        // single true item. The observable never completes.
        Observable.create((ObservableEmitter<Boolean> emitter) -> CloudOpenSDK.getInstance().controlPTZ(mDeviceSerial, mChannelNo, command, action, 2,

                    new OnCommonCallBack() {
                            @Override
                            public void onFailed(Exception error) {
                                emitter.onError(error);
                            }

                            @Override
                            public void onSuccess() {
                                emitter.onNext(true);

                            }
                        })).compose(RxUtils.io2Main()).subscribe(new Observer<Boolean>() {

            Disposable disposable;

            @Override
            public void onError(Throwable e) {
                // Shows the failure message from the SDK's exception.
                showToast(e.getMessage());
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            @Override
            public void onNext(Boolean success) {
                // The subscription is disposed after the first success, since no completion ever
                // arrives.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * volatile because the Timer thread increments it and the UI thread reads it in
     * updateRecordTime.
     */
    private volatile int mRecordSecond = 0;
	private Timer mRecordTimer;
	private TimerTask mRecordTimerTask;
	/**
	 * Runs at once and then every 1000ms on the Timer's own thread. Each tick increments the count
	 * before posting updateRecordTime, so the first display is 00:01.
	 */
	private void startRecordTimer(){
		mRecordSecond = 0;
		mRecordTimer = new Timer();
		mRecordTimerTask = new TimerTask() {
			@Override
			public void run() {
				mRecordSecond++;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateRecordTime();
					}
				});
			}
		};
		mRecordTimer.schedule(mRecordTimerTask, 0, 1000);

	}
	/**
	 * Cancels the timer and the task and resets the count. A cancelled Timer cannot be reused,
	 * which is why startRecordTimer creates a new one each time.
	 */
	private void stopRecordTimer(){
		mRecordSecond = 0;
		if (mRecordTimer != null){
			mRecordTimer.cancel();
			mRecordTimer = null;
		}
		if (mRecordTimerTask != null){
			mRecordTimerTask.cancel();
			mRecordTimerTask = null;
		}
	}

	/**
	 * Toggles the recording dot each second so it blinks, then prints minutes:seconds within the
	 * current hour. For example, 3725 s gives 3725 % 3600 = 125, 125 / 60 = 2 minutes and 3725 %
	 * 60 = 5 seconds, shown as "02:05"; whole hours are not shown.
	 */
	private void updateRecordTime(){
		if(mRealPlayRecordIv.getVisibility() == View.VISIBLE){
			mRealPlayRecordIv.setVisibility(View.INVISIBLE);
		}else{
			mRealPlayRecordIv.setVisibility(View.VISIBLE);
		}


		int hour =  mRecordSecond % 3600;
		int minute = hour / 60;
		int second = mRecordSecond % 60;
		mRealPlayRecordTv.setText(String.format("%02d:%02d", minute, second));
	}

	/**
	 * Direction pad: DOWN starts movement in the button's direction and shows the matching
	 * highlighted pad image, and UP stops it and restores the plain pad image. Other events are
	 * consumed without any action.
	 */
	private View.OnTouchListener cloudTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			PTZCommand command = null;
			PTZAction ptzAction = null;
			int background = -1;

			if (action == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
					case R.id.ptz_top_btn:
						command = PTZCommand.UP;
						background = R.mipmap.ptz_up_sel;
						break;
					case R.id.ptz_bottom_btn:
						command = PTZCommand.DOWN;
						background = R.mipmap.ptz_bottom_sel;
						break;
					case R.id.ptz_left_btn:
						command = PTZCommand.LEFT;
						background = R.mipmap.ptz_left_sel;
						break;
					case R.id.ptz_right_btn:
						command = PTZCommand.RIGHT;
						background = R.mipmap.ptz_right_sel;
						break;
				}
				ptzAction = PTZAction.START;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				background = R.mipmap.ptz_bg;
				switch (v.getId()) {
					case R.id.ptz_top_btn:
						command = PTZCommand.UP;
						break;
					case R.id.ptz_bottom_btn:
						command = PTZCommand.DOWN;
						break;
					case R.id.ptz_left_btn:
						command = PTZCommand.LEFT;
						break;
					case R.id.ptz_right_btn:
						command = PTZCommand.RIGHT;
						background = R.mipmap.ptz_bg;
						break;
				}
				ptzAction = PTZAction.STOP;
			}
			// Move and cancel events skip both the background change and the PTZ call.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
			{
				mPtzControlLy.setBackgroundResource(background);
				invokePTZControl(command, ptzAction);
			}
			return true;
		}
	};

	{
		// Zoom buttons follow the same start-on-press, stop-on-release pattern as the pad, but
		// highlight the pressed button itself.
		touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				PTZCommand command = null;
				PTZAction ptzAction = null;

				if (action == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.menu_seleted_shape);

					switch (v.getId()) {
						case R.id.btnBigger:
							command = PTZCommand.ZOOMIN;
							break;
						case R.id.btnSmaller:
							command = PTZCommand.ZOOMOUT;
							break;
					}
					ptzAction = PTZAction.START;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.menu_normal_shape);
					switch (v.getId()) {
						case R.id.btnBigger:
							command = PTZCommand.ZOOMIN;
							break;
						case R.id.btnSmaller:
							command = PTZCommand.ZOOMOUT;
							break;
					}
					ptzAction = PTZAction.STOP;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
					invokePTZControl(command, ptzAction);
				return true;
			}
		};


	}

	/**
	 * Shared talk listener: starting talk mutes the video sound and stopping restores it, with
	 * isSoundOpenStatus recording which state applies.
	 */
	private CloudOpenSDKListener.OnVoiceTalkListener onVoiceTalkListener = new CloudOpenSDKListener.OnVoiceTalkListener() {

		@Override
		public void onStopVoiceTalkSuccess() {
			isTalkOpenStatus = false;
			mTalkStatusTv.setText("关闭");
			// 对讲结束后重新打开播放视频声音
			if(!isSoundOpenStatus){
				isSoundOpenStatus = true;
				mRealPlayer.openSound();
			}
		}

		@Override
		public void onStartVoiceTalkSuccess() {
			isTalkOpenStatus = true;
			// 对讲开始时关闭播放视频声音
			if(isSoundOpenStatus){
				isSoundOpenStatus = false;
				mRealPlayer.closeSound();
			}
			mTalkStatusTv.setText("开启");
			// Only half-duplex talk sets the player's talk status here; the press-to-talk onUp
			// clears it.
			if (mTalkAbility == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex) {
				mTalkPlayer.setVoiceTalkStatus(true);
			}
		}

		@Override
		public void onVoiceTalkFail(int sessionID, String deviceSerial, String errorMsg, String errorCode) {
			// A failure only shows a toast; isTalkOpenStatus and the sound state are left as they
			// were.
			showToast(errorMsg);
		}
	};


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		// A recording ends whenever the activity pauses; playback itself stops separately when the
		// surface is destroyed.
		if (isRecordOpenStatus) {
            stopVideoRecord();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the stream first, then releases both players and dismisses any PTZ or talk popup
		// that is still showing.
		if (isPlayOpenStatus) {
			stopPlay();
		}

		if (mRealPlayer != null) {
			mRealPlayer.release();
		}

		if (mTalkPlayer != null) {
			mTalkPlayer.release();
		}
		if(mPtzPopupWindow != null && mPtzPopupWindow.isShowing()){
			mPtzPopupWindow.dismiss();
		}
		if(mHalfVideoTlakPopupWindow != null && mHalfVideoTlakPopupWindow.isShowing()){
			mHalfVideoTlakPopupWindow.dismiss();
		}
	}

    @Override
    public void onStart() {
        super.onStart();
        mScreenOrientationHelper.postOnStart();
        // Sensor rotation starts off each time the activity becomes visible, and onRealPlaySuccess
        // turns it back on.
        mScreenOrientationHelper.disableSensorOrientation();
    }

    @Override
    public void onStop() {
        super.onStop();
        mScreenOrientationHelper.postOnStop();
    }



    /** Opens the screen on a camera of an EZ device; the device number is CameraConfig's already. */
    public static void launch(android.content.Context context, EZDeviceInfo deviceInfo, com.videogo.openapi.bean.EZCameraInfo cameraInfo) {
        // Stored where initData will read it, so it must be set before the activity is started.
        CameraConfig.channelNo = cameraInfo.getCameraNo();
        context.startActivity(new android.content.Intent(context, HikVisionVideoRealPlayActivity.class));
    }
}
