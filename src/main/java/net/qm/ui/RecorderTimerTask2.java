package net.qm.ui;

import java.util.TimerTask;

final class RecorderTimerTask2 extends TimerTask {

  final RecorderActivty recorderActivity;

  RecorderTimerTask2(final RecorderActivty recorderActivity) {
    this.recorderActivity = recorderActivity;
  }

  @Override
  public final void run() {
    recorderActivity.runOnUiThread(new CountdownTask(this));
  }

}
