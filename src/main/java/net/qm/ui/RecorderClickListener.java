/*
 * Single click handler for the recorder screen's three buttons: record/stop, play/stop and upload.
 * Clicks are first debounced by lastClickTime and must find external storage mounted. The handler
 * then drives a small state machine through flags on RecorderActivty: recording is true while a
 * new recording may start, playerIdle is true while playback may start, and playing marks active
 * playback. Upload reads stored credentials and either starts RecordingUploadTask or opens the
 * login screen. Failures while starting or stopping the recorder or player fall into one catch
 * that releases them and restores the start state.
 */
package net.qm.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import net.qm.R;

final class RecorderClickListener implements View.OnClickListener {

  final RecorderActivty recorderActivity;

  RecorderClickListener(final RecorderActivty recorderActivity) {
    this.recorderActivity = recorderActivity;
  }

  @Override
  public final void onClick(final View viewClicked) {
    long currentClickTime = System.currentTimeMillis();
    // A click that arrives less than clickInterval milliseconds after the last accepted click is
    // dropped, and lastClickTime moves only when a click is accepted.
    if ((currentClickTime - recorderActivity.lastClickTime) >= RecorderActivty.clickInterval) {
      recorderActivity.lastClickTime = currentClickTime;
      // if SD card
      String state = Environment.getExternalStorageState();
      // The storage check comes before the button switch, so every button, upload included, only
      // shows the no-SD-card toast when external storage is not mounted.
      if (!state.equals(Environment.MEDIA_MOUNTED)) {
        Toast.makeText(recorderActivity, "没有SD卡", Toast.LENGTH_LONG).show();
      } else {
        try {
          switch (viewClicked.getId()) {
          case R.id.btn_recordstop:

            // start recording
            if (recorderActivity.recording) {
              recorderActivity.countDown();
              // File.createTempFile throws IOException if its directory does not exist, so the
              // whole directory path is created first.
              if (!new File("/sdcard/qm/voice").exists()) {
                new File("/sdcard/qm/voice").mkdirs();
              }
              Log.i("RecorderActivity", "测试");
              // MediaRecorder needs its calls in this order: source, then output format, then
              // encoder and rate, then output file, then prepare, and only then start.
              recorderActivity.recorder = new MediaRecorder();
              recorderActivity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
              recorderActivity.recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
              recorderActivity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
              recorderActivity.recorder.setAudioSamplingRate(recorderActivity.samplingRate);

              // createTempFile gives each recording a unique name of the form QM_<random>.AMR, so
              // a new take never overwrites an earlier file.
              recorderActivity.audioFile = File.createTempFile("QM_", ".AMR",
                  new File("/sdcard/qm/voice"));
              recorderActivity.recorder.setOutputFile(recorderActivity.audioFile.getAbsolutePath());
              Log.i("video", recorderActivity.audioFile.getAbsolutePath());
              recorderActivity.recorder.prepare();
              recorderActivity.recorder.start();
              recorderActivity.startTimer();
              // The flag is cleared only after start succeeds, so the next press of this button
              // takes the stop branch below.
              recorderActivity.recording = false;
            } else {
              // While a playback is marked as playing, this button resets the playback flags and
              // stops the timer without touching the recorder.
              if (recorderActivity.playing) {
                recorderActivity.playbackReady = false;
                recorderActivity.playing = false;
                recorderActivity.stopTimer();
              } else {

                // A non-null audioFile shows that a recording was begun. The recorder must be
                // stopped before it is released.
                if (recorderActivity.audioFile != null) {
                  recorderActivity.stopRecordTimer();
                  recorderActivity.recorder.stop();
                  recorderActivity.recorder.release();
                  if (recorderActivity.paused) {
                    recorderActivity.paused = false;
                  }
                  Log.i("RecorderActivity", recorderActivity.paused + "");
                  // Setting the flag back to true re-arms the start branch for the next press.
                  recorderActivity.recording = true;
                }
              }
            }

            break;
          case R.id.btn_trackstop:
            // Playback needs a recorded file; without one the button does nothing.
            if (recorderActivity.audioFile != null) {
              if (recorderActivity.playerIdle) {

                recorderActivity.countDownPlay();
                recorderActivity.playing = true;

                Log.i("RecorderActivity", recorderActivity.audioFile.toString());

                recorderActivity.player = new MediaPlayer();
                recorderActivity.player.setDataSource(recorderActivity.audioFile.getAbsolutePath());
                recorderActivity.player.prepare();

                // The duration is in milliseconds and is turned into text by
                // VideoActivity.formatTime, and the countdown values are parsed back out of that
                // text.
                recorderActivity.durationText = VideoActivity.formatTime(recorderActivity.player.getDuration());

                // Minutes are everything except the last three characters, and seconds are
                // everything from index 3 on. For example, "02:35" gives 2 minutes and 35 seconds.
                // Text of any other shape throws NumberFormatException, which the catch below
                // handles as a playback failure.
                recorderActivity.countdownMinutes = Integer.parseInt(recorderActivity.durationText.substring(0,
                    recorderActivity.durationText.length() - 3));
                recorderActivity.countdownSeconds = Integer.parseInt(recorderActivity.durationText.substring(3,
                    recorderActivity.durationText.length()));

                recorderActivity.startCountdownTimer();
                recorderActivity.player.start();
                // The completion listener is given this click listener, not the activity.
                recorderActivity.player.setOnCompletionListener(new RecorderCompletionListener(this));

                // With playerIdle false, the next press takes the stop branch.
                recorderActivity.playerIdle = false;
              } else {
                // The player is stopped before it is released. Its reference is then nulled so
                // that the failure path and later presses see no live player.
                recorderActivity.stopTimer();
                recorderActivity.playbackReady = false;
                recorderActivity.playerIdle = true;
                recorderActivity.player.stop();
                recorderActivity.player.release();
                recorderActivity.player = null;
                recorderActivity.playing = false;
              }
            }
            break;
          case R.id.btn_upload:
            // 检测有无登录
            recorderActivity.authTime = recorderActivity.prefs.getString("authtime", null);
            recorderActivity.authCode = recorderActivity.prefs.getString("authcode", null);
            // With no recording or no network the press does nothing and gives no message.
            if (recorderActivity.audioFile != null && RecorderActivty.isNetworkAvailable(recorderActivity)) {
              // Both stored values must be present to upload; if either is missing, the login
              // screen opens instead.
              if (recorderActivity.authTime != null && recorderActivity.authCode != null) {
                RecordingUploadTask uploadTask = new RecordingUploadTask(recorderActivity);
                uploadTask.execute("https://api.upload.example/1.0/uploaddata.php");
              } else {

                Intent intent = new Intent(recorderActivity.getApplicationContext(), LoginActivity.class);
                recorderActivity.startActivity(intent);

              }
            }
            break;
          default:
            break;
          }// end of switch
        } catch (Exception e) {
          e.printStackTrace();
          // 录音或播放没能开始或停止：释放录音机或播放器，回到可以重新开始的状态
          if (viewClicked.getId() == R.id.btn_recordstop && recorderActivity.recorder != null) {
            recorderActivity.recorder.release();
            recorderActivity.finishRecording();
            Toast.makeText(recorderActivity, "录音失败", Toast.LENGTH_LONG).show();
          } else if (viewClicked.getId() == R.id.btn_trackstop && recorderActivity.player != null) {
            // The playback flags go back to the idle values the start branch expects: not playing
            // and player idle.
            recorderActivity.player.release();
            recorderActivity.player = null;
            recorderActivity.playing = false;
            recorderActivity.playerIdle = true;
            if (recorderActivity.countdownTimer != null) {
              recorderActivity.countdownTimer.cancel();
            }
            recorderActivity.stopTimer();
            recorderActivity.keepCountdown = true;
            Toast.makeText(recorderActivity, "播放失败", Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }
}
