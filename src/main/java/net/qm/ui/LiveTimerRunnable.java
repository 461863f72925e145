package net.qm.ui;

final class LiveTimerRunnable implements Runnable {

  private LiveActivity activity;

  LiveTimerRunnable(final LiveActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (activity.running) {
      activity.timerHandler.postDelayed(this, 1000);
      activity.totalSeconds += 1;

      if (activity.totalSeconds < 60) {
        activity.secondsView.setText(LiveActivity.formatTime(activity.totalSeconds));
      } else if (activity.totalSeconds < 3600) {
        activity.minutes = activity.totalSeconds / 60;
        activity.totalSeconds = activity.totalSeconds % 60;
        activity.minutesView.setText(LiveActivity.formatTime(activity.minutes));
        activity.secondsView.setText(LiveActivity.formatTime(activity.totalSeconds));
      } else {

        activity.hours = activity.totalSeconds / 3600;
        activity.minutes = (activity.totalSeconds % 3600) / 60;
        activity.totalSeconds = (activity.totalSeconds % 3600) % 60;
        activity.hoursView.setText(LiveActivity.formatTime(activity.hours));
        activity.minutesView.setText(LiveActivity.formatTime(activity.minutes));
        activity.secondsView.setText(LiveActivity.formatTime(activity.totalSeconds));
      }

    }
  }

}
