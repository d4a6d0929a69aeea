/*
 * Runs on the decode thread's looper. CaptureActivityHandler sends it DECODE, with the frame bytes
 * in obj and the width and height in arg1 and arg2, and it sends QUIT when scanning stops. Each
 * frame passes through the camera's luminance source and a HybridBinarizer into the single
 * MultiFormatReader, whose hints set the formats sought. The answer goes back to the activity's
 * handler as DECODE_SUCCEEDED carrying the Result, or as DECODE_FAILED, which makes that handler
 * ask for the next frame.
 */
package com.torritro.f.ch.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;

import java.util.Hashtable;

import unnamed.CameraManager;

/**
 * The decode thread's handler: reads a code from each preview frame and tells the activity's
 * handler whether it found one.
 */
final class DecodeHandler extends Handler {

    private final MipcaActivityCapture activity;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(MipcaActivityCapture activity, Hashtable<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                // Ends this thread's looper so the decode thread can finish and the join in
                // quitSynchronously can return.
                Looper.myLooper().quit();
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                CameraManager.getInstance().buildLuminanceSource(data, width, height)));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Runs after every frame, found or not, so no reader state carries into the next
            // frame.
            multiFormatReader.reset();
        }
        Handler target = activity.getHandler();
        // No handler means the capture side is gone, so the result is dropped.
        if (target == null) {
            return;
        }
        if (rawResult != null) {
            Message.obtain(target, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(target, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
