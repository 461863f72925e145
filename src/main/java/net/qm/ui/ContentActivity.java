/*
 * Shows one saved scan record passed in the "history" bundle and lets the user toggle its
 * favourite flag. For link, SMS, email, map and phone records it can also run the matching action.
 * The "from" extra chooses between the history and favourites layouts and also decides which list
 * screen is reopened on back. initViews reads the bundle into typeValue, id, contentValue and
 * isFav; onClick builds intents from them; onKeyDown writes isFav back through HistoryDao under
 * the same id.
 */
package net.qm.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.qm.R;
import net.qm.history.HistoryDao;

public class ContentActivity extends BaseActivity {
	private TextView content;
	private TextView datetime;
	private TextView type;
	private ImageView icon;
	private Button goButton;
	private ImageView fav;
	private Button favButton;
	private String typeValue;
	/**
	 * Database id of the shown record, used as the key when the favourite flag is written back.
	 */
	private int id;
	private String contentValue;
	private String tag = ContentActivity.class.getSimpleName();
	/**
	 * Favourite state as shown on screen. It reaches the database only when back is pressed.
	 */
	private boolean isFav;

	@Override
	protected final void initViews() {
		icon = (ImageView) findViewById(R.id.iv_history_content_icon);
		fav = (ImageView) findViewById(R.id.iv_history_content_fav);
		content = (TextView) findViewById(R.id.tv_history_content_content);
		datetime = (TextView) findViewById(R.id.tv_history_content_datatime);
		type = (TextView) findViewById(R.id.tv_history_content_type);
		goButton = (Button) findViewById(R.id.bt_history_content_go);
		favButton = (Button) findViewById(R.id.bt_history_fav);
		Intent i = getIntent();

		//获取传过来的历史记录
		Bundle bundle = i.getBundleExtra("history");
		// Without the bundle the views keep their layout defaults and the fields stay null or
		// zero.
		if (null != bundle) {
			// 设置收藏
			int isfav_temp = bundle.getInt("isfav");
			Log.i(tag, "isfav_temp is " + isfav_temp);
			// Any positive stored value counts as a favourite, so 1 and 2 both show the mark,
			// while 0 or a missing key does not.
			if (isfav_temp > 0) {
				isFav = true;
				favButton.setText("取消收藏");
				fav.setVisibility(View.VISIBLE);
			} else {
				isFav = false;
				favButton.setText("收藏");
				fav.setVisibility(View.INVISIBLE);
			}

			id = bundle.getInt("id");
			contentValue = bundle.getString("content");
			content.setText(contentValue);
			// Date and time are joined with no separator between them.
			datetime.setText(bundle.getString("data") + bundle.getString("time"));

			typeValue = bundle.getString("type");
			Log.i(tag, "type is " + typeValue);
			// Only these six type names set an icon and a label. The go button is shown for all of
			// them but TEXT, and any other type leaves the layout defaults.
			if (typeValue.equals("TEXT")) {
				icon.setBackgroundResource(R.drawable.text);
				type.setText("文本");
			} else if (typeValue.equals("URI")) {
				icon.setBackgroundResource(R.drawable.link2);
				type.setText("网址");
				goButton.setText("访问网址：" + content.getText().toString());
				goButton.setVisibility(View.VISIBLE);
			} else if (typeValue.equals("SMS")) {
				icon.setBackgroundResource(R.drawable.sms);
				goButton.setText("发送短信：" + content.getText().toString());
				type.setText("短信");
				goButton.setVisibility(View.VISIBLE);
			} else if (typeValue.equals("EMAIL_ADDRESS")) {
				icon.setBackgroundResource(R.drawable.email);
				goButton.setText("发送邮件：" + content.getText().toString());
				type.setText("邮箱");
				goButton.setVisibility(View.VISIBLE);
			} else if (typeValue.equals("GEO")) {
				icon.setBackgroundResource(R.drawable.map_pin);
				type.setText("地图");
				goButton.setText("搜索位置<" + content.getText().toString()
						+ ">?");
				goButton.setVisibility(View.VISIBLE);
			} else if (typeValue.equals("TEL")) {
				icon.setBackgroundResource(R.drawable.phone);
				type.setText("电话号码");
				goButton.setText("拨打电话<" + content.getText().toString()
						+ ">?");
				goButton.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected final void initLayout() {
		Intent i = getIntent();
		String from = i.getStringExtra("from");
		// Any value other than HistoryActivity's simple name, which is what HistoryActivity sends,
		// picks the favourites layout. Both layouts must hold the same view ids, since initViews
		// looks them up either way.
		if (from.equals(HistoryActivity.class.getSimpleName())) {
			setContentView(R.layout.history_content);
		} else {
			setContentView(R.layout.myfavorites_content);
		}

	}

	@Override
	protected final void bindListeners() {
		// 设置按钮监听器
		favButton.setOnClickListener(this);
		goButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_history_fav:
			// The toggle only updates the label and the mark; the database changes in onKeyDown.
			isFav = !isFav;
			if (isFav) {
				favButton.setText("取消收藏");
				fav.setVisibility(View.VISIBLE);
			} else {
				favButton.setText("收藏");
				fav.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bt_history_content_go:
			// 执行相应的打开动作
			Log.e("w cao ","diansi le ");
			if (typeValue.equals("URI")) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				// The stored content is used as the URI unchanged. If no app handles it, a toast
				// is shown instead.
				i.setData(Uri.parse(contentValue));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException ape) {
					Toast.makeText(ContentActivity.this, "对不起。无法打开所需软件", Toast.LENGTH_LONG).show();
				}
			} else if (typeValue.equals("SMS")) {
				// 最后一个冒号之前是电话号码，之后是短信内容；只有一个冒号时没有短信内容
				int indexPhoneNumber = contentValue.indexOf(":") == contentValue.lastIndexOf(":")
						? contentValue.length() : contentValue.lastIndexOf(":");

				// 按冒号分割后的段数不大于2（前缀和号码）则没有短信内容
				String[] paraArray = contentValue.split(":");
				// Example: "sms:123:hi" has colons at 3 and 7, so indexPhoneNumber is 7, the
				// number is "123", split gives three parts and the body is "hi". "sms:123" has one
				// colon, so the number runs to the end and the body is empty.
				int num = paraArray.length;

				// Content with no colon makes indexOf -1, so the number starts at index 0.
				Uri smsToUri = Uri
						.parse("smsto:"
								+ contentValue.substring(
										contentValue.indexOf(":") + 1,
										indexPhoneNumber));
				Intent i = new Intent(android.content.Intent.ACTION_SENDTO,
						smsToUri);
				if (num > 2) {
					i.putExtra("sms_body",
							contentValue.substring(indexPhoneNumber+1,contentValue.length()));
					startActivity(i);
				} else {
					i.putExtra("sms_body", "");
					startActivity(i);
				}
			} else if (typeValue.equals("EMAIL_ADDRESS")) {
				Log.e("w cao ","jinlai le ");
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				// Everything up to the first colon and the last two characters are cut off. For
				// example, "M:TO:a;SUB:s;;" leaves "TO:a;SUB:s", which splits into the TO and SUB
				// pairs below.
				String temp = contentValue.substring(contentValue
						.indexOf(":") + 1, contentValue.length() - 2);
				// TO:...;SUB:...;BODY:...;
				String[] t2 = temp.split(";");

				for (int j = 0; j < t2.length; j++) {
					// Keys are matched ignoring case. Each pair keeps only the text between its
					// key's colon and the next colon, and a key with no value gets an empty
					// string.
					String[] f = t2[j].split(":");
					if (f[0].equalsIgnoreCase("TO")) {

						i.putExtra(
								android.content.Intent.EXTRA_EMAIL,
								new String[] { f.length > 1 ? f[1] : "" });

					}
					if (f[0].equalsIgnoreCase("SUB")) {

						i.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								f.length > 1 ? f[1] : "");
					}
					if (f[0].equalsIgnoreCase("BODY")) {

						i.putExtra(
								android.content.Intent.EXTRA_TEXT,
								f.length > 1 ? f[1] : "");
					}
				}
				startActivity(i);
			} else if (typeValue.equals("GEO")) {
				try {
					// The query is the text after the first colon, percent-encoded by Uri.encode
					// so it stays one geo URI part; "geo:1,2" becomes "geo:1%2C2".
					String q = contentValue.substring(
							contentValue.indexOf(":") + 1,
							contentValue.length());
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse("geo:" + Uri.encode(q)));
					// Marks the map screen so it is cleared from this task when the task is reset
					// from the launcher.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					startActivity(i);
				} catch (ActivityNotFoundException ape) {

					Toast t = Toast.makeText(ContentActivity.this,
							"对不起。无法打开所需软件",
							Toast.LENGTH_LONG);
					t.show();

				}
			} else if (typeValue.equals("TEL")) {
				String phoneNumber = contentValue.substring(
						contentValue.indexOf(":") + 1,
						contentValue.length());
				// ACTION_CALL places the call directly instead of opening the dialer, so it needs
				// the call permission. The number is the text after the first colon.
				Intent i = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phoneNumber));
				startActivity(i);
			}
			break;
		}
	}

	//按后退键时保存收藏状态，并返回来源界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means that holding the key writes to the database and reopens the
		// list only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 更新数据库中的favorite field
			HistoryDao dao = new HistoryDao(this);
			int fav = isFav ? 1 : 0;
			// The stored flag becomes 1 or 0 from the on-screen state, keyed by the id read from
			// the bundle.
			dao.updateFavorite(fav, id);
			Intent intent;
			String from = getIntent().getStringExtra("from");
			if (from.equals(HistoryActivity.class.getSimpleName())) {
				intent = new Intent(this, HistoryActivity.class);
			}else{
				intent = new Intent(this, MyfavoritesActivity.class);
			}
			
			// A fresh list screen is started and this one finished, because HistoryActivity
			// finishes itself before opening this screen.
			startActivity(intent);
			finish();
		}
		// Every key, back included, is reported as not handled, and super.onKeyDown is not called.
		return false;
	}
}
