/*
 * Loads a url into the ShipinActivity player, prepares it synchronously, starts the time updates
 * and sizes the seek bar to the track length.
 */
package net.qm.ui;

import android.util.Log;

final class ShipinPlayRunnable implements Runnable {
    ShipinPlayRunnable(ShipinActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public final void run() {                       
        try {
            activity.loadDataSource(url);
            // prepare blocks until the media is ready. Any exception from loading or preparing
            // goes to the catch, which only logs, and downloading then stays unchanged.
            activity.mediaPlayer.prepare();// 准备(同步)
            //更新进度条
            activity.progressHandler.sendEmptyMessage(0);
            activity.seekBar.setMax(activity.mediaPlayer.getDuration());		
            // downloading is cleared only after a successful prepare.
            activity.downloading = false;		
        } catch (Exception e) {
            Log.e("MediaPlayer", e.getMessage(), e);
        }
    }

    private ShipinActivity activity;
    private final String url;
}
