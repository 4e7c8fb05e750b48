/*
 * Runs a camera barcode scanner. Once the preview surface exists, CameraManager opens the camera
 * and CaptureActivityHandler decodes frames. Each result comes back through handleDecode, which
 * beeps, vibrates and opens PromotionActivity with the scanned text. hasSurface links onResume
 * with the surface callbacks so the camera opens only once a surface exists; onPause stops the
 * handler and closes the driver. Every resume also checks the stored login token with the server
 * and sends the user back to LoginActiivty if it is rejected. Exiting takes two back presses
 * within two seconds.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.MyAppaplication;
import com.valsazo.cdhbusiness.bean.PersonalInfoBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans a barcode with the camera and opens the promotion page for it.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	/**
	 * Created in initCamera after the driver opens and set to null in onPause, so it is null
	 * whenever no camera is running.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; tells onResume whether to open the camera
	 * now or wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Never set to anything but null in this class; decodeFormats and characterSet are passed as
	 * is to CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Cleared on resume when the ringer is not in normal mode; initBeepSound then creates no
	 * player.
	 */
	private boolean playBeep;
	/**
	 * Player volume for both channels, on the 0 to 1 scale that MediaPlayer.setVolume uses.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private ImageView flash_light;
	private TextView titleTextView;
	private ImageView enter_codeimg;

	private Camera camera;
	private Camera.Parameters parameter;

	/**
	 * Tracks only which flash icon is shown; CameraManager.flashHandler does the actual switching.
	 */
	private boolean isopen;
	/**
	 * Time of the last back press that showed the exit toast; 0 until the first press.
	 */
	private long firstTime;
	protected MyAppaplication appaplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		appaplication = (MyAppaplication) getApplication();
		// Registers with the application's activity list, which exit and finishactivitys later act
		// on.
		appaplication.getInstance().addActivity(this);
		// Must run before onResume or surfaceCreated call CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		titleTextView = (TextView) findViewById(R.id.titlecontent);
		titleTextView.setText("扫码进货");
		enter_codeimg = (ImageView) findViewById(R.id.enter_codeimg);
		flash_light = (ImageView) findViewById(R.id.flash_light);

		enter_codeimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MipcaActivityCapture.this,EnterCodeActivity.class);
				startActivity(intent);
			}
		});

		flash_light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isopen) {
					flash_light.setImageResource(R.drawable.flash_nomal);
				} else {
					flash_light.setImageResource(R.drawable.flash_pressed);
				}
				isopen = !isopen;
				CameraManager.get().flashHandler();
			}
		});
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkToken();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface that survived a pause lets the camera open at once; otherwise surfaceCreated
		// opens it. SURFACE_TYPE_PUSH_BUFFERS is required for camera preview on older Android
		// versions.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {

			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// The beep is on by default and off in silent or vibrate mode; this choice must be made
		// before initBeepSound runs.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops and drops the handler before the driver closes. initCamera builds a new one on the
		// next resume, because it only creates a handler when the field is null.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * 接收扫描内容
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Resets the inactivity timer and plays the feedback first. An empty text only shows a
		// toast; any other text opens PromotionActivity with the extras barCode and flag 1.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		if (resultString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(MipcaActivityCapture.this,PromotionActivity.class);
			intent.putExtra("barCode",resultString);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	/**
	 * Opens the driver on the given surface. On IOException or RuntimeException it shows a toast
	 * and returns without a handler, so no decoding runs. An existing handler is kept.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Toast.makeText(MipcaActivityCapture.this, "相机打开失败", Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			Toast.makeText(MipcaActivityCapture.this, "相机打开失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(MipcaActivityCapture.this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag prevents opening the camera twice if the callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera is closed in onPause.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Builds the player once, and only when beeps are on: it loads the raw beep resource by file
	 * descriptor, sets BEEP_VOLUME and prepares it. On IOException the player stays null and
	 * playBeepSoundAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The hardware volume keys then adjust the music stream the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Example: the first press happens while firstTime is 0, so the gap exceeds 2000; it shows the
	 * toast and records time t. A press at t+1500 is within the window and calls exit on the
	 * application. A press at t+2500 shows the toast again and restarts the window.
	 */
	private void exitsystem() {
		// 判断2次点击事件时间
		long currentTimeMillis = System.currentTimeMillis();
		if ((currentTimeMillis - firstTime) > 2000) {

			Toast.makeText(MipcaActivityCapture.this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
			firstTime = currentTimeMillis;
		} else {
			((MyAppaplication) getApplication()).exit();
		}
	}

	@Override
	public void onBackPressed() {
		exitsystem();
	}

	/**
	 * Requires appaplication.userLogin to be non-null. It posts cusId, loginToken and userCode to
	 * the v1 customerInfo endpoint; only a reply whose msg equals the exact token-rejected text
	 * opens the re-login dialog. Other replies and failures are ignored, and nothing is sent
	 * without a network.
	 */
	private void checkToken() {
		if (appaplication.isOpenNetWork()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cusId", appaplication.userLogin.getCusId());
			params.addBodyParameter("loginToken",appaplication.userLogin.getLoginToken());
			params.addBodyParameter("userCode",appaplication.userLogin.getUserCode());
			HttpUtils httpUtils = new HttpUtils(1000*60);
			httpUtils.send(HttpRequest.HttpMethod.POST,getString(R.string.Url)+ "/api/v1/customer/customerInfo",params,new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					PersonalInfoBean personalInfoBean = GsonTools.parsePersonalInfoBean(responseInfo.result);
					if (personalInfoBean != null && personalInfoBean.getMsg() != null) {
						if (personalInfoBean.getMsg().equals("token非法")) {
							showLoginAgainDialog();
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
				}
			});
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled. Confirm dismisses it, finishes the activities the
	 * application tracks and opens LoginActiivty. The layout is put into the window after show(),
	 * because AlertDialog installs its own content when first shown.
	 */
	private void showLoginAgainDialog() {
		FrameLayout loginout_layout = (FrameLayout) LayoutInflater.from(MipcaActivityCapture.this).inflate(R.layout.loginagain_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(MipcaActivityCapture.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(loginout_layout);
		dialog.setCancelable(false);
		TextView confirmtxt = (TextView) loginout_layout.findViewById(R.id.login_again_confirmtxt);
		confirmtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				appaplication.finishactivitys();
				Intent intent = new Intent(MipcaActivityCapture.this,LoginActiivty.class);
				startActivity(intent);
			}
		});
	}
}
