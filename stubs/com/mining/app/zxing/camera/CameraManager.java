// Stand-in for the scanner's CameraManager: there is no camera here, so the preview frame is the picture file named by the system property "scan.picture".
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

	private static CameraManager cameraManager;
	private volatile boolean open;
	private boolean torch;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Ignores holder and opens no camera, while the scanner's openDriver opens the device camera
	 * and shows its preview on holder.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		open = true;
	}

	public void closeDriver() {
		open = false;
	}

	/** Turns the torch on or off. */
	public void flashHandler() {
		torch = !torch;
	}

	/** The current preview frame, or null while the driver is closed or no readable picture is set. */
	public Bitmap getFrame() {
		String path = System.getProperty("scan.picture");
		if (!open || path == null) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
