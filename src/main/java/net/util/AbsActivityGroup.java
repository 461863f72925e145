/*
 * Base for a tab screen built from radio buttons. A subclass supplies button ids, titles and
 * activity classes in matching order. onCheckedChanged finds the checked id's index and shows that
 * activity's window inside container, replacing the previous tab's view.
 */
package net.util;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.qm.R;

/**
 * Radio-button tabs: the checked button's screen runs inside {@code container}.
 */
public abstract class AbsActivityGroup extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	protected LinearLayout container;
	protected RadioGroup radioGroup;
	protected Intent intent;

	protected abstract int[] getRadioButtonIds();

	protected abstract String[] getTabTitles();

	public abstract Class[] getActivityClasses();

	public abstract void initGroupViews();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		// Must assign container and radioGroup; radioGroup is used a few lines below and container
		// on every tab change.
		initGroupViews();
		int[] ids = getRadioButtonIds();
		String[] titles = getTabTitles();
		// Titles are matched to ids by index, so titles must be at least as long as ids.
		for (int i = 0; i < ids.length; i++) {
			((RadioButton) findViewById(ids[i])).setText(titles[i]);
		}
		radioGroup.setOnCheckedChangeListener(this);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int[] ids = getRadioButtonIds();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == checkedId) {
				// getActivityClasses must follow the same order as getRadioButtonIds.
				Class cls = getActivityClasses()[i];
				// Only one tab's view is in the container at a time.
				container.removeAllViews();
				container.addView(getLocalActivityManager()
						.startActivity(cls.getName(), new Intent(this, cls))
						.getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
			}
		}
	}
}
