/*
 * Runs one form for both login and registration, with registerMode deciding whether the phone and
 * name rows are shown and what the register button does. Submitting sends the credentials together
 * with the IMEI through ApiUtils and parses the reply as JSON. A result of 200 stores authtime and
 * authcode in the QMINI preferences and returns result 200 to the caller; any other code shows the
 * server message decoded by ApiUtils. An exception from the call or from parsing shows a network
 * toast instead. onCreate loads any stored auth pair; when both values exist, pressing login does
 * nothing. The back key returns result 300, while the go-back button returns 200.
 */
package net.qm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.model.Credentials;
import net.qm.R;
import net.util.ApiUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	// 控制需要，Button、EditText统一在以下登记变量

	private EditText usernameEdit, passwordEdit, password2Edit, nameEdit;
	private Button loginButton, registerButton, backButton;
	private TextView titleView;
	private RelativeLayout phoneLayout, nameLayout;
	private LinearLayout passwordLayout;

	// 是否处于注册模式
	private boolean registerMode;
	/**
	 * The same QMINI preferences file that the recording screen writes the video path to.
	 */
	private SharedPreferences prefs;

	// 界面返回需要
	private Intent resultIntent;
	private Bundle resultBundle;

	// authtime 和 authcode
	private String authCode = null;
	/**
	 * Read once in onCreate and never updated here, because a successful login or registration
	 * finishes the activity.
	 */
	private String authTime = null;
	private String loginType = null;

	/**
	 * The IMEI read here is sent as the device identifier with both login and register calls; a
	 * device without telephony has none (null).
	 */
	private String getImei() {
		// 获取IMEI
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission and returns null on devices that have no
		// telephony.
		return tm.getDeviceId();
	}

	/**
	 * findViewById only finds these views once initLayout has set the content view.
	 */
	@Override
	protected final void initViews() {
		// 登录界面
		// 输入框
		usernameEdit = (EditText) findViewById(R.id.et_username);// 用户名部分，统一用户手机号
		passwordEdit = (EditText) findViewById(R.id.et_password);
		password2Edit = (EditText) findViewById(R.id.et_password2);
		nameEdit = (EditText) findViewById(R.id.et_name);
		// 按钮
		loginButton = (Button) findViewById(R.id.btn_login);
		registerButton = (Button) findViewById(R.id.btn_register);
		backButton = (Button) findViewById(R.id.btn_goback);
		// 布局
		phoneLayout = (RelativeLayout) findViewById(R.id.layout_cm);
		nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
		passwordLayout = (LinearLayout) findViewById(R.id.layout_mm);
		// 标题TextView
		titleView = (TextView) findViewById(R.id.textTitle);
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.login_activity);
	}

	@Override
	protected final void bindListeners() {
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login: {
			// 登录模式
			if (!registerMode) {
				// 已有authtime和authcode时点击登录没有任何作用
			    if (authTime == null || authCode == null) {
				// The trimmed text is checked for emptiness, but the untrimmed text is what gets
				// sent.
				if (!usernameEdit.getText().toString().trim().equals("")
						&& !passwordEdit.getText().toString().trim().equals("")) {
					// 调用Api登录
					String reply = ApiUtils.login(new Credentials(usernameEdit
							.getText().toString(), passwordEdit.getText()
							.toString()), getImei());
					JSONObject jsonObject;
					try {
						// A reply that cannot be parsed, or that lacks a field read below, throws
						// and ends in the catch block, which shows the network toast.
						jsonObject = new JSONObject(reply);
						// 状态码判断
						if (jsonObject.getInt("result") == 200) {
							// 登录成功，本地保存文件用来工作
							Log.i("loginActivity", ""
									+ jsonObject.getInt("result"));
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("authtime",
									jsonObject.getString("authtime"));
							editor.putString("authcode",
									jsonObject.getString("authcode"));
							// commit writes synchronously, so the auth pair is stored before
							// finish hands control back.
							editor.commit();
							// 结束登录界面，返回接入点界面，切换状态
							Intent statusIntent = new Intent(
									getApplicationContext(),
									RecorderActivty.class);
							Bundle bundle = new Bundle();
							bundle.putInt("result", 200);
							statusIntent.putExtras(bundle);
							// The caller receives RESULT_OK with result 200 in the extras, the
							// same value the register and go-back paths send.
							setResult(RESULT_OK, statusIntent);
							Toast toast = Toast.makeText(context,
									"登录成功，可以上传了 亲！", Toast.LENGTH_SHORT);
							toast.show();
							finish();
						} else {
							// 登录失败，显示服务器返回的信息
							Toast toast = Toast.makeText(this,
									ApiUtils.decodeMessage(jsonObject.getString("msg")),
									Toast.LENGTH_SHORT);
							toast.show();
						}
					} catch (Exception e) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"亲 请检查网络哦！", Toast.LENGTH_LONG);
						toast.show();
					}
				} else {
					// 信息不完整，不能登录
					Toast toast = Toast.makeText(context,
							"请输入手机号和密码哦 亲!", Toast.LENGTH_SHORT);
					toast.show();
				}
			    }
			} else {
				// 注册模式下点击登录，切换回登录界面
				phoneLayout.setVisibility(View.GONE);
				nameLayout.setVisibility(View.GONE);
				passwordLayout.setBackgroundResource(R.drawable.set_bot1);
				registerButton.setText("注册新用户");
				registerMode = false;
			}
			break;// 登录
		}
		case R.id.btn_register: {
			// 注册的按钮
			if (!registerMode) {
				// 登录状态下点击注册
				// 将注册跟Phone都显示出来
				phoneLayout.setVisibility(View.VISIBLE);
				nameLayout.setVisibility(View.VISIBLE);
				// Register mode shows the two extra rows; the next register click submits the form
				// instead of switching modes.
				passwordLayout.setBackgroundResource(R.drawable.set_bg1);
				registerButton.setText("提交注册信息");
				registerMode = true;
			} else {
				// 注册状态下点击提交
				// 检查登录4框信息是否完全
				if (usernameEdit.getText().toString().trim().equals("")
						|| password2Edit.getText().toString().trim().equals("")
						|| passwordEdit.getText().toString().trim().equals("")
						|| nameEdit.getText().toString().trim().equals("")) {
					// 信息不完全，弹出提示信息
					Log.i("LoginActivity", usernameEdit.getText() + "");
					Log.i("LoginActivity", nameEdit.getText() + "");
					Toast toast = Toast.makeText(this, "注册信息不完全啊 亲！",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// 信息完全，检测两次密码输入是否相同
					// 如果相同，注册用户，返回主界面，登录成功的状态
					// 如果不同，提示不同，等待用户操作
					if (!password2Edit.getText().toString().trim().equals(passwordEdit
							.getText().toString())) {
						// 不同，提示用户
						Toast toast = Toast.makeText(this, "两次密码输入不正确",
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						// 调用Api注册
						String reply = ApiUtils.register(new Credentials(
								usernameEdit.getText().toString(), passwordEdit
										.getText().toString()), getImei());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(reply);
							// 状态码判断
							if (jsonObject.getInt("result") == 200) {
								// 注册成功，本地保存文件用来工作
								Log.i("loginActivity", ""
										+ jsonObject.getInt("result"));
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("authtime",
										jsonObject.getString("authtime"));
								editor.putString("authcode",
										jsonObject.getString("authcode"));
								editor.commit();
								// 结束登录界面，返回首页界面，切换状态
								Intent statusIntent = new Intent(
										getApplicationContext(),
										RecorderActivty.class);
								Bundle bundle = new Bundle();
								bundle.putInt("result", 200);
								statusIntent.putExtras(bundle);
								setResult(RESULT_OK, statusIntent);
								// Unlike the login path, registration finishes without a success
								// toast.
								finish();
							} else {
								Toast toast = Toast.makeText(this,
										ApiUtils.decodeMessage(jsonObject.getString("msg")),
										Toast.LENGTH_SHORT);
								toast.show();
							}
						} catch (Exception e) {
							Toast toast = Toast.makeText(getApplicationContext(), "亲 请检查网络哦！",
									Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}
			}
			break;
		}
		case R.id.btn_goback: {
			// 返回按钮
			Intent statusIntent = new Intent(getApplicationContext(),
					RecorderActivty.class);
			Bundle bundle = new Bundle();
			// The go-back button reports 200, the same as a successful login, while the back key
			// reports 300.
			bundle.putInt("result", 200);
			statusIntent.putExtras(bundle);
			setResult(RESULT_OK, statusIntent);
			finish();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		loginType = intent.getStringExtra("type");
		// 加载本地的authtime和authcode，判断状态
		prefs = getSharedPreferences("QMINI", MODE_PRIVATE);
		authTime = prefs.getString("authtime", null);
		authCode = prefs.getString("authcode", null);
	}

	/*
	 * 结束自己
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resultIntent = new Intent(getApplicationContext(),
					RecorderActivty.class);
			resultBundle = new Bundle();
			// 300 is the only result value this screen sends that is not 200.
			resultBundle.putInt("result", 300);
			resultIntent.putExtras(resultBundle);
			setResult(RESULT_OK, resultIntent);
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 获取焦点及隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Moving focus to the title takes it away from the edit fields, and the keyboard is then
		// hidden through the title's window token.
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.requestFocus();
		imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
