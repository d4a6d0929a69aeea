package com.torritro.f.ch.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;

import java.util.Vector;

import unnamed.CameraManager;

/**
 * The scanner's main-thread side: starts the preview and the decode thread, hands each preview
 * frame to the decoder, asks for the next frame after a miss and gives a hit to the activity.
 */
public final class CaptureActivityHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int QUIT = 4;

    private final MipcaActivityCapture activity;
    private final DecodeThread decodeThread;
    private boolean running;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        // The viewfinder marks no candidate points, so the callback ignores them.
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
            }
        });
        decodeThread.start();
        running = true;
        CameraManager.getInstance().startPreview();
        requestFrame();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                requestFrame();
                break;
        }
    }

    private void requestFrame() {
        CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
        activity.drawViewfinder();
    }

    /** Stops the preview and the decode thread, and drops the messages still queued. */
    public void quitSynchronously() {
        running = false;
        CameraManager.getInstance().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
