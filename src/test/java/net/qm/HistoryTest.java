/*
 * Exercises the history and favourites lists, opened from dial sectors 1 and 2, and the detail
 * screen that a row opens. Records are written straight into the database through HistoryDao. Each
 * list fills its adapter later, so rows() polls until the expected count is shown. A long press
 * reveals a row's delete button, and a tap finishes the list and starts the detail with the record
 * in a bundle. The detail's go button turns the content into an intent chosen by the record type,
 * and back returns to the list the detail came from.
 */
package net.qm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.model.HistoryRecord;
import net.qm.history.HistoryDao;
import net.qm.ui.ContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The history and favourites lists and a record's detail. */
@RunWith(TestRunner.class)
public class HistoryTest {
	@Test
	public void historyListsOpensAndDeletes() throws Exception {
		scan("TEXT", "first", 0);
		scan("URI", "http://example.com/", 1);
		// The record inserted last is shown at row 0, so the URI record comes before the text one.
		ListView list = list(1, R.id.lv_history, 2);
		assertEquals("http://example.com/", text(list.getChildAt(0), R.id.tv_history_content));
		// Both rows are long-pressed before anything is deleted. The button pressed is the one
		// kept from the first long press, so only the text record goes.
		View first = longPress(list, 1);
		longPress(list, 0);
		delete(list, first);
		assertEquals(1, dao().getAll().size());
		Intent detail = tap(list, 0);
		// The detail intent carries the record as a bundle under history and names the list it
		// left in the from extra.
		assertEquals("http://example.com/", detail.getBundleExtra("history").getString("content"));
		assertEquals("HistoryActivity", detail.getStringExtra("from"));
	}

	@Test
	public void favouritesListsOnlyFavourites() throws Exception {
		scan("TEXT", "plain", 0);
		scan("TEL", "tel:10086", 1);
		scan("GEO", "geo:39.9,116.4", 1);
		// Only the two records marked as favourite are listed, and the geo record, inserted last,
		// is first.
		ListView list = list(2, R.id.lv_myfavoites, 2);
		assertEquals("geo:39.9,116.4", text(list.getChildAt(0), R.id.tv_history_content));
		View geo = longPress(list, 0);
		longPress(list, 1);
		delete(list, geo);
		// Deleting from the favourites list removes the record itself, not just the mark: three
		// records become two.
		assertEquals(2, dao().getAll().size());
		assertEquals("tel:10086", text(list.getChildAt(0), R.id.tv_history_content));
		ContentActivity detail = TestSupport.start(tap(list, 0));
		// On a favourite, the detail's favourite button offers to undo the mark. Pressing it
		// clears the mark before back returns to the favourites list.
		assertEquals("取消收藏", text(detail.getWindow().getDecorView(), R.id.bt_history_fav));
		detail.findViewById(R.id.bt_history_fav).performClick();
		assertEquals("MyfavoritesActivity", back(detail));
		assertEquals(0, dao().getFavorites().size());
	}

	@Test
	public void detailShowsRecordAndKeepsFavourite() throws Exception {
		scan("URI", "http://example.com/", 0);
		ContentActivity detail = TestSupport.start(tap(list(1, R.id.lv_history, 1), 0));
		View v = detail.getWindow().getDecorView();
		assertEquals("网址", text(v, R.id.tv_history_content_type));
		ImageView icon = (ImageView) detail.findViewById(R.id.iv_history_content_icon);
		assertEquals(R.drawable.link2, shadowOf(icon.getBackground()).getCreatedFromResId());
		assertEquals("http://example.com/", text(v, R.id.tv_history_content_content));
		// The date and time are shown joined with no separator.
		assertEquals("2024-05-0112:30:00", text(v, R.id.tv_history_content_datatime));
		Intent go = go(detail);
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		assertEquals("http://example.com/", go.getDataString());
		// Marking the record here and leaving with back stores the mark, and back goes to the
		// history list the detail was opened from.
		detail.findViewById(R.id.bt_history_fav).performClick();
		assertEquals("HistoryActivity", back(detail));
		assertEquals(1, dao().getFavorites().size());
	}

	@Test
	public void goButtonOpensEachType() throws Exception {
		// An SMSTO content is split into the number, placed in a lower-case smsto: URI, and the
		// body. The body is an empty string when the content has no second colon.
		Intent sms = go("SMS", "SMSTO:10086:hello");
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("hello", sms.getStringExtra("sms_body"));
		sms = go("SMS", "SMSTO:10010");
		assertEquals("smsto:10010", sms.getDataString());
		assertEquals("", sms.getStringExtra("sms_body"));
		// MATMSG content is split at its TO, SUB and BODY keys, and the empty SUB gives an empty
		// subject.
		Intent mail = go("EMAIL_ADDRESS", "MATMSG:TO:a@b.cn;SUB:;BODY:See you;;");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "a@b.cn" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("See you", mail.getStringExtra(Intent.EXTRA_TEXT));
		Intent geo = go("GEO", "geo:39.9,116.4");
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo", geo.getData().getScheme());
		assertEquals("39.9,116.4", geo.getData().getSchemeSpecificPart());
		Intent tel = go("TEL", "tel:10086");
		// A tel: record calls at once with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, tel.getAction());
		assertEquals("tel:10086", tel.getDataString());
		// An address that no installed app opens.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities makes a start that no activity resolves throw instead of being recorded.
		// So nothing is started, and the screen shows its toast instead.
		assertNull(go("URI", "qm://nothing"));
		assertEquals("对不起。无法打开所需软件", ShadowToast.getTextOfLatestToast());
	}

	private static HistoryDao dao() {
		return new HistoryDao(RuntimeEnvironment.getApplication());
	}

	private static void scan(String type, String content, int fav) {
		HistoryRecord r = new HistoryRecord();
		r.type = type;
		r.content = content;
		r.date = "2024-05-01";
		r.time = "12:30:00";
		// All records get the same date and time. fav is 1 for a favourite and 0 otherwise.
		r.isFav = fav;
		dao().insert(r);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Opens a list from the dial and waits until it shows n rows. */
	private static ListView list(int sector, int id, int n) throws Exception {
		Activity screen = TestSupport.start(TestSupport.openFromDial(TestSupport.dial(), sector));
		ListView list = (ListView) screen.findViewById(id);
		rows(list, n);
		return list;
	}

	private static void rows(final ListView list, final int n) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both a matching adapter count and at least one laid-out row,
				// because the helpers read rows with getChildAt.
				return list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() > 0;
			}
		});
	}

	/** Long-presses a row: returns the delete button it shows. */
	private static View longPress(ListView list, int position) {
		View row = list.getChildAt(position);
		// The touch lands 10 in from the left edge, at the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Idling twice the long-press timeout lets the long click fire while the finger is still
		// down.
		ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper();
		// The release after a long press must not count as a tap that opens the detail.
		assertFalse(((Activity) list.getContext()).isFinishing());
		View button = row.findViewById(R.id.bt_history_delete);
		assertEquals(View.VISIBLE, button.getVisibility());
		return button;
	}

	/** Presses a row's delete button; waits for the reloaded list. */
	private static void delete(ListView list, View button) throws Exception {
		button.performClick();
		// getCount() is read right after the click, while the adapter still holds the old rows, so
		// this waits for one row fewer.
		rows(list, list.getAdapter().getCount() - 1);
	}

	/** Taps a row: the list closes and sends the detail intent. */
	private static Intent tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
		Activity screen = (Activity) list.getContext();
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	private static Intent go(ContentActivity detail) {
		detail.findViewById(R.id.bt_history_content_go).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	/** Scans a record, opens it from the history list and presses its go button. */
	private static Intent go(String type, String content) throws Exception {
		scan(type, content, 0);
		// Records pile up across calls within one test. So the list is awaited at the full record
		// count, and row 0, the newest, is tapped.
		return go((ContentActivity) TestSupport.start(tap(list(1, R.id.lv_history, dao().getAll().size()), 0)));
	}

	/** Presses back on the detail: returns the list it goes back to. */
	private static String back(ContentActivity detail) {
		// Only a key-down event is sent; the test expects it alone to finish the screen and start
		// the list.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		// The regex drops everything up to the last dot, leaving the bare class name.
		return shadowOf(detail).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
	}
}
