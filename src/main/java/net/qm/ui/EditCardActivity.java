/*
 * Edits the user's own card (name, job title, organisation, mobile, landline and email), kept in
 * the private "card" preferences. onCreate fills the fields from those preferences and takes a
 * contact id from the "person_id" extra. The address book button opens the system contact picker,
 * and onActivityResult copies the picked contact's name, phone numbers, email and company into the
 * fields and remembers its id. Nothing is stored until save, which writes all fields, the contact
 * id and a cleared "isfirst" flag, then closes the screen.
 */
package net.qm.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.qm.R;
import net.util.AbsSubActivity;

public class EditCardActivity extends AbsSubActivity implements View.OnClickListener {
	private EditText nameEdit;
	private EditText titleEdit;
	private EditText orgEdit;
	private EditText mobileEdit;
	private EditText teleEdit;
	private EditText emailEdit;
	private Button saveButton;
	private Button addressBookButton;

	private TextView titleNameView;

	private SharedPreferences prefs;

	private String personId;

	/**
	 * Request code for the contact picker; onActivityResult acts only on results carrying it.
	 */
	private int requestCode = 101;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_editcard_save:

			// 这里把收集的名片信息放入文件中
			String name = nameEdit.getText().toString();
			String title = titleEdit.getText().toString();
			String org = orgEdit.getText().toString();
			String mobile = mobileEdit.getText().toString();
			String tele = teleEdit.getText().toString();
			String email = emailEdit.getText().toString();
			// All values go into one commit, which writes synchronously, so the card is stored as
			// a whole before finish closes the screen.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("name", name);
			editor.putString("title", title);
			editor.putString("org", org);
			editor.putString("mobile", mobile);
			editor.putString("tele", tele);
			editor.putString("email", email);
			// Saving clears isfirst whether or not any field changed.
			editor.putBoolean("isfirst", false);
			// personId is the extra from onCreate unless a contact was picked since. It is null
			// when neither exists.
			editor.putString("person_id", personId);
			editor.commit();
			finish();
			break;
		case R.id.bt_editcard_addressbook:
			Intent editCard = new Intent();
			editCard.setAction(Intent.ACTION_PICK);
			editCard.setData(ContactsContract.Contacts.CONTENT_URI);
			// The picked contact comes back through onActivityResult with this request code.
			startActivityForResult(editCard, requestCode);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.editcard_activity);
		nameEdit = (EditText) findViewById(R.id.et_editcard_name);
		titleEdit = (EditText) findViewById(R.id.et_editcard_title);
		orgEdit = (EditText) findViewById(R.id.et_editcard_org);
		mobileEdit = (EditText) findViewById(R.id.et_editcard_mobile);
		teleEdit = (EditText) findViewById(R.id.et_editcard_tele);
		emailEdit = (EditText) findViewById(R.id.et_editcard_email);
		saveButton = (Button) findViewById(R.id.bt_editcard_save);
		addressBookButton = (Button) findViewById(R.id.bt_editcard_addressbook);
		titleNameView = (TextView) findViewById(R.id.tv_editcard_title_name);

		// Missing keys read as empty strings, so the first run shows empty fields.
		prefs = getSharedPreferences("card", Context.MODE_PRIVATE);
		String name = prefs.getString("name", "");
		String title = prefs.getString("title", "");
		String mobile = prefs.getString("mobile", "");
		String tele = prefs.getString("tele", "");
		String org = prefs.getString("org", "");
		String email = prefs.getString("email", "");
		titleNameView.setText(name);
		nameEdit.setText(name);
		mobileEdit.setText(mobile);
		teleEdit.setText(tele);
		titleEdit.setText(title);
		orgEdit.setText(org);
		emailEdit.setText(email);

		saveButton.setOnClickListener(this);
		addressBookButton.setOnClickListener(this);
		Intent intent = getIntent();
		// May be null when the starter passes no contact id. It is stored only on save.
		personId = intent.getStringExtra("person_id");

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("CardActivity", "返回结果了");
		ContentResolver resolver = getContentResolver();
		if (requestCode == this.requestCode) {
			// A cancelled pick returns no data. This early return also skips
			// super.onActivityResult.
			if (data == null) {
				return;
			}
			Uri contactData = data.getData();
			// 取出最后的/后面的数便是联系人id
			String _id = contactData.getLastPathSegment();

			Log.i("ContactsActivity", "id是.........." + _id);
			// The picked id replaces the one from the starting intent but reaches the preferences
			// only on save.
			personId = _id;
			// All data rows of the contact are read. Each row's mimetype says which kind of detail
			// its data1 column holds.
			Cursor cursor = resolver.query(
					Uri.parse("content://com.android.contacts/contacts/" + _id
							+ "/data"), null, null, null, null);

			StringBuilder sb = new StringBuilder();
			sb.append("contactid=").append(_id);
			// Each kind starts empty. If the contact has at least one data row, details it lacks
			// clear the matching field instead of keeping the old value.
			String name = "";
			String mobile = "";
			String tele = "";
			String title = "";
			String org = "";
			String email = "";
			prefs = getSharedPreferences("card", Context.MODE_PRIVATE);

			// When a kind occurs more than once, the later row wins; two email rows leave the
			// second one in the field.
			while (cursor.moveToNext()) {
				String data1 = cursor.getString(cursor
						.getColumnIndex("data1"));
				String mimeType = cursor.getString(cursor
						.getColumnIndex("mimetype"));

				if (android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
						.equals(mimeType)) {
					sb.append(",name=").append(data1);
					// 记录名字
					name = data1;
				} else if (android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
						.equals(mimeType)) {
					sb.append(",email=").append(data1);
					email = data1;
				} else if (android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
						.equals(mimeType)) {
					// 电话：类型2为手机，类型1为座机
					String type = cursor
							.getString(cursor.getColumnIndex("data2"));
					// Other phone types only go into the log text.
					if ("2".equals(type)) {
						mobile = data1;
					} else if ("1".equals(type)) {
						tele = data1;
					}
					sb.append(",phone=").append(data1);
				} else if (android.provider.ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
						.equals(mimeType)) {

					String company = data1;
					String jobTitle = cursor
							.getString(cursor.getColumnIndex("data4"));

					sb.append(",公司=").append(company);

					// An empty job title keeps any title found so far, while the company always
					// replaces org.
					if ((null != jobTitle)
							&& !jobTitle.equals("")) {
						title = jobTitle;
						sb.append(",职务=").append(jobTitle);
					}
					org = company;
				} else if (android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
						.equals(mimeType)) {
					// Addresses and websites go only into the log text, not into any field.
					sb.append(",地址=").append(data1);

				} else if (android.provider.ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
						.equals(mimeType)) {
					sb.append(",网址=").append(data1);
				}
				// The fields are refreshed after every row, so at the end they hold the last value
				// of each kind.
				titleNameView.setText(name);
				nameEdit.setText(name);
				mobileEdit.setText(mobile);
				teleEdit.setText(tele);
				titleEdit.setText(title);
				orgEdit.setText(org);
				emailEdit.setText(email);

				Log.i("ContactsActivity", "sb是huanjian.........." + sb);
			}

			cursor.close();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
