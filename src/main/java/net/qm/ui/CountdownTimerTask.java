/*
 * A TimerTask that, on every tick of its Timer, posts a new CountdownTask onto the recorder
 * activity's UI thread.
 */
package net.qm.ui;

import java.util.TimerTask;

final class CountdownTimerTask extends TimerTask {

  final RecorderActivty recorderActivity;

  CountdownTimerTask(final RecorderActivty recorderActivity) {
    this.recorderActivity = recorderActivity;
  }

  @Override
  public final void run() {
    // TimerTask.run executes on the Timer's own background thread, so the work is handed to the UI
    // thread through runOnUiThread instead of running here.
    recorderActivity.runOnUiThread(new CountdownTask(this));
  }

}
