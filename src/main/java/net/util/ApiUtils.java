/*
 * Every call here goes through post: a form-encoded UTF-8 POST to one page under BASE_URL. post
 * returns the reply body when the status is 200, and null for any other status or any exception.
 * Login and register send the user name, password and device id. confirmUpload also sends the auth
 * code as a Basic Authorization header.
 */
package net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.model.Credentials;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The app's client for its upload server: login, register, confirming an upload, the address at
 * which an uploaded file is served, and decoding of the server's URL-encoded messages.
 */
public final class ApiUtils {

	private static final String BASE_URL = "https://api.upload.example/1.0/";

	private ApiUtils() {
	}

	/**
	 * No Authorization header is sent before login.
	 */
	public static String login(Credentials credentials, String deviceId) {
		return post("login.php", null, "username", credentials.getUsername(),
				"password", credentials.getPassword(), "imei", deviceId);
	}

	public static String register(Credentials credentials, String deviceId) {
		return post("register.php", null, "username", credentials.getUsername(),
				"password", credentials.getPassword(), "imei", deviceId);
	}

	/**
	 * The auth code travels twice, as the header and as the "authcode" form field.
	 */
	public static String confirmUpload(String tmpFileName, String type, String authCode) {
		return post("confirm.php", authCode, "tmpfilename", tmpFileName, "type", type,
				"authcode", authCode);
	}

	/**
	 * A fixed join of BASE_URL, "files/" and the id, with no encoding of the id.
	 */
	public static String buildQrUrl(String id) {
		return BASE_URL + "files/" + id;
	}

	/**
	 * Turns %XX sequences into UTF-8 characters and '+' into a space.
	 */
	public static String decodeMessage(String msg) throws UnsupportedEncodingException {
		return URLDecoder.decode(msg, "UTF-8");
	}

	/** Posts the name/value pairs as a UTF-8 form; the reply body, or null on any failure. */
	private static String post(String page, String authCode, String... fields) {
		try {
			HttpPost post = new HttpPost(BASE_URL + page);
			if (authCode != null) {
				post.addHeader("Authorization", " Basic " + authCode);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// fields holds alternating names and values; an odd count runs fields[i + 1] past the
			// end, and the catch below turns that into null.
			for (int i = 0; i < fields.length; i += 2) {
				params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
			}
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The body is read before the status check, so a non-200 reply is consumed and then
			// dropped as null.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
		} catch (Exception e) {
			return null;
		}
	}
}
