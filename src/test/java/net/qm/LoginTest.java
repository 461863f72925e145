/*
 * Registers and logs in through the login screen against QmServer, which setUp starts through
 * startOnce. Each test uses a user name made unique with System.nanoTime. A successful register or
 * login finishes the screen and keeps an auth code in the QMINI preferences. Each refusal shows
 * its own toast and stores nothing.
 */
package net.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import net.model.Credentials;
import net.qm.stub.QmServer;
import net.qm.ui.LoginActivity;
import net.util.ApiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(TestRunner.class)
public class LoginTest {
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("QMINI", 0);

	@Before
	public void setUp() {
		QmServer.startOnce();
		// Every test starts with a telephony device id; the first test removes it again.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
	}

	@Test
	public void registerThenLoginStoreTheAuthCode() {
		// A device without telephony has no IMEI.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(null);
		String user = "139" + System.nanoTime();
		LoginActivity login = open();
		register(login, user, "pw", "pw", "Li");
		assertTrue(login.isFinishing());
		String registered = prefs.getString("authcode", null);
		assertNotNull(registered);

		// Clearing the preferences drops the auth code from registration, so the login must fetch
		// its own, which has to differ.
		prefs.edit().clear().commit();
		login = open();
		fill(login, user, "pw", "", "");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(login.isFinishing());
		assertEquals("登录成功，可以上传了 亲！", ShadowToast.getTextOfLatestToast());
		assertNotNull(prefs.getString("authtime", null));
		assertNotEquals(registered, prefs.getString("authcode", null));
	}

	@Test
	public void refusesWrongPasswordIncompleteOrMismatchedFormsAndExistingUsers() {
		String user = "138" + System.nanoTime();
		// The account is made directly through ApiUtils, so the screen meets an existing user it
		// never registered.
		ApiUtils.register(new Credentials(user, "right"), "860000000000002");
		LoginActivity login = open();
		fill(login, user, "wrong", "", "");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// register leaves the screen in registering mode, so from here on one click on the
		// register button submits the form.
		register(login, user, "a", "b", "Li");
		assertEquals("两次密码输入不正确", ShadowToast.getTextOfLatestToast());
		// An empty name makes the form incomplete. The next submit, with a name, reaches the
		// server and is refused as a duplicate.
		fill(login, user, "a", "a", "");
		login.findViewById(R.id.btn_register).performClick();
		assertEquals("注册信息不完全啊 亲！", ShadowToast.getTextOfLatestToast());
		fill(login, user, "a", "a", "Li");
		login.findViewById(R.id.btn_register).performClick();
		assertEquals("该用户已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(prefs.getString("authcode", null));
	}

	private static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
	}

	/** Switches the screen to registering, fills it in and submits it. */
	static void register(LoginActivity login, String user, String password, String password2, String name) {
		login.findViewById(R.id.btn_register).performClick();
		fill(login, user, password, password2, name);
		login.findViewById(R.id.btn_register).performClick();
	}

	private static void fill(LoginActivity login, String user, String password, String password2, String name) {
		((TextView) login.findViewById(R.id.et_username)).setText(user);
		((TextView) login.findViewById(R.id.et_password)).setText(password);
		((TextView) login.findViewById(R.id.et_password2)).setText(password2);
		((TextView) login.findViewById(R.id.et_name)).setText(name);
	}
}
