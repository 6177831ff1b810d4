/*
 * Stand-in for the app's backend (its real server cannot be had): a small HTTP server on the
 * loopback interface that answers every endpoint of ui/protocol under /community/rest/v1/, serves
 * the placeholder pictures and pages of stubs/www/ under /static/ and uploaded avatars under
 * /upload/. Its state lives in memory, loaded from one seed file (stubs/seed.json); the rules are
 * in Api.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	static final String API = "/community/rest/v1/";

	private final HttpServer mHttp;
	private final File mSeed;
	private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
	private JSONObject mState;
	private Api mApi;
	private int mRequests;

	/** Starts on the loopback interface; port 0 picks a free port. Seed: stubs/seed.json. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port, new File("stubs/seed.json"));
	}

	private StandInServer(int port, File seed) throws IOException {
		mSeed = seed;
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		reset();
		mHttp.createContext("/", this::handle);
		mHttp.start();
	}

	public int getPort() {
		return mHttp.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		mHttp.stop(0);
	}

	/** Reloads the seed file: all state goes back to the seed. */
	public synchronized void reset() {
		try {
			mState = expand(new JSONObject(new String(Files.readAllBytes(mSeed.toPath()), StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read seed " + mSeed, e);
		}
		mUploads.clear();
		mApi = new Api(mState, getBaseUrl(), mUploads);
	}

	/** The live in-memory state (for tests). */
	public synchronized JSONObject state() {
		return mState;
	}

	/** args: [port [seedfile]]; prints the base URL and serves until killed. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File seed = new File(args.length > 1 ? args[1] : "stubs/seed.json");
		System.out.println(new StandInServer(port, seed).getBaseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		if (path.startsWith(API)) {
			body = answer(path.substring(API.length()), readInfo(ex)).toString().getBytes(StandardCharsets.UTF_8);
		} else {
			synchronized (this) {
				body = mUploads.get(path);
			}
			File file = new File(mSeed.getAbsoluteFile().getParentFile(), "www/" + path.replaceFirst("^/static/", ""));
			if (body == null && path.startsWith("/static/") && !path.contains("..") && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
			if (body == null) {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else {
				type = path.endsWith(".html") ? "text/html; charset=utf-8"
						: path.endsWith(".jpg") ? "image/jpeg" : "image/png";
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Envelope: {error_code, error_msg, request_id, response_params}; always HTTP 200. */
	private synchronized JSONObject answer(String key, JSONObject info) {
		JSONObject res = new JSONObject();
		try {
			res.put("request_id", "r" + (++mRequests));
			res.put("error_code", "");
			res.put("error_msg", "");
			try {
				JSONObject request = info.optJSONObject("request");
				res.put("response_params", mApi.call(key, request == null ? new JSONObject() : request));
			} catch (Api.Failure f) {
				res.put("error_code", f.code);
				res.put("error_msg", f.getMessage());
				res.put("response_params", new JSONObject());
			} catch (RuntimeException | JSONException e) {
				e.printStackTrace();
				res.put("error_code", "error");
				res.put("error_msg", "服务器内部错误");
				res.put("response_params", new JSONObject());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return res;
	}

	/** The form field "info" (a JSON string) from multipart/form-data or x-www-form-urlencoded. */
	private static JSONObject readInfo(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
		}
		String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
		String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String info = null;
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
		if (ctype.startsWith("multipart/") && boundary.find()) {
			for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				if (split > 0 && part.substring(0, split).matches("(?is).*name=\"?info\"?(;.*|\\s.*|)")) {
					info = utf8(part.substring(split + 4).replaceFirst("\r\n$", ""));
				}
			}
		} else {
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
				if (pair.startsWith("info=")) {
					info = URLDecoder.decode(utf8(pair.substring(5)), "UTF-8");
				}
			}
		}
		try {
			return info == null ? new JSONObject() : new JSONObject(info);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	// ---- seed expansion --------------------------------------------------------------------

	private static final Pattern HOLE = Pattern.compile("\\{(i|t|d)(?::(-?\\d+))?\\}|\\{n:(\\d+),(\\d+)\\}");

	/**
	 * In the seed's lists an item with "_repeat": n stands for n items (index i = 1..n). In every
	 * string: {i} = the index, {t} / {d} = now / today minus i days ("yyyy-MM-dd HH:mm:ss" /
	 * "yyyy-MM-dd"), {t:k} / {d:k} = minus k days, {n:a,b} = a + (7 * i) % b.
	 */
	static JSONObject expand(JSONObject seed) throws JSONException {
		for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
			String name = it.next();
			JSONArray list = seed.optJSONArray(name);
			if (list == null) {
				continue;
			}
			JSONArray out = new JSONArray();
			for (int k = 0; k < list.length(); k++) {
				Object item = list.get(k);
				int n = item instanceof JSONObject ? ((JSONObject) item).optInt("_repeat", 0) : 0;
				if (n == 0) {
					out.put(fill(item, 0));
				}
				for (int i = 1; i <= n; i++) {
					JSONObject copy = (JSONObject) fill(item, i);
					copy.remove("_repeat");
					out.put(copy);
				}
			}
			seed.put(name, out);
		}
		return seed;
	}

	private static Object fill(Object v, int i) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v, copy = new JSONObject();
			for (Iterator<String> it = o.keys(); it.hasNext(); ) {
				String k = it.next();
				copy.put(k, fill(o.get(k), i));
			}
			return copy;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v, copy = new JSONArray();
			for (int k = 0; k < a.length(); k++) {
				copy.put(fill(a.get(k), i));
			}
			return copy;
		}
		if (!(v instanceof String)) {
			return v;
		}
		Matcher m = HOLE.matcher((String) v);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String r;
			if (m.group(3) != null) {
				r = String.valueOf(Integer.parseInt(m.group(3)) + (7 * i) % Integer.parseInt(m.group(4)));
			} else if ("i".equals(m.group(1))) {
				r = String.valueOf(i);
			} else {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, -(m.group(2) != null ? Integer.parseInt(m.group(2)) : i));
				r = new SimpleDateFormat("t".equals(m.group(1)) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.ROOT).format(c.getTime());
			}
			m.appendReplacement(sb, r);
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
