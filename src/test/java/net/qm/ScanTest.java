/*
 * Scans QR codes of many kinds through the capture screen opened from the dial, and checks which
 * result screen each one opens, what history record it keeps, and what intent each result button
 * sends. scan() feeds the shadow camera one synthetic NV21 preview frame and returns the intent
 * the finishing capture activity started. sent() flattens a sent intent into action, data, first
 * e-mail recipient and SMS body so one string comparison covers them. AddressBook stands in for
 * the contacts provider so the share-contacts button has two vCards to export.
 */
package net.qm;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View;
import android.widget.TextView;

import net.model.HistoryRecord;
import net.qm.history.HistoryDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(TestRunner.class)
public class ScanTest {
	/**
	 * Carries one work phone and one plain phone, so the contact insert can check PHONE_TYPE and
	 * SECONDARY_PHONE, plus e-mail, address and URL for the other buttons.
	 */
	static final String CARD = "BEGIN:VCARD\nFN:Li Lei\nORG:QM\nTITLE:Boss\nTEL;TYPE=WORK:12345\nTEL:67890\n"
			+ "EMAIL:li@example.com\nADR:1 Road\nURL:http://qm.example\nEND:VCARD";

	/** The phone's address book: contacts a and b, each served as a vCard. */
	public static class AddressBook extends TestSupport.QueryProvider {
		/**
		 * Always returns the same two lookup keys whatever the query; the export test expects one
		 * card per row, in row order.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts.LOOKUP_KEY });
			c.addRow(new Object[] { "a" });
			c.addRow(new Object[] { "b" });
			return c;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				// Each call writes a fresh temp file holding a minimal card whose FN is the URI's
				// last path segment, so a URI ending in "a" yields FN:a. The IOException is
				// wrapped because this override declares only FileNotFoundException.
				File vcard = File.createTempFile("vcard", ".vcf");
				vcard.deleteOnExit();
				Files.writeString(vcard.toPath(), "BEGIN:VCARD\nFN:" + uri.getLastPathSegment() + "\nEND:VCARD\n");
				return ParcelFileDescriptor.open(vcard, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Opens the scanner from the dial, shows it a QR code of the text and returns the intent it sends. */
	static Intent scan(String text) throws Exception {
		// Sector 5 of the dial opens the capture screen.
		Activity capture = TestSupport.start(TestSupport.openFromDial(TestSupport.dial(), 5));
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// The frame is built at the camera's own preview size so its length, width times height
		// times 3/2, matches what the decoder expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Shadows.shadowOf(camera).invokePreviewCallback(TestSupport.frame(text, size.width, size.height));
		// A decoded code must finish the capture screen as well as start the result screen.
		assertTrue(capture.isFinishing());
		return Shadows.shadowOf(capture).getNextStartedActivity();
	}

	private static String sent(Activity a) {
		// getNextStartedActivity removes the intent from the queue, so each call sees the next
		// one. A SEND intent has no data, which prints as "null"; an SMS with an empty body still
		// adds a trailing space.
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		String[] to = i.getStringArrayExtra(Intent.EXTRA_EMAIL);
		String body = i.getStringExtra("sms_body");
		return i.getAction() + " " + i.getDataString() + (to == null ? "" : " " + to[0]) + (body == null ? "" : " " + body);
	}

	@Test
	public void eachKindOpensItsScreenAndIsKept() throws Exception {
		// Each row holds the scanned text, the expected screen class, the history type that
		// prefixes the content, and the flattened intent from the action button, or null when that
		// button must be hidden. The uppercase MP3 and the mp4 with a query string still route by
		// extension; the geo comma arrives percent-encoded.
		String[][] kinds = { { "hello", "OtherResultActivity", "TEXT", null },
				{ "http://qm.example/p", "OtherResultActivity", "URI", "android.intent.action.VIEW http://qm.example/p" },
				{ "tel:12345", "OtherResultActivity", "TEL", "android.intent.action.DIAL tel:12345" },
				{ "smsto:12345:hi", "OtherResultActivity", "SMS", "android.intent.action.SENDTO smsto:12345 hi" },
				{ "smsto:12345", "OtherResultActivity", "SMS", "android.intent.action.SENDTO smsto:12345 " },
				{ "MATMSG:TO:li@example.com;SUB:;;", "OtherResultActivity", "EMAIL_ADDRESS", "android.intent.action.SEND null li@example.com" },
				{ "geo:30.5,114.3", "OtherResultActivity", "GEO", "android.intent.action.VIEW geo:30.5%2C114.3" },
				{ "http://qm.example/a.MP3", "YinpinActivity", "URI", null },
				{ "http://qm.example/v.mp4?x=1", "ShipinActivity", "URI", null },
				{ "http://qm.example/i.jpg", "GalleryActivity", "URI", null },
				{ "MECARD:N:Li Lei;TEL:12345;;", "AddressBookActivity", "ADDRESSBOOK", null },
				{ CARD, "AddressBookActivity", "ADDRESSBOOK", null } };
		for (String[] kind : kinds) {
			Intent intent = scan(kind[0]);
			assertEquals("net.qm.ui." + kind[1], intent.getComponent().getClassName());
			// The record just kept must sit at index 0 for this check to pass on every pass of the
			// loop.
			HistoryRecord kept = (HistoryRecord) new HistoryDao(RuntimeEnvironment.getApplication()).getAll().get(0);
			assertEquals(kind[2] + kind[0], kept.type + kept.content);
			// Player and gallery screens receive the scanned text as a "url" extra and are not
			// started here.
			if (intent.hasExtra("url")) {
				assertEquals(kind[0], intent.getStringExtra("url"));
				continue;
			}
			Activity screen = TestSupport.start(intent);
			// The other-result screen shows a dialog; with no intent expected the action button is
			// hidden and close is pressed instead, and either way the screen finishes.
			if (kind[1].startsWith("Other")) {
				assertEquals(kind[2] + kind[0], intent.getStringExtra("type") + intent.getStringExtra("content"));
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertEquals(kind[0], ((TextView) dialog.findViewById(R.id.tv_result_content)).getText().toString());
				View action = dialog.findViewById(R.id.btn_result_action);
				assertEquals(kind[3] == null, action.getVisibility() == View.GONE);
				dialog.findViewById(kind[3] == null ? R.id.btn_result_close : R.id.btn_result_action).performClick();
				// Runs work the click posted to the main looper before the started intent and
				// finishing are checked.
				ShadowLooper.idleMainLooper();
				if (kind[3] != null) {
					assertEquals(kind[3], sent(screen));
				}
				assertTrue(screen.isFinishing());
			} else {
				assertEquals("Li Lei", ((TextView) screen.findViewById(R.id.tv_addressbook_name)).getText().toString());
			}
		}
		// An address that no installed app opens.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		TestSupport.start(scan("qm://nothing"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_result_action).performClick();
		assertEquals("对不起。无法打开所需软件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactButtonsSendTheirIntents() throws Exception {
		Intent intent = scan(CARD);
		Activity card = TestSupport.start(intent);
		card.findViewById(R.id.tv_addressbook_contact).performClick();
		Intent add = Shadows.shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
		Bundle e = add.getExtras();
		// A PHONE_TYPE of 3 is Phone.TYPE_WORK from the contacts contract, taken from the
		// TYPE=WORK line; the card's URL is put into NOTES.
		assertEquals("Li Lei 12345 3 67890 li@example.com 1 Road QM Boss http://qm.example",
				e.get(Insert.NAME) + " " + e.get(Insert.PHONE) + " " + e.get(Insert.PHONE_TYPE) + " "
						+ e.get(Insert.SECONDARY_PHONE) + " " + e.get(Insert.EMAIL) + " " + e.get(Insert.POSTAL) + " "
						+ e.get(Insert.COMPANY) + " " + e.get(Insert.JOB_TITLE) + " " + e.get(Insert.NOTES));
		// Paired by index with the expected intents below; the map intent percent-encodes the
		// address with the name in parentheses after it.
		int[] views = { R.id.rl_addressbook_tel, R.id.rl_addressbook_cell, R.id.rl_addressbook_address,
				R.id.rl_addressbook_url, R.id.tv_addressbook_sendSms, R.id.rl_addressbook_email };
		String[] sent = { "android.intent.action.DIAL tel:12345", "android.intent.action.DIAL tel:67890",
				"android.intent.action.VIEW geo:0,0?q=1%20Road%20(Li%20Lei)", "android.intent.action.VIEW http://qm.example",
				"android.intent.action.SENDTO smsto:12345 ", "android.intent.action.SEND null li@example.com" };
		for (int i = 0; i < views.length; i++) {
			card.findViewById(views[i]).performClick();
			String got = sent(card);
			// Only a prefix is compared, so the sent intent may carry more after it, such as SMS
			// body text.
			assertTrue(got, got.startsWith(sent[i]));
		}

		// A card without phone numbers still invites by SMS.
		Activity bare = TestSupport.start(scan("BEGIN:VCARD\nFN:Han Mei\nEND:VCARD"));
		bare.findViewById(R.id.tv_addressbook_sendSms).performClick();
		// The number part of the smsto URI is empty, since the card has no phone.
		assertTrue(sent(bare).startsWith("android.intent.action.SENDTO smsto: "));
		// A phone without the stock browser opens the home page in another browser.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Only this registered activity resolves the page, so the home-page button has to send a
		// plain VIEW intent that the package manager can match.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Main";
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qm.example"));
		Shadows.shadowOf(card.getPackageManager()).addResolveInfoForIntent(page, browser);
		card.findViewById(R.id.rl_addressbook_url).performClick();
		assertTrue(page.filterEquals(Shadows.shadowOf(card).getNextStartedActivity()));
	}

	@Test
	public void shareContactsSendsTheAddressBookAsVcf() throws Exception {
		// Registering under the real contacts authority routes the screen's contact queries and
		// file opens to AddressBook.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity card = TestSupport.start(scan(CARD));
		card.findViewById(R.id.tv_addressbook_sharecontacts).performClick();
		Intent share = Shadows.shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND + " li@example.com", share.getAction() + " " + share.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The export goes to a fixed file under the sdcard path and holds both cards joined in
		// query order.
		assertEquals("file:///sdcard/qm/contacts.vcf", file.toString());
		assertEquals("BEGIN:VCARD\nFN:a\nEND:VCARD\nBEGIN:VCARD\nFN:b\nEND:VCARD\n",
				Files.readString(new File(file.getPath()).toPath()));
	}
}
