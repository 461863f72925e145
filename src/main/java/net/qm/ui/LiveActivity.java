/*
 * Runs a full-screen camera screen that shows a live preview and records short clips to external
 * storage. surfaceCreated opens one camera handle for preview. The start button releases it, opens
 * a second handle and sets up a MediaRecorder, writing a 3GP file whose path is saved under
 * "videoPath" in the QMINI preferences. stopRecording is the single teardown path: the stop and
 * return buttons, the back key, surfaceDestroyed and onDestroy all go through it. A non-null
 * mediaRecorder is what those paths test to tell whether a recording is prepared or running.
 */
package net.qm.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.qm.R;

public class LiveActivity extends Activity implements SurfaceHolder.Callback,
		OnClickListener {

	// 录像控制按钮、预览界面和计时显示
	private Button startButton, stopButton, returnButton;
	private SurfaceView previewSurface;
	TextView hourLabel, minuteLabel, secondLabel;
	private TextView firstColonLabel, secondColonLabel;
	/**
	 * Set to true just before the recorder is configured, and back to false by stopRecording and
	 * by both failure paths in onClick.
	 */
	boolean isRecording;
	/**
	 * Package-private like the labels and isRecording, so the timer runnable built with this
	 * activity can reach them; stopRecording puts all three back to zero.
	 */
	int hours = 0, minutes = 0, seconds = 0;

	// 系统参数保存
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	// 摄像头和录像机
	private Camera previewCamera;
	/**
	 * A second camera handle, opened on the first start and then reused for later recordings until
	 * onDestroy releases it.
	 */
	private Camera recordCamera;
	private MediaRecorder mediaRecorder;
	private SurfaceHolder surfaceHolder;

	// 点击间隔时间设置
	private static long clickIntervalMs = 1000;
	/**
	 * Time of the last accepted click; it starts at 0, so the first click always passes the
	 * interval check.
	 */
	private long lastClickTime;

	// 录像状态判断
	private boolean recordModeEnabled = true;

	private File sdCardDir, videoFile;
	private int videoLength;

	Handler uiHandler = new Handler();
	/**
	 * Posted one second after prepare succeeds, and removed again if start fails.
	 */
	private Runnable tickRunnable = new LiveTimerRunnable(LiveActivity.this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.live_activity);

		hourLabel = (TextView) findViewById(R.id.mediarecorder2_TextView01);
		firstColonLabel = (TextView) findViewById(R.id.mediarecorder2_TextView02);
		minuteLabel = (TextView) findViewById(R.id.mediarecorder2_TextView03);
		secondColonLabel = (TextView) findViewById(R.id.mediarecorder2_TextView04);
		secondLabel = (TextView) findViewById(R.id.mediarecorder2_TextView05);
		startButton = (Button) findViewById(R.id.mediarecorder2_VideoStartBtn);
		stopButton = (Button) findViewById(R.id.mediarecorder2_VideoStopBtn);
		returnButton = (Button) findViewById(R.id.mediarecorder2_VideoReturnBtn);
		previewSurface = (SurfaceView) findViewById(R.id.mediarecorder2_Surfaceview);

		// 加载保存的系统参数
		prefs = getSharedPreferences("QMINI", MODE_PRIVATE);
		// 获取录制时间长度
		videoLength = Integer.parseInt(prefs.getString("videosj", "15"));

		startButton.setEnabled(true);
		stopButton.setEnabled(false);

		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			sdCardDir = Environment.getExternalStorageDirectory();
		} else {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
			finish();
		}

		SurfaceHolder surfaceHolder = previewSurface.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer surfaces are the type that older Android versions require for camera preview
		// output.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 根据预览窗口尺寸对预览视频大小做处理
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		int dh = currentDisplay.getHeight();
		int width = 640;
		int height = 480;

		// Scale so that a 640x480 frame fits inside the display. On a 480x800 display the ratios
		// are 1.333 and 0.6, so max is 1.333 and the surface becomes 480x360, keeping the 4:3
		// shape.
		float max = Math.max((float) width / dw, (float) height / dh);
		// 计算出实际显示宽高
		dw = (int) Math.ceil(width / max);
		dh = (int) Math.ceil(height / max);
		surfaceHolder.setFixedSize(dw, dh);

		previewSurface.setLayoutParams(new LinearLayout.LayoutParams(dw, dh));
	}

	@Override
	protected void onDestroy() {
		if (previewCamera != null) {
			previewCamera.release();
			previewCamera = null;
		}
		// Does nothing when no recorder exists, so it can run here whether or not a recording is
		// in progress.
		stopRecording();
		if (recordCamera != null) {
			recordCamera.release();
			recordCamera = null;
		}
		this.prefs = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mediaRecorder != null) {
				// stopRecording 已停止并释放录像机
				stopRecording();
			}
			finish();
			// Returning true consumes the back key, so the default back handling does not also run
			// after finish.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pads a one-character number with a leading zero: 7 gives "07" and 12 stays "12"; -5 is
	 * already two characters and stays "-5".
	 */
	public static String formatTwoDigits(int digit) {
		String digitStr = digit + "";
		if (digitStr.length() == 1)
			digitStr = "0" + digitStr;
		return digitStr;
	}

	public void onClick(View clicked) {
		// 防止过快的重复点击
		long clickTime = System.currentTimeMillis();
		// Applies to all three buttons alike. A click 500 ms after the previous accepted one is
		// ignored, because 500 is less than 1000.
		if (clickTime - lastClickTime < clickIntervalMs)
			return;
		lastClickTime = clickTime;

		if (clicked == startButton) {
			if (recordModeEnabled) {
				// 先关闭预览所占的摄像头资源
				if (previewCamera != null) {
					previewCamera.stopPreview();

					try {
						// surfaceCreated unlocked this camera, and reconnect takes the lock back
						// before the handle is released, so the record handle can then open the
						// camera.
						previewCamera.reconnect();
						previewCamera.release();
						previewCamera = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				isRecording = true;

				// 开始录像
				if (mediaRecorder == null)
					mediaRecorder = new MediaRecorder();
				else
					mediaRecorder.reset();

				if (recordCamera == null) {
					recordCamera = Camera.open();
					Camera.Parameters params = recordCamera.getParameters();
					params.set("orientation", "portrait");
					recordCamera.setParameters(params);
					// Unlocking hands this camera to MediaRecorder; setCamera below expects a
					// camera that has been unlocked.
					recordCamera.unlock();
				}

				// MediaRecorder only accepts this order: camera and sources first, then output
				// format, then encoders and size, then output file, and prepare last.
				mediaRecorder.setCamera(recordCamera);
				mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
				mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mediaRecorder
						.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
				mediaRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mediaRecorder.setVideoSize(176, 144);
				// Duration is in milliseconds; as in the settings, up to 10 counts as minutes and
				// larger values as seconds: 5 gives 300000, 15 gives 15000.
				if (videoLength <= 10) {
					mediaRecorder
							.setMaxDuration(1000 * 60 * videoLength);
				} else {
					mediaRecorder.setMaxDuration(1000 * videoLength);
				}

				try {
					// Creates the directory tree on first use. createTempFile puts a unique part
					// between "QM_" and ".3gp", so earlier clips are never overwritten.
					if (!new File("/sdcard/qm/video").exists()) {
						new File("/sdcard/qm/video").mkdirs();
					}
					videoFile = File.createTempFile("QM_", ".3gp", new File(
							"/sdcard/qm/video"));
				} catch (IOException e) {
					e.printStackTrace();
					// 无法建立录像文件：不开始录像
					Toast.makeText(this, "录像失败", Toast.LENGTH_LONG).show();
					isRecording = false;
					mediaRecorder.release();
					mediaRecorder = null;
					return;
				}
				mediaRecorder.setOutputFile(videoFile.getAbsolutePath());

				// commit writes the path synchronously. The clear that follows only empties this
				// editor's pending changes and does not remove the value just stored.
				prefsEditor = prefs.edit();
				prefsEditor.putString("videoPath", videoFile.getAbsolutePath());
				prefsEditor.commit();
				prefsEditor.clear();

				try {
					mediaRecorder.prepare();

					hourLabel.setVisibility(View.VISIBLE);
					firstColonLabel.setVisibility(View.VISIBLE);
					minuteLabel.setVisibility(View.VISIBLE);
					secondColonLabel.setVisibility(View.VISIBLE);
					secondLabel.setVisibility(View.VISIBLE);

					// The first tick is queued before start. The failure path below removes it if
					// start throws.
					uiHandler.postDelayed(tickRunnable, 1000);

					mediaRecorder.start();

					startButton.setEnabled(false);
					stopButton.setEnabled(true);
					// Return stays disabled while recording, so leaving the screen goes through
					// the stop button or the back key, and both of those stop the recorder first.
					returnButton.setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
					// 录像没能开始：停止计时，释放录像机
					Toast.makeText(this, "录像失败", Toast.LENGTH_LONG).show();
					isRecording = false;
					uiHandler.removeCallbacks(tickRunnable);
					mediaRecorder.release();
					mediaRecorder = null;
				}
			} else {
				// Reached only when recordModeEnabled is false; in that case a start click just
				// stops any running recording.
				stopRecording();
			}
		}

		if (clicked == stopButton) {
			stopRecording();
		}

		if (clicked == returnButton) {
			if (mediaRecorder != null) {
				// stopRecording 已停止并释放录像机
				stopRecording();
			}
			finish();
		}
	}

	/**
	 * Resets the time display to 00:00:00, stops and releases the recorder, nulls it and restores
	 * the idle button states. When mediaRecorder is already null it changes nothing.
	 */
	private void stopRecording() {
		if (mediaRecorder != null) {
			hours = 0;
			minutes = 0;
			seconds = 0;

			mediaRecorder.stop();

			isRecording = false;

			hourLabel.setText(formatTwoDigits(hours));
			minuteLabel.setText(formatTwoDigits(minutes));
			secondLabel.setText(formatTwoDigits(seconds));

			mediaRecorder.release();
			mediaRecorder = null;

			// Only empties the editor's pending edits; the stored preferences stay as they are.
			prefsEditor.clear();

			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			returnButton.setEnabled(true);
		}
	}

	public void surfaceChanged(SurfaceHolder sh, int f, int w, int h) {
		// Keeps the latest holder, because the start path hands its surface to the recorder as the
		// preview display.
		surfaceHolder = sh;
	}

	public void surfaceCreated(SurfaceHolder sh) {
		surfaceHolder = sh;
		try {
			previewCamera = Camera.open();

			Camera.Parameters params = previewCamera.getParameters();
			previewCamera.setParameters(params);

			previewCamera.setPreviewDisplay(sh);
			previewCamera.startPreview();
			// Preview keeps running after unlock; the start path later calls reconnect on this
			// handle before releasing it.
			previewCamera.unlock();
		} catch (Exception e) {
			// An open or preview failure is only logged. previewCamera may then stay null, and the
			// start path checks for that.
			e.printStackTrace();
		}
	}

	/**
	 * A recording in progress is stopped and saved before the references are dropped.
	 */
	public void surfaceDestroyed(SurfaceHolder sh) {
		stopRecording();
		// Dropping the references after stopRecording means a later onDestroy sees a null recorder
		// and skips the stop.
		previewSurface = null;
		surfaceHolder = null;
		mediaRecorder = null;
	}
}
