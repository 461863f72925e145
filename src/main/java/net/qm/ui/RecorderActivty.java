/*
 * Holds the state of the voice recorder screen: recorder, player, file, clock digits and flags.
 * RecorderClickListener and the timer tasks read and change this state. The final methods set the
 * button labels and flags, and create the two java.util.Timer clocks: one counting up while
 * recording, one counting down during playback.
 */
package net.qm.ui;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;

import net.qm.R;
import net.util.AbsSubActivity;

/**
 * Q码录音: records the voice with a count-up clock up to the voice-length setting, plays it back with a countdown and
 * uploads it. RecorderClickListener does the work of the three buttons.
 */
public class RecorderActivty extends AbsSubActivity {
	// 两次点击间隔不能少于400ms
	static long clickInterval = 400;
	/**
	 * Set by the click handling, which compares it with clickInterval to ignore quick repeated
	 * presses.
	 */
	long lastClickTime;

	/**
	 * Package-visible, like most fields here, so that RecorderClickListener and the timer tasks
	 * can use them directly.
	 */
	MediaRecorder recorder;
	MediaPlayer player;
	File audioFile;
	// 采样率与录音时长(分钟)，来自设置
	int samplingRate;
	/**
	 * Parsed from the "voicesj" preference string, in minutes.
	 */
	int recordLimit;

	// recording 为真时录音键开始新的录音
	boolean recording = true;
	/**
	 * These flags are shared with the timer tasks, which run on each Timer's own background thread
	 * rather than the UI thread.
	 */
	boolean playing, playbackReady, paused, finished, downloading, limitReached;
	boolean playerIdle = true;
	boolean keepTiming = true, keepCountdown = true;

	// 录音计时的各位数字
	int secondOnes, secondTens, minuteOnes, minuteTens, hourOnes, hourTens;
	// 播放倒计时
	String durationText;
	int countdownMinutes, countdownSeconds;
	Timer clockTimer, countdownTimer;
	TextView timeText;
	private Button recordButton, playButton;

	SharedPreferences prefs;
	String authTime, authCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recorder_activity);
		timeText = (TextView) findViewById(R.id.tv_recorder_time);
		recordButton = (Button) findViewById(R.id.btn_recordstop);
		playButton = (Button) findViewById(R.id.btn_trackstop);
		RecorderClickListener listener = new RecorderClickListener(this);
		recordButton.setOnClickListener(listener);
		playButton.setOnClickListener(listener);
		findViewById(R.id.btn_upload).setOnClickListener(listener);
		prefs = getSharedPreferences("QMINI", MODE_PRIVATE);
		// Both settings are kept as strings and parsed here; a stored value that is not a number
		// makes onCreate throw NumberFormatException.
		samplingRate = Integer.parseInt(prefs.getString("voicezl", "8000"));
		recordLimit = Integer.parseInt(prefs.getString("voicesj", "1"));
	}

	/**
	 * 录音开始前：计时归零
	 */
	final void countDown() {
		secondOnes = secondTens = minuteOnes = minuteTens = hourOnes = hourTens = 0;
		timeText.setText("00:00");
		recordButton.setText("停止");
	}

	final void startTimer() {
		clockTimer = new Timer();
		// The first tick comes after one second, so the clock shows 00:00 for a full second before
		// reading 00:01.
		clockTimer.schedule(new RecorderTimerTask(this), 1000, 1000);
	}

	/**
	 * 手动停止录音：计时在下一秒停止并归零
	 */
	final void stopRecordTimer() {
		keepTiming = false;
		recordButton.setText("录音");
	}

	/**
	 * 录音到达设置的时长
	 */
	final void finishRecording() {
		recording = true;
		recordButton.setText("录音");
	}

	final void countDownPlay() {
		playButton.setText("停止");
	}

	final void startCountdownTimer() {
		countdownTimer = new Timer();
		// A delay of 0 runs the first tick at once, so the countdown shows as soon as playback
		// starts.
		countdownTimer.schedule(new CountdownTimerTask(this), 0, 1000);
	}

	/**
	 * 停止倒计时：在下一秒停止并归零
	 */
	final void stopTimer() {
		keepCountdown = false;
		playButton.setText("播放");
	}

	/**
	 * 播放完毕
	 */
	final void textProgressTimerCancel() {
		// Playback ending resets the countdown and play label through stopTimer, then marks the
		// player free for a new start.
		stopTimer();
		playerIdle = true;
	}
}
