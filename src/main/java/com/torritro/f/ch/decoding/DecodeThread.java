package com.torritro.f.ch.decoding;

import android.os.Handler;
import android.os.Looper;

import com.torritro.f.ch.view.activity.MipcaActivityCapture;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import unnamed.at;
import unnamed.fj1;
import unnamed.y8;
import unnamed.zs;

/**
 * Runs its own Looper so work posted to its handler is processed on this thread, not the caller's.
 */
final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP = "barcode_bitmap";
	private final MipcaActivityCapture activity;
	private final Hashtable<at, Object> hints;
	private Handler handler;
	private final CountDownLatch handlerInitLatch;

	public DecodeThread(MipcaActivityCapture activity,
			Vector<y8> decodeFormats, String characterSet,
			fj1 resultPointCallback) {

		this.activity = activity;
		// Count of one, released once run() has built the handler; getHandler() waits on it.
		handlerInitLatch = new CountDownLatch(1);

		hints = new Hashtable<at, Object>(3);

		Vector<y8> decodeFormats1 = decodeFormats;
		// A null or empty list falls back to the union of the three zs lists.
		if (decodeFormats1 == null || decodeFormats1.isEmpty()) {
			decodeFormats1 = new Vector<y8>();
			decodeFormats1.addAll(zs.b);
			decodeFormats1.addAll(zs.c);
			decodeFormats1.addAll(zs.d);
		}

		hints.put(at.POSSIBLE_FORMATS, decodeFormats1);

		if (characterSet != null) {
			hints.put(at.CHARACTER_SET, characterSet);
		}
		hints.put(at.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	public Handler getHandler() {
		try {
			// Blocks until run() has assigned the handler, so call it only after start(), or it
			// waits indefinitely.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created on this thread so the handler binds to this thread's Looper.
		handler = new DecodeHandler(activity, hints);
		// Must come after the assignment and before loop(), which does not return while the thread
		// runs.
		handlerInitLatch.countDown();
		Looper.loop();
	}

}
