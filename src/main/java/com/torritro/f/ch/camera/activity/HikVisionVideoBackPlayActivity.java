/*
 * Plays back recorded camera video, taken either from the device's own storage or from the cloud,
 * on a SurfaceView, and keeps a time ruler in BackPlayFragment in step with it. onCreate builds
 * the views, starts a device-info query and wires the listeners. The first surfaceCreated adds the
 * fragment, which reports the chosen day and file through the OnBackPlayFileSelected callbacks.
 * Those callbacks set isDeviceRecord and the current file, then call startBackPlay, which builds a
 * fresh player for each file. Success sets isPlayOpenStatus, and that flag gates sound, capture,
 * recording and speed changes. stopBackPlay is the shared teardown, and a finished file moves on
 * to the next one in the list.
 */
package com.torritro.f.ch.camera.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.core.CloudOpenSDKListener;
import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.util.LogUtils;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.camera.OnBackPlayFileSelected;
import com.torritro.f.ch.camera.TripleSpeedPopupWindow;
import com.torritro.f.ch.camera.fragment.BackPlayFragment;
import com.torritro.f.ch.util.FragmentUtils;
import com.torritro.f.ch.util.RxUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CheckTextButton;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CameraConfig;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

/**
 * Implements both the fragment's file-selection callback and the speed popup's listener, so each
 * of them drives playback through this activity's shared fields.
 */
public class HikVisionVideoBackPlayActivity extends BaseActivity implements OnBackPlayFileSelected, TripleSpeedPopupWindow.TripleSpeedPopupWindowListener {

    /**
     * Filled in asynchronously by getDeviceInfo, so it stays null until that query delivers, and
     * getEZDeviceInfo can return null before then.
     */
    private EZDeviceInfo mDeviceInfo;
    private String mDeviceSerial;
    private NavigationBar nav_bar;
    /**
     * 回放播放器
     */
    private CloudVideoPlayer mBackPlayer;
    /**
     * 回放播放窗口
     */
    private SurfaceView mBackPlayerSv;
    /**
     * 回放显示的进度条
     */
    private ProgressBar mProgressBar;
    /**
     * 播放控制条
     */
    private LinearLayout mPlayerControlLl;
    /**
     * 播放或停止按钮
     */
    private ImageView mPlayerStopBtn;
    /**
     * 设备信息Disposable
     */
    private Disposable mPlayerDeviceInfoDisposable;
    /**
     * 音频按钮
     */
    private ImageView mPlayerSoundBtn;
    /**
     * 全屏按钮
     */
    private CheckTextButton mPlayerFullScreenBtn;
    /**
     * Large play overlay: stopBackPlay shows it and startBackPlay hides it.
     */
    private RelativeLayout mPlayerPlayLargeBtn;
    /**
     * Null whenever no capture preview is open; hideCapturePicPopupWindow resets it to null.
     */
    private PopupWindow mCapturePicPopupWindow;
    private PhotoView mCaptureImgIv;
    /**
     * Built in initViews, and the playback failure callback calls it without a null check, so
     * initViews must run before any playback starts.
     */
    private AlertDialog mVerifyCodeAlertDialog;
    /**
     * 设备通道号
     */
    private int mChannelNo;
    private FrameLayout mFrgmentCt;
    private BackPlayFragment mBackPlayFragment;
    private RelativeLayout mPlayerAreaRl;
    /**
     * Set only by startVideoRecord and cleared only by stopVideoRecord; it decides whether the
     * record button starts or stops.
     */
    private boolean isRecordOpenStatus;
    /**
     * True only from onBackPlaySuccess until the next stopBackPlay; capture, record, sound, speed
     * and the control bar all check it.
     */
    private boolean isPlayOpenStatus;
    private boolean isSoundOpenStatus;
    /**
     * Lets the first surfaceCreated add the fragment, while later creations resume playback
     * instead.
     */
    private boolean isHolderFirstCreated = true;
    private List<EZDeviceRecordFile> mDeviceRecordFileList;
    /**
     * The current device file; getNextDeviceRecordFile also uses it as the anchor for its list
     * search.
     */
    private EZDeviceRecordFile mEZDeviceRecordile;
    /**
     * true:设备录像回放  false:云录像回放
     */
    private boolean isDeviceRecord = true;
    private EZCloudRecordFile mEZCloudRecordFile;
    private List<EZCloudRecordFile> mCloudRecordFileList;
    /**
     * A new timer is made on each playback success, and stopAutoUpdateTimeRulerViewPointLocation
     * cancels it and sets it to null.
     */
    private Timer mPointLocationTimer;
    private TimerTask mPointLocationTask;
    private LinearLayout mVideoCaptureLL;
    private LinearLayout mVideoRecordLL;
    private LinearLayout mVideoBeisuLL;
    private ImageView mVideoRecordIV;
    private ImageView mVideoBeisuIV;
    /**
     * Mirrors the last rate picked in the popup; stopBackPlay resets it to normal speed.
     */
    private EZConstants.EZPlaybackRate mCurrentPlaybackRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
    private Disposable mPlaybackRateDisposable;
    private Timer mRecordTimer;
    /**
     * Set to true once the user confirms a verification code, and then passed to every later
     * startBackPlay call.
     */
    private boolean isEncry;
    private LinearLayout mBackPlayRecordLy = null;   //录像状态布局
    private ImageView mBackPlayRecordIv = null;   //录像状态图片控件
    private TextView mBackPlayRecordTv = null;   //录像时间显示控件

    /**
     * Snapshot of isPlayOpenStatus taken when the surface goes away, so playback can resume on the
     * next surfaceCreated.
     */
    private boolean isOldPlaying;


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void getDeviceInfo() {
        // Runs the SDK query inside an Observable using RxUtils' transformer. A null result is
        // turned into a plain Throwable; RxJava drops the onComplete that follows an onError, so
        // that case ends only in onError.
        mPlayerDeviceInfoDisposable = Observable.<EZDeviceInfo>create(emitter -> {
            EZDeviceInfo ezDeviceInfo = CloudOpenSDK.getEZDeviceInfo(mDeviceSerial);
            if (ezDeviceInfo != null) {
                emitter.onNext(ezDeviceInfo);
            } else {
                emitter.onError(new Throwable());
            }
            emitter.onComplete();
        }).compose(RxUtils.io2Main())
                .subscribeWith(new DisposableObserver<EZDeviceInfo>() {
                    @Override
                    public void onComplete() {
                        // Disposing on the terminal event releases the subscription that the field
                        // holds; the same check is repeated in onError.
                        if (mPlayerDeviceInfoDisposable != null && !mPlayerDeviceInfoDisposable.isDisposed()) {
                            mPlayerDeviceInfoDisposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only SDK BaseException messages are toasted. RxJava's create routes an
                        // exception thrown by the query into this method, while the plain
                        // Throwable made for a null result ends here without a toast.
                        if (e instanceof BaseException) {
                            showToast(e.getMessage());
                        }
                        if (mPlayerDeviceInfoDisposable != null && !mPlayerDeviceInfoDisposable.isDisposed()) {
                            mPlayerDeviceInfoDisposable.dispose();
                        }
                    }

                    @Override
                    public void onNext(EZDeviceInfo ezDeviceInfo) {
                        mDeviceInfo = ezDeviceInfo;
                    }
                });
    }

    /*加载本地图片
     */

    public static Bitmap getLocalBitmap(String url) {
        // try-with-resources closes the stream. A missing or unreadable file returns null, and
        // decodeStream itself returns null for data it cannot decode, so the caller may receive
        // null and show an empty image.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Clearing the field makes the next showCapturePicPopupWindow build a new window. This method
     * also runs from that window's dismiss listener and its close icon.
     */
    private void hideCapturePicPopupWindow() {
        if (mCapturePicPopupWindow != null) {
            mCapturePicPopupWindow.dismiss();
            mCapturePicPopupWindow = null;
        }
    }

    private void initListeners() {
        mBackPlayerSv.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The fragment is added once, with start time 0L; it needs mDeviceSerial and
                // mChannelNo, which initViews has already set.
                if (isHolderFirstCreated) {
                    isHolderFirstCreated = false;
                    mBackPlayFragment = BackPlayFragment.newInstance(mDeviceSerial, mChannelNo, 0L);
                    FragmentUtils.showFragment(
                            getSupportFragmentManager(),
                            mBackPlayFragment,
                            R.id.fragment_containter
                    );
                } else {
                    // Resumes only when playback was running as the surface went away, using
                    // whichever source isDeviceRecord currently selects.
                    if (isOldPlaying) {
                        //之前正在播放，重新开启回放
                        if (isDeviceRecord) {
                            startBackPlay(isEncry, mEZDeviceRecordile, null);
                        } else {
                            startBackPlay(isEncry, null, mEZCloudRecordFile);
                        }
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Must run before stopBackPlay, because stopBackPlay clears isPlayOpenStatus; in
                // the reverse order this would always store false.
                isOldPlaying = isPlayOpenStatus;
                stopBackPlay();
            }
        });
        // Restarts the current file; startBackPlay returns at once if neither a device file nor a
        // cloud file has been chosen yet.
        mPlayerPlayLargeBtn.setOnClickListener(view -> {
            if (isDeviceRecord) {
                startBackPlay(isEncry, mEZDeviceRecordile, null);
            } else {
                startBackPlay(isEncry, null, mEZCloudRecordFile);
            }
        });
        /*
         播放控制条显示与隐藏
        */
        mBackPlayerSv.setOnClickListener(v -> {
            // Taps toggle the control bar only while playing, and stopBackPlay hides the bar
            // again.
            if (!isPlayOpenStatus) {
                return;
            }

            if (mPlayerControlLl.getVisibility() == View.VISIBLE) {
                mPlayerControlLl.setVisibility(View.GONE);
            } else {
                mPlayerControlLl.setVisibility(View.VISIBLE);
            }
        });

        /**
         * 播放或暂停
         * */
        mPlayerStopBtn.setOnClickListener(v -> {

            // Toggles between stopping and restarting the current file of the active source.
            if (isPlayOpenStatus) {
                stopBackPlay();
                isPlayOpenStatus = false;
            } else {
                if (isDeviceRecord) {
                    startBackPlay(isEncry, mEZDeviceRecordile, null);
                } else {
                    startBackPlay(isEncry, null, mEZCloudRecordFile);
                }
            }
        });

        /**
         * 音频开关
         * */
        mPlayerSoundBtn.setOnClickListener(v -> {
            // The flag and the icon change only when the SDK call returns true; the toast reports
            // success or failure either way.
            if (!isPlayOpenStatus) {
                return;
            }
            String str;
            if (isSoundOpenStatus) {
                if (mBackPlayer.closeSound()) {
                    isSoundOpenStatus = false; //音频状态关
                    mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_off_selector);
                    str = "声音关闭成功";
                } else {
                    str = "声音关闭失败";
                }
            } else {
                if (mBackPlayer.openSound()) {
                    isSoundOpenStatus = true;
                    mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_selector);
                    str = "声音开启成功";
                } else {
                    str = "声音开启失败";
                }
            }
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        });

        mVideoCaptureLL.setOnClickListener(view -> {
            onVideoCapture();
        });


        // A single button toggles recording, based on isRecordOpenStatus.
        mVideoRecordLL.setOnClickListener(view -> {
            if (isRecordOpenStatus) {
                stopVideoRecord();
            } else {
                startVideoRecord();
            }
        });

        mVideoBeisuLL.setOnClickListener(view -> {
            onVideoBeisu();
        });

    }


    private TripleSpeedPopupWindow mTripleSpeedPopupWindow;

    /**
     * Needs active playback and opens the speed popup at most once per 2000 ms. For example, with
     * lastBeisuTime at 9000 a tap at 10500 is refused because the gap is 1500, and lastBeisuTime
     * is left as it was, so the next allowed tap is at 11000 or later.
     */
    private void onVideoBeisu() {
        if (!isPlayOpenStatus) {
            showToast("视频未播放，无法进行该操作");
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBeisuTime < 2000) {
            showToast("操作过于频繁");
            return;
        }
        lastBeisuTime = now;
        // The popup is told the source first, so its slow-speed options can differ between device
        // and cloud playback.
        mTripleSpeedPopupWindow.showSlowBeisu(isDeviceRecord);
        mTripleSpeedPopupWindow.show(mPlayerAreaRl);

    }

    /**
     * Needs active playback. The capture runs on a new thread, and only a return value of 0 leads
     * to the preview, which is posted back to the UI thread.
     */
    private void onVideoCapture() {
        if (!isPlayOpenStatus) {
            showToast("视频未播放，无法进行该操作");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name has one-second resolution, so two captures within the same second get
                // the same path.
                String captureName = String.format("hik_%s.jpg", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                String datePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/" + captureName;

                int iRet = mBackPlayer.getEzPlayer().capturePicture(datePath);
                if (iRet == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCapturePicPopupWindow(datePath);
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Called from onBackPlayFinish. It makes the next list entry the current file, plays it and
     * moves the ruler to its start. With no next entry, nothing happens and playback stays stopped
     * with the overlay showing. It reads mBackPlayFragment, which the first surfaceCreated
     * creates.
     */
    private void playNextRecordFile() {
        if (isDeviceRecord) { //本地回放列表播放
            EZDeviceRecordFile nextDeviceRecordFile = getNextDeviceRecordFile();
            if (nextDeviceRecordFile != null) {
                mEZDeviceRecordile = nextDeviceRecordFile;
                startBackPlay(isEncry, nextDeviceRecordFile, null);
                mBackPlayFragment.mTimeRulerView.setTime(mEZDeviceRecordile.getStartTime());
                mBackPlayFragment.mTimeRulerView.invalidate();
            }
        } else {  //云回放列表播放
            EZCloudRecordFile nextCloudRecordFile = getNextCloudRecordFile();
            if (nextCloudRecordFile != null) {
                mEZCloudRecordFile = nextCloudRecordFile;
                startBackPlay(isEncry, null, nextCloudRecordFile);
                mBackPlayFragment.mTimeRulerView.setTime(mEZCloudRecordFile.getStartTime());
                mBackPlayFragment.mTimeRulerView.invalidate();
            }
        }
    }


    /**
     * 开启倍数回放
     * @param rate
     */
    private void setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        // Wraps the SDK's setPlaybackRate in an Observable, and the returned boolean becomes a
        // toast. The caller updates its own state without waiting for this result.
        mPlaybackRateDisposable = Observable.<Boolean>create(emitter -> {
            emitter.onNext(mBackPlayer.setPlaybackRate(rate));
            emitter.onComplete();
        }).compose(RxUtils.io2Main())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        if (mPlaybackRateDisposable != null && !mPlaybackRateDisposable.isDisposed()) {
                            mPlaybackRateDisposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mPlaybackRateDisposable != null && !mPlaybackRateDisposable.isDisposed()) {
                            mPlaybackRateDisposable.dispose();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        String toastStr;
                        if (aBoolean) {
                            toastStr = "设置清晰度倍数回放成功";
                        } else {
                            toastStr = "设置清晰度倍数回放失败";
                        }
                        Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Because it hides first, the field is always null at the check below, so each call inflates
     * and shows a new window before the image is loaded into it.
     */
    private void showCapturePicPopupWindow(String devicePicPath) {
        hideCapturePicPopupWindow();
        if (mCapturePicPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.dialog_capture_pic, null, true);
            ImageView captureCloseIcIv = (ImageView) viewGroup.findViewById(R.id.capture_close_ic);
            mCaptureImgIv = (PhotoView) viewGroup.findViewById(R.id.capture_img);

            // Full-screen and focusable, anchored below the player area; outside touches do not
            // close it, only the close icon or dismissal does.
            mCapturePicPopupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mCapturePicPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mCapturePicPopupWindow.setAnimationStyle(R.style.popwindowAppearAnim);
            mCapturePicPopupWindow.setFocusable(true);
            mCapturePicPopupWindow.setOutsideTouchable(false);
            mCapturePicPopupWindow.showAsDropDown(mPlayerAreaRl);
            mCapturePicPopupWindow.setOnDismissListener(() -> hideCapturePicPopupWindow());

            captureCloseIcIv.setOnClickListener(view -> hideCapturePicPopupWindow());
        }
        // getLocalBitmap may return null, and then the PhotoView shows no image.
        mCaptureImgIv.setImageBitmap(getLocalBitmap(devicePicPath));
        mCapturePicPopupWindow.update();
    }


    /**
     * Needs at least one file; if both are passed, the device file wins at the branch at the
     * bottom. Each call tears down and releases the previous player and creates a new one for
     * mDeviceSerial and mChannelNo, so a player is never reused across files.
     */
    private void startBackPlay(boolean encry, EZDeviceRecordFile backPlayDeviceRecordFile, EZCloudRecordFile backPlayCloudRecordFile) {
        if (backPlayDeviceRecordFile == null && backPlayCloudRecordFile == null) {
            return;
        }

        // Stopping first also ends any recording and the ruler timer, and clears the flags, before
        // the old player is released.
        stopBackPlay();
        if (mBackPlayer != null) {
            mBackPlayer.release();
        }
        mPlayerPlayLargeBtn.setVisibility(View.GONE);

        mBackPlayer = CloudOpenSDK.getInstance().createPlayer(mDeviceSerial, mChannelNo);
        mBackPlayer.setSurfaceHolder(mBackPlayerSv.getHolder());
        if (encry) {
            // The verification code is applied only for encrypted playback, read from the shared
            // CameraConfig value that the dialog updates.
            mBackPlayer.setPlayVerifyCode(CameraConfig.verifyCode);
        }
        mBackPlayer.setOnBackPlayListener(new CloudOpenSDKListener.OnBackPlayListener() {
            @Override
            public void onBackPlayFailed(int i, String s, String s1, String s2) {
                super.onBackPlayFailed(i, s, s1, s2);
                LogUtils.deBug("onBackPlayFailed");
                showToast(String.format("errorCode：%d, %s", i, s1));
                stopBackPlay();
                // These two codes open the verification-code dialog; its positive button replays
                // the current file with encryption on.
                if (i == 400035 || i == 400036) {
                    //弹出输入设备验证码的对话框
                    if (!mVerifyCodeAlertDialog.isShowing()) {
                        mVerifyCodeAlertDialog.show();
                    }
                }
            }

            @Override
            public void onBackPlayFinish() {
                super.onBackPlayFinish();
                // Stopping first shows the overlay again; playNextRecordFile then starts the next
                // file if there is one.
                stopBackPlay();
                LogUtils.deBug("onBackPlayFinish");

                playNextRecordFile();
            }

            @Override
            public void onBackPlaySuccess() {
                super.onBackPlaySuccess();
                LogUtils.deBug("onBackPlaySuccess");
                isPlayOpenStatus = true;
                // The sound flag is set to true without checking openSound's result, and the sound
                // icon follows that flag.
                isSoundOpenStatus = true;

                mBackPlayer.openSound();
                mProgressBar.setVisibility(View.GONE);
                mPlayerStopBtn.setBackgroundResource(R.drawable.player_stop_selector);
                mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_selector);
                // The stopBackPlay at the top of startBackPlay has already cancelled any earlier
                // ruler timer.
                startAutoUpdateTimeRulerViewPointLocation();
            }

            @Override
            public void onStopBackPlaySuccess() {
                super.onStopBackPlaySuccess();
                LogUtils.deBug("onStopBackPlaySuccess");
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                super.onVideoSizeChanged(width, height);
            }
        });
        mProgressBar.setVisibility(View.VISIBLE);
        if (backPlayDeviceRecordFile != null) {
            mBackPlayer.startPlayback(backPlayDeviceRecordFile);
        } else {
            mBackPlayer.startPlayback(backPlayCloudRecordFile);
        }
    }

    /**
     * Resets the counter and ticks with no delay and then every 1000 ms, so the first tick at once
     * shows 00:01. The counter is volatile because the Timer thread writes it and the UI thread
     * reads it.
     */
    private void startRecordTimer() {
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
     * Needs active playback and does nothing if already recording. It writes to DCIM/Camera with a
     * timestamp name and registers the stream callback, which resets the record icon on success or
     * error.
     */
    private void startVideoRecord() {
        if (!isPlayOpenStatus) {
            showToast("视频未播放，无法进行该操作");
            return;
        }
        if (isRecordOpenStatus) {
            return;
        }
        String captureName = String.format("hik_%s.mp4", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        String recordPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/" + captureName;
        mBackPlayer.startLocalRecordWithFile(recordPath);
        mBackPlayer.getEzPlayer().setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {

            @Override
            public void onSuccess(String filePath) {
                LogUtils.deBug("录制成功，文件地址：" + recordPath);
                showToast("录制成功，文件地址：" + recordPath);
                mVideoRecordIV.setImageDrawable(getApplicationContext().getResources().getDrawable(R.mipmap.ym_evaluation_ic_48_luxiang_b));
            }

            @Override
            public void onError(EZOpenSDKListener.EZStreamDownloadError code) {
                showToast("录制失败");
                LogUtils.deBug("录制失败");
                mVideoRecordIV.setImageDrawable(getApplicationContext().getResources().getDrawable(R.mipmap.ym_evaluation_ic_48_luxiang_b));
            }
        });
        // The flag is set here so that stopVideoRecord, also reached through stopBackPlay, knows
        // it has a recording to end.
        isRecordOpenStatus = true;
        startRecordTimer();
        mBackPlayRecordLy.setVisibility(View.VISIBLE);  //设置时间动画可见
        mVideoRecordIV.setImageDrawable(getApplicationContext().getResources().getDrawable(R.mipmap.ym_evaluation_ic_48_luxiang_c));
    }

    private void stopBackPlay() {
        // Flags are cleared first, so any tap handled during teardown sees playback as stopped.
        isPlayOpenStatus = false;
        isSoundOpenStatus = false;
        if (mBackPlayer != null) {
            mBackPlayer.closeSound();         //停止声音
            mBackPlayer.stopPlayback();       //关闭播放
        }

        // stopVideoRecord returns early when there is no player and otherwise only acts while
        // recording, so this call works in any state.
        stopVideoRecord();
        stopAutoUpdateTimeRulerViewPointLocation();
        mPlayerStopBtn.setBackgroundResource(R.drawable.player_play_selector);
        mPlayerSoundBtn.setBackgroundResource(R.drawable.play_control_sound_off_selector);

        mProgressBar.setVisibility(View.GONE);
        mPlayerControlLl.setVisibility(View.GONE);
        mPlayerPlayLargeBtn.setVisibility(View.VISIBLE);
        // The icon is reset only when the popup exists; initViews creates it, so after onCreate it
        // always exists.
        mCurrentPlaybackRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
        if (mTripleSpeedPopupWindow != null) {
            mTripleSpeedPopupWindow.dismiss();
            updateBeisuIV(mCurrentPlaybackRate);
        }

    }


    /**
     * Cancels both the Timer and its task and nulls them, so startRecordTimer can build new ones.
     */
    private void stopRecordTimer() {
        mRecordSecond = 0;
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
        if (mRecordTimerTask != null) {
            mRecordTimerTask.cancel();
            mRecordTimerTask = null;
        }
    }

    /**
     * Does nothing without a player or when no recording is active; otherwise it hides the timer
     * row, stops the SDK recording and resets the icon.
     */
    private void stopVideoRecord() {
        if (mBackPlayer == null) {
            return;
        }
        if (isRecordOpenStatus) {
            mBackPlayRecordLy.setVisibility(View.GONE); //设置时间动画不可见
            mBackPlayer.stopLocalRecord();
            stopRecordTimer();
            isRecordOpenStatus = false;
            mVideoRecordIV.setImageDrawable(getApplicationContext().getResources().getDrawable(R.mipmap.ym_evaluation_ic_48_luxiang_b));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only when playing, then releases the player. The ruler timer is stopped here too,
        // because it may still exist when playback is not running.
        if (isPlayOpenStatus) {
            stopBackPlay();
        }
        if (mBackPlayer != null) {
            mBackPlayer.release();
        }
        stopAutoUpdateTimeRulerViewPointLocation();
    }

    /**
     * Finds the first entry whose span covers the current file's span, meaning it starts at or
     * before it and stops at or after it, and returns the entry after that one. With entries [8–9,
     * 9–10] and the first as current, index 0 becomes 1 and the second entry is returned. With the
     * second as current, index 2 is not less than the size 2, so null is returned. If no entry
     * covers the current file, index stays 0 and the entry at position 1 is returned.
     */
    public EZDeviceRecordFile getNextDeviceRecordFile() {
        int index = 0;
        if (mDeviceRecordFileList != null) {
            for (int i = 0; i < mDeviceRecordFileList.size(); i++) {
                EZDeviceRecordFile ezDeviceRecordFile = mDeviceRecordFileList.get(i);
                if (ezDeviceRecordFile.getStopTime().getTimeInMillis() >= mEZDeviceRecordile.getStopTime().getTimeInMillis() &&
                        ezDeviceRecordFile.getStartTime().getTimeInMillis() <= mEZDeviceRecordile.getStartTime().getTimeInMillis()) {
                    index = i;
                    break;
                }
            }
        }
        index += 1;
        if (mDeviceRecordFileList != null && mDeviceRecordFileList.size() > index) {
            return mDeviceRecordFileList.get(index);
        }
        return null;
    }

    /**
     * Same search as getNextDeviceRecordFile, over the cloud list and the current cloud file.
     */
    public EZCloudRecordFile getNextCloudRecordFile() {
        int index = 0;
        if (mCloudRecordFileList != null) {
            for (int i = 0; i < mCloudRecordFileList.size(); i++) {
                EZCloudRecordFile ezDeviceCloudRecordFile = mCloudRecordFileList.get(i);
                if (ezDeviceCloudRecordFile.getStopTime().getTimeInMillis() >= mEZCloudRecordFile.getStopTime().getTimeInMillis() &&
                        ezDeviceCloudRecordFile.getStartTime().getTimeInMillis() <= mEZCloudRecordFile.getStartTime().getTimeInMillis()) {
                    index = i;
                    break;
                }
            }
        }
        index += 1;
        if (mCloudRecordFileList != null && mCloudRecordFileList.size() > index) {
            return mCloudRecordFileList.get(index);
        }
        return null;
    }

    /**
     * Must run before initData and initListeners, because it looks up every view they use and sets
     * mDeviceSerial and mChannelNo from CameraConfig.
     */
    public void initViews() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString("回放");
        mBackPlayerSv = (SurfaceView) findViewById(R.id.backplay_id_surface_v);
        mProgressBar = (ProgressBar) findViewById(R.id.backplay_id_pb);
        mPlayerPlayLargeBtn = (RelativeLayout) findViewById(R.id.player_play_btn);
        mPlayerAreaRl = (RelativeLayout) findViewById(R.id.backplay_player_area);
        mFrgmentCt = (FrameLayout) findViewById(R.id.fragment_containter);
        mPlayerControlLl = (LinearLayout) findViewById(R.id.play_control_bar);
        mPlayerStopBtn = (ImageView) findViewById(R.id.play_stop_btn);
        mPlayerSoundBtn = (ImageView) findViewById(R.id.play_sound_btn);
        mPlayerFullScreenBtn = (CheckTextButton) findViewById(R.id.fullscreen_button);
        mPlayerFullScreenBtn.setVisibility(View.GONE);

        mBackPlayRecordLy = (LinearLayout) findViewById(R.id.backplay_record_ly);
        mBackPlayRecordIv = (ImageView) findViewById(R.id.backplay_record_iv);
        mBackPlayRecordTv = (TextView) findViewById(R.id.backplay_record_tv);

        mVideoCaptureLL = (LinearLayout) findViewById(R.id.video_capture_bg_ll);
        mVideoRecordLL = (LinearLayout) findViewById(R.id.video_record_bg_ll);
        mVideoRecordIV = (ImageView) findViewById(R.id.video_record);
        mVideoBeisuLL = (LinearLayout) findViewById(R.id.video_beisu_bg_ll);
        mVideoBeisuIV = (ImageView) findViewById(R.id.video_beisu);

        // The activity is passed as the listener, so rate picks come back through
        // onClickTripleSpeedPopupWindowBeisu.
        mTripleSpeedPopupWindow = new TripleSpeedPopupWindow(this, this);


        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.item_edit_view, null);
        EditText et = (EditText) dialogView.findViewById(R.id.input_id_et);
        // Prefilled with the stored code so the user can confirm or edit it.
        et.setText(CameraConfig.verifyCode);
        mVerifyCodeAlertDialog = new AlertDialog.Builder(mActivity).setTitle("设备验证码")
                .setIcon(R.mipmap.ic_launcher)
                .setView(dialogView)
                .setPositiveButton("确定", (dialog, which) -> {

                    String verifyCode = et.getText().toString().trim();
                    // A non-empty trimmed code is stored in CameraConfig for later players, and
                    // playback is marked as encrypted before the current file of the active source
                    // is replayed.
                    if (verifyCode != null && verifyCode.length() > 0) {
                        CameraConfig.verifyCode = verifyCode;
                        isEncry = true;
                        if (isDeviceRecord) {
                            startBackPlay(true, mEZDeviceRecordile, null);
                        } else {
                            startBackPlay(true, null, mEZCloudRecordFile);
                        }
                        mVerifyCodeAlertDialog.dismiss();
                    } else {
                        showToast("请输入设备验证码");
                    }
                }).setNegativeButton("取消", (dialog, which) -> {
                    mVerifyCodeAlertDialog.dismiss();
                }).create();
        // The dialog closes only through its buttons, not by touching outside it.
        mVerifyCodeAlertDialog.setCanceledOnTouchOutside(false);

        mDeviceSerial = CameraConfig.deviceNumber;
        mChannelNo = CameraConfig.channelNo;
    }


    /**
     * Sends the rate to the player asynchronously, while local state and the icons change at once,
     * whatever the SDK answers.
     */
    @Override
    public void onClickTripleSpeedPopupWindowBeisu(EZConstants.EZPlaybackRate rate) {
        setPlaybackRate(rate);
        mCurrentPlaybackRate = rate;
        updateBeisuIV(rate);
    }

    private void updateBeisuIV(EZConstants.EZPlaybackRate rate) {

        // Only these five rates change the icon; any other rate leaves it as it was, but the popup
        // is still updated below.
        switch (rate) {
            case EZ_PLAYBACK_RATE_8_1:
                mVideoBeisuIV.setImageResource(R.mipmap.ym_evaluation_ic_48_beishu1_8_b);
                break;
            case EZ_PLAYBACK_RATE_4_1:
                mVideoBeisuIV.setImageResource(R.mipmap.ym_evaluation_ic_48_beishu1_4_b);
                break;
            case EZ_PLAYBACK_RATE_1:
                mVideoBeisuIV.setImageResource(R.mipmap.ym_evaluation_ic_48_beishu1_b);
                break;
            case EZ_PLAYBACK_RATE_4:
                mVideoBeisuIV.setImageResource(R.mipmap.ym_evaluation_ic_48_beishu4_b);
                break;
            case EZ_PLAYBACK_RATE_8:
                mVideoBeisuIV.setImageResource(R.mipmap.ym_evaluation_ic_48_beishu8_b);
                break;
        }
        mTripleSpeedPopupWindow.changeUI(rate);

    }

    /**
     * Runs on the UI thread once per tick; it blinks the red icon and shows minutes and seconds.
     * For 3725 seconds, 3725 % 3600 is 125, giving 02:05, so whole hours are dropped.
     */
    private void updateRecordTime() {
        if (mBackPlayRecordIv.getVisibility() == View.VISIBLE) {  //如果录像状态小图标是可见的
            mBackPlayRecordIv.setVisibility(View.INVISIBLE);   //设置不可见
        } else {
            mBackPlayRecordIv.setVisibility(View.VISIBLE);
        }
        int minute = mRecordSecond % 3600 / 60;
        int second = mRecordSecond % 3600 % 60;
        String timeStr = String.format("%02d:%02d", minute, second);
        mBackPlayRecordTv.setText(timeStr);

    }

    /**
     * Choosing another day stops playback, because the current file no longer belongs to that day.
     */
    @Override
    public void onSelectOtherDay() {
        stopBackPlay();
    }

    @Override
    public void onCloudBackFileSelected(List<EZCloudRecordFile> cloudFileList, EZCloudRecordFile cloudBackRecordFile) {
        if (isPlayOpenStatus) {
            stopBackPlay();
        }
        this.mCloudRecordFileList = cloudFileList;
        this.mEZCloudRecordFile = cloudBackRecordFile;
        // The source flag is switched before starting, because later restarts and the next-file
        // search both branch on it.
        isDeviceRecord = false;
        startBackPlay(isEncry, null, cloudBackRecordFile);
    }

    @Override
    public void onLocalBackFileSelected(List<EZDeviceRecordFile> backFileList, EZDeviceRecordFile backRecord) {
        if (isPlayOpenStatus) {
            stopBackPlay();
        }
        this.mDeviceRecordFileList = backFileList;
        this.mEZDeviceRecordile = backRecord;
        // Marks device storage as the source, so restarts and next-file lookups use the device
        // list.
        isDeviceRecord = true;
        startBackPlay(isEncry, backRecord, null);
    }


    /**
     * Every 5000 ms, starting at once, it sets the ruler to the player's on-screen time on the UI
     * thread. It skips a tick while the ruler is being scrolled, so the user's drag is not
     * overwritten.
     */
    public void startAutoUpdateTimeRulerViewPointLocation() {
        mPointLocationTimer = new Timer();
        mPointLocationTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackPlayer == null || mBackPlayFragment == null ||
                                mBackPlayFragment.mTimeRulerView.isScrolling()) {
                            return;
                        }
                        Calendar osdTime = mBackPlayer.getEzPlayer().getOSDTime();
                        mBackPlayFragment.mTimeRulerView.setTime(osdTime);
                        mBackPlayFragment.mTimeRulerView.invalidate();
                    }
                });
            }
        };
        mPointLocationTimer.schedule(mPointLocationTask, 0, 5000); //每5秒校正一次
    }

    /**
     * Cancels both the timer and its task and nulls them; calling it when nothing is running does
     * nothing.
     */
    public void stopAutoUpdateTimeRulerViewPointLocation() {
        if (mPointLocationTimer != null) {
            mPointLocationTimer.cancel();
            mPointLocationTimer = null;
        }
        if (mPointLocationTask != null) {
            mPointLocationTask.cancel();
            mPointLocationTask = null;
        }
    }

    private void initData() {
        getDeviceInfo();
    }

    /**
     * Returns null until the asynchronous query in getDeviceInfo has delivered.
     */
    public EZDeviceInfo getEZDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Seconds recorded so far; startRecordTimer and stopRecordTimer reset it to 0.
     */
    private volatile int mRecordSecond = 0;
    /**
     * 录像计时
     */
    private TimerTask mRecordTimerTask;

    /**
     * Time of the last accepted speed-popup opening, used by the 2000 ms throttle in onVideoBeisu.
     */
    public long lastBeisuTime=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_back_hikvision);
        // ButterKnife binding comes before initViews, which then looks up every view itself.
        ButterKnife.bind(this);
        initViews();
        initData();
        initListeners();
    }

    /** Opens the screen on a camera of an EZ device; the device number is CameraConfig's already. */
    public static void launch(android.content.Context context, EZDeviceInfo deviceInfo, com.videogo.openapi.bean.EZCameraInfo cameraInfo) {
        // The channel is passed through static CameraConfig because initViews reads it from there;
        // the Intent carries no extras.
        CameraConfig.channelNo = cameraInfo.getCameraNo();
        context.startActivity(new android.content.Intent(context, HikVisionVideoBackPlayActivity.class));
    }
}
