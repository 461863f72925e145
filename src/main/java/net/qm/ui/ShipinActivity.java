/*
 * Plays a video named by the "url" intent extra on a full-screen SurfaceView, with a play/pause
 * button, seek bar, progress bar and time labels. playUrl builds a MediaPlayer, attaches listener
 * objects that each get this activity, and hands the loading work to a ShipinPlayRunnable on a new
 * thread. loadDataSource sets the player's data source; for a network URL it first copies the
 * stream into a temp file, whose path goes into tempFiles so onPause can delete it. pausePlayback
 * and resumePlayback keep the button icon and the paused flag in step, and pp picks restart, pause
 * or resume from those two states. A PhoneCallListener receives call-state changes from onCreate
 * until onDestroy.
 */
package net.qm.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import net.qm.R;
import net.util.AbsSubActivity;

public class ShipinActivity extends AbsSubActivity {
    private boolean sourceReady = true;
    private String currentSource = "";
    private ImageButton playButton;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private boolean paused;

    String tempPath = "";
    MediaPlayer mediaPlayer;
    String url;
    /**
     * Absolute paths of temp files written by loadDataSource. It is a raw List, so entries are
     * read back with toString(). Paths stay in the list after onPause deletes their files.
     */
    List tempFiles;
    SeekBar seekBar;
    ProgressBar progressBar;
    boolean seeking;
    boolean finished;

    TextView playTimeView;
    TextView durationView;
    RelativeLayout controlLayout;
    Handler progressHandler = new ShipinTimeHandler(this);
    Handler handler;
    /**
     * While true, loadDataSource neither downloads nor sets any data source for a network URL.
     */
    boolean downloading = false;
    boolean pausedByCall;
    private boolean errorOccurred = false;
    private boolean bufferingDone = true;
    private boolean seekEnabled = true;
    private PhoneCallListener phoneListener;

    /**
     * If the url equals currentSource and a player exists, the player is only restarted with
     * start(). Otherwise the old player is stopped and released and a new one is built. Example:
     * onCreate creates a player and then calls this with currentSource still "", so a non-empty
     * url takes the rebuild branch and the player from onCreate is released.
     */
    private void playUrl(final String url) {
        try {
            if (url.equals(currentSource) && mediaPlayer != null) {
                mediaPlayer.start();
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                // Recorded before loading starts, so a later call with the same url takes the
                // start() path.
                currentSource = url;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                seekBar.setOnSeekBarChangeListener(new ShipinSeekBarListener(this));
                mediaPlayer.setDisplay(surfaceHolder);
                playButton.setImageResource(android.R.drawable.ic_media_pause);
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnErrorListener(new ShipinErrorListener(this));
                mediaPlayer.setOnBufferingUpdateListener(new ShipinBufferListener(this));
                mediaPlayer.setOnCompletionListener(new CompletionListener(this));
                mediaPlayer.setOnPreparedListener(new ShipinPreparedListener(this));
                // Loading runs on its own thread, off the UI thread; the listeners set above
                // report its outcome.
                Runnable r = new ShipinPlayRunnable(this, url);
                new Thread(r).start();
            }
        } catch (Exception e) {
            // Any exception during setup stops and releases whichever player exists.
            if(mediaPlayer != null){
                mediaPlayer.stop();
                mediaPlayer.release(); 
            }
        }
    }

    // 本地路径直接播放，网络地址先下载到临时文件再播放
    void loadDataSource(String path) throws IOException {
        // URLUtil.isNetworkUrl is true for http and https URLs. Anything else goes straight to
        // setDataSource.
        if (!URLUtil.isNetworkUrl(path)) {
            mediaPlayer.setDataSource(path);
        } else if (!downloading) {
            URLConnection connection = new URL(path).openConnection();
            connection.connect();
            InputStream input = connection.getInputStream();
            if (input == null) {
                throw new RuntimeException("stream is null");
            }
            String name = new File(path).getName();
            String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            File file = File.createTempFile("playertmp", "." + (extension.equals("") ? "dat" : extension));
            tempPath = file.getAbsolutePath();
            if (tempPath != "") {
                Log.i("MediaPlayer", tempPath);
                // Recorded so that onPause can delete the file later.
                tempFiles.add(tempPath);
            }
            FileOutputStream output = new FileOutputStream(file);
            // Copies the stream in 128-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[128];
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.close();
            // The data source is set only after the whole file has been written and closed.
            mediaPlayer.setDataSource(tempPath);
            try {
                input.close();
            } catch (Exception e) {
                Log.e("MediaPlayer", "error: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Setting paused is how pp tells a user pause apart from a player that has stopped by itself.
     */
    public final void pausePlayback() {
        mediaPlayer.pause();
        playButton.setImageResource(android.R.drawable.ic_media_play);
        paused = true;
    }

    public final void resumePlayback() {
        mediaPlayer.start();
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        paused = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
           WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        setContentView(R.layout.shipin_activity);
        
        mediaPlayer = new MediaPlayer();
        
        //Activity传值
        url = getIntent().getStringExtra("url");
        // Created before playUrl, so a download started there can record its temp path.
        tempFiles = new ArrayList();
        surfaceView = (SurfaceView) this.findViewById(R.id.mSurfaceView1);
        surfaceView.setOnClickListener(new ShipinNoOpClickListener(this));
        surfaceHolder = surfaceView.getHolder();
        seekBar = (SeekBar) findViewById(R.id.sb_Progress_shipin);
        playButton = (ImageButton) findViewById(R.id.ib_shipin_pp);
        progressBar = (ProgressBar) findViewById(R.id.pb_proress_shipin);
        playTimeView = (TextView) findViewById(R.id.tv_playtime_shipin);
        durationView = (TextView) findViewById(R.id.tv_latetime_shipin);
        controlLayout = (RelativeLayout) findViewById(R.id.rl_shipin_control);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.playUrl(url);
        this.handler = new Handler();
        // Posted once on the main thread's Handler; the runnable gets this activity.
        handler.post(new VideoProgressRunnable(this));
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes are handed to PhoneCallListener until onDestroy.
        phoneListener = new PhoneCallListener(this);
        tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    /**
     * The phone listener is unregistered first. mediaPlayer can already be null here if the back
     * key released it.
     */
    @Override
    protected void onDestroy() {
    	 ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    	 if(mediaPlayer != null){
             mediaPlayer.stop();
             mediaPlayer.release(); 
         }
         super.onDestroy();
    }

    /**
     * Back with a live player stops it, releases it, drops the reference and finishes the
     * activity. Back with no player is still consumed and does nothing else. Other keys go to the
     * default handling.
     */
    @Override   
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean flag = false;   
        switch(keyCode){   
        case KeyEvent.KEYCODE_BACK:   
        	//释放播放器并关闭界面
        	if(mediaPlayer != null){
                mediaPlayer.stop();
                mediaPlayer.release(); 
                mediaPlayer = null;
                
                this.finish();
            }
        	flag = true;   
            break;      
        default:
            flag = super.onKeyDown(keyCode, event);   
            break;  
        }   
        return flag;   
    };
    
	/**
	 * Deletes each recorded temp file that still exists whenever the activity leaves the
	 * foreground.
	 */
	@Override 
	protected void onPause() {
		File file = null;
		for (int i = 0; i < tempFiles.size(); i++) {
			String path = tempFiles.get(i).toString();
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
		super.onPause();
	}


    /**
     * Decides from isPlaying() and paused. Not playing and not paused rebuilds the player for url.
     * Playing and not paused pauses it. Not playing and paused resumes it. Example: after
     * pausePlayback, isPlaying() is false and paused is true, so the next press resumes. Playing
     * while paused matches no branch.
     */
    public void pp(View src) {
        if (!mediaPlayer.isPlaying()&&!paused) {
            try {
                // A fresh player reloads the url: playUrl only restarts a player it already has.
                mediaPlayer.release();
                mediaPlayer = null;
                playUrl(url);
                paused = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (mediaPlayer.isPlaying()&&!paused) {
            pausePlayback();
        } else if (!mediaPlayer.isPlaying()&&paused) {
            resumePlayback();
        }
    }
    
    
}
