/*
 * Audio player screen for the url passed in the intent. playUrl creates and wires a MediaPlayer,
 * and YinpinPlayRunnable loads it on a worker thread, downloading network media to a temp file
 * first. The listener classes share this activity's package-visible fields, such as mediaPlayer,
 * seeking, pausedByCall, downloading and playlist. Phone calls pause and resume playback, and temp
 * files are deleted in onPause.
 */
package net.qm.ui;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.qm.R;
import net.util.AbsSubActivity;

public class YinpinActivity extends AbsSubActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	/**
	 * Paths of downloaded temp files, added by YinpinPlayRunnable and deleted in onPause.
	 */
	List playlist = null;
	/**
	 * Replaced by playUrl and pp, and set to null in onDestroy. Callers of pausePlayback,
	 * resumePlayback and setPlaybackPosition need it to be non-null.
	 */
	MediaPlayer mediaPlayer = null;
	
	/**
	 * Taken from the "url" extra and reused by pp and onCompletion to reload.
	 */
	private String mediaUrl;
	TextView playTimeText = null;
	TextView lateTimeText = null;
	Handler handler = null;
	ProgressBar loadingBar = null;
	SeekBar seekBar = null;
	// 播放时的音量比例布局
	private SoundView soundView = null;
	// 音量大小弹出框
	private PopupWindow volumePopup = null;
	private ImageButton playButton, volumeButton;
	RelativeLayout controlLayout;
	private RelativeLayout backgroundLayout;
	private Bitmap firstBitmap, secondBitmap, thirdBitmap, fourthBitmap;

	AudioManager audioManager = null;
	/**
	 * Volume restored when unmuting.
	 */
	int volumeLevel = 0;
	/**
	 * seeking is set by the seek bar listener. pausedByCall marks a pause made by
	 * YinpinPhoneStateListener, so only that pause is resumed when the call ends.
	 */
	boolean muted = false, seeking = false, pausedByCall = false;
	/**
	 * Tells a user pause apart from a player that has stopped; pp branches on it.
	 */
	private boolean paused;

	Handler progressHandler = new YinpinProgressHandler(this);
	private int bufferPercent;
	/**
	 * onBufferingUpdate forwards to this listener only when it is non-null.
	 */
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	String logTag = "YInpin";

	/**
	 * Empty at first, so the first playUrl call always builds a new player.
	 */
	private String currentUrl = "";

	String tempFilePath = "";
	/**
	 * Cleared by YinpinPlayRunnable after a successful load.
	 */
	boolean downloading = false;

	private boolean initialized = false;
	private boolean autoPlay = true;
	private YinpinPhoneStateListener phoneListener;

	/**
	 * Restarts the current player when the url is unchanged. Otherwise it releases the old player,
	 * builds a new one that loops on the music stream, attaches the seek bar and player listeners,
	 * and loads the url on a new thread.
	 */
	private void playUrl(String url) {
		try {
			// onCreate has already made a player while currentUrl is still "", so the first call
			// goes to the else branch and releases that player.
			if (url.equals(currentUrl) && mediaPlayer != null) {
				mediaPlayer.start();
			} else {
				if (mediaPlayer != null) {
					// The old player is stopped and released before the field is replaced.
					mediaPlayer.stop();
					mediaPlayer.release();
				}
				currentUrl = url;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				seekBar.setOnSeekBarChangeListener(new YinpinSeekBarListener(this));
				playButton.setImageResource(android.R.drawable.ic_media_pause);
				mediaPlayer.setLooping(true);
				mediaPlayer.setOnErrorListener(new YinpinErrorListener(this));
				mediaPlayer.setOnBufferingUpdateListener(new YinpinBufferListener(this));
				mediaPlayer.setOnCompletionListener(new YinpinCompletionListener(this));
				mediaPlayer.setOnPreparedListener(new YinpinPreparedListener(this));
				// Loading and the synchronous prepare run off the UI thread, so a download does
				// not block the screen.
				Runnable r = new YinpinPlayRunnable(this, url);
				new Thread(r).start();
			}
		} catch (Exception e) {
			// Any exception while setting up stops and releases the current player.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		}
	}

	
	/**
	 * pausePlayback and resumePlayback keep the button icon and the paused flag in step with the
	 * player.
	 */
	public final void pausePlayback() {
		mediaPlayer.pause();
		playButton.setImageResource(android.R.drawable.ic_media_play);
		paused = true;
	}
	
	
	public final void resumePlayback() {
		mediaPlayer.start();
		playButton.setImageResource(android.R.drawable.ic_media_pause);
		paused = false;
	}

	/**
	 * Reports 0 whenever there is no player.
	 */
	public final int getBufferPercent() {
		return mediaPlayer != null ? bufferPercent : 0;
	}
	
	
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
		if (bufferingListener != null) 
			bufferingListener.onBufferingUpdate(mediaPlayer, percent);
	}

	/**
	 * Resets the finished player and prepares mediaUrl again synchronously. Errors are only
	 * printed.
	 */
	public void onCompletion(MediaPlayer player) {
		// 通过onCompletion进行MediaPlayer的重用...重新准备上次的音频文件...
		player.reset();
		try {
			player.setDataSource(mediaUrl);
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yinpin_activity);

		mediaUrl = getIntent().getStringExtra("url");
		// mediaUrl must be present in the intent, because playUrl calls equals on it.
		Log.i("yinpin", mediaUrl);
		this.playlist = new ArrayList();

		mediaPlayer = new MediaPlayer();
		seekBar = (SeekBar) findViewById(R.id.sb_Progress);
		playButton = (ImageButton) findViewById(R.id.ib_yinpin_pp);
		loadingBar = (ProgressBar) findViewById(R.id.pb_proress);// 加载音频进度条
		playTimeText = (TextView) findViewById(R.id.tv_playtime);// 录音播放时间
		lateTimeText = (TextView) findViewById(R.id.tv_latetime);// 录音剩余时间
		controlLayout = (RelativeLayout) findViewById(R.id.rl_yinpin_control);
		backgroundLayout = (RelativeLayout) findViewById(R.id.rl_yinpin_bg);
		volumeButton = (ImageButton) findViewById(R.id.ib_yinpin_volume); // 音量设置按钮
		// The player is created before the views it uses, and playUrl runs only after every view
		// it touches has been found.
		this.playUrl(mediaUrl);
		
		// 显示音量比例的弹出窗口
		this.handler = new Handler();
		soundView = new SoundView(this);
		soundView.setListener(new YinpinSeekListener(this));
		volumePopup = new PopupWindow(soundView);
		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// The level is read from STREAM_SYSTEM, but the volume button writes it back to the music stream.
		volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		volumePopup.update(15, 0, 44, 163);
		// 设置"音量设置"按钮点击事件监听器
		volumeButton.setOnClickListener(new YinpinVolumeClickListener(this));
		// Posts the progress updater once; YinpinProgressUpdater runs on this handler.
		handler.post(new YinpinProgressUpdater(this));
		
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);	
	    // Call state changes pause and resume playback through YinpinPhoneStateListener until onDestroy.
	    phoneListener = new YinpinPhoneStateListener(this);
	    // Call-state events keep arriving until onDestroy unregisters with LISTEN_NONE.
	    tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
	}
	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Each non-null bitmap is recycled and cleared.
		if (firstBitmap != null) {
			firstBitmap.recycle();
			firstBitmap = null;
		}
		if (secondBitmap != null) {
			secondBitmap.recycle();
			secondBitmap = null;
		}
		if (thirdBitmap != null) {
			thirdBitmap.recycle();
			thirdBitmap = null;
		}

		if (fourthBitmap != null) {
			fourthBitmap.recycle();
			fourthBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Returning true marks the error as handled, so no completion callback follows. The screen is
	 * closed after the toast.
	 */
	public boolean onError(MediaPlayer player, int what, int extra) {
		Toast.makeText(this, "请检查网络设置", Toast.LENGTH_LONG).show();
		finish();		
		return true;
	}

	@Override
	protected void onPause()
	{
		// Each listed temp file that exists is deleted, but the paths stay in playlist, so a later
		// pause tries them again.
		for(int i = 0; i< playlist.size();i++)
		{
			String path = playlist.get(i).toString();
			File file = new File(path);
			if(file.exists())
			{
				file.delete();
			}
		}
		super.onPause();
	}
	/**
	 * Shows the controls, starts playback, sizes the seek bar to the duration and starts the
	 * message-0 progress loop.
	 */
	public void onPrepared(MediaPlayer player) {
		loadingBar.setVisibility(View.INVISIBLE);
		controlLayout.setVisibility(View.VISIBLE);
		mediaPlayer.start();
		playButton.setImageResource(android.R.drawable.ic_media_pause);
		seekBar.setMax(mediaPlayer.getDuration());
			progressHandler.sendEmptyMessage(0);
	}

	public final void setPlaybackPosition(int msec) {
		// msec is in milliseconds, matching the seek bar scale.
		mediaPlayer.seekTo(msec);
	}

	//播放按钮事件
	public void pp(View v) {
		// Neither playing nor paused means stopped, so the player is rebuilt. Playing and not
		// paused pauses. Paused and not playing resumes. Playing while paused matches no branch.
		if (!mediaPlayer.isPlaying() && !paused) {
			try {
				// A fresh player reloads the url: playUrl only restarts a player it already has.
				mediaPlayer.release();
				// Nulling the field makes playUrl skip its own stop and release, since that player
				// was already released here.
				mediaPlayer = null;
				this.playUrl(mediaUrl);
				paused = false;
			} catch (Exception e) {
				e.printStackTrace();	
			}
		} else if (mediaPlayer.isPlaying() && !paused) {
			pausePlayback();
		} else if (!mediaPlayer.isPlaying() && paused) {
			resumePlayback();
		}
	}
}
