/*
 * Draws the main screen as a ring of eleven touch sectors around a disk, each opening another
 * screen. onCreate sizes the ring from the screen width into the shared LayoutConstants, finds the
 * views and decodes most icons. onResume clears the selection, decodes the rest, hides every icon
 * and rebuilds the sound pool. dispatchTouchEvent maps each touch inside the ring to a sector
 * through getSectorIdentifier, showing that sector's icon and title with a click sound, and on
 * lift launches the screen for the last selected sector. The radii and screen size must be set in
 * onCreate before any touch reads them.
 */
package net.qm.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;

import dalvik.system.VMRuntime;

import java.util.Arrays;

import net.model.Point;
import net.qm.R;
import net.util.GeoUtil;
import net.util.LayoutConstants;
import net.util.LogUtil;
import net.util.ScreenUtil;

/**
 * 这是程序的主界面
 */
public class MainActivity extends Activity {
	/**
	 * Shows the title of the selected sector, looked up in titleIds by sector number; emptied on
	 * each resume.
	 */
	private TextView centerText; 
	/**
	 * One flag per sector, true while that sector's icon is shown, so staying in one sector does
	 * not replay the click; recreated in onResume.
	 */
	private boolean[] touchedStates; 
	private String logTag="MainActivity";
	/** Menu icon views **/
	private ImageView aboutIcon,historyIcon,favIcon,qcardIcon,recordIcon,scanIcon,videoIcon,textIcon,warningIcon,darenIcon,setIcon,diskView;
	private Bitmap aboutBitmap,historyBitmap,favBitmap,qcardBitmap,recordBitmap,scanBitmap,videoBitmap,textBitmap,warningBitmap,darenBitmap,webBitmapSetting,donutBitmap;
	/** Texts of icons **/
	private int[] titleIds = { R.string.about0,R.string.history1,R.string.fav2,R.string.qcard3,R.string.record4,R.string.scan5,
			R.string.video6,R.string.text7,R.string.warning8,R.string.daren9,R.string.set10};
	/** Sound effect **/
	private SoundPool soundPool;
	/**
	 * Sample IDs returned by load in onResume and passed to play; they belong to the current
	 * soundPool and are replaced whenever it is rebuilt.
	 */
	private int touchSoundId, homeAppearSoundId;
	/** mark which pad is touched now**/
	private int selectedIndex = -1;
	
	/**
	 * Runs on each return to this screen: clears the selection so a lift with no new sector
	 * launches nothing, decodes the disk and the first two icons, resets flags and title, hides
	 * every icon and rebuilds the sounds.
	 */
	@Override
	protected void onResume() {
		//重置选中的扇区
		selectedIndex = -1;
		
		//获取可见区域
		Rect frame = new Rect(); 
		// The top of the visible frame gives the status bar height; here it and the frame bottom
		// are only logged.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		//获取状态栏高度
		int statusBarHeight = frame.top;
		Log.i("状态栏的高度是", String.valueOf(statusBarHeight)); 
		Log.i("矩形高是", String.valueOf(frame.bottom)); 
		
		final BitmapFactory.Options picOptions = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and height, so a 200x200 image becomes 100x100
		// with a quarter of the pixels; the disk is decoded without it, at full size.
		picOptions.inSampleSize = 2;
		
		donutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.donut2x);
		diskView.setImageBitmap(donutBitmap);
		aboutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qm_about102x,picOptions);
		aboutIcon.setImageBitmap(aboutBitmap);
		historyBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.qm_history92x,picOptions);
		historyIcon.setImageBitmap(historyBitmap);
		super.onResume();
		// Sized to titleIds, eleven entries, matching sector numbers 0 to 10; it must exist before
		// the first touch, which fills and indexes it.
		touchedStates = new boolean[titleIds.length];
		centerText.setText("");
		hideAllIcons();
		
		//加载声音（先释放上次的）
		if (soundPool != null) {
			// Releasing the old pool first frees its loaded samples, so repeated resumes do not
			// each keep a pool.
			soundPool.release();
		}
		// Up to 5 sounds can play at once on the system stream.
		soundPool  = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		touchSoundId = soundPool.load(this, R.raw.touch, 0);
		homeAppearSoundId = soundPool.load(this, R.raw.home_appear, 0);
		com.umeng.b.f.b(this);
	}
	
    /**
     * Makes each of the eleven sector icons invisible while keeping its place in the layout; the
     * disk view is left as is.
     */
    private void hideAllIcons(){ 
    	textIcon.setVisibility(View.INVISIBLE); 
    	videoIcon.setVisibility(View.INVISIBLE);
    	scanIcon.setVisibility(View.INVISIBLE);
    	favIcon.setVisibility(View.INVISIBLE);
    	aboutIcon.setVisibility(View.INVISIBLE);
    	historyIcon.setVisibility(View.INVISIBLE);
    	qcardIcon.setVisibility(View.INVISIBLE);
    	recordIcon.setVisibility(View.INVISIBLE);
    	darenIcon.setVisibility(View.INVISIBLE);
    	setIcon.setVisibility(View.INVISIBLE);
    	warningIcon.setVisibility(View.INVISIBLE);
	}
    
    /**
     * Sees every touch before any child view, so the ring works over the whole window; coordinates
     * are window-relative and truncated to ints, and the event is always passed on to super
     * afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) { 
		int x = (int) event.getX(); 
		int y = (int) event.getY(); 

		Point point = new Point();
		GeoUtil geoUtil=new GeoUtil(this);
		
		switch(event.getAction()) { 
		case MotionEvent.ACTION_DOWN: 
			point.setX(x);
			point.setY(y);
			// Each press starts with no icon shown and all flags false.
			hideAllIcons();
			Arrays.fill(touchedStates, false);
			// A point counts only if its distance is strictly between the radii; on a 480-wide
			// screen 101 and 221 are outside, 150 is inside. A press in the hole or beyond leaves
			// the title and selectedIndex as they were.
			if (geoUtil.getDistance(point) > LayoutConstants.innerRadius  && geoUtil.getDistance(point) <  LayoutConstants.outerRadius){
				LogUtil.log(logTag, "进入我了");
				// Play touch sound
				soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
				int sector = getSectorIdentifier(point);
				// A press selects the sector; a move can change it.
				selectedIndex = sector;
				centerText.setText(getString(titleIds[sector]));
				// Exactly one branch matches the sector, showing its icon and setting its flag so
				// a move within that sector plays no second click.
				if (sector == 0) {
					aboutIcon.setVisibility(View.VISIBLE);
					touchedStates[0] = true;
				}else if (sector == 1) { 
					historyIcon.setVisibility(View.VISIBLE);
					touchedStates[1] = true; 
				}else if(sector==2){
					favIcon.setVisibility(View.VISIBLE);
					touchedStates[2]=true;
				}else if(sector==3){
					qcardIcon.setVisibility(View.VISIBLE);
					touchedStates[3]=true;
				}else if(sector==4){
					recordIcon.setVisibility(View.VISIBLE);
					touchedStates[4]=true;
				}else if(sector==5){
					scanIcon.setVisibility(View.VISIBLE);
					touchedStates[5]=true;
				}else if(sector==6){
					videoIcon.setVisibility(View.VISIBLE);
					touchedStates[6]=true;
				}else if(sector==7){
					textIcon.setVisibility(View.VISIBLE);
					touchedStates[7]=true;
				}else if(sector==8){
					warningIcon.setVisibility(View.VISIBLE);
					touchedStates[8]=true;
				}else if(sector==9){
					darenIcon.setVisibility(View.VISIBLE);
					touchedStates[9]=true;
				}else if(sector==10){
					setIcon.setVisibility(View.VISIBLE);
					touchedStates[10]=true;
					}
				}

				break;
			// Inside the ring, each block shows its own icon and clicks only when its flag was
			// false, that is on entering that sector, and hides the icon and clears the flag
			// otherwise. Pressing in 3 and moving into 4 shows icon 4 with one click and hides
			// icon 3; further moves inside 4 change nothing.
			case MotionEvent.ACTION_MOVE:  
				point.setX(x);
				point.setY(y);
				LogUtil.log(logTag,"x="+x+"..y="+y+"..length="+geoUtil.getDistance(point));
				// A move outside the ring changes nothing, so the last icon and title stay shown.
				if (geoUtil.getDistance(point) > LayoutConstants.innerRadius 
						&& geoUtil.getDistance(point) < LayoutConstants.outerRadius) {			
					int sector = getSectorIdentifier(point);
					// selectedIndex is set by a press or a move inside the ring. A move outside the
					// ring keeps the previous value.
					selectedIndex=sector;
					centerText.setText(getString(titleIds[sector]));
					
					if (sector == 0) {
						if (!touchedStates[sector]) {
							aboutIcon.setVisibility(View.VISIBLE);
							// Play touch sound
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
							touchedStates[0] = true;
						}
					} else {
						LogUtil.log(logTag, "进入我了");
						aboutIcon.setVisibility(View.INVISIBLE); 
						touchedStates[0] = false;
					}
					if (sector == 1) { 
						if (!touchedStates[sector]) {
							historyIcon.setVisibility(View.VISIBLE); 
							// Play touch sound
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
							touchedStates[1] = true;
						}
					} else {
						historyIcon.setVisibility(View.INVISIBLE); 
						touchedStates[1] = false; 
					}
					if(sector==2){ 
						if (!touchedStates[sector]) {
							favIcon.setVisibility(View.VISIBLE);
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
							touchedStates[2] = true;
						}
					} else {
						favIcon.setVisibility(View.GONE);
						touchedStates[2] = false;
					}
					if(sector==3){
						if (!touchedStates[sector]) {
							qcardIcon.setVisibility(View.VISIBLE);
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
						}
						touchedStates[3] = true;
					} else {
						qcardIcon.setVisibility(View.GONE);
						touchedStates[3] = false;
					}
					if(sector==4){
						if (!touchedStates[sector]) {
							recordIcon.setVisibility(View.VISIBLE);
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
						}
						touchedStates[4] = true;
					} else {  
						recordIcon.setVisibility(View.GONE);
						touchedStates[4] = false;
					}
					if(sector==5){
						if (!touchedStates[sector]) {
							scanIcon.setVisibility(View.VISIBLE);
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
						}
						touchedStates[5] = true;
					} else {
						scanIcon.setVisibility(View.GONE);
						touchedStates[5] = false;
					}
					if(sector==6){
						if (!touchedStates[sector]) {
							videoIcon.setVisibility(View.VISIBLE);
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
						}
						touchedStates[6] = true;
					} else {
						videoIcon.setVisibility(View.GONE);
						touchedStates[6] = false;
					}
					if(sector==7){
						if (!touchedStates[sector]) {
							textIcon.setVisibility(View.VISIBLE);
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
						}
						touchedStates[7] = true;
					} else {
						textIcon.setVisibility(View.GONE);
						touchedStates[7] = false;
					}
					if(sector==8){
						if (!touchedStates[sector]) {
							warningIcon.setVisibility(View.VISIBLE);
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
						}
						touchedStates[8] = true;
					} else {
						warningIcon.setVisibility(View.GONE);
						touchedStates[8] = false;
					}
					if(sector==9){
						if (!touchedStates[sector]) {
							darenIcon.setVisibility(View.VISIBLE);
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
						}
						touchedStates[9] = true;
					} else {
						darenIcon.setVisibility(View.GONE);
						touchedStates[9] = false;
					}
					if(sector==10){
						if (!touchedStates[sector]) {
							setIcon.setVisibility(View.VISIBLE);
							soundPool.play(touchSoundId, 1f, 1f, 0, 0, 1f);
						}
						touchedStates[10] = true;
					} else {
						setIcon.setVisibility(View.INVISIBLE);
						touchedStates[10] = false;
					} 
				}
				break;
		case MotionEvent.ACTION_UP:
			point.setX(x);
			point.setY(y);
			// The target comes from selectedIndex, not from where the finger is lifted. A value of
			// -1 (reset in onResume, kept by a press outside the ring) launches nothing.
			int sector = selectedIndex;
			// Each selected sector plays the appear sound, starts its screen and uses the exit
			// animation; sectors share one switch value, so at most one block runs.
			if(sector==0){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				Intent aboutintent = new Intent(MainActivity.this, AboutActivity.class);
				startActivity(aboutintent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==1){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				Intent historyintent = new Intent(MainActivity.this, HistoryActivity.class);
				startActivity(historyintent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==2){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				Intent myfavoritesintent = new Intent(MainActivity.this, MyfavoritesActivity.class);
				startActivity(myfavoritesintent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==3){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				Intent cardintent = new Intent(MainActivity.this, CardActivity.class);
				startActivity(cardintent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==4){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);	
				Intent recorderintent = new Intent(MainActivity.this, MediaTabActivity.class);
				// The setTab value picks the opening tab in MediaTabActivity: 1 recorder, 2 video,
				// 3 text.
				recorderintent.putExtra("setTab", 1);
				startActivity(recorderintent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==5){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				Intent captureintent = new Intent(MainActivity.this, CaptureActivity.class);
				startActivity(captureintent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==7){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				Intent textintent=new Intent();
				textintent.setClass(MainActivity.this,MediaTabActivity.class);
				textintent.putExtra("setTab", 3);
				startActivity(textintent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==6){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				Intent videointent=new Intent();
				videointent.setClass(MainActivity.this,MediaTabActivity.class);
				videointent.putExtra("setTab", 2);
				startActivity(videointent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==8){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				// Sectors 8 and 9 both open ConsumerActivity and differ only in the page address
				// passed as sUrl.
				Intent warningintent=new Intent(MainActivity.this,ConsumerActivity.class);
				warningintent.putExtra("sUrl", "http://alerts.example/html/");
				startActivity(warningintent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==9){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				Intent darentent=new Intent(MainActivity.this,ConsumerActivity.class);
				darentent.putExtra("sUrl", "http://portal.example/");
				startActivity(darentent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			if(sector==10){
				//Play home_appear sound
				soundPool.play(homeAppearSoundId, 1f, 1f, 0, 0, 1f);
				Intent setIntent = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(setIntent);
				overridePendingTransition(0, R.anim.home_exit);
			}
			break;
		 default:
			break;
		} 

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Sets the window, layout, heap hints and ring sizes, then finds the views and decodes the
	 * icons not decoded in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		com.umeng.a.c.a(this);
		com.umeng.a.c.a();
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// Asks the VM for a 6,291,456-byte (6 MB) minimum heap and a 0.75 target heap utilization.
		VMRuntime.getRuntime().setMinimumHeapSize(6*1024 * 1024);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		
		//获取屏幕高度
		ScreenUtil screenUtil=new ScreenUtil(this);
		LayoutConstants.screenHeight = screenUtil.getHeight();
		
		//计算一些阀值，以数值480的显示屏为参考标准
		LayoutConstants.screenWidth = screenUtil.getWidth();
		// Both radii scale with width against a 480-pixel reference: width 480 gives 101 and 221,
		// width 960 gives 202 and 442.
		LayoutConstants.innerRadius = (LayoutConstants.screenWidth*101) / 480;
		LayoutConstants.outerRadius = (LayoutConstants.screenWidth*221) / 480;
		
		// These lookups need the layout set above; before it findViewById has nothing to search.
		centerText = (TextView) findViewById(R.id.TV_center); 
		diskView=(ImageView)findViewById(R.id.IV_disk);
		aboutIcon = (ImageView) findViewById(R.id.IV_main_about0); 

		
		historyIcon = (ImageView) findViewById(R.id.IV_main_history1); 
		 
		favIcon=(ImageView)findViewById(R.id.IV_main_fav2);
		
		qcardIcon=(ImageView)findViewById(R.id.IV_main_qcard3);
		
		recordIcon=(ImageView)findViewById(R.id.IV_main_record4);
		
		scanIcon=(ImageView)findViewById(R.id.IV_main_scan5);
		
		videoIcon=(ImageView)findViewById(R.id.IV_main_video6);
		
		textIcon=(ImageView)findViewById(R.id.IV_main_text7);
		
		warningIcon=(ImageView)findViewById(R.id.IV_main_warning8);
		
		darenIcon=(ImageView)findViewById(R.id.IV_main_daren9);
		
		setIcon=(ImageView)findViewById(R.id.IV_main_set10);
		
		//收藏
		final BitmapFactory.Options picOptions = new BitmapFactory.Options();
		picOptions.inSampleSize = 2;
		favBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.qm_favorites22x,picOptions);
		favIcon.setImageBitmap(favBitmap);
		
		//卡套
		qcardBitmap = BitmapFactory
				.decodeResource(this.getResources(),R.drawable.qm_card32x,picOptions);
		qcardIcon.setImageBitmap(qcardBitmap);

		//录音
		recordBitmap = BitmapFactory
				.decodeResource(this.getResources(),R.drawable.qm_sound42x,picOptions);
		recordIcon.setImageBitmap(recordBitmap);
		
		//扫描
		scanBitmap = BitmapFactory
				.decodeResource(this.getResources(),R.drawable.qm_qu52x);
		scanIcon.setImageBitmap(scanBitmap);
			
		//视频
		videoBitmap = BitmapFactory
				.decodeResource(this.getResources(),R.drawable.qm_movie62x,picOptions);
		videoIcon.setImageBitmap(videoBitmap);

		//文字
		textBitmap = BitmapFactory
				.decodeResource(this.getResources(),R.drawable.qm_text72x,picOptions);
		textIcon.setImageBitmap(textBitmap);

		//提示菜单
		warningBitmap = BitmapFactory
				.decodeResource(this.getResources(),R.drawable.qm_warning82x,picOptions);
		warningIcon.setImageBitmap(warningBitmap);

		//达人
		darenBitmap = BitmapFactory
				.decodeResource(this.getResources(),R.drawable.qm_web92x,picOptions);
		darenIcon.setImageBitmap(darenBitmap);

		webBitmapSetting = BitmapFactory
				.decodeResource(this.getResources(),R.drawable.qm_setting102x,picOptions);
		setIcon.setImageBitmap(webBitmapSetting);
		
		com.umeng.fb.i.a(this, com.umeng.fb.h.NotificationBar); 
	}


	@Override
	protected void onDestroy() {
		// Ends the whole application process when this screen is destroyed.
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the process; returning true consumes the key so the default back handling does
		// not run.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.b.f.a(this);
	}
	
	/**
	 * 根据point来决定在第几扇区
	 * @return 扇区号
	 */
	private static int getSectorIdentifier(Point point){
		//这里console的笛卡尔坐标系转成数学坐标系
		double angle = Math.asin(GeoUtil.getSine(point));
		// asin gives an angle in [-π/2, π/2], which cannot tell left from right alone, so whether
		// the point lies below the screen's vertical middle picks one of two mappings.
		boolean lowerHalf = point.getY() >= LayoutConstants.screenHeight/2 ;
		
		//扇区边界都是2π/11的倍数
		if (lowerHalf) {
			// Lower half: negative angles give 0, 1, 2 going down, positive angles give 10, 9, 8
			// going up. An angle of -0.3 returns 0, 0.8 returns 9.
			if(angle>-0.5711986642890533 && angle<=0){
				return 0;
			}else if(angle>-1.1423973285781066 && angle<=-0.5711986642890533){
				return 1;
			}else if (angle>=-Math.PI/2 && angle<=-1.1423973285781066) {
				return 2;
			}else if (angle>0 && angle<=0.5711986642890533) {
				return 10;
			}else if(angle>0.5711986642890533 && angle<=1.1423973285781066){
				return 9;
			}else{
				return 8;
			}
			
		}else {
			// Upper half: adding π puts the angle in [π/2, 3π/2], and bands map to 2 through 8,
			// with both bands beside π giving 5. An angle of -0.3 becomes about 2.8416, in the
			// band ending at 2.8559933214452666, so 4.
			double shiftedAngle=Math.PI+angle ;
			if (shiftedAngle>Math.PI/2 && shiftedAngle<=1.7135959928671598) {
				return 2;
			}else if (shiftedAngle>1.7135959928671598 && shiftedAngle<=2.284794657156213) {
				return 3;
			}else if (shiftedAngle>2.284794657156213 && shiftedAngle<=2.8559933214452666) {
				return 4;
			}else if (shiftedAngle>2.8559933214452666 && shiftedAngle<=Math.PI) {
				return 5;
			}else if (shiftedAngle>Math.PI && shiftedAngle<=3.4271919857343196) {
				return 5;
			}else if (shiftedAngle>3.4271919857343196 && shiftedAngle<=3.998390650023373) {
				return 6;
			}else if (shiftedAngle>3.998390650023373 && shiftedAngle<=4.569589314312426) {
				return 7;
			}else {
				return 8;
			}
		}
	}
	
}
