/*
 * Hosts the recorder, video and text screens as radio-button tabs, giving the AbsActivityGroup
 * base parallel arrays of button IDs, titles and activity classes. onCreate checks the tab named
 * by the setTab extra that MainActivity sends, then attaches a change listener to each of the four
 * buttons.
 */
package net.qm.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.qm.R;
import net.util.AbsActivityGroup;

/**
 * 录音、视频、文字的Tab界面，继承AbsActivityGroup处理RadioButton切换
 */
public class MediaTabActivity extends AbsActivityGroup {
	RadioButton homeTab;
	RadioButton soundTab;
	RadioButton videoTab;
	RadioButton textTab;
	@Override
	protected final int[] getRadioButtonIds() {
		// These three arrays are matched by index: button i shows title i and hosts class i, so
		// all must keep the same order and length of four.
		return new int[] { R.id.activity_group_radioButton0, R.id.activity_group_radioButton1,R.id.activity_group_radioButton2,R.id.activity_group_radioButton3 };
	}

	@Override
	protected final String[] getTabTitles() {
		return new String[] { "首页", "Q码录音", "Q码视频","Q码文字" };
	}
	
	@Override
	public final Class[] getActivityClasses(){
		// Index 0, the home tab, hosts CloseActivity.
		return new Class[] {
			CloseActivity.class,RecorderActivty.class,VideoActivity.class,TextActivity.class
		};
	}
	
	@Override
	public final void initGroupViews(){
		// container and radioGroup are base-class fields, assigned here from this layout.
		container = (LinearLayout) findViewById(R.id.activity_group_container);
		radioGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
	}
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        homeTab = (RadioButton)findViewById(R.id.activity_group_radioButton0);
		soundTab= (RadioButton)findViewById(R.id.activity_group_radioButton1);
		videoTab= (RadioButton)findViewById(R.id.activity_group_radioButton2);
		textTab= (RadioButton)findViewById(R.id.activity_group_radioButton3);
		intent=getIntent();
		// A missing extra defaults to 1, and any value other than 2 or 3 also opens the recorder
		// tab; 2 opens video, 3 text.
		switch (intent.getIntExtra("setTab", 1)) {//从主界面进来直接跳转到相应的tab
		case 1:
			soundTab.setChecked(true);
			soundTab.setClickable(true);
			soundTab.setBackgroundResource(R.drawable.sound_luyin);
			break;
		case 2:
			videoTab.setChecked(true);
			videoTab.setClickable(true);
			videoTab.setBackgroundResource(R.drawable.soune_video);
			break;
		case 3:
			textTab.setChecked(true);
			textTab.setClickable(true);
			textTab.setBackgroundResource(R.drawable.sound_text);
			break;
		default:
			soundTab.setChecked(true);
			soundTab.setClickable(true);
			soundTab.setBackgroundResource(R.drawable.sound_luyin);
			break;
		}
		// Listeners are attached after the initial setChecked, so that first check does not
		// trigger them.
		homeTab.setOnCheckedChangeListener(new MediaTabHomeListener(this));
		soundTab.setOnCheckedChangeListener(new TabCheckedListener(this));
		videoTab.setOnCheckedChangeListener(new MediaTabVideoListener(this));
		textTab.setOnCheckedChangeListener(new MediaTabTextListener(this));
    }
}
