/*
 * Handler for message 0 that writes the elapsed time into playTimeView and the remaining time into
 * durationView. It reposts itself each second while the activity has a player.
 */
package net.qm.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ShipinTimeHandler extends Handler {
    ShipinTimeHandler(ShipinActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // The loop ends on its own once mediaPlayer is null, because the next message is only
            // posted inside the null check.
            case 0: 
                Log.i("TAG", "ni tamde jinlaile");
                // 得到播放位置     
                if (activity.mediaPlayer != null) {
                    // The position is cut to whole seconds. 3725000 ms gives cur 3725, minute 62,
                    // hour 1, second 5, then minute 2, shown as "01:02:05".
                    int cur =activity. mediaPlayer.getCurrentPosition() / 1000;
                    int minute = cur / 60;
                    int hour = minute / 60;
                    int second = cur % 60;
                    minute %= 60;
                    // Under an hour, the label drops the hour field and shows "mm:ss".
                    if (hour > 0) {
                    	activity.playTimeView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                    } else {
                    	activity.playTimeView.setText(String.format("%02d:%02d", minute, second));
                    }       
                    
                    // Remaining time uses the truncated position, so any fraction of a second
                    // stays in it. With a duration of 200000 and a position of 61500, cur is 61,
                    // time is 139000, and the label shows "02:19".
                    int time = (activity.mediaPlayer.getDuration() - cur*1000);
                    Log.d("onCompletion", "" + time);
                    int cur2 = time / 1000;
                    int minute2 = cur2 / 60;
                    int hour2 = minute2 / 60;
                    int second2 = cur2 % 60;
                    minute2 %= 60;
                    if (hour2 > 0) {
                    	activity.durationView.setText(String.format("%02d:%02d:%02d", hour2, minute2, second2));
                    } else {
                    	activity.durationView.setText(String.format("%02d:%02d", minute2, second2));
                    }    
                    // 每一秒钟更新一次显示
                    sendEmptyMessageDelayed(0, 1000L);
                }
                break;

        }
        // Messages other than 0 fall through to the base Handler.
        super.handleMessage(msg);
    }
    
    
    private ShipinActivity activity;
}
