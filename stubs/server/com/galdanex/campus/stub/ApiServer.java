/*
 * Stand-in for the campus API server (AppConst.SERVER_DEVELOPMENT, ".../v2"), written from the app's calls:
 * the models in com.galdanex.campus.model, BaseModel, and the screens that read the answers (see API.md).
 * It keeps its state in memory, listens on 127.0.0.1 only, and can start from a seed JSON of the State shape.
 */
package com.galdanex.campus.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ApiServer {

	/** API.MD5_SMS_CODE of the app. */
	static final String MD5_SMS_CODE = "YOUR_SMS_SIGN_KEY";
	/**
	 * A school's id in search answers is its 1-based position here, so inserting or reordering
	 * names changes the ids returned; for example, index 2 answers as id 3.
	 */
	static final String[] SCHOOLS = { "北京大学", "清华大学", "复旦大学", "浙江大学", "南京大学" };
	/**
	 * These are the only keys PUT /member/info may overwrite through merge. Any other key in
	 * member_data, such as mobile, password or id, is dropped.
	 */
	static final String MEMBER_KEYS = "nickname,realname,gender,avatar,identity,school,school_name,department,major,grade,edu_level";
	/**
	 * These are the only keys PUT /group/info may overwrite, so id, uid and create_time stay as
	 * they were.
	 */
	static final String GROUP_KEYS = "name,position,contact,description,avatar";

	/**
	 * Gson maps fields by name, so these names are the JSON keys of answers, of dump and of a
	 * seed. pick strips password and access_token from every answer built from a member.
	 */
	public static class Member {
		public long id;
		public String mobile, password, access_token;
		public String nickname = "", realname = "", avatar = "", school_name = "", department = "", major = "", grade = "0";
		public int gender, identity, school, edu_level;
	}

	/**
	 * uid is the creator, the one member masterOf lets through. create_time is in seconds, like
	 * every time set by route.
	 */
	public static class Group {
		public long id, uid, create_time;
		public String name, avatar = "", position = "", contact = "", description = "";
	}

	/**
	 * Holds one row per membership. join adds rows without checking, so callers test inGroup first
	 * where a repeat is possible.
	 */
	public static class GroupMember {
		public long group_id, member_id;
	}

	/**
	 * meeting_time arrives in milliseconds and is divided by 1000 when the notice is created. The
	 * other times are set from route's seconds clock.
	 */
	public static class Notice {
		public long id, group_id, uid, meeting_time, create_time, index_time;
		public String title, author, content;
		public int need_confirm, allow_leave;
	}

	/** One member's answer to one notice; its id is the "iid" the app passes back. */
	public static class FeedbackRow {
		public long id, notice_id, member_id, confirm_time;
		/** 0 not confirmed, 1 confirmed, 2 asked for leave, 3 leave approved */
		public int confirm_status;
		/**
		 * Becomes true when that member opens GET /notice/info.
		 */
		public boolean read;
	}

	public static class Leave {
		/**
		 * iid equals the FeedbackRow.id of the member who asked, which is how GET and PUT
		 * /notice/leave find it.
		 */
		public long notice_id, iid;
		/** 1 personal, 2 sick */
		public int type;
		public String reason;
	}

	public static class Feedback {
		public long id, uid, create_time;
		public String name, qq, content;
	}

	public static class StoredFile {
		/**
		 * name is the key GET /files/<name> looks up, and type is "member" or "group".
		 */
		public String name, type;
		public long uid, group_id;
		/** base64 of the bytes */
		public String data;
	}

	/**
	 * This is the shape dump writes and a seed is read into. Gson fills it through its no-argument
	 * constructor, so a seed that omits a key keeps the empty list.
	 */
	public static class State {
		public List<Member> members = new ArrayList<>();
		public List<Group> groups = new ArrayList<>();
		public List<GroupMember> group_members = new ArrayList<>();
		public List<Notice> notices = new ArrayList<>();
		public List<FeedbackRow> feedback_rows = new ArrayList<>();
		public List<Leave> leaves = new ArrayList<>();
		public List<Feedback> feedbacks = new ArrayList<>();
		public List<StoredFile> files = new ArrayList<>();
		/** mobile -> last code sent */
		public Map<String, String> sms_codes = new LinkedHashMap<>();
	}

	/**
	 * handle sends a Fail's message to the caller as msg. Every other RuntimeException becomes one
	 * generic message.
	 */
	@SuppressWarnings("serial")
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	/** The whole state; lock on the server when reading it while the app runs. */
	public final State state;
	private final HttpServer http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * Draws the SMS codes and the salt of each new access token.
	 */
	private final SecureRandom random = new SecureRandom();

	private ApiServer(int port, String seed) throws IOException {
		// A null seed, or one Gson reads as null (for example the JSON literal null), falls back
		// to an empty State.
		State s = seed == null ? null : gson.fromJson(seed, State.class);
		state = s == null ? new State() : s;
		// The server binds the loopback address only. Port 0 lets the system pick a free port,
		// which url() reads back.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// One context serves everything under /v2, and handle dispatches by the rest of the path.
		http.createContext("/v2", this::handle);
		http.start();
	}

	/**
	 * Wraps a bind failure, such as a port already in use, as an unchecked exception.
	 */
	public static ApiServer start(int port, String seedJsonOrNull) {
		try {
			return new ApiServer(port, seedJsonOrNull);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String url() {
		// Reads the bound port, so it gives the real port even when 0 was asked for.
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/v2";
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Reads the last code sent to a mobile under the same lock route runs under, so callers on
	 * other threads see a settled value.
	 */
	public synchronized String smsCode(String mobile) {
		return state.sms_codes.get(mobile);
	}

	/**
	 * Returns the whole state as a tree, including passwords, tokens and SMS codes.
	 */
	public synchronized JsonObject dump() {
		return gson.toJsonTree(state).getAsJsonObject();
	}

	public static void main(String[] args) throws IOException {
		// Takes an optional port (0 when absent) and an optional path to a seed file read as
		// UTF-8, then prints the base url.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String seed = args.length > 1 ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8) : null;
		System.out.println(start(port, seed).url());
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			// The raw path still begins with the context "/v2", and substring(3) removes it; for
			// example "/v2/group/mine" becomes "/group/mine".
			String path = ex.getRequestURI().getRawPath().substring(3);
			String method = ex.getRequestMethod().toUpperCase();
			// A POST carrying this header is routed as the method it names, so a POST with
			// "DELETE" reaches "DELETE /group".
			String override = ex.getRequestHeaders().getFirst("X-HTTP-METHOD-OVERRIDE");
			if ("POST".equals(method) && override != null)
				method = override.toUpperCase();
			byte[] body = ex.getRequestBody().readAllBytes();
			// File and invite pages answer with raw bytes or HTML rather than the JSON envelope
			// below.
			if ("GET".equals(method) && (path.startsWith("/files/") || path.startsWith("/invite/"))) {
				servePage(ex, path);
				return;
			}
			JsonObject out = new JsonObject();
			try {
				// The LinkedHashMap keeps arrival order, which auth needs because the sign covers
				// values in the order sent. Query pairs go in first; a body pair with the same key
				// replaces the value but keeps the query's position.
				LinkedHashMap<String, String> f = new LinkedHashMap<>();
				Map<String, byte[]> files = new LinkedHashMap<>();
				String query = ex.getRequestURI().getRawQuery();
				if (query != null)
					parsePairs(query, f, false);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				// Only multipart bodies give files; any other non-empty body is read as a
				// URL-encoded form.
				if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
					parseMultipart(body, type, f, files);
				else if (body.length > 0)
					parsePairs(new String(body, StandardCharsets.UTF_8), f, true);
				JsonElement data;
				// Each call runs under the server's lock, the same one smsCode and dump take.
				synchronized (this) {
					data = route(method + " " + path, f, files);
				}
				// Every routed call answers HTTP 200; success and failure differ only in status
				// and msg, and a null result becomes an empty data object.
				out.addProperty("status", "success");
				out.addProperty("msg", "");
				out.add("data", data == null ? new JsonObject() : data);
			} catch (RuntimeException e) {
				out.addProperty("status", "error");
				out.addProperty("msg", e instanceof Fail ? e.getMessage() : "参数错误");
				out.add("data", new JsonObject());
			}
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
		} finally {
			// Runs even when send throws, so the exchange is always released.
			ex.close();
		}
	}

	private void servePage(HttpExchange ex, String path) throws IOException {
		// Takes the text after the second slash, for example "member_1.png" from
		// "/files/member_1.png" or "7" from "/invite/7".
		String name = path.substring(path.indexOf('/', 1) + 1);
		synchronized (this) {
			for (StoredFile sf : state.files)
				if (path.startsWith("/files/") && sf.name.equals(name)) {
					// Guesses the type from the file extension; an unknown extension gives null,
					// which falls back to octet-stream.
					String type = URLConnection.guessContentTypeFromName(name);
					send(ex, 200, type == null ? "application/octet-stream" : type, Base64.getDecoder().decode(sf.data));
					return;
				}
			// An invite path names a group id, matched exactly as a string. An unknown id falls
			// through to the 404.
			Group g = path.startsWith("/invite/") ? group(name) : null;
			if (g != null) {
				// The & is replaced first so the entities added for < and > are not escaped a
				// second time.
				String n = g.name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n + "</title></head><body><h1>"
						+ n + "</h1><p>邀请您加入群组「" + n + "」</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The length is known up front, so the response is sent with a fixed length;
		// try-with-resources closes the body stream.
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Form bodies are URL-encoded; GET values come unencoded, so only %XX escapes are undone there, leniently. */
	private static void parsePairs(String s, Map<String, String> f, boolean form) {
		// Empty pieces, as in "a=1&&b=2", are skipped. A piece without '=' gives the key an empty
		// value, and a repeated key keeps the last value.
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			f.put(decode(k, form), decode(v, form));
		}
	}

	private static String decode(String s, boolean form) {
		// In a query, text with no '%' is returned untouched, so '+' stays a plus. When an escape
		// is present, '+' is first protected as %2B, so "a+b%20c" becomes "a+b c"; in a form, '+'
		// becomes a space.
		if (!form && s.indexOf('%') < 0)
			return s;
		try {
			return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> f, Map<String, byte[]> files) {
		// Takes the text after "boundary=" up to any ';' and removes quotes, so
		// 'multipart/form-data; boundary="xyz"' gives xyz.
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		// ISO-8859-1 maps each byte to exactly one char and back, so binary file bytes survive
		// indexOf and substring unchanged.
		String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
		int pos = all.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			// "--" right after a delimiter marks the closing delimiter and ends the loop.
			if (all.startsWith("--", start))
				break;
			// A part ends at the CRLF before the next delimiter. Without a further delimiter the
			// loop stops and that last part is not read.
			int next = all.indexOf("\r\n" + delim, start);
			if (next < 0)
				break;
			// start + 2 skips the CRLF after the delimiter, so the part begins with its headers.
			String part = all.substring(start + 2, next);
			int split = part.indexOf("\r\n\r\n");
			// Headers end at the first blank line. A part with none makes split -1, and substring
			// then throws, which handle reports as the generic error.
			String head = part.substring(0, split), content = part.substring(split + 4);
			String name = attr(head, "name"), filename = attr(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			// A file part stores its bytes in files and its client filename in f under the same
			// field name; the avatar call reads both.
			if (filename != null) {
				files.put(name, bytes);
				f.put(name, filename);
			} else {
				// Text fields are decoded as UTF-8 here, which undoes the byte-per-char mapping
				// above.
				f.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
			// Moves past the CRLF so pos points at the next delimiter.
			pos = next + 2;
		}
	}

	private static String attr(String head, String key) {
		// The leading ';' keeps "name" from matching inside "filename". For `form-data;
		// name="file"; filename="a.png"`, this gives "file" for name and "a.png" for filename.
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0)
			i = head.indexOf(";" + key + "=\"");
		if (i < 0)
			return null;
		int s = head.indexOf('"', i) + 1;
		return head.substring(s, head.indexOf('"', s));
	}

	// ---- calls ----

	private JsonElement route(String call, LinkedHashMap<String, String> f, Map<String, byte[]> files) {
		// Every create_time and index_time is in seconds from this clock.
		long now = System.currentTimeMillis() / 1000;
		switch (call) {
		case "POST /sms/verify_code": {
			String mobile = need(f, "mobile");
			// The sign is the lowercase hex md5 of the mobile followed by MD5_SMS_CODE.
			if (!md5(mobile + MD5_SMS_CODE).equals(f.get("sign")))
				throw new Fail("签名错误");
			// A six-digit code with leading zeros, so 4213 becomes "004213". It replaces any
			// earlier code for that mobile.
			String code = String.format("%06d", random.nextInt(1000000));
			state.sms_codes.put(mobile, code);
			System.out.println("SMS to " + mobile + ": " + code);
			return null;
		}
		case "POST /member": {
			String mobile = need(f, "mobile");
			// A duplicate mobile is rejected before the code is checked, so the code is not used
			// up. After success the code is removed and cannot be reused.
			if (memberByMobile(mobile) != null)
				throw new Fail("该手机号已注册");
			checkCode(mobile, f.get("verify_code"));
			Member m = new Member();
			// Registration creates a new token. Login and password reset return the existing token
			// unchanged.
			m.id = nextId(state.members, x -> x.id);
			m.mobile = mobile;
			m.password = need(f, "password");
			m.access_token = md5(mobile + random.nextLong());
			state.members.add(m);
			state.sms_codes.remove(mobile);
			return authData(m);
		}
		case "POST /auth/mobile": {
			Member m = memberByMobile(f.get("mobile"));
			// An unknown mobile and a wrong password give the same message.
			if (m == null || m.password == null || !m.password.equals(f.get("password")))
				throw new Fail("账号或密码错误");
			return authData(m);
		}
		case "PUT /member/forget_password": {
			String mobile = need(f, "mobile");
			Member m = memberByMobile(mobile);
			if (m == null)
				throw new Fail("该手机号未注册");
			checkCode(mobile, f.get("verify_code"));
			m.password = need(f, "password");
			state.sms_codes.remove(mobile);
			return authData(m);
		}
		case "GET /member/info":
			return pick(auth(f), f.get("fields"), null);
		case "PUT /member/info": {
			Member m = auth(f);
			// merge swaps in a new Member object, so m no longer reflects the stored values after
			// this line.
			merge(state.members, m, json(f, "member_data").getAsJsonObject(), MEMBER_KEYS);
			return null;
		}
		case "POST /file/avatar": {
			Member m = auth(f);
			// options must be JSON whose type is "member", or "group" together with a group_id the
			// caller created.
			JsonObject o = json(f, "options").getAsJsonObject();
			StoredFile sf = new StoredFile();
			sf.type = str(o, "type");
			sf.uid = m.id;
			if ("group".equals(sf.type))
				sf.group_id = masterOf(m, str(o, "group_id")).id;
			else if (!"member".equals(sf.type))
				throw new Fail("头像类型错误");
			byte[] bytes = files.get("file");
			if (bytes == null || bytes.length == 0)
				throw new Fail("请选择图片");
			// Uses the client filename's last extension, unless its only dot is at position 0 or
			// it has none; so "photo.png" gives ".png", while "photo" and ".png" give ".jpg".
			String fn = f.get("file"), ext = fn.lastIndexOf('.') > 0 ? fn.substring(fn.lastIndexOf('.')) : ".jpg";
			// With no files ever removed, size + 1 gives each file a new number, for example
			// "member_3.png". Characters other than the dot, letters and digits are removed from
			// the extension.
			sf.name = sf.type + "_" + (state.files.size() + 1) + ext.replaceAll("[^.A-Za-z0-9]", "");
			sf.data = Base64.getEncoder().encodeToString(bytes);
			state.files.add(sf);
			return gson.toJsonTree(url() + "/files/" + sf.name);
		}
		case "POST /feedback": {
			// The values of uid, id and create_time sent in params are replaced below. auth runs
			// before the row is added, so a bad sign stores nothing.
			Feedback fb = gson.fromJson(json(f, "params"), Feedback.class);
			fb.uid = auth(f).id;
			fb.id = nextId(state.feedbacks, x -> x.id);
			fb.create_time = now;
			state.feedbacks.add(fb);
			return null;
		}
		case "GET /school/search": {
			// An empty q matches every school because contains("") is true. No match gives a Fail,
			// not an empty list.
			String q = f.getOrDefault("q", "").trim();
			List<JsonObject> items = new ArrayList<>();
			for (int i = 0; i < SCHOOLS.length; i++)
				if (SCHOOLS[i].contains(q)) {
					JsonObject s = new JsonObject();
					s.addProperty("id", i + 1);
					s.addProperty("name", SCHOOLS[i]);
					items.add(pick(s, f.get("fields"), null));
				}
			if (items.isEmpty())
				throw new Fail("没有找到该学校");
			return page(items, f);
		}
		case "POST /group": {
			Member m = auth(f);
			// The form's own name field overrides any name in params, and id, uid and create_time
			// are overwritten. The creator then joins as the group's first member.
			Group g = gson.fromJson(json(f, "params"), Group.class);
			g.name = need(f, "name");
			g.id = nextId(state.groups, x -> x.id);
			g.uid = m.id;
			g.create_time = now;
			state.groups.add(g);
			join(g.id, m.id);
			return obj("id", g.id);
		}
		case "DELETE /group": {
			Group g = masterOf(auth(f), f.get("group_id"));
			state.groups.remove(g);
			// Deleting a group also removes its memberships and its notices.
			state.group_members.removeIf(x -> x.group_id == g.id);
			state.notices.removeIf(x -> x.group_id == g.id);
			return null;
		}
		case "GET /group/mine": {
			Member m = auth(f);
			List<JsonObject> items = new ArrayList<>();
			for (Group g : state.groups)
				if (inGroup(g.id, m.id))
					items.add(groupJson(g, f.get("fields")));
			return page(items, f);
		}
		case "DELETE /group/mine": {
			Member m = auth(f);
			Group g = memberOf(m, f.get("group_id"));
			// The creator cannot leave, so every group keeps its creator as a member.
			if (g.uid == m.id)
				throw new Fail("群主不能退出群组");
			state.group_members.removeIf(x -> x.group_id == g.id && x.member_id == m.id);
			return null;
		}
		case "GET /group/info":
			return groupJson(memberOf(auth(f), f.get("group_id")), f.get("fields"));
		case "PUT /group/info": {
			Group g = masterOf(auth(f), f.get("group_id"));
			merge(state.groups, g, json(f, "group_data").getAsJsonObject(), GROUP_KEYS);
			return null;
		}
		case "GET /group/invite": {
			Group g = memberOf(auth(f), f.get("group_id"));
			return obj("url", url() + "/invite/" + g.id);
		}
		case "POST /group/invite": {
			Group g = memberOf(auth(f), f.get("group_id"));
			int n = 0;
			for (JsonElement c : json(f, "contacts_list").getAsJsonArray()) {
				// Spaces and dashes are removed before matching, so "138 0013-8000" matches
				// "13800138000". Unknown mobiles and members already in the group are skipped and
				// not counted.
				Member x = memberByMobile(str(c.getAsJsonObject(), "mobile").replaceAll("[\\s-]", ""));
				if (x != null && !inGroup(g.id, x.id)) {
					join(g.id, x.id);
					n++;
				}
			}
			return obj("insert_num", n);
		}
		case "GET /group/members": {
			Group g = memberOf(auth(f), f.get("group_id"));
			List<JsonObject> items = new ArrayList<>();
			for (GroupMember gm : state.group_members)
				if (gm.group_id == g.id)
					items.add(pick(member(gm.member_id), f.get("fields"), null));
			return page(items, f);
		}
		case "POST /group/members": {
			Group g = masterOf(auth(f), f.get("group_id"));
			int n = 0;
			// Each id is trimmed by member(); unknown ids and present members are skipped.
			for (String id : need(f, "ids").split(",")) {
				Member x = member(id);
				if (x != null && !inGroup(g.id, x.id)) {
					join(g.id, x.id);
					n++;
				}
			}
			return obj("insert_num", n);
		}
		case "DELETE /group/members": {
			Group g = masterOf(auth(f), f.get("group_id"));
			for (String id : need(f, "ids").split(","))
				state.group_members.removeIf(x -> x.group_id == g.id && x.member_id != g.uid && id.trim().equals("" + x.member_id));
			return null;
		}
		case "POST /notice": {
			Member m = auth(f);
			Group g = masterOf(m, f.get("group_id"));
			Notice n = gson.fromJson(json(f, "params"), Notice.class);
			n.id = nextId(state.notices, x -> x.id);
			n.group_id = g.id;
			n.uid = m.id;
			// Milliseconds become seconds, for example 90000 becomes 90.
			n.meeting_time /= 1000;
			n.create_time = n.index_time = now;
			state.notices.add(n);
			// Rows are made only for members in the group now, other than the poster; members who
			// join later get none. nextId is re-read after each add, so row ids keep rising.
			for (GroupMember gm : state.group_members)
				if (gm.group_id == g.id && gm.member_id != m.id) {
					FeedbackRow r = new FeedbackRow();
					r.id = nextId(state.feedback_rows, x -> x.id);
					r.notice_id = n.id;
					r.member_id = gm.member_id;
					state.feedback_rows.add(r);
				}
			return obj("id", n.id);
		}
		case "GET /notice/lists": {
			Group g = memberOf(auth(f), f.get("group_id"));
			List<Notice> list = new ArrayList<>();
			for (Notice n : state.notices)
				if (n.group_id == g.id)
					list.add(n);
			// Sorts newest first: reversed() flips both keys, so notices 4 and 5 made in the same
			// second list 5 first.
			list.sort(Comparator.comparingLong((Notice n) -> n.create_time).thenComparingLong(n -> n.id).reversed());
			List<JsonObject> items = new ArrayList<>();
			for (Notice n : list)
				items.add(pick(n, f.get("fields"), null));
			return page(items, f);
		}
		case "GET /notice/info": {
			Member m = auth(f);
			Notice n = notice(f);
			// Only group members may read a notice, and the reader's own row is marked read as a
			// side effect.
			memberOf(m, "" + n.group_id);
			int[] num = new int[4];
			for (FeedbackRow r : state.feedback_rows)
				if (r.notice_id == n.id) {
					if (r.member_id == m.id)
						r.read = true;
					// & 3 keeps the index in 0..3; for example, status 3 counts in num[3], and
					// num_leave adds the asked and approved statuses. The poster has no row, so is
					// never counted.
					num[r.confirm_status & 3]++;
				}
			JsonObject extra = new JsonObject();
			extra.addProperty("num_unconfirm", num[0]);
			extra.addProperty("num_confirm", num[1]);
			extra.addProperty("num_leave", num[2] + num[3]);
			return pick(n, f.get("fields"), extra);
		}
		case "GET /notice/feedback": {
			Notice n = notice(f);
			// Only the creator may list answers.
			masterOf(auth(f), "" + n.group_id);
			String type = f.getOrDefault("type", "");
			Predicate<FeedbackRow> p = type.equals("confirm") ? r -> r.confirm_status == 1
					: type.equals("leave") ? r -> r.confirm_status == 2 || r.confirm_status == 3
					: type.equals("unconfirm") ? r -> r.confirm_status == 0
					: type.equals("read_unconfirm") ? r -> r.confirm_status == 0 && r.read
					: type.equals("unread") ? r -> !r.read : null;
			if (p == null)
				throw new Fail("类型错误");
			List<JsonObject> items = new ArrayList<>();
			for (FeedbackRow r : state.feedback_rows)
				if (r.notice_id == n.id && p.test(r) && member(r.member_id) != null) {
					JsonObject extra = new JsonObject();
					extra.addProperty("iid", r.id);
					extra.addProperty("confirm_time", r.confirm_time);
					extra.addProperty("confirm_status", r.confirm_status);
					items.add(pick(member(r.member_id), f.get("fields"), extra));
				}
			return page(items, f);
		}
		case "GET /notice/leave":
		case "PUT /notice/leave": {
			Member m = auth(f);
			Notice n = notice(f);
			masterOf(m, "" + n.group_id);
			FeedbackRow r = null;
			// Only a row that has asked for leave (status 2 or 3) matches the iid; the last
			// matching row wins.
			for (FeedbackRow x : state.feedback_rows)
				if (x.notice_id == n.id && ("" + x.id).equals(f.get("iid")) && x.confirm_status >= 2)
					r = x;
			Leave l = null;
			for (Leave x : state.leaves)
				if (r != null && x.notice_id == n.id && x.iid == r.id)
					l = x;
			if (l == null)
				throw new Fail("没有该请假申请");
			// The leave is found before params are read, so a missing leave is reported ahead of
			// missing params.
			if (call.startsWith("GET"))
				return pick(l, f.get("fields"), null);
			if (!"approve".equals(str(json(f, "params").getAsJsonObject(), "action")))
				throw new Fail("操作错误");
			// approve moves the row from status 2 to 3, which num_leave still counts.
			r.confirm_status = 3;
			return null;
		}
		default:
			// Also reached when a known path is called with the wrong method.
			throw new Fail("没有该接口");
		}
	}

	// ---- helpers ----

	/** Checks the sign: md5 of the values before "sign", in the order sent, then the member's access_token. */
	private Member auth(LinkedHashMap<String, String> f) {
		// The sign is md5 of the values, without keys, sent before "sign", followed by the token.
		// For uid=1&group_id=2&sign=…, it is md5("12" + token). Values after sign are not covered,
		// but uid is read wherever it appears.
		StringBuilder sb = new StringBuilder();
		String sign = null;
		for (Map.Entry<String, String> e : f.entrySet()) {
			if (e.getKey().equals("sign")) {
				sign = e.getValue();
				break;
			}
			sb.append(e.getValue());
		}
		Member m = member(f.get("uid"));
		if (m == null || sign == null || !md5(sb + m.access_token).equals(sign))
			throw new Fail("登录已过期，请重新登录");
		return m;
	}

	private void checkCode(String mobile, String code) {
		// Fails when no code was sent or it differs; a code stays valid until a successful
		// register or reset removes it.
		String last = state.sms_codes.get(mobile);
		if (last == null || !last.equals(code))
			throw new Fail("验证码错误");
	}

	private JsonObject authData(Member m) {
		JsonObject o = obj("uid", m.id);
		o.addProperty("access_token", m.access_token);
		return o;
	}

	private Member member(Object id) {
		// Compares the decimal id with the trimmed text of the argument, so both a long and " 3"
		// find member 3; null becomes "null" and matches none.
		for (Member m : state.members)
			if (("" + m.id).equals(("" + id).trim()))
				return m;
		return null;
	}

	private Member memberByMobile(String mobile) {
		for (Member m : state.members)
			if (m.mobile != null && m.mobile.equals(mobile))
				return m;
		return null;
	}

	private Group group(String id) {
		// Compares text exactly, with no trim, so "07" does not find group 7.
		for (Group g : state.groups)
			if (("" + g.id).equals(id))
				return g;
		return null;
	}

	private Group memberOf(Member m, String groupId) {
		Group g = group(groupId);
		// An unknown group and a group the caller is not in give the same message.
		if (g == null || !inGroup(g.id, m.id))
			throw new Fail("群组不存在或您不在该群组中");
		return g;
	}

	private Group masterOf(Member m, String groupId) {
		Group g = memberOf(m, groupId);
		// Membership is checked first, so a non-member gets the membership message rather than
		// this one.
		if (g.uid != m.id)
			throw new Fail("只有群主可以操作");
		return g;
	}

	private boolean inGroup(long groupId, long memberId) {
		for (GroupMember gm : state.group_members)
			if (gm.group_id == groupId && gm.member_id == memberId)
				return true;
		return false;
	}

	private void join(long groupId, long memberId) {
		GroupMember gm = new GroupMember();
		gm.group_id = groupId;
		gm.member_id = memberId;
		state.group_members.add(gm);
	}

	private Notice notice(Map<String, String> f) {
		// The id must match; group_id narrows the search only when it is sent.
		for (Notice n : state.notices)
			if (("" + n.id).equals(f.get("id")) && (f.get("group_id") == null || ("" + n.group_id).equals(f.get("group_id"))))
				return n;
		throw new Fail("通知不存在");
	}

	private JsonObject groupJson(Group g, String fields) {
		int total = 0;
		for (GroupMember gm : state.group_members)
			if (gm.group_id == g.id)
				total++;
		return pick(g, fields, obj("total_number", total));
	}

	/** The object's keys (never password or access_token) plus extra, cut down to `fields` when given. */
	private JsonObject pick(Object o, String fields, JsonObject extra) {
		// Removing password and token works on the tree, so the stored object is unchanged. Keys
		// in extra overwrite same-named keys.
		JsonObject all = gson.toJsonTree(o).getAsJsonObject().deepCopy();
		all.remove("password");
		all.remove("access_token");
		if (extra != null)
			for (Map.Entry<String, JsonElement> e : extra.entrySet())
				all.add(e.getKey(), e.getValue());
		if (fields == null || fields.trim().isEmpty())
			return all;
		JsonObject out = new JsonObject();
		// Names are trimmed and unknown ones ignored; the output follows the order of fields.
		for (String k : fields.split(","))
			if (all.has(k.trim()))
				out.add(k.trim(), all.get(k.trim()));
		return out;
	}

	/** page counts from 1; number is the page size (all when absent). */
	private static JsonArray page(List<JsonObject> items, Map<String, String> f) {
		// With 7 items, number=3 and page=3, from is 6, so only the seventh item is returned.
		// number=0 or page=0 gives an empty array.
		int number = num(f.get("number"), items.size()), from = (num(f.get("page"), 1) - 1) * number;
		JsonArray a = new JsonArray();
		for (int i = Math.max(from, 0); i < items.size() && i < from + number; i++)
			a.add(items.get(i));
		return a;
	}

	/** Stores the listed keys of data on o (a null value leaves the key as it was) and puts the result in its place. */
	@SuppressWarnings("unchecked")
	private <T> void merge(List<T> list, T o, JsonObject data, String keys) {
		// Round-trips through JSON: it serialises o, overwrites the listed keys and builds a new
		// object in o's place, found by identity because no equals is defined. A value of the
		// wrong type throws, which reaches the caller as the generic error.
		JsonObject t = gson.toJsonTree(o).getAsJsonObject();
		for (String k : keys.split(","))
			if (data.has(k) && !data.get(k).isJsonNull())
				t.add(k, data.get(k));
		list.set(list.indexOf(o), (T) gson.fromJson(t, o.getClass()));
	}

	private static <T> long nextId(List<T> list, java.util.function.ToLongFunction<T> id) {
		// Gives max + 1, or 1 for an empty list. After the highest row is removed its id is used
		// again; for example, deleting group 3 of groups 1 to 3 makes the next group 3.
		long max = 0;
		for (T x : list)
			max = Math.max(max, id.applyAsLong(x));
		return max + 1;
	}

	private static String need(Map<String, String> f, String key) {
		String v = f.get(key);
		// A blank value counts as missing; a present value is returned untrimmed.
		if (v == null || v.trim().isEmpty())
			throw new Fail("缺少参数 " + key);
		return v;
	}

	private static JsonElement json(Map<String, String> f, String key) {
		return JsonParser.parseString(need(f, key));
	}

	private static String str(JsonObject o, String key) {
		// Missing or null gives ""; an object or array value throws.
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		// Numbers stay JSON numbers, and anything else becomes a string.
		if (value instanceof Number)
			o.addProperty(key, (Number) value);
		else
			o.addProperty(key, "" + value);
		return o;
	}

	private static int num(String s, int def) {
		try {
			// Null (through the exception from trim) or non-numeric text gives the default.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			// %032x keeps leading zeros, and signum 1 keeps the number positive, so the result is
			// always 32 lowercase hex digits.
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
