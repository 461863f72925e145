/*
 * Changes the background of the activity's sound tab with its checked state: a drawable while the
 * tab is checked, and a color resource when it is not.
 */
package net.qm.ui;

import android.widget.CompoundButton;

import net.qm.R;

final class TabCheckedListener implements CompoundButton.OnCheckedChangeListener {
    TabCheckedListener(MediaTabActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            activity.soundTab.setBackgroundResource(R.drawable.sound_luyin);
        } else {
            activity.soundTab.setBackgroundResource(R.color.white_tm);
        }
    }

    private MediaTabActivity activity;
}
