/*
 * Edits five preferences in "QMINI": video quality and length, voice length and quality, and the
 * check box's "cbtype". initViews shows the saved values with their defaults. onClick maps each
 * row to a single-choice dialog through showChoice, each with its own choice, confirm and cancel
 * listeners. Those listeners work on the fields here, such as selectedIndex and the text views, so
 * most fields are package-visible.
 */
package net.qm.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.qm.R;

/**
 * 设置: video quality and length, voice length and quality, each chosen in a single-choice dialog, and one check box;
 * saved in the "QMINI" preferences.
 */
public class SettingActivity extends BaseActivity {
	SharedPreferences preferences;
	// 对话框中选中的行，-1 表示未选
	int selectedIndex = -1;
	/**
	 * videoQualities, videoDurations and voiceQualities are package-visible for the dialog
	 * listeners; voiceDurations is used only by onClick.
	 */
	final String[] videoQualities = { "低品质", "中品质", "高品质" };
	final String[] videoDurations = { "15秒", "30秒", "1分钟", "3分钟", "5分钟", "10分钟" };
	private final String[] voiceDurations = { "1分钟", "2分钟", "3分钟", "4分钟", "5分钟" };
	final String[] voiceQualities = { "8000Hz", "16000Hz", "44100Hz" };
	TextView qualityText, videoDurationText, videoUnitText, voiceDurationText, voiceQualityText;
	CheckBox typeCheckBox;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.setting_activity);
	}

	@Override
	protected final void initViews() {
		qualityText = (TextView) findViewById(R.id.tv_setting_videozl);
		videoDurationText = (TextView) findViewById(R.id.tv_setting_videosj);
		videoUnitText = (TextView) findViewById(R.id.tv_setting_videosj_unit);
		voiceDurationText = (TextView) findViewById(R.id.tv_setting_voicesj);
		voiceQualityText = (TextView) findViewById(R.id.tv_setting_voicezl);
		typeCheckBox = (CheckBox) findViewById(R.id.cb_setting_type);
		preferences = getSharedPreferences("QMINI", MODE_PRIVATE);
		// The first quality label is the default when nothing has been saved.
		qualityText.setText(preferences.getString("videozl", videoQualities[0]));
		String videoLength = preferences.getString("videosj", "15");
		videoDurationText.setText(videoLength);
		// Stored lengths above 10 count as seconds and the rest as minutes: "15" and "30" show 秒,
		// while "1", "3", "5" and "10" show 分钟, matching the choices in videoDurations. A value
		// that is not a number throws NumberFormatException.
		videoUnitText.setText(Integer.parseInt(videoLength) > 10 ? "秒" : "分钟");
		voiceDurationText.setText(preferences.getString("voicesj", "1"));
		voiceQualityText.setText(preferences.getString("voicezl", "8000"));
		typeCheckBox.setChecked(preferences.getBoolean("cbtype", false));
	}

	@Override
	protected final void bindListeners() {
		// Each of the four rows routes its clicks to onClick, which tells them apart by view id.
		findViewById(R.id.ll_setting_videozl).setOnClickListener(this);
		findViewById(R.id.ll_setting_videosj).setOnClickListener(this);
		findViewById(R.id.ll_setting_voicesj).setOnClickListener(this);
		findViewById(R.id.ll_setting_voicezl).setOnClickListener(this);
		typeCheckBox.setOnCheckedChangeListener(new SettingCheckChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		// Each case supplies the dialog title, the items, the preference key that holds the saved
		// row, and three listeners for choosing, confirming and cancelling.
		switch (v.getId()) {
		case R.id.ll_setting_videozl:
			showChoice("视频质量", videoQualities, "indexVideozl", new SettingChoiceClickListener(this),
					new VideoQualityConfirmListener(this), new SettingCancelClickListener(this));
			break;
		case R.id.ll_setting_videosj:
			showChoice("视频长度", videoDurations, "indexVideosj", new SettingIndexClickListener(this),
					new SettingVideoClickListener(this), new SettingIgnoreClickListener(this));
			break;
		case R.id.ll_setting_voicesj:
			showChoice("录音长度", voiceDurations, "indexVoicesj", new SettingIndexSelectListener(this),
					new SettingVoiceClickListener(this), new SettingNoopClickListener(this));
			break;
		case R.id.ll_setting_voicezl:
			showChoice("录音质量", voiceQualities, "indexVoicezl", new SettingItemClickListener(this),
					new SettingVoiceZoneClickListener(this), new SettingCancelClickListener(this));
			break;
		// Clicks from any other view do nothing.
		default:
			break;
		}
	}

	private void showChoice(String title, String[] items, String indexKey, DialogInterface.OnClickListener choice,
			DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
		// Reset before every dialog, so a row picked in an earlier dialog is not carried into this
		// one.
		selectedIndex = -1;
		// The row saved under indexKey starts checked, with 0 (the first item) when none has been
		// saved.
		new AlertDialog.Builder(this).setTitle(title)
				.setSingleChoiceItems(items, preferences.getInt(indexKey, 0), choice)
				.setPositiveButton("确定", confirm).setNegativeButton("取消", cancel).show();
	}
}
