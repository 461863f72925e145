/*
 * Drives the live-recording clock. While isRecording is set, each run reschedules itself one
 * second later on the UI handler, adds one to the seconds counter and rewrites the labels as
 * two-digit fields. Once isRecording is false the run does nothing and does not repost itself, so
 * the loop stops.
 */
package net.qm.ui;

final class LiveTimerRunnable implements Runnable {

  private LiveActivity activity;

  LiveTimerRunnable(final LiveActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (activity.isRecording) {
      // The next tick is posted before the labels are updated.
      activity.uiHandler.postDelayed(this, 1000);
      activity.seconds += 1;

      // Under one minute only the second label changes, and the minute and hour labels keep
      // whatever they already show.
      if (activity.seconds < 60) {
        activity.secondLabel.setText(LiveActivity.formatTwoDigits(activity.seconds));
      } else if (activity.seconds < 3600) {
        // For example, 125 seconds gives minutes 2 and a second field of 125 % 60 = 5, shown as
        // "02" and "05".
        activity.minutes = activity.seconds / 60;
        activity.minuteLabel.setText(LiveActivity.formatTwoDigits(activity.minutes));
        activity.secondLabel.setText(LiveActivity.formatTwoDigits(activity.seconds % 60));
      } else {

        // For example, 3725 seconds gives hours 1, minutes (3725 % 3600) / 60 = 2 and seconds 5,
        // shown as 01:02:05.
        activity.hours = activity.seconds / 3600;
        activity.minutes = (activity.seconds % 3600) / 60;
        activity.hourLabel.setText(LiveActivity.formatTwoDigits(activity.hours));
        activity.minuteLabel.setText(LiveActivity.formatTwoDigits(activity.minutes));
        activity.secondLabel.setText(LiveActivity.formatTwoDigits(activity.seconds % 60));
      }

    }
  }

}
