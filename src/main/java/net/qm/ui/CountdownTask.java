/*
 * Runnable for one tick of the recorder activity's minutes:seconds countdown. It shows the current
 * time in timeText and then takes one second off. All counters, flags and views live on
 * owner.recorderActivity. When keepCountdown is false, the tick cancels countdownTimer and resets
 * the display and the counters to zero.
 */
package net.qm.ui;

	// * 倒计时
	final class CountdownTask implements Runnable {
		private CountdownTimerTask owner;

		CountdownTask(CountdownTimerTask timer) {
			owner = timer;
		}

		public final void run() {
			// A minute is borrowed once the seconds have run below zero: 01:00 is followed by
			// 00:59.
			if (owner.recorderActivity.countdownSeconds < 0) {
				owner.recorderActivity.countdownMinutes--;
				owner.recorderActivity.countdownSeconds = 59;
			}
			// The four checks split minutes and seconds each at 10, so exactly one of them pads
			// with zeros: 5 and 7 gives "05:07", 12 and 30 gives "12:30".
			if (owner.recorderActivity.countdownMinutes < 10
					&& owner.recorderActivity.countdownSeconds <= 9) {
				owner.recorderActivity.timeText.setText("0" + owner.recorderActivity.countdownMinutes + ":0"
						+ owner.recorderActivity.countdownSeconds);
			}
			if (owner.recorderActivity.countdownMinutes > 9
					&& owner.recorderActivity.countdownSeconds > 9) {
				owner.recorderActivity.timeText.setText(owner.recorderActivity.countdownMinutes + ":"
						+ owner.recorderActivity.countdownSeconds);
			}
			if (owner.recorderActivity.countdownMinutes < 10
					&& owner.recorderActivity.countdownSeconds > 9) {
				owner.recorderActivity.timeText.setText("0" + owner.recorderActivity.countdownMinutes + ":"
						+ owner.recorderActivity.countdownSeconds);
			}
			if (owner.recorderActivity.countdownMinutes >= 10
					&& owner.recorderActivity.countdownSeconds <= 9) {
				owner.recorderActivity.timeText.setText(owner.recorderActivity.countdownMinutes + ":0"
						+ owner.recorderActivity.countdownSeconds);
			}
			// This is decremented after the display, so the value shown is the one from before the
			// tick. 0 becomes -1, and the next tick borrows a minute.
			owner.recorderActivity.countdownSeconds--;
			if (!owner.recorderActivity.keepCountdown) {
				owner.recorderActivity.countdownTimer.cancel();
				// This is set back to true so that a later countdown can run.
				owner.recorderActivity.keepCountdown = true;
				owner.recorderActivity.timeText.setText("00:00");
				// 分钟时间归0
				owner.recorderActivity.countdownMinutes = 0;
				owner.recorderActivity.countdownSeconds = 0;
			}

		}
	}
