package net.qm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's upload/login server (api.upload.example, api.upload-service.example), which
 * can't be had here. A working HTTPS server on 127.0.0.1:443 (the host names reach it through the
 * JVM's -Djdk.net.hosts.file; its key and certificate are the JVM's javax.net.ssl.keyStore, which the
 * JVM also trusts): register, login, multipart upload, confirm, and serving the confirmed files at
 * /1.0/files/<id>. Users and authcodes live in memory, files in a temp directory.
 */
public final class QmServer implements HttpHandler {

	private static HttpsServer server;
	private static File dir;
	private static final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private static final Set<String> authCodes = ConcurrentHashMap.newKeySet();
	private static final Map<String, File> tmpFiles = new ConcurrentHashMap<String, File>();
	private static final Map<String, File> files = new ConcurrentHashMap<String, File>();
	private static final AtomicInteger counter = new AtomicInteger();

	public static synchronized void startOnce() {
		if (server != null) {
			return;
		}
		try {
			dir = Files.createTempDirectory("qmserver").toFile();
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server cannot serve https on 127.0.0.1:443", e);
		}
		server.createContext("/1.0/", new QmServer());
		ThreadFactory daemons = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "qm-server");
				t.setDaemon(true);
				return t;
			}
		};
		server.setExecutor(Executors.newCachedThreadPool(daemons));
		// The dispatcher thread inherits the daemon flag of the thread that starts the server.
		daemons.newThread(new Runnable() {
			public void run() {
				server.start();
			}
		}).start();
	}

	public static void main(String[] args) throws InterruptedException {
		startOnce();
		System.out.println("QmServer on https://127.0.0.1:443/1.0/, files in " + dir);
		Thread.currentThread().join();
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		if (path.startsWith("/1.0/files/")) {
			File f = files.get(path.substring("/1.0/files/".length()));
			if (f == null) {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				String type = URLConnection.guessContentTypeFromName(f.getName());
				send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
			}
			return;
		}
		String reply;
		if (path.equals("/1.0/register.php")) {
			reply = register(form(body));
		} else if (path.equals("/1.0/login.php")) {
			reply = login(form(body));
		} else if (path.equals("/1.0/uploaddata.php")) {
			reply = upload(ex, body);
		} else if (path.equals("/1.0/confirm.php")) {
			reply = confirm(form(body));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "application/json; charset=UTF-8", reply.getBytes("UTF-8"));
	}

	private static String register(Map<String, String> f) throws IOException {
		String user = f.get("username"), password = f.get("password");
		if (isEmpty(user) || isEmpty(password)) {
			return refuse(400, "注册信息不完整");
		}
		if (users.putIfAbsent(user, password) != null) {
			return refuse(409, "该用户已存在");
		}
		return grant();
	}

	private static String login(Map<String, String> f) throws IOException {
		String password = users.get(String.valueOf(f.get("username")));
		if (password == null) {
			return refuse(404, "用户不存在");
		}
		if (!password.equals(f.get("password"))) {
			return refuse(403, "密码错误");
		}
		return grant();
	}

	private static String upload(HttpExchange ex, byte[] body) throws IOException {
		String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).trim();
		if (!auth.startsWith("Basic ") || !authCodes.contains(auth.substring(6).trim())) {
			return refuse(401, "请先登录");
		}
		String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String s = new String(body, "ISO-8859-1");
		for (int start = s.indexOf(boundary); start >= 0; ) {
			int headEnd = s.indexOf("\r\n\r\n", start);
			int end = headEnd < 0 ? -1 : s.indexOf("\r\n" + boundary, headEnd);
			if (end < 0) {
				break;
			}
			String head = s.substring(start, headEnd);
			int fn = head.indexOf("filename=\"");
			if (head.contains("name=\"upload_file\"") && fn >= 0) {
				String filename = head.substring(fn + 10, head.indexOf('"', fn + 10));
				String name = "tmp" + counter.incrementAndGet() + extension(filename);
				File f = new File(dir, name);
				Files.write(f.toPath(), Arrays.copyOfRange(body, headEnd + 4, end));
				tmpFiles.put(name, f);
				return "{\"result\":200,\"tmpfilename\":\"" + name + "\"}";
			}
			start = end + 2;
		}
		return refuse(400, "没有上传文件");
	}

	private static String confirm(Map<String, String> f) throws IOException {
		if (!authCodes.contains(String.valueOf(f.get("authcode")))) {
			return refuse(401, "请先登录");
		}
		String tmpName = String.valueOf(f.get("tmpfilename"));
		File tmp = tmpFiles.remove(tmpName);
		if (tmp == null) {
			return refuse(404, "文件不存在");
		}
		String id = counter.incrementAndGet() + extension(tmpName);
		files.put(id, tmp);
		return "{\"result\":200,\"id\":\"" + id + "\"}";
	}

	private static String grant() {
		String code = UUID.randomUUID().toString().replace("-", "");
		authCodes.add(code);
		return "{\"result\":200,\"authtime\":\"" + System.currentTimeMillis() + "\",\"authcode\":\"" + code + "\"}";
	}

	private static String refuse(int result, String msg) throws IOException {
		return "{\"result\":" + result + ",\"msg\":\"" + URLEncoder.encode(msg, "UTF-8") + "\"}";
	}

	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot).toLowerCase();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static Map<String, String> form(byte[] body) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : new String(body, "ISO-8859-1").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
