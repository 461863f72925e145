/*
 * Worker that loads the audio url into the activity's player. A local path is set directly. A
 * network url is copied to a temp file, which is recorded in playlist for deletion, and that file
 * becomes the data source. It then prepares synchronously, starts playback, starts the message-0
 * updates and sizes the seek bar.
 */
package net.qm.ui;

import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class YinpinPlayRunnable implements Runnable {
    YinpinPlayRunnable(YinpinActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public final void run() {
        // 设置播放音乐的路径
        try {
            // Anything URLUtil does not treat as a network url, such as a file path, goes straight
            // to the player.
            if (!URLUtil.isNetworkUrl(url)) {
            	activity.mediaPlayer.setDataSource(url);
            } else {
            	if(!activity.downloading) { // 网络音乐文件,需要先下载到本地,才能播放
            		URLConnection cn = (new URL(url)).openConnection();
            		cn.connect();
            		InputStream stream = cn.getInputStream();
            		if (stream == null) {
            			throw new RuntimeException("stream is null");
            		}
            		String ext = (new File(url)).getName();
            		ext = ext.substring(ext.lastIndexOf(".") + 1).toLowerCase();
            		// A name ending in a dot gives "dat".
            		ext = ext.equals("") ? "dat" : ext;                


            		// The file goes in the default temp directory, with a name starting
            		// "playertmp" and ending in that extension.
            		File myTempFile = File.createTempFile("playertmp", "." + ext);
            		activity.tempFilePath = myTempFile.getAbsolutePath();
            		if(activity.tempFilePath != "") {
            			Log.i(activity.logTag, activity.tempFilePath);
            			// Adding the path lets onPause delete the file.
            			activity.playlist.add(activity.tempFilePath);
            		}
            		FileOutputStream out = new FileOutputStream(myTempFile);

            		int count = -1;    
            		// Copies in 128-byte reads until read returns -1.
            		byte[] buf = new byte[128];    
            		// The loop stops on a read of 0 as well as at end of stream.
            		while ((count = stream.read(buf))>0) {    
            			out.write(buf, 0, count);    
            		}    
            		out.close();


            		// The player reads the local copy, not the network stream.
            		activity.mediaPlayer.setDataSource(activity.tempFilePath);
            		try {
            			stream.close();
            		} catch (Exception ce) {
            			Log.e(activity.logTag, "error: " + ce.getMessage(), ce);
            		}   
            	}
            }
            		
            // prepare blocks this thread until the media is ready, so the start that follows plays
            // right away.
            activity.mediaPlayer.prepare();// 准备(同步)
            Log.i(activity.logTag, "Duration: " + activity.mediaPlayer.getDuration());
            activity.mediaPlayer.start();// 开始播放
            
            
            // Message 0 starts the activity's progress updates.
            activity.progressHandler.sendEmptyMessage(0);
            activity.seekBar.setMax(activity.mediaPlayer.getDuration());
            // Cleared only when every step succeeded. Any exception goes to the catch, which only
            // logs and leaves the player unprepared.
            activity.downloading = false;
        } catch (Exception e) {
            Log.e(activity.logTag, e.getMessage(), e);
        }
    }

    private YinpinActivity activity;
    private final String url;
}
