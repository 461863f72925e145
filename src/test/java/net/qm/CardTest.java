/*
 * Drives the card screen, opened from dial sector 3, and its edit screen against a contacts
 * provider that is registered before each test. The data rows of a picked contact are turned into
 * a vCard and shown as a QR code. The edit screen copies those rows into the private "card"
 * preferences, which the card screen reads again on resume. No picker is ever started: pick and
 * receiveResult hand the activity the result that a picker would return.
 */
package net.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.qm.ui.CardActivity;
import net.qm.ui.EditCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My card as a QR code, filled from a contact or edited by hand. */
@RunWith(TestRunner.class)
public class CardTest {
	/** The cursors the address book handed out. */
	static final List<Cursor> CURSORS = new ArrayList<Cursor>();

	/** The address book: contact 7's data rows (one phone without a type); every other query finds nothing. */
	public static class Contacts extends TestSupport.QueryProvider {
		/**
		 * Any URI other than contact 7's data directory gets an empty cursor with the caller's
		 * projection. That cursor is recorded in CURSORS so the first test can check that the
		 * screen closed it.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (!"/contacts/7/data".equals(uri.getPath())) {
				CURSORS.add(new MatrixCursor(projection));
				return CURSORS.get(CURSORS.size() - 1);
			}
			// The columns follow the contacts data table: data1 holds the number, name, address or
			// company, data2 holds the phone type, and data4 holds the job title.
			MatrixCursor c = new MatrixCursor(new String[] { "mimetype", "data1", "data2", "data4" });
			// This first phone has no type. The expected vCard and the saved preferences carry
			// only the typed phones, so this number is dropped.
			c.addRow(new Object[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555", null, null });
			c.addRow(new Object[] { CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "张三", null, null });
			// Type 2 is saved as mobile and written as TEL;TYPE=CELL. Type 1 on the next row is
			// saved as tele and written as TEL;TYPE=WORK.
			c.addRow(new Object[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13800000000", "2", null });
			c.addRow(new Object[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "010-1234", "1", null });
			c.addRow(new Object[] { CommonDataKinds.Email.CONTENT_ITEM_TYPE, "zs@example.com", null, null });
			c.addRow(new Object[] { CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "Acme", null, "Engineer" });
			return c;
		}
	}

	/**
	 * This is the picker's result: the contact URI with id 7. Its data directory is the one path
	 * the provider fills, and its id is saved as person_id.
	 */
	private static final Intent CONTACT = new Intent().setData(ContentUris.withAppendedId(
			ContactsContract.Contacts.CONTENT_URI, 7));

	@Before
	public void addressBook() {
		// Registered for the contacts authority before each test, so every query the screens make
		// under that authority reaches Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void cardShowsPickedContactAsQrCode() throws Exception {
		ActivityController<CardActivity> controller = card();
		CardActivity card = controller.get();
		// With no card stored yet, opening the screen shows this toast and leaves the QR view
		// empty.
		assertEquals("尚未建立Q码名片", ShadowToast.getTextOfLatestToast());
		ImageView qr = (ImageView) card.findViewById(R.id.iv_qcore_card);
		assertNull(qr.getDrawable());
		card.findViewById(R.id.bt_card_contacts).performClick();
		// A cancelled pick must store nothing and draw no code.
		pick(controller, null);
		assertTrue(prefs(card).getAll().isEmpty());
		assertNull(qr.getDrawable());
		pick(controller, CONTACT);
		assertEquals("张三", text(card, R.id.tv_name));
		// The vCard lists its fields in a fixed order, not in cursor order. The name row is second
		// in the cursor yet N comes first, and the work phone, fourth in the cursor, comes last.
		assertEquals("BEGIN:VCARD\r\nN:张三\r\nTEL;TYPE=CELL:13800000000\r\nORG:Acme\r\nEMAIL:zs@example.com\r\n"
				+ "TITLE:Engineer\r\nTEL;TYPE=WORK:010-1234\r\nEND:VCARD",
				TestSupport.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
		// Every empty cursor the provider handed out must be closed by now.
		for (Cursor c : CURSORS) {
			assertTrue(c.isClosed());
		}
		card.findViewById(R.id.bt_card_editer).performClick();
		assertEquals(EditCardActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void editCardSavesTheCard() throws Exception {
		ActivityController<CardActivity> controller = card();
		CardActivity card = controller.get();
		// Stores a card by hand. The pause and resume that follow let the screen read it again.
		prefs(card).edit().putString("name", "李四").putBoolean("isfirst", false).commit();
		controller.pause().resume();
		card.findViewById(R.id.bt_card_editer).performClick();
		EditCardActivity edit = TestSupport.start(shadowOf(card).getNextStartedActivity());
		assertEquals("李四", text(edit, R.id.et_editcard_name));
		edit.findViewById(R.id.bt_editcard_addressbook).performClick();
		ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		// A cancelled result keeps the typed name. An OK result overwrites the fields from the
		// contact.
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("李四", text(edit, R.id.et_editcard_name));
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, CONTACT);
		assertEquals("张三", text(edit, R.id.et_editcard_name));
		assertEquals("Engineer", text(edit, R.id.et_editcard_title));
		((TextView) edit.findViewById(R.id.et_editcard_org)).setText("Acme Ltd");
		// Save closes the edit screen and stores the fields. The stored organisation is the
		// hand-edited one, not the contact's, and the card shows it after the next resume.
		edit.findViewById(R.id.bt_editcard_save).performClick();
		assertTrue(edit.isFinishing());
		SharedPreferences saved = prefs(card);
		assertEquals("张三", saved.getString("name", null));
		assertEquals("13800000000", saved.getString("mobile", null));
		assertEquals("010-1234", saved.getString("tele", null));
		assertEquals("zs@example.com", saved.getString("email", null));
		// person_id is the id taken from the picked URI.
		assertEquals("7", saved.getString("person_id", null));
		controller.pause().resume();
		assertEquals("Acme Ltd", text(card, R.id.tv_org));
	}

	private static ActivityController<CardActivity> card() {
		// setup() runs create, start and resume, so the first-run toast has already been shown
		// when card() returns.
		return Robolectric.buildActivity(CardActivity.class, TestSupport.openFromDial(TestSupport.dial(), 3)).setup();
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("card", Activity.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Answers the card's contact pick (null data: cancelled) and returns to the card. */
	private static void pick(ActivityController<CardActivity> controller, Intent data) {
		ShadowActivity card = shadowOf(controller.get());
		// peek leaves the request queued, so a later pick call answers the same request again. The
		// first test answers it twice: first cancelled, then with the contact.
		ShadowActivity.IntentForResult request = card.peekNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, request.intent.getData());
		// The activity is paused before the result and resumed after it, the order a returning
		// picker causes, so work the screen does on resume sees the new data.
		controller.pause();
		card.receiveResult(request.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		controller.resume();
	}
}
