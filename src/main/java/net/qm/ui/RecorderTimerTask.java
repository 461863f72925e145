/*
 * TimerTask that moves each tick onto the UI thread of a RecorderActivty by posting a
 * RecorderClockTask.
 */
package net.qm.ui;

import java.util.TimerTask;

final class RecorderTimerTask extends TimerTask {
    RecorderTimerTask(RecorderActivty activity) {
        this.activity = activity;
    }

    public final void run() {
        // Timer ticks arrive on a background thread, so the view work is handed to runOnUiThread.
        activity.runOnUiThread(new RecorderClockTask(this));
    }

	final RecorderActivty activity;
}
