/*
 * Connects the seek bar to the audio player. While the user drags, seeking is true. On release,
 * the player seeks to the bar's position in milliseconds.
 */
package net.qm.ui;

import android.widget.SeekBar;

final class YinpinSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	YinpinSeekBarListener(YinpinActivity activity) {
        this.activity = activity;
    }

    public final void onStartTrackingTouch(SeekBar bar) {
        activity.seeking = true;
    }

    public final void onStopTrackingTouch(SeekBar bar) {
        // The seek happens only on release, so dragging does not move playback.
        activity.mediaPlayer.seekTo(bar.getProgress());
        activity.seeking = false;
    }

    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    
    private YinpinActivity activity;
}
