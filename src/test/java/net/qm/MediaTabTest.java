/*
 * Checks that dial sectors 4, 6 and 7 each open the tab screen showing its own child screen in one
 * container. It also checks that the radio buttons swap the child or close the screen. Whatever
 * allowActivityGroup changes is put back in finally, even when an assertion fails.
 */
package net.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import net.qm.ui.MediaTabActivity;
import net.qm.ui.RecorderActivty;
import net.qm.ui.TextActivity;
import net.qm.ui.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TestRunner.class)
public class MediaTabTest {
	@Test
	public void dialOpensTheTabAndRadioButtonsSwapIt() throws Exception {
		Object flags = TestSupport.allowActivityGroup();
		try {
			int[] sectors = { 4, 6, 7 };
			Class[] screens = { RecorderActivty.class, VideoActivity.class, TextActivity.class };
			MediaTabActivity tabs = null;
			for (int i = 0; i < sectors.length; i++) {
				tabs = TestSupport.start(TestSupport.openFromDial(TestSupport.dial(), sectors[i]));
				assertShown(tabs, screens[i]);
			}
			tabs.findViewById(R.id.activity_group_radioButton1).performClick();
			assertShown(tabs, RecorderActivty.class);
			tabs.findViewById(R.id.activity_group_radioButton0).performClick();
			assertTrue(tabs.isFinishing());
		} finally {
			TestSupport.restore(flags);
		}
	}

	private static void assertShown(MediaTabActivity tabs, Class screen) {
		Activity child = tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals(screen, child.getClass());
		ViewGroup container = (ViewGroup) tabs.findViewById(R.id.activity_group_container);
		assertEquals(1, container.getChildCount());
		// The container holds exactly one view, the current child's window decor.
		assertSame(child.getWindow().getDecorView(), container.getChildAt(0));
	}
}
