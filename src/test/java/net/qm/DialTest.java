package net.qm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import net.qm.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialTest {
	@Test
	public void eachSectorOpensItsScreen() {
		String[] screens = { "AboutActivity", "HistoryActivity", "MyfavoritesActivity", "CardActivity", "MediaTabActivity",
				"CaptureActivity", "MediaTabActivity", "MediaTabActivity", "ConsumerActivity", "ConsumerActivity",
				"SettingActivity" };
		for (int sector = 0; sector < 11; sector++) {
			MainActivity main = TestSupport.dial();
			Intent sent = TestSupport.openFromDial(main, sector);
			assertEquals("sector " + sector, screens[sector], sent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
	}
}
