/*
 * Shows a contact card passed in through the launching intent's "result" bundle and offers actions
 * on it: save it to the system contacts, call, text, email, open the address on a map, open the
 * homepage, or export every device contact as vCard and share the file. initViews copies the
 * bundle values into fields and makes rows visible only when they have data. onClick reads those
 * same fields to build the intent for each action. Most launches go through startIntentSafely,
 * which shows a dialog instead of failing when no activity can handle the intent.
 */
package net.qm.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import net.qm.R;
import net.util.LayoutConstants;

/**
 * 名片活动页面
 * */
public class AddressBookActivity extends BaseActivity {

	/**
	 * Each of these fields is copied from the "result" bundle in initViews and stays null when its
	 * key is missing; onClick reads them later.
	 */
	private String[] names;
	private String title;
	private String[] emails;
	private String[] addresses;
	private String org;
	private String[] phoneNumbers;
	private String url;

	private String[] phoneTypes;
	private String note;
	private String birthday;
	private String[] addressTypes;
	private String[] emailTypes;
	/**
	 * Each label array is parallel to the value array of the same kind below: the label at index i
	 * maps to the contact type constant at index i, so both must keep the same order and length.
	 */
	private static final String[] emailTypeLabels = { "home", "work", "mobile" };
	private static final String[] phoneTypeLabels = { "home", "work", "mobile", "fax",
			"pager", "main" };
	private static final String[] addressTypeLabels = { "home", "work" };

	private static final int[] emailTypeValues = { ContactsContract.CommonDataKinds.Email.TYPE_HOME,
			ContactsContract.CommonDataKinds.Email.TYPE_WORK, ContactsContract.CommonDataKinds.Email.TYPE_MOBILE };
	private static final int[] phoneTypeValues = { ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
			ContactsContract.CommonDataKinds.Phone.TYPE_WORK, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
			ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK, ContactsContract.CommonDataKinds.Phone.TYPE_PAGER, ContactsContract.CommonDataKinds.Phone.TYPE_MAIN };
	private static final int[] addressTypeValues = { ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK };

	private RelativeLayout headerLayout;
	private TextView nameView;
	private TextView titleView;
	private TextView orgView;
	private Button backButton;
	private RelativeLayout telLayout;
	private RelativeLayout cellLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout urlLayout;

	private TextView telView;
	private TextView cellView;
	private TextView emailView;
	private TextView addressView;
	private TextView urlView;
	private TextView contactButton;

	private TextView sendSmsView;

	private TextView shareContactsView;

	private String TAG = "AddressBookActivity";

	/**
	 * Holds only the first address and its type string, cached in initViews for the map query and
	 * the saved contact.
	 */
	private String address;
	private String addressType;

	/**
	 * Scans the labels in order and returns the value of the first label that the type string
	 * starts with, in lower case or all upper case. For example, "WORK;VOICE" matches "work"
	 * through toUpperCase and returns Phone.TYPE_WORK. Mixed case such as "Work", a null string,
	 * or no matching label returns -1, and callers then add no type extra.
	 */
	private static int lookupTypeValue(String typeString,
			String[] typeLabels, int[] typeValues) {
		if (typeString != null) {
			for (int i = 0; i < typeLabels.length; i++) {
				String typeLabel = typeLabels[i];
				if (typeString.startsWith(typeLabel)
						|| typeString.startsWith(typeLabel
								.toUpperCase(Locale.ENGLISH))) {
					return typeValues[i];
				}
			}
		}
		return -1;
	}

	/**
	 * A null intent is silently ignored. The flag clears the launched activity from the task when
	 * the task is reset from the launcher.
	 */
	private void startIntentSafely(Intent intent) {
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			Log.d(TAG,
					"Launching intent: " + intent + " with extras: "
							+ intent.getExtras());
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ignored) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.msg_intent_failed);
				builder.setPositiveButton(R.string.button_ok, null);
				builder.show();
			}
		}
	}

	/**
	 * Null or empty values are skipped, so the contact editor never gets blank extras; a call with
	 * a literal null adds nothing.
	 */
	private static void putExtraIfNotEmpty(Intent intent, String key,
			String value) {
		if (value != null && value.length() > 0) {
			intent.putExtra(key, value);
		}
	}

	private void dialNumber(String phoneNumber) {
		startIntentSafely(new Intent(Intent.ACTION_DIAL, Uri
				.parse("tel:" + phoneNumber)));
	}

	/**
	 * 导出联系人到本地vcf文件
	 * 
	 * @throws IOException
	 * */
	private void exportContactsVcf() throws IOException {
		// Writes the vCard of every contact on the device, one after another, into a single file
		// /sdcard/qm/contacts.vcf. It reads each contact's lookup key, opens that contact's vCard
		// stream through CONTENT_VCARD_URI and copies its bytes into the shared output stream. If
		// external storage is not mounted, it closes the cursor, shows a toast and returns without
		// writing.
		Cursor cursor = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		String lookup = ContactsContract.Contacts.LOOKUP_KEY;// 这个主要是得到lookup这一列，作为查找的字段
		int position = cursor.getColumnIndex(lookup);
		System.out.println(position);
		String vcffile = "contacts.vcf";
		// 检查SDCARD是否可用
		String sd = Environment.getExternalStorageState();
		if (sd.equals(Environment.MEDIA_MOUNTED)) {
			if (!new File("/sdcard/qm/").exists()) {
				new File("/sdcard/qm/").mkdirs();// 创建文件夹
			}
		} else {
			cursor.close();
			Toast.makeText(this, "请检查SD卡状态", Toast.LENGTH_LONG).show();
			return;
		}
		// The output stream is opened once, outside the loop, so the file is overwritten on each
		// export and then filled with all the cards in cursor order.
		FileOutputStream out = new FileOutputStream("/sdcard/qm/" + vcffile);
		// One 1 KB buffer is reused for every contact; only the count returned by each read is
		// written, so a short final chunk copies no old bytes.
		byte[] buffer = new byte[1024];
		while (cursor.moveToNext()) {
			String lookupKey = cursor.getString(position);
			System.out.println(lookupKey);
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
					lookupKey);// 根据返回的uri获取vCard
			AssetFileDescriptor fd = this.getContentResolver()
					.openAssetFileDescriptor(uri, "r");
			long size = fd.getDeclaredLength();
			System.out.println(size);
			System.out.println(fd.getLength());
			System.out.println(fd.toString());

			FileInputStream in = fd.createInputStream();
			int bytes;
			while ((bytes = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytes);
			}
			in.close();
		}
		cursor.close();
		out.close();
	}



	/**
	 * Runs from BaseActivity.onCreate after the layout has been set, so each findViewById here
	 * resolves against the addressbook layout.
	 */
	@Override
	protected final void initViews() {
		titleView = (TextView) findViewById(R.id.tv_addressbook_title);
		orgView = (TextView) findViewById(R.id.tv_addressbook_org);
		nameView = (TextView) findViewById(R.id.tv_addressbook_name);
		telLayout = (RelativeLayout) findViewById(R.id.rl_addressbook_tel);
		emailLayout = (RelativeLayout) findViewById(R.id.rl_addressbook_email);
		addressLayout = (RelativeLayout) findViewById(R.id.rl_addressbook_address);
		urlLayout = (RelativeLayout) findViewById(R.id.rl_addressbook_url);
		cellLayout = (RelativeLayout) findViewById(R.id.rl_addressbook_cell);

		telView = (TextView) findViewById(R.id.tv_addressbook_tel);
		emailView = (TextView) findViewById(R.id.tv_addressbook_email);
		addressView = (TextView) findViewById(R.id.tv_addressbook_address);
		urlView = (TextView) findViewById(R.id.tv_addressbook_url);
		cellView = (TextView) findViewById(R.id.tv_addressbook_cell);
		shareContactsView = (TextView) findViewById(R.id.tv_addressbook_sharecontacts);
		headerLayout = (RelativeLayout) findViewById(R.id.rl_setheigh);
		// The header height is the shared base height plus 60 pixels.
		headerLayout.getLayoutParams().height = LayoutConstants.baseHeight + 60;

		backButton = (Button) findViewById(R.id.bt_addressbook_back);
		contactButton = (TextView) findViewById(R.id.tv_addressbook_contact);

		sendSmsView = (TextView) findViewById(R.id.tv_addressbook_sendSms);

		// Without a "result" bundle, no field is filled and no row is made visible.
		Bundle bundle = getIntent().getBundleExtra("result");
		if (null != bundle) {


			names = bundle.getStringArray("names");
			title = bundle.getString("title");
			emails = bundle.getStringArray("emails");
			addresses = bundle.getStringArray("address");
			org = bundle.getString("org");
			phoneNumbers = bundle.getStringArray("phoneNumbers");
			url = bundle.getString("url");
			phoneTypes = bundle.getStringArray("phoneTypes");
			note = bundle.getString("note");
			birthday = bundle.getString("birthday");
			addressTypes = bundle.getStringArray("addressTypes");
			emailTypes = bundle.getStringArray("emailTypes");
			
			// Only index 0 of the address and address-type arrays is kept; any further entries are
			// logged but not used.
			if(addressTypes != null && addressTypes.length > 0) {
				addressType = addressTypes[0];
			}
			if(addresses != null && addresses.length > 0) {
				address = addresses[0];
			}
			

			if (names != null && names.length > 0) {
				Log.i(TAG, "名字是：   " + names[0]);
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(names[0]);
			}
			if (url != null && !url.equals("")) {
				Log.i(TAG, "主页是：   " + url);
				urlLayout.setVisibility(View.VISIBLE);
				urlView.setText(url);
			}
			if (title != null && !title.equals("")) {
				Log.i(TAG, "职务是：   " + title);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			}
			if (org != null && !org.equals("")) {
				Log.i(TAG, "公司是：   " + org);
				orgView.setVisibility(View.VISIBLE);
				orgView.setText(org);
			}
			if (emails != null && emails.length > 0) {
				emailLayout.setVisibility(View.VISIBLE);
				emailView.setText(emails[0]);
			}
			if (addresses != null && addresses.length > 0) {
				addressLayout.setVisibility(View.VISIBLE);
				addressView.setText(addresses[0]);
				for (int i = 0; i < addresses.length; i++) {
					Log.i(TAG, "地址是：   " + addresses[i]);
				}
			}
			// Exactly two numbers fill both rows, the first in the tel row and the second in the
			// cell row. A single number fills only the tel row. Three or more numbers make neither
			// row visible.
			if (phoneNumbers != null && phoneNumbers.length > 0) {
				if (phoneNumbers.length == 2) {
					telLayout.setVisibility(View.VISIBLE);
					telView.setText(phoneNumbers[0]);
					Log.i(TAG, "电话是：   " + phoneNumbers[1]);
					cellLayout.setVisibility(View.VISIBLE);
					cellView.setText(phoneNumbers[1]);
					Log.i(TAG, "手机是：   " + phoneNumbers[0]);
				} else if(phoneNumbers.length == 1) {
					telLayout.setVisibility(View.VISIBLE);
					telView.setText(phoneNumbers[0]);
				}
			}
		}
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.addressbook);
	}

	/**
	 * Every clickable view routes to this activity's onClick, which tells them apart by view id.
	 */
	@Override
	protected final void bindListeners() {
		contactButton.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		cellLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		sendSmsView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareContactsView.setOnClickListener(this);
		urlLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds an insert-or-edit contact intent from the card. Each field goes in as an extra,
		// and empty fields are skipped.
		case R.id.tv_addressbook_contact: {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT,
					ContactsContract.Contacts.CONTENT_URI);
			intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.NAME, names != null ? names[0] : null);
			putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.PHONETIC_NAME, null);

			// The number of phones added is the smaller of the phone count and the length of the
			// extra-key array being indexed. A type extra is added only when a type string exists
			// at the same index and matches a label. For example, numbers {"1","2"} with types
			// {"WORK"} give the first number TYPE_WORK and the second number no type.
			int numberCount = phoneNumbers == null ? 0 : phoneNumbers.length;
			int numberTypeCount = phoneTypes == null ? 0 : phoneTypes.length;
			int total = Math.min(numberCount, com.google.zxing.client.android.k.a.length);
			for (int i = 0; i < total; i++) {
				putExtraIfNotEmpty(intent, com.google.zxing.client.android.k.a[i], phoneNumbers[i]);
				if (i < numberTypeCount) {
					int type = lookupTypeValue(phoneTypes[i], phoneTypeLabels,
							phoneTypeValues);
					if (type >= 0) {
						intent.putExtra(com.google.zxing.client.android.k.b[i], type);
					}
				}
			}

			int emailCount = emails == null ? 0 : emails.length;
			int emailTypeCount = emailTypes == null ? 0 : emailTypes.length;
			// Emails use the same capping and per-index type lookup as phones, with their own key
			// arrays.
			total = Math.min(emailCount, com.google.zxing.client.android.k.c.length);
			for (int i = 0; i < total; i++) {
				putExtraIfNotEmpty(intent, com.google.zxing.client.android.k.c[i], emails[i]);
				if (i < emailTypeCount) {
					int type = lookupTypeValue(emailTypes[i], emailTypeLabels,
							emailTypeValues);
					if (type >= 0) {
						intent.putExtra(com.google.zxing.client.android.k.d[i], type);
					}
				}
			}

			// Joins url, birthday and note with newlines into one notes extra, skipping nulls. For
			// example, url "u", birthday null and note "n" give "u\nn".
			StringBuilder noteString = new StringBuilder();
			for (String existingNote : new String[] { url, birthday, note }) {
				if (existingNote != null) {
					if (noteString.length() > 0) {
						noteString.append('\n');
					}
					noteString.append(existingNote);
				}
			}
			if (noteString.length() > 0) {
				putExtraIfNotEmpty(intent,
						ContactsContract.Intents.Insert.NOTES, noteString.toString());
			}

			putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.IM_HANDLE, null);

			// Only the first address and its type go into the contact, because the insert intent
			// takes one postal entry here.
			putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.POSTAL, address);
			if (addressType != null) {
				int type = lookupTypeValue(addressType, addressTypeLabels,
						addressTypeValues);
				if (type >= 0) {
					intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, type);
				}
			}

			putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.COMPANY, org);
			putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);

			startIntentSafely(intent);
			break;
		}
		// Sends to the first email address, using the MIME type "plain/text". This row is only
		// made visible when at least one email exists.
		case R.id.rl_addressbook_email:
			Intent intent1 = new Intent(Intent.ACTION_SEND);
			intent1.setType("plain/text");
			intent1.putExtra(Intent.EXTRA_EMAIL, new String[] { emails[0] });
			startActivity(intent1);
			break;
		case R.id.rl_addressbook_address:
			String queryString;

			// The query is the address, followed by the name in parentheses when a name exists.
			// For example, "Main St" and "Ann" give "Main St (Ann)", which is URI-encoded after
			// "geo:0,0?q=".
			String name = names != null ? names[0] : null;
			queryString = address;
			if (name != null && name.length() > 0) {
				queryString += " (" + name + ')';
			}
			Log.i(TAG, queryString);
			startIntentSafely(new Intent(Intent.ACTION_VIEW, Uri
					.parse("geo:0,0?q=" + Uri.encode(queryString))));
			break;
		case R.id.rl_addressbook_tel:
			dialNumber(phoneNumbers[0]);
			break;
		// The cell row only becomes visible when exactly two numbers were passed, so index 1
		// exists whenever this row can be clicked.
		case R.id.rl_addressbook_cell:
			dialNumber(phoneNumbers[1]);
			break;
		case R.id.rl_addressbook_url:
			// First tries the named browser package and activity explicitly. If that activity is
			// not installed, the catch below retries with a plain ACTION_VIEW that any browser can
			// handle.
			Intent intentWebBrowser = new Intent();
			intentWebBrowser.setAction(Intent.ACTION_VIEW);
			intentWebBrowser.setPackage("com.android.browser");
			intentWebBrowser.setData(Uri.parse(url));
			intentWebBrowser
					.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
			try {
				startActivity(intentWebBrowser);
			} catch (ActivityNotFoundException e) {
				// 没有系统浏览器时交给任一浏览器打开
				startIntentSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			break;
		case R.id.bt_addressbook_back:
			backButton.setTextColor(getResources().getColor(R.color.result_points));
			finish();
			break;
		case R.id.tv_addressbook_sendSms:
			// With no numbers the URI is just "smsto:", so the messaging app opens with no
			// recipient and the fixed body text.
			Uri uri = Uri.parse("smsto:" + (phoneNumbers != null && phoneNumbers.length > 0 ? phoneNumbers[0] : ""));
			Intent inta = new Intent(Intent.ACTION_SENDTO, uri);
			inta.putExtra("sms_body", "我在使用Q码达人，感觉还不错 你也试试啊");
			startActivity(inta);
			break;
		case R.id.tv_addressbook_sharecontacts:
			// The export must finish first, because the send intent attaches the file it writes.
			// Any Throwable from export or launch is caught and reported with a toast.
			try {
				exportContactsVcf();
				File file = new File("/sdcard/qm/contacts.vcf");

				Intent intenta = new Intent(Intent.ACTION_SEND);
				String[] tos = { emails[0] };
				// value 数组类型

				intenta.putExtra("subject", file.getName());

				intenta.putExtra(Intent.EXTRA_EMAIL, tos);
				intenta.putExtra(Intent.EXTRA_SUBJECT, "我的通讯录");
				intenta.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				// The MIME type is chosen by file suffix; with the fixed name contacts.vcf neither
				// suffix matches, so application/octet-stream is used.
				if (file.getName().endsWith(".gz")) {
					intenta.setType("application/x-gzip"); // 如果是gz使用gzip的mime
				} else if (file.getName().endsWith(".txt")) {
					intenta.setType("text/plain"); // 纯文本则用text/plain的mime
				} else {
					intenta.setType("application/octet-stream");
				}

				startActivity(intenta);
			} catch (Throwable e) {
				e.printStackTrace();
				Toast.makeText(AddressBookActivity.this, "共享异常", Toast.LENGTH_LONG)
						.show();
			}

			break;
		default:
			break;
		}
	}


}
