/*
 * Lets the user pick or record a video, stores its path in the "QMINI" SharedPreferences under
 * "videoPath", plays it on a SurfaceView with controls, and uploads it with UploadTask. onClick
 * launches the picker (request 0) or the camera (request 4). It then reloads the path from prefs
 * to handle the play, upload, toggle and surface-tap actions. onActivityResult saves the returned
 * path. preparePlayer resets and prepares the player and leaves it paused with the controls shown.
 * playOnReady gates preparation: while it is false, a play press or pick only sets it. onPause
 * releases the player and sets it true, so the next play press prepares at once. The helper
 * listener and handler objects each receive this activity.
 */
package net.qm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.qm.R;
import net.util.AbsSubActivity;

public class VideoActivity extends AbsSubActivity implements View.OnClickListener {

	// 两次点击间隔不能少于400ms
	private static long clickInterval = 400;
	private long lastClickTime;
	// 拍摄按钮
	private ImageButton recordButton;
	// 播放按钮
	private ImageButton playButton;
	// 选择按钮
	private ImageButton selectButton;
	// 上传按钮
	private ImageButton uploadButton;
	// 播放/暂停按钮
	ImageButton playToggleButton;
	// 背景视窗
	private RelativeLayout layoutMain;
	// 播放控制视窗
	private LinearLayout controlLayout = null;
	// 当前时间
	TextView playTimeView = null;
	// 进度条
	SeekBar progressSeekBar = null;
	// 全部时间
	TextView durationView = null;
	// 媒体播放器
	MediaPlayer mediaPlayer;
	// 视频播放surface组件
	SurfaceView videoSurface;
	// 主Context
	private Context appContext;

	/**
	 * While false, a play press or a pick only sets it to true. While true, the same action calls
	 * preparePlayer.
	 */
	boolean playOnReady;

	// 播放路径
	String videoPath;

	AudioManager audioManager = null;

	// 播放中暂停标志变量
	boolean paused;

	// 停止播放标志变量
	boolean stopped;

	// 控制窗口是否显示
	private boolean controlsVisible;

	// 当前控制的文件
	private File currentFile;

	private SharedPreferences prefs = null;

	// 用户的发证时间和authcode
	private String authTime = null;
	/**
	 * Read from prefs here and again before each upload. If either value is null, upload opens
	 * LoginActivity instead.
	 */
	String authCode = null;

	// 播放时间进度处理
	Handler progressHandler = null;

	// 音频资源加载完毕标志
	private boolean sourceLoaded = false;
	
	int maxVolume;
	int currentVolume;
	int playPosition;

	/**
	 * 时间转化函数
	 */
	public static String formatTime(int number) {
		// Converts milliseconds to mm:ss. Example: 125400 becomes 125 s, which is minute 2 and
		// second 5, giving "02:05". Leftover milliseconds are dropped, and minutes never roll into
		// hours, so 3725000 gives "62:05".
		number = number / 1000;
		int minute = number / 60;
		int second = number % 60;

		return String.format("%02d:%02d", minute, second);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		appContext = getApplicationContext();
		setContentView(R.layout.video_activity);
		mediaPlayer = new MediaPlayer();

		recordButton = (ImageButton) findViewById(R.id.i_btn_video_record);
		playButton = (ImageButton) findViewById(R.id.i_btn_video_play);
		selectButton = (ImageButton) findViewById(R.id.i_btn_video_select);
		uploadButton = (ImageButton) findViewById(R.id.i_btn_video_upload);

		layoutMain = (RelativeLayout) findViewById(R.id.layout_vvmain);

		playTimeView = (TextView) findViewById(R.id.playtime);
		durationView = (TextView) findViewById(R.id.duration);
		videoSurface = (SurfaceView) findViewById(R.id.sv_main);
		playToggleButton = (ImageButton) findViewById(R.id.playBtn);
		// Sets the image alpha to 0, so the image is fully transparent while the button still
		// takes clicks. The background icon that preparePlayer sets is not affected by this alpha.
		playToggleButton.setAlpha(0);
		controlLayout = (LinearLayout) findViewById(R.id.layout_control);
		progressSeekBar = (SeekBar) findViewById(R.id.seekbar);

		recordButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		playToggleButton.setOnClickListener(this);
		videoSurface.setOnClickListener(this);
		videoSurface.getHolder().addCallback(new VideoSurfaceCallback(this));
		videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Fixes the surface buffer at 320x240; the view scales it to its own size.
		videoSurface.getHolder().setFixedSize(320, 240);
		prefs = getSharedPreferences("QMINI", MODE_PRIVATE);
		progressSeekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
		authTime = prefs.getString("authtime", null);
		authCode = prefs.getString("authcode", null);
	}

	/**
	 * 初始化音频
	 */
	final void preparePlayer() {
		// Builds a new player if onPause or onDestroy released and nulled the old one.
		if(mediaPlayer==null){
			mediaPlayer = new MediaPlayer();
		}
		try {
            // 再次准备时先回到初始状态，已设置过数据源的播放器不能再设置
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setDisplay(videoSurface.getHolder());
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
			progressHandler = new VideoHandler(this);
			try {
				// prepare() is synchronous, so the player is ready, or has thrown, before start()
				// below.
				mediaPlayer.prepare();
				mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));

			} catch (Exception e) {
				System.out.println("wrong");
				
			}
			// Started and paused at once, which leaves paused true and the play icon showing.
			mediaPlayer.start();
			mediaPlayer.pause();
			controlLayout.setVisibility(LinearLayout.VISIBLE);
			controlsVisible = true;
			paused = true;
			playToggleButton.setBackgroundResource(android.R.drawable.ic_media_play);
		} catch (Exception e) {
			this.finish();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i("VideoActivity", "" + resultCode);
		Log.i("VideoActivity", "" + requestCode);
		// The switch is on resultCode. Capture (4) and upload (2) are handled only under
		// RESULT_OK, which falls through to the picker (request 0), whose answer comes as RESULT_OK.
		switch (resultCode) {
		case RESULT_OK:
			// Takes the capture's file path from the DATA column of the returned uri, saves it to
			// prefs and videoPath, and stretches the surface. A null or empty cursor leaves the
			// path unchanged.
			if (requestCode == 4) {
				Uri videoUri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(videoUri,
						filePathColumn, null, null, null);
				Log.i("VideoActivity", "" + data.getData());
				if (cursor != null && cursor.moveToFirst()) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("videoPath", cursor.getString(0));
					editor.commit();
					videoPath = cursor.getString(0);
					Log.i("VideoActivity", "" + videoPath);
					ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
					lp.height = LinearLayout.LayoutParams.FILL_PARENT;
					lp.width = LinearLayout.LayoutParams.FILL_PARENT;
					videoSurface.setLayoutParams(lp);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			// A result for request 2 starts an UploadTask straight away.
			if (requestCode == 2) {
				// 上传
				UploadTask task = new UploadTask(VideoActivity.this);
				task
						.execute("https://api.upload-service.example/1.0/uploaddata.php");
			}

		case RESULT_CANCELED:
			if (requestCode == 0) {
				// A null intent, such as from a cancelled pick, is ignored.
				if (data != null) {
					// Get the Uri of the selected file
					Uri uri = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// managedQuery ties the cursor to the activity's lifecycle, which is why it is
					// not closed here.
					Cursor cursor = managedQuery(uri, filePathColumn, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					final String filePath = cursor.getString(column_index);
					File file = new File(filePath);
					videoPath = file.getAbsolutePath();
					// 与拍摄的一样保存，onClick从prefs读取路径
					prefs.edit().putString("videoPath", videoPath).commit();
					ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
					lp.height = LinearLayout.LayoutParams.FILL_PARENT;
					lp.width = LinearLayout.LayoutParams.FILL_PARENT;
					videoSurface.setLayoutParams(lp);

					if (playOnReady) {
						preparePlayer();
					} else {
						playOnReady = true;
					}
				}
			}

			// Request 3 only reloads the path saved in prefs.
			if (requestCode == 3) {
				videoPath = prefs.getString("videoPath", null);
				
			}
			break;
		}
	}

	public void onClick(View src) {

		// 控制点击事件
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < clickInterval) {
			return;
		}
		lastClickTime = time;
		// Without mounted external storage, every click only shows the toast, including toggle and
		// surface taps.
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast t = Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG);
			t.show();
		} else {
			if (src == selectButton) {
				// 选择一个视频
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				intent.setType("video/*");
				startActivityForResult(intent, 0);
			}

			if (src == recordButton) {
				// 拍摄/录制视频
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// 如果不存在文件夹，则新建
				if (!new File("/sdcard/qm/video").exists()) {
					new File("/sdcard/qm/video").mkdirs();
				}
				// 质量
				String videoquality = prefs.getString("videozl",
						"低品质");
				if (videoquality.equals("中品质"))
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				else if (videoquality.equals("高品质"))
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 2);
				else
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				// 时间
				String videotime = prefs.getString("videosj", "15");
				// Values up to 10 are treated as minutes and turned into seconds: "5" becomes 300.
				// Larger values such as the default "15" stay as seconds. A non-numeric value
				// throws NumberFormatException outside the try block below.
				if (Integer.parseInt(videotime) <= 10) {
					videotime = "" + (Integer.parseInt(videotime) * 60);
				}
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
						Integer.parseInt(videotime));
				startActivityForResult(intent, 4);
			}

			// 视频播放相关按键
			videoPath = prefs.getString("videoPath", null);
			if (videoPath == null || videoPath.equals("")) {

			} else {
				try {
					if (src == playButton) {
						Log.i("VideoActivity", "1"+playOnReady);
						if (playOnReady) {
							Log.i("VideoActivity", "2"+playOnReady);
							preparePlayer();
						} else {
							playOnReady = true;
							Log.i("VideoActivity", "3"+playOnReady);
						}
						ViewGroup.LayoutParams lp = videoSurface
								.getLayoutParams();
						lp.height = LinearLayout.LayoutParams.FILL_PARENT;
						lp.width = LinearLayout.LayoutParams.FILL_PARENT;
						videoSurface.setLayoutParams(lp);
					}

					// An upload needs a saved path, a network connection and both credentials.
					// Missing credentials open LoginActivity instead.
					if (src == uploadButton) {
						Log.i("videoActivity", "视频效果上传");
						authTime = prefs.getString("authtime", null);
						authCode = prefs.getString("authcode", null);
						videoPath = prefs.getString("videoPath", null);
						if (videoPath != null) {
							if (isNetworkAvailable(this)) {
								if (authTime == null
										|| authCode == null) {
									Intent i = new Intent(
											getApplicationContext(),
											LoginActivity.class);
									startActivity(i);
								} else {
									UploadTask task = new UploadTask(
											VideoActivity.this);
									task
											.execute("https://api.upload-service.example/1.0/uploaddata.php");
								}
							}
						}
					}

					if (src == playToggleButton) {
						// onPause released the player: prepare a new one before toggling.
						if (mediaPlayer == null) {
							preparePlayer();
						}
						// stopped alternates the two branches. Worked trace after preparePlayer,
						// where paused is true and stopped is false: the first press takes the
						// else branch, so start() runs, paused becomes false and stopped becomes
						// true. The second press pauses. The third resumes through the paused
						// branch.
						if (stopped) {
							currentFile = new File(videoPath);
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.pause();
								playToggleButton
										.setBackgroundResource(android.R.drawable.ic_media_play);
								paused = true;
							} else if (paused) {
								mediaPlayer.start();
								paused = false;
								playToggleButton
										.setBackgroundResource(android.R.drawable.ic_media_pause);
							} else {
								playToggleButton
										.setBackgroundResource(android.R.drawable.ic_media_pause);
								preparePlayer();
								stopped = false;
							}
						} else {
							playToggleButton
									.setBackgroundResource(android.R.drawable.ic_media_play);
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.pause();
								paused = true;
							} else if (paused) {
								mediaPlayer.start();
								paused = false;
							}
							stopped = true;
						}

					}

					// Toggles the control bar. INVISIBLE keeps its space in the layout.
					if (src == videoSurface) {
						Log.i("VideoActivity", "测试" + controlsVisible);
						if (controlsVisible) {
							controlLayout.setVisibility(RelativeLayout.INVISIBLE);
							controlsVisible = false;
						} else {
							controlLayout.setVisibility(LinearLayout.VISIBLE);
							controlsVisible = true;
						}
					}

				} catch (Exception e) {
					// Exceptions from any of the actions above are printed and the click ends.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 开始、停止刷新播放时间
	 */
	final void startProgressUpdate() {
		// progressHandler is only created in preparePlayer, so preparePlayer must have run before
		// this or stopProgressUpdate is called.
		progressHandler.sendEmptyMessage(1);
	}

	final void stopProgressUpdate() {
		progressHandler.removeMessages(1);
	}

	/**
	 * 显示全部时间
	 */
	final void totalTime() {
		// The seek bar's maximum is the duration in milliseconds, so its progress values are in
		// milliseconds too.
		progressSeekBar.setMax(mediaPlayer.getDuration());
		durationView.setText(formatTime(mediaPlayer.getDuration()));
	}

	/**
	 * 销毁voice，释放内存
	 */

	protected void onDestroy() {
		// Nulling the field lets later code see that there is no player to use.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Releases the player whenever the activity leaves the foreground. Setting playOnReady
		// means the next play press or pick prepares a new player immediately.
		if (mediaPlayer != null) {
			mediaPlayer.release(); 
			mediaPlayer = null;
			playOnReady = true;
			
		}
		super.onPause();
	}

}
