/*
 * Runnable that advances the recording clock by one second and writes it to timeText. The clock is
 * kept as separate digit fields on owner.activity. When the minute ones digit reaches recordLimit,
 * the tick stops and releases the recorder and sets limitReached. When keepTiming is false, it
 * cancels clockTimer and resets the display.
 */
package net.qm.ui;

import android.util.Log;

	final class RecorderClockTask implements Runnable {
		private RecorderTimerTask owner;

		RecorderClockTask(RecorderTimerTask timer) {
			owner = timer;
		}

		public final void run() {
			// Each digit rolls into the next: seconds ones at 10, seconds tens at 6, minute ones
			// at 10, minute tens at 6, hour ones at 10. For example, at 00:59 secondOnes reaches
			// 10 and secondTens reaches 6, giving 01:00.
			owner.activity.secondOnes++;
			if (owner.activity.secondOnes == 10) {
				owner.activity.secondTens++;
				owner.activity.secondOnes = 0;
			}
			if (owner.activity.secondTens == 6) {
				owner.activity.minuteOnes++;
				owner.activity.secondTens = 0;
			}
			if (owner.activity.minuteOnes == 10) {
				owner.activity.minuteTens++;
				owner.activity.minuteOnes = 0;
			}
			if (owner.activity.minuteTens == 6) {
				owner.activity.hourOnes++;
				owner.activity.minuteTens = 0;
			}
			if (owner.activity.hourOnes == 10) {
				owner.activity.hourTens++;
				owner.activity.hourOnes = 0;
			}

			// Hours are shown once an hour has passed; before that the display is mm:ss.
			if (1 <= owner.activity.hourOnes || 1 <= owner.activity.hourTens) {

				owner.activity.timeText.setText(String.valueOf(owner.activity.hourTens) + owner.activity.hourOnes
						+ ":" + owner.activity.minuteTens + owner.activity.minuteOnes
						+ ":" + owner.activity.secondTens + owner.activity.secondOnes);
			} else {
				owner.activity.timeText.setText(String.valueOf(owner.activity.minuteTens) + owner.activity.minuteOnes
						+ ":" + owner.activity.secondTens + owner.activity.secondOnes);
			}

			Log.i("RecorderActivity", String.valueOf(owner.activity.minuteOnes));
			// Only the minute ones digit is compared, so a recordLimit of 3 triggers at 03:00.
			if (owner.activity.minuteOnes == owner.activity.recordLimit) {
				owner.activity.finishRecording();
				owner.activity.recorder.stop();
				owner.activity.recorder.release();
				// Clearing keepTiming here makes the check below cancel the timer and reset the
				// display in this same tick.
				if (owner.activity.keepTiming) {
					owner.activity.keepTiming = false;
				}
				Log.i("RecorderActivity", owner.activity.keepTiming+ "");
				owner.activity.limitReached = true;
			}
			if (!owner.activity.keepTiming) {
				owner.activity.clockTimer.cancel();
				owner.activity.timeText.setText("00:00");
				owner.activity.secondOnes = 0;
				owner.activity.minuteOnes = 0;
				owner.activity.hourOnes = 0;
				Log.e("timeTask",String.valueOf(owner.activity.secondOnes) + owner.activity.minuteOnes + owner.activity.hourOnes);
				// This is restored to true so that the next recording's clock can run.
				owner.activity.keepTiming = true;
			}
		}
	}
