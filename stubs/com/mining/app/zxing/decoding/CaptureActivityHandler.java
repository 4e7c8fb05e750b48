// Stand-in for the scanner's CaptureActivityHandler: decodes the camera frame with zxing core off the main thread and hands the result to the activity on the main thread.
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;
import com.valsazo.cdhbusiness.activity.MipcaActivityCapture;

import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

	private static final int DECODE_SUCCEEDED = 1;
	private static final long RETRY_MS = 500;

	private final MipcaActivityCapture activity;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private final Thread decodeThread;
	private volatile boolean running = true;

	/**
	 * decodeFormats and characterSet are ignored, while zxing's handler passes them to the reader
	 * as decode hints.
	 */
	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				decodeLoop();
			}
		}, "decode");
		decodeThread.setDaemon(true);
		decodeThread.start();
		activity.drawViewfinder();
	}

	// Takes frames until one decodes; then stops, as the preview does after a hit.
	private void decodeLoop() {
		while (running) {
			Bitmap frame = CameraManager.get().getFrame();
			Result result = frame == null ? null : decode(frame);
			if (result != null) {
				obtainMessage(DECODE_SUCCEEDED, new Object[]{result, frame}).sendToTarget();
				return;
			}
			try {
				Thread.sleep(RETRY_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private Result decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// The activity passes no formats and no character set, so every format zxing reads is tried.
			return multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
		} catch (ReaderException e) {
			return null;
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (running && message.what == DECODE_SUCCEEDED) {
			Object[] hit = (Object[]) message.obj;
			activity.handleDecode((Result) hit[0], (Bitmap) hit[1]);
		}
	}

	/**
	 * Does not wait for the decode thread, while zxing's quitSynchronously joins it; here running
	 * and removeMessages drop a hit still in flight.
	 */
	public void quitSynchronously() {
		running = false;
		decodeThread.interrupt();
		removeMessages(DECODE_SUCCEEDED);
	}
}
