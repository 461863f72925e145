package net.qm.ui;

/**
 * Adapts SeekCallback to YinpinActivity by passing each requested position in milliseconds
 * straight to the activity's own setPlaybackPosition.
 */
final class YinpinSeekListener implements SeekCallback {

  private YinpinActivity activity;

  YinpinSeekListener(final YinpinActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void setPlaybackPosition(final int msec) {
    activity.setPlaybackPosition(msec);
  }

}
