/*
 * Runs barcode decoding on its own Looper thread. The constructor collects ZXing decode hints,
 * run() builds a DecodeHandler from them on the new thread and then loops, and getHandler() lets
 * other threads block until that handler exists. The CountDownLatch is the hand-off: handler is
 * assigned before countDown(), so a caller released from await() reads the assigned handler.
 */
package com.torritro.f.ch.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP = "barcode_bitmap";
	private final MipcaActivityCapture activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private Handler handler;
	private final CountDownLatch handlerInitLatch;

	public DecodeThread(MipcaActivityCapture activity,
			Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {

		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);

		// Capacity 3 matches the at most three hints put below.
		hints = new Hashtable<DecodeHintType, Object>(3);

		Vector<BarcodeFormat> decodeFormats1 = decodeFormats;
		// A null or empty list falls back to the union of the three DecodeFormatManager lists.
		if (decodeFormats1 == null || decodeFormats1.isEmpty()) {
			decodeFormats1 = new Vector<BarcodeFormat>();
			decodeFormats1.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats1.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats1.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}

		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats1);

		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Hashtable rejects null values, so resultPointCallback must be non-null or this put
		// throws NullPointerException.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	/**
	 * Blocks until run() has counted down the latch, so start() must be called first or a caller
	 * that is not interrupted waits forever.
	 */
	public Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}

}
