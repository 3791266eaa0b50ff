/*
 * Stand-in for the servers the app talks to (the Ledo account server, push, the forum page, the
 * game's achievement and log servers and qiniu storage), for tests and the start command: a JDK
 * HttpServer on 127.0.0.1:18080 with its state in memory. The Ledo API takes form posts and
 * answers JSON with "code" (XmlManager's codes) and, on success, the user's userid, token,
 * username and usertype.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class ServerStandIn {
	public static final int PORT = 18080;
	/** User types, as the app's usertype_* strings name them. */
	public static final String TEMP = "0", LEDO = "1";
	private static ServerStandIn instance;
	private HttpServer server;
	/** Every request, as "path form", oldest first. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Verify codes sent, by phone. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Accounts used from each device, by its idfa. */
	public final Map<String, Set<String>> devices = new HashMap<String, Set<String>>();
	/** Achievement counters by uid, then by achievement id. */
	public final Map<String, Map<String, Integer>> counters = new HashMap<String, Map<String, Integer>>();
	/** Uploaded crash and update logs, and qiniu files, by name. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Qiniu blocks being uploaded, by the ctx of their last chunk. */
	private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<String, ByteArrayOutputStream>();
	private final Random random = new Random();
	private int nextUid = 10001;

	public static class User {
		public String uid, token, username, password, type, thirdId;

		JSONObject json(int code) throws JSONException {
			return new JSONObject().put("code", code).put("userid", uid).put("token", token).put("username", username)
					.put("usertype", type);
		}
	}

	/** The running server, started on first use. */
	public static synchronized ServerStandIn get() throws IOException {
		if (instance == null)
			instance = new ServerStandIn();
		if (instance.server == null)
			instance.start();
		return instance;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		ledo("verifytoken", this::verifyToken);
		ledo("history", this::history);
		ledo("login", this::login);
		ledo("quicklogin", this::quickLogin);
		ledo("verifycode", this::verifyCode);
		ledo("registerphone", this::registerPhone);
		ledo("bindmail", this::bindMail);
		ledo("bindaccount", this::bindAccount);
		ledo("thirdlogin", this::thirdLogin);
		ledo("thirdbind", this::thirdBind);
		ledo("googleid", form -> new JSONObject().put("code", 1800));
		ledo("push", form -> new JSONObject().put("code", 2400));
		json("/achievement/report", this::reportAchievements);
		json("/achievement/get", this::getAchievements);
		server.createContext("/log/", exchange -> {
			Map<String, Part> parts = multipart(exchange);
			files.put(parts.get("upload").filename, parts.get("upload").data);
			reply(exchange, "text/plain", "ok");
		});
		server.createContext("/qiniu/", exchange -> {
			byte[] file = files.get(exchange.getRequestURI().getPath().substring("/qiniu/".length()));
			exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
			if (file != null)
				exchange.getResponseBody().write(file);
			exchange.close();
		});
		server.createContext("/", this::qiniuUpload);
		// The block size in the mkblk path is not read, whereas Qiniu takes the block's size from
		// it.
		server.createContext("/mkblk/", exchange -> chunk(exchange, new ByteArrayOutputStream()));
		// Only the ctx, the third path segment, is read. The chunk offset that follows it in
		// Qiniu's bput path is ignored here, while Qiniu checks it against the block.
		server.createContext("/bput/", exchange -> chunk(exchange, blocks.remove(exchange.getRequestURI().getPath().split("/")[2])));
		server.createContext("/mkfile/", this::makeFile);
		server.createContext("/bbs", exchange -> {
			requests.add(exchange.getRequestMethod() + " /bbs");
			reply(exchange, "text/html", "<html><body><h1>Forum</h1></body></html>");
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
		server = null;
	}

	private void json(String path, final Api api) {
		server.createContext(path, exchange -> {
			String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestURI() + " " + body);
			try {
				JSONObject answer;
				synchronized (ServerStandIn.this) {
					answer = api.answer(Collections.singletonMap("json", body));
				}
				reply(exchange, "application/json", answer.toString());
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
	}

	/** The sign is the md5 of uid and appid; a wrong one answers ret -1. */
	private static boolean signed(JSONObject request) throws JSONException {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					(request.getString("uid") + request.getString("appid")).getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(md5).equals(request.getString("sign"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject reportAchievements(Map<String, String> form) throws JSONException {
		JSONObject request = new JSONObject(form.get("json"));
		if (!signed(request))
			return new JSONObject().put("ret", -1);
		Map<String, Integer> mine = counters.computeIfAbsent(request.getString("uid"), uid -> new HashMap<String, Integer>());
		JSONArray list = request.getJSONArray("active_counter");
		for (int i = 0; i < list.length(); i++)
			mine.merge(list.getJSONObject(i).getString("activeid"), list.getJSONObject(i).getInt("counter"), Integer::sum);
		return new JSONObject().put("ret", 0);
	}

	private JSONObject getAchievements(Map<String, String> form) throws JSONException {
		JSONObject request = new JSONObject(form.get("json"));
		if (!signed(request))
			return new JSONObject().put("ret", -1);
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> counter : counters.getOrDefault(request.getString("uid"), Collections.emptyMap()).entrySet())
			list.put(new JSONObject().put("activeid", counter.getKey()).put("counter", counter.getValue()));
		return new JSONObject().put("ret", 0).put("active_counter", list);
	}

	static class Part {
		String filename;
		byte[] data;
	}

	/** The parts of a multipart/form-data body, by field name. */
	static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
		Map<String, Part> parts = new HashMap<String, Part>();
		for (String raw : body.split(java.util.regex.Pattern.quote(boundary))) {
			int split = raw.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String headers = raw.substring(0, split);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			java.util.regex.Matcher filename = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (!name.find())
				continue;
			Part part = new Part();
			part.filename = filename.find() ? filename.group(1) : null;
			part.data = raw.substring(split + 4, raw.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			parts.put(name.group(1), part);
		}
		return parts;
	}

	/** Qiniu's form upload: the file is stored under its key and served back from /qiniu/. */
	private void qiniuUpload(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("POST")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		Map<String, Part> parts = multipart(exchange);
		// No upload token is read or checked, unlike Qiniu, which rejects a form upload without a
		// valid token.
		store(exchange, new String(parts.get("key").data, StandardCharsets.UTF_8), parts.get("file").data);
	}

	/** Stores a qiniu file under its key and answers with the key and the file's hash. */
	private void store(HttpExchange exchange, String key, byte[] file) throws IOException {
		files.put(key, file);
		requests.add("/ qiniu " + key);
		try {
			// The hash is the hex form of Arrays.hashCode of the bytes, not Qiniu's content etag,
			// so it does not match the hash Qiniu would return for the same file.
			qiniuReply(exchange, new JSONObject().put("key", key).put("hash", Integer.toHexString(java.util.Arrays.hashCode(file))));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void qiniuReply(HttpExchange exchange, JSONObject answer) throws IOException {
		exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
		reply(exchange, "application/json", answer.toString());
	}

	/**
	 * Qiniu's block upload, for files over the put threshold: a chunk starts a block (mkblk) or
	 * goes on with the block its ctx names (bput); the answer names the block by a new ctx, with
	 * the chunk's crc32.
	 */
	private void chunk(HttpExchange exchange, ByteArrayOutputStream block) throws IOException {
		byte[] data = read(exchange.getRequestBody());
		block.write(data);
		String ctx = UUID.randomUUID().toString();
		blocks.put(ctx, block);
		CRC32 crc = new CRC32();
		crc.update(data);
		try {
			qiniuReply(exchange, new JSONObject().put("ctx", ctx).put("crc32", crc.getValue()).put("offset", block.size()));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** mkfile: the body lists each block's last ctx, in order; the path names the url-safe base64 key. */
	private void makeFile(HttpExchange exchange) throws IOException {
		List<String> path = java.util.Arrays.asList(exchange.getRequestURI().getPath().split("/"));
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		for (String ctx : new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).split(","))
			blocks.remove(ctx).writeTo(file);
		// Only the key segment of the mkfile path is used. The file size that Qiniu's path carries
		// and checks is ignored here.
		store(exchange, new String(Base64.getUrlDecoder().decode(path.get(path.indexOf("key") + 1)), StandardCharsets.UTF_8),
				file.toByteArray());
	}

	interface Api {
		JSONObject answer(Map<String, String> form) throws JSONException;
	}

	private void ledo(String name, final Api api) {
		server.createContext("/ledo/" + name, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
				requests.add(exchange.getRequestURI().getPath() + " " + body);
				JSONObject answer;
				synchronized (ServerStandIn.this) {
					try {
						answer = api.answer(parse(body));
					} catch (JSONException e) {
						throw new IOException(e);
					}
				}
				reply(exchange, "application/json", answer.toString());
			}
		});
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static void reply(HttpExchange exchange, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static JSONObject code(int code) throws JSONException {
		return new JSONObject().put("code", code);
	}

	/** Makes a user with a fresh numeric id and token. */
	public synchronized User newUser(String username, String password, String type) {
		User user = new User();
		user.uid = String.valueOf(nextUid++);
		user.token = UUID.randomUUID().toString();
		user.username = username;
		user.password = password;
		user.type = type;
		users.put(user.uid, user);
		return user;
	}

	private User byName(String username) {
		for (User user : users.values())
			if (user.username.equals(username))
				return user;
		return null;
	}

	/** A login: a fresh token, and the device remembers the account. */
	private JSONObject loggedIn(User user, Map<String, String> form, int code) throws JSONException {
		user.token = UUID.randomUUID().toString();
		remember(user, form);
		return user.json(code);
	}

	/** The device of the request has used the account. */
	private void remember(User user, Map<String, String> form) {
		devices.computeIfAbsent(form.get("idfa"), idfa -> new LinkedHashSet<String>()).add(user.uid);
	}

	/** The temp user a bind names, or null when its uid and token don't match. */
	private User tempUser(Map<String, String> form) {
		User user = users.get(form.get("userid"));
		return user != null && user.token.equals(form.get("token")) && user.type.equals(TEMP) ? user : null;
	}

	private JSONObject verifyToken(Map<String, String> form) throws JSONException {
		String type = String.valueOf(form.get("usertype"));
		int kind = type.equals(TEMP) ? 0 : type.equals(LEDO) ? 1 : 2;
		User user = users.get(form.get("userid"));
		if (user == null)
			return code(-1902 - 2 * kind);
		if (!user.token.equals(form.get("token")))
			return code(-1901 - 2 * kind);
		remember(user, form);
		return user.json(1900);
	}

	private JSONObject history(Map<String, String> form) throws JSONException {
		Set<String> used = devices.get(form.get("idfa"));
		if (used == null)
			return code(-2001);
		JSONArray list = new JSONArray();
		for (String uid : used) {
			User user = users.get(uid);
			if (user != null) {
				JSONObject entry = user.json(0);
				entry.remove("code");
				list.put(entry);
			}
		}
		return code(2000).put("list", list);
	}

	private JSONObject login(Map<String, String> form) throws JSONException {
		User user = byName(form.get("username"));
		if (user == null)
			return code(-1501);
		if (!user.password.equals(form.get("password")))
			return code(-1503);
		return loggedIn(user, form, 1500);
	}

	private JSONObject quickLogin(Map<String, String> form) throws JSONException {
		String account = "guest_" + form.get("tempaccount");
		User user = byName(account);
		return loggedIn(user != null ? user : newUser(account, "", TEMP), form, 1700);
	}

	private JSONObject verifyCode(Map<String, String> form) throws JSONException {
		String phone = form.get("phone");
		if (phone == null || phone.isEmpty())
			return code(-1101);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return code(1100).put("verifycode", code);
	}

	private JSONObject registerPhone(Map<String, String> form) throws JSONException {
		String phone = form.get("phone");
		if (phone == null || !String.valueOf(codes.get(phone)).equals(form.get("verifycode")))
			return code(-1201);
		if (byName(phone) != null)
			return code(-1203);
		return loggedIn(newUser(phone, form.get("password"), LEDO), form, 1200);
	}

	private JSONObject bindMail(Map<String, String> form) throws JSONException {
		User user = tempUser(form);
		if (user == null)
			return code(-1901);
		if (byName(form.get("mail")) != null)
			return code(-2101);
		user.username = form.get("mail");
		user.password = form.get("password");
		user.type = LEDO;
		return loggedIn(user, form, 2100);
	}

	/** The temp account joins an existing Ledo account, which the answer names. */
	private JSONObject bindAccount(Map<String, String> form) throws JSONException {
		User user = tempUser(form);
		User target = byName(form.get("username"));
		if (user == null || target == null || !target.type.equals(LEDO))
			return code(-2201);
		if (!target.password.equals(form.get("password")))
			return code(-2705);
		users.remove(user.uid);
		return loggedIn(target, form, 2200);
	}

	private User byThird(String type, String thirdId) {
		for (User user : users.values())
			if (user.type.equals(type) && thirdId != null && thirdId.equals(user.thirdId))
				return user;
		return null;
	}

	private JSONObject thirdLogin(Map<String, String> form) throws JSONException {
		if (String.valueOf(form.get("thirdtoken")).isEmpty())
			return code(-1601);
		User user = byThird(form.get("type"), form.get("thirdid"));
		if (user == null) {
			user = newUser(form.get("type") + "_" + form.get("thirdid"), "", form.get("type"));
			user.thirdId = form.get("thirdid");
		}
		return loggedIn(user, form, 1600);
	}

	private JSONObject thirdBind(Map<String, String> form) throws JSONException {
		User user = tempUser(form);
		if (user == null)
			return code(-1901);
		if (byThird(form.get("type"), form.get("thirdid")) != null)
			return code(-2301);
		user.type = form.get("type");
		user.thirdId = form.get("thirdid");
		user.username = user.type + "_" + user.thirdId;
		return loggedIn(user, form, 2300);
	}
}
