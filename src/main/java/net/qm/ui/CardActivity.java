package net.qm.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.qm.R;
import net.util.QrCodeEncoder;

/**
 * Shows the user's own business card, stored in the "card" SharedPreferences, together with a
 * contact photo and a QR code of the card as vCard text. Picking a contact fills the preferences
 * from that contact's data rows. onResume, which runs again when the picker returns, reads the
 * preferences back, loads the photo through the saved contact id, and encodes the QR image. The
 * edit button opens EditCardActivity with the same person_id.
 */
public class CardActivity extends Activity implements View.OnClickListener {

	private SharedPreferences prefs;
	private Button editButton;
	private Button contactsButton;
	private TextView nameView;
	private TextView mobileView;
	private TextView mobileNumberView;
	private TextView teleLabelView;
	private TextView teleNumberView;
	private TextView orgView;
	private TextView emailView;
	private TextView titleView;
	private ImageView qrCodeView;

	private ImageView photoView;

	private Bitmap qrBitmap;

	private Bitmap photoBitmap;

	/**
	 * The contact picker uses request code 101, which is distinct from the 100 used for the edit
	 * screen; onActivityResult only handles 101.
	 */
	private int REQUEST_PICK_CONTACT = 101;

	private String personId;

	private byte[] photoBlob;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		Log.i(CardActivity.class.getSimpleName(), "返回结果了");

		ContentResolver cr = this.getContentResolver();
		if (requestCode == REQUEST_PICK_CONTACT) {
			if (intent == null) {
				return;
			}

			Uri contactData = intent.getData();

			Cursor cursor;

			// The picked contact URI ends in the contact id, which is then used to query all of
			// that contact's data rows.
			String id = contactData.getLastPathSegment();

			Log.i("ContactsActivity", "id是.........." + id);

			cursor = cr.query(Uri.parse("content://com.android.contacts/" + "contacts/" + id + "/data"), null, null,
					null, null);
			String name = "";
			String mobile = "";
			String title = "";
			String org = "";
			String tele = "";
			String email = "";

			// 获得联系人的具体信息
			StringBuilder sb = new StringBuilder();
			sb.append("contactid=").append(id);
			prefs = this.getSharedPreferences("card", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Each data row's mimetype decides which field its data1 value fills. For phone rows,
			// data2 "2" (mobile) goes to mobile and "1" (home) goes to tele. For organization
			// rows, data1 is the company and data4 is the job title.
			while (cursor.moveToNext()) {
				String data = cursor.getString(cursor.getColumnIndex("data1"));
				String mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));
				if ("vnd.android.cursor.item/name".equals(mimetype)) {
					sb.append(",name=").append(data);
					name = data;
				} else if ("vnd.android.cursor.item/email_v2".equals(mimetype)) {
					sb.append(",email=").append(data);
					email = data;
				} else if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
					String flag = cursor.getString(cursor.getColumnIndex("data2"));
					if ("2".equals(flag)) {
						mobile = data;
					} else if ("1".equals(flag)) {
						tele = data;
					}
					sb.append(",phone=").append(data);
				} else if ("vnd.android.cursor.item/organization".equals(mimetype)) {
					sb.append(",公司=").append(data);
					String pro = cursor.getString(cursor.getColumnIndex("data4"));
					if (pro != null && !pro.equals("")) {
						sb.append(",职务=").append(pro);
						title = pro;

					}
					org = data;
				} else if ("vnd.android.cursor.item/postal-address_v2".equals(mimetype)) {
					sb.append(",地址=").append(data);
				} else if ("vnd.android.cursor.item/website".equals(mimetype)) {
					sb.append(",网址=").append(data);
				}
				// The editor is written and committed on every row, so after the last row the
				// preferences hold all collected values. Fields the contact lacks are saved as "",
				// replacing older values, and isfirst becomes false.
				editor.putString("name", name);
				editor.putString("email", email);
				editor.putString("mobile", mobile);
				editor.putString("org", org);
				editor.putString("title", title);
				editor.putString("tele", tele);
				editor.putBoolean("isfirst", false);
				editor.putString("person_id", id);
				editor.commit();
				Log.i("ContactsActivity", "sb是huanjian.........." + sb);

			}
			cursor.close();

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the saved contact id, which may be null, to the edit screen.
		case R.id.bt_card_editer:
			Intent intent = new Intent(CardActivity.this, EditCardActivity.class);
			intent.putExtra("person_id", personId);
			editButton.setTextColor(getResources().getColor(R.color.red_click));
			this.startActivityForResult(intent, 100);
			break;
		case R.id.bt_card_contacts:
			Log.i(CardActivity.class.getSimpleName(), "点到通讯录了");
			Intent i = new Intent();
			i.setAction(Intent.ACTION_PICK);

			i.setData(ContactsContract.Contacts.CONTENT_URI);

			startActivityForResult(i, REQUEST_PICK_CONTACT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.card_activity);
		nameView = (TextView) findViewById(R.id.tv_name);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		mobileNumberView = (TextView) findViewById(R.id.tv_mobile_number);
		teleLabelView = (TextView) findViewById(R.id.tv_tele);
		teleNumberView = (TextView) findViewById(R.id.tv_tele_number);
		orgView = (TextView) findViewById(R.id.tv_org);
		emailView = (TextView) findViewById(R.id.tv_email);
		titleView = (TextView) findViewById(R.id.tv_title);
		qrCodeView = (ImageView) findViewById(R.id.iv_qcore_card);
		editButton = (Button) findViewById(R.id.bt_card_editer);
		contactsButton = (Button) findViewById(R.id.bt_card_contacts);

		photoView = (ImageView) findViewById(R.id.iv_photos);

		editButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);

		// The content view and listeners are set up before super.onCreate here; no hooks from
		// BaseActivity apply, because this class extends Activity directly.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Both bitmaps are recycled and dropped here so their pixel memory is freed with the
		// screen.
		if (qrBitmap != null) {
			qrBitmap.recycle();
			qrBitmap = null;
		}
		if (photoBitmap != null) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		prefs = this.getSharedPreferences("card", Context.MODE_PRIVATE);
		String name = prefs.getString("name", "");
		String title = prefs.getString("title", "");
		String mobile = prefs.getString("mobile", "");
		String tele = prefs.getString("tele", "");
		String org = prefs.getString("org", "");
		String email = prefs.getString("email", "");
		boolean isFirst = prefs.getBoolean("isfirst", true);
		// A stored person_id means a contact was picked earlier, so its photo is looked up;
		// otherwise the default image is shown.
		personId = prefs.getString("person_id", null);
		if (personId != null) {
			// 得到联系人ID
			String photoData = null;
			String[] projection = new String[] { ContactsContract.Contacts.PHOTO_ID };
			String selection = ContactsContract.Contacts._ID + " = " + personId;
			ContentResolver cr = getContentResolver();
			Cursor cu = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, null, null);

			// Reads the contact's PHOTO_ID. When the contact has no photo, photoData stays null,
			// the next selection becomes "_id = null", it matches no row, and the default image is
			// used.
			if (cu.getCount() > 0) {
				cu.moveToFirst();
				photoData = cu.getString(0);
			}
			cu.close();

			// DATA15 of the photo data row holds the image bytes, which are decoded into the
			// bitmap below.
			String[] photoProjection = new String[] { ContactsContract.Data.DATA15 };
			String photoSelection = ContactsContract.Data._ID + " = " + photoData;
			Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, photoProjection, photoSelection, null, null);
			c.moveToFirst();
			// Together these two tests amount to a count greater than zero.
			if (c.getCount() >= 0 && c.getCount() != 0) {
				// 得到联系人附件照片信息
				photoBlob = c.getBlob(0);
			} else {

				photoBlob = null;
			}
			c.close();
			// 照片二进制流不为空转化为bitmap
			if (photoBlob != null) {
				photoBitmap = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
			} else {// 若为空则显示默认图片

				photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.person);
			}
		} else {
			photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.person);
		}

		photoView.setImageBitmap(photoBitmap);

		// INVISIBLE rather than GONE keeps the empty label's space in the layout.
		if (mobile != null && !mobile.equals("")) {
			mobileView.setVisibility(View.VISIBLE);
		} else {
			mobileView.setVisibility(View.INVISIBLE);
		}
		if (tele != null && !tele.equals("")) {
			teleLabelView.setVisibility(View.VISIBLE);
		} else {
			teleLabelView.setVisibility(View.INVISIBLE);
		}
		nameView.setText(name);
		mobileNumberView.setText(mobile);
		teleNumberView.setText(tele);
		titleView.setText(title);
		orgView.setText(org);
		emailView.setText(email);
		if (isFirst) {
			Toast.makeText(getApplicationContext(), "尚未建立Q码名片", Toast.LENGTH_LONG).show();
		} else {

			// Builds vCard text from the view texts just set, with CRLF line ends, adding each
			// line only for a non-empty field. For example, name "Ann" and mobile "123" give
			// "BEGIN:VCARD\r\nN:Ann\r\nTEL;TYPE=CELL:123\r\nEND:VCARD".
			StringBuilder contents = new StringBuilder();
			contents.append("BEGIN:VCARD").append("\r\n");

			String nameField = nameView.getText().toString();

			String mobileNum = mobileNumberView.getText().toString();

			String orgField = orgView.getText().toString();
			String emailField = emailView.getText().toString();
			String titleField = titleView.getText().toString();
			String teleNumberField = teleNumberView.getText().toString();

			if (nameField != null && !nameField.equals("")) {
				contents.append("N:").append(nameField).append("\r\n");
			}
			if (mobileNum != null && !mobileNum.equals("")) {

				contents.append("TEL;TYPE=CELL:").append(mobileNum).append("\r\n");
			}
			if (orgField != null && !orgField.equals("")) {
				contents.append("ORG:").append(orgField).append("\r\n");
			}
			if (emailField != null && !emailField.equals("")) {
				contents.append("EMAIL:").append(emailField).append("\r\n");
			}
			if (titleField != null && !titleField.equals("")) {
				contents.append("TITLE:").append(titleField).append("\r\n");
			}
			if (teleNumberField != null && !teleNumberField.equals("")) {

				contents.append("TEL;TYPE=WORK:").append(teleNumberField).append("\r\n");

			}
			contents.append("END:VCARD");
			try {
				qrBitmap = QrCodeEncoder.encode(contents.toString());
			} catch (com.google.zxing.WriterException e) {
				e.printStackTrace();
				if (qrBitmap != null) {
					qrBitmap.recycle();
					qrBitmap = null;
				}
			}
			qrCodeView.setImageBitmap(qrBitmap);
		}
		super.onResume();
	}
}
