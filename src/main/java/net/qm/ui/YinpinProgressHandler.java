package net.qm.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handler that refreshes YinpinActivity's playback display once a second by resending message 0 to
 * itself. Each pass moves the loading bar to the current position and sets the secondary progress
 * from the buffer percentage. It also writes elapsed and remaining time as mm:ss, or hh:mm:ss from
 * one hour up.
 */
final class YinpinProgressHandler extends Handler {

  private YinpinActivity activity;

  YinpinProgressHandler(final YinpinActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
    case 0:
      Log.i("TAG", "ni tamde jinlaile");
      // With no player the message is not resent, which ends the refresh loop until a new message
      // 0 arrives.
      if (activity.mediaPlayer != null) {
        int position = activity.mediaPlayer.getCurrentPosition();
        activity.loadingBar.setProgress(position);
        int percent = activity.getBufferPercent();
        // The secondary bar is scaled as percent × max / 1000 using integer arithmetic.
        activity.loadingBar.setSecondaryProgress((percent * activity.loadingBar.getMax()) / 1000);

        // elapsed play time
        int allSeconds = position / 1000;

        // For example, a position of 3725000 ms gives 3725 seconds, 62 minutes and 1 hour, hence
        // seconds 5 and minutes 2, shown as 01:02:05.
        int allMinutes = allSeconds / 60;
        int allHours = allMinutes / 60;
        int seconds = allSeconds % 60;
        int minutes = allMinutes % 60;

        if (allHours > 0) {
          activity.playTimeText.setText(String.format("%02d:%02d:%02d", allHours, minutes, seconds));
        } else {
          activity.playTimeText.setText(String.format("%02d:%02d", minutes, seconds));
        }
        // Remaining time is the duration minus the whole elapsed seconds. For example, a duration
        // of 4000000 ms with 3725 s elapsed leaves 275000 ms, shown as 04:35.
        int lateTime = activity.mediaPlayer.getDuration() - (allSeconds * 1000);
        Log.d("onCompletion", lateTime + "");
        allSeconds = lateTime / 1000;

        allMinutes = allSeconds / 60;
        allHours = allMinutes / 60;
        seconds = allSeconds % 60;
        minutes = allMinutes % 60;

        if (allHours > 0) {
          activity.lateTimeText.setText(String.format("%02d:%02d:%02d", allHours, minutes, seconds));
        } else {
          activity.lateTimeText.setText(String.format("%02d:%02d", minutes, seconds));
        }
        // Rescheduling from inside the handler keeps the display ticking every second for as long
        // as the player exists.
        sendEmptyMessageDelayed(0, 1000);
      }
      break;
    default:
      break;
    }
    super.handleMessage(msg);
  }
}
