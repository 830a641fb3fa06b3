// Stand-in for the scan service (and the card service it works with): an HTTP server on 127.0.0.1
// that the app reaches as its HTTP proxy. It answers from the JSON data file and from what it is
// sent, and keeps the requests it is sent in memory.
package scanservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanService implements HttpHandler {

	private static final String SERVICE = "www.scanservice.example/qrcode";
	private static final String CARDS = "www.cardservice.example/qrcode";
	private static final String JSON = "application/json; charset=UTF-8";
	private static final byte[] NONE = new byte[0];

	private final File dir;
	private final JSONObject data;
	private final List<String> received = new ArrayList<String>();
	/** "username\ncontent" to the time of that user's first sign-in to that meeting. */
	private final Map<String, String> signs = new HashMap<String, String>();
	/** Client id to the user name it last logged in with; a sign-in without a user name is theirs. */
	private final Map<String, String> logins = new HashMap<String, String>();
	/** Shared apps; the id of each is its index + 1. */
	private final List<JSONObject> apps = new ArrayList<JSONObject>();
	private HttpServer server;

	public ScanService(File dataFile) {
		dir = dataFile.getAbsoluteFile().getParentFile();
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + dataFile, e);
		}
	}

	/** Binds a free port on 127.0.0.1 and makes it the HTTP proxy. */
	public int start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", this);
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public void stop() {
		server.stop(0);
	}

	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String method = ex.getRequestMethod();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		auth = auth == null ? "" : auth;
		String body = new String(readAll(ex.getRequestBody()), "UTF-8");
		synchronized (received) {
			received.add(method + " " + uri + " auth=" + auth + (body.isEmpty() ? "" : " " + body));
		}
		try {
			answer(ex, method + " " + uri.getHost() + uri.getPath(), auth, body);
		} catch (JSONException e) {
			send(ex, 400, NONE, null);
		}
		ex.close();
	}

	private void answer(HttpExchange ex, String route, String auth, String body)
			throws IOException, JSONException {
		JSONObject release = data.getJSONObject("release");
		if (route.equals("GET " + SERVICE + "/api/client/installlog")
				|| route.equals("GET " + SERVICE + "/api/client/accesslog")) {
			result(ex, true);
		} else if (route.equals("GET " + SERVICE + "/api/client/version")) {
			json(ex, new JSONObject().put("id", release.getInt("id"))
					.put("versionnum", release.getString("versionnum"))
					.put("downloadpath", "http://" + SERVICE + "/download/" + release.getString("file"))
					.put("discription", release.getString("discription")));
		} else if (route.equals("GET " + SERVICE + "/download/" + release.getString("file"))) {
			file(ex, release.getString("file"), "application/vnd.android.package-archive");
		} else if (route.equals("POST " + SERVICE + "/api/client/feedback")) {
			result(ex, new JSONObject(body).optString("content").length() > 0);
		} else if (route.equals("POST " + SERVICE + "/api/client/login")) {
			JSONObject user = find("users", new JSONObject(body), "username", "password");
			if (user != null) logins.put(auth, user.getString("username"));
			result(ex, user != null);
		} else if (route.equals("POST " + SERVICE + "/api/client/sign")) {
			JSONObject request = new JSONObject(body);
			if (request.optString("username").isEmpty() && logins.containsKey(auth)) {
				request.put("username", logins.get(auth));
			}
			json(ex, sign(request));
		} else if (route.equals("POST " + SERVICE + "/api/client/appshare")) {
			apps.add(new JSONObject(body));
			json(ex, new JSONObject().put("appurl",
					"http://www.appshare.example/qrcode/mobile/appshare?id=" + apps.size()));
		} else if (route.equals("POST " + SERVICE + "/api/qrcode/urlcard")) {
			JSONObject card = find("cards", new JSONObject(body), "sk");
			if (card == null) send(ex, 404, NONE, null);
			else json(ex, pick(card, "name", "mobile", "phone", "email", "job", "department",
					"company", "addr", "fax", "url", "weibo", "memberpic"));
		} else if (route.equals("POST " + CARDS + "/api/qrcode/info")) {
			JSONObject person = find("people", new JSONObject(body), "name", "mobile", "company");
			if (person == null) send(ex, 200, NONE, JSON);
			else json(ex, pick(person, "memberpic", "job", "email", "addr", "phone", "fax",
					"department", "url", "weibo"));
		} else if (route.startsWith("GET " + CARDS + "/pic/")) {
			file(ex, route.substring(route.lastIndexOf('/') + 1), "image/png");
		} else {
			send(ex, 404, NONE, null);
		}
	}

	/**
	 * Status 1 with the time now at a user's first sign-in to a meeting, 2 with that time later,
	 * 3 when the user or the meeting is unknown.
	 */
	private JSONObject sign(JSONObject request) throws JSONException {
		JSONObject user = find("users", request, "username");
		JSONObject meeting = find("meetings", request, "content");
		JSONObject answer = new JSONObject();
		if (user != null) {
			answer.put("name", user.getString("name")).put("phone", user.getString("phone"));
		}
		if (meeting != null) {
			answer.put("meeting", meeting.getString("name"));
		}
		if (user == null || meeting == null) {
			return answer.put("status", 3);
		}
		String key = user.getString("username") + "\n" + meeting.getString("content");
		String first = signs.get(key);
		answer.put("status", first == null ? 1 : 2);
		if (first == null) {
			first = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			signs.put(key, first);
		}
		return answer.put("time", first);
	}

	/** The first entry of the data file list whose keys all equal the request's values, or null. */
	private JSONObject find(String list, JSONObject request, String... keys) throws JSONException {
		JSONArray entries = data.getJSONArray(list);
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			boolean match = true;
			for (String key : keys) {
				match &= entry.getString(key).equals(request.optString(key));
			}
			if (match) return entry;
		}
		return null;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.optString(key));
		}
		return to;
	}

	private void result(HttpExchange ex, boolean success) throws IOException, JSONException {
		json(ex, new JSONObject().put("result", success ? "success" : "fail"));
	}

	private void json(HttpExchange ex, JSONObject answer) throws IOException {
		send(ex, 200, answer.toString().getBytes("UTF-8"), JSON);
	}

	/** Serves a file of the data folder, or 404 when there is none. */
	private void file(HttpExchange ex, String name, String type) throws IOException {
		File f = new File(dir, name);
		if (f.isFile()) send(ex, 200, Files.readAllBytes(f.toPath()), type);
		else send(ex, 404, NONE, null);
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
