/*
 * The answers of the stand-in server (see StubServer): the app's server calls by path and
 * parameters, served from the JSON files in stubs/server/data, plus what the app posts (likes,
 * feedback, free applies, my homes), kept in memory while the server runs.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubApi {

	private static final Gson GSON = new Gson();
	/** The sort codes of the case lists (order_by: 0 newest, 1 hottest) and of the company list (w, ShopsActivity's tabs 认证, 案例, 口碑). */
	private static final Map<String, String> CASE_ORDER = Map.of("0", "addtime", "1", "likenum"),
			COMPANY_ORDER = Map.of("1", "identified", "2", "vrcasenum", "3", "koubei");

	private final Map<String, Integer> likes = new ConcurrentHashMap<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private final List<Map<String, String>> applies = new ArrayList<>();
	private final Map<String, List<JsonObject>> myHomes = new HashMap<>();
	private final Map<String, JsonElement> cache = new ConcurrentHashMap<>();

	/** Likes counted per case id. */
	public int likes(String id) {
		return likes.getOrDefault(id, 0);
	}

	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<>(feedback);
	}

	public synchronized List<Map<String, String>> applies() {
		return new ArrayList<>(applies);
	}

	/** The JSON answer for a path, or null (404). */
	String answer(String path, Map<String, String> p) throws IOException {
		if (path.endsWith("/xnjz/index.php")) return xnjz(p.get("controller") + "/" + p.get("action"), p);
		if (path.endsWith("/zxhelper.php")) return helper(String.valueOf(p.get("action")), p);
		if (path.endsWith("/ask_model.php") && "getcityconfig".equals(p.get("action"))) return ok(json("cities"));
		if (path.matches(".*/vr/data/\\w+\\.json")) {
			String id = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
			return "0".equals(caseKinds().get(id)) ? GSON.toJson(caseData("oldcase", id)) : null;
		}
		if (path.endsWith("/index.php") && "ad".equals(p.get("model")) && "get".equals(p.get("action"))) {
			JsonElement ads = json("ads").getAsJsonObject().get(String.valueOf(p.get("addtype")));
			JsonArray list = ads == null ? new JsonArray() : ads.getAsJsonArray();
			return tresponse(list, list.size());
		}
		if (path.endsWith("/smallapp.php") && "Threed".equals(p.get("model")) && "List".equals(p.get("action"))) {
			List<JsonObject> all = rows("feel");
			return tresponse(page(all, num(p.get("page"), 1), num(p.get("perPage"), 10)), all.size());
		}
		return null;
	}

	private String xnjz(String call, Map<String, String> p) throws IOException {
		switch (call) {
			case "vrcase/list": {
				List<JsonObject> found = new ArrayList<>();
				boolean byPart = "1".equals(p.get("from"));
				for (JsonObject row : rows("cases")) {
					// from=1 lists part cases (by part_id), otherwise room cases (by zone_id)
					if (str(row, "part_id").isEmpty() == byPart || !matches(row, "part_id", p.get("part_id"))) continue;
					if (!matches(row, "zone_id", p.get("zone_id")) || !matches(row, "style_id", p.get("style_id"))
							|| !matches(row, "type_id", p.get("type_id"))) continue;
					found.add(withLikes(row, "vrid"));
				}
				return ok(pageOf(sorted(found, CASE_ORDER, p.get("order_by")), p, 25));
			}
			case "vrcase/whole": {
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject row : rows("whole")) {
					if (matches(row, "style_id", p.get("style_id")) && matches(row, "type_id", p.get("type_id"))) {
						found.add(withLikes(row, "id"));
					}
				}
				return ok(pageOf(sorted(found, CASE_ORDER, p.get("order_by")), p, 25));
			}
			case "vrcase/like": {
				String id = p.get("fid");
				if (id == null || id.isEmpty()) return fail("fid missing");
				int n = likes.merge(id, 1, Integer::sum);
				JsonObject content = new JsonObject();
				content.addProperty("fid", id);
				content.addProperty("likes", n);
				return ok(content);
			}
			case "vrcase/boxlist": {
				String id = String.valueOf(p.get("vrid"));
				return "1".equals(caseKinds().get(id)) ? ok(caseData("newcase", id)) : fail("no such case");
			}
			case "my/diyinfo": {
				String id = String.valueOf(p.get("hid"));
				String kind = caseKinds().get(id);
				return kind == null ? fail("no such case") : ok(caseData("1".equals(kind) ? "newcase" : "oldcase", id));
			}
			case "filter/style": return ok(json("filters").getAsJsonObject().get("style"));
			case "filter/housetype": return ok(json("filters").getAsJsonObject().get("housetype"));
			case "filter/zone": return ok(json("filters").getAsJsonObject().get("zone"));
			case "filter/part": return ok(json("filters").getAsJsonObject().get("part"));
			case "builder/config": return ok(json("filters").getAsJsonObject().get("builder"));
			case "company/list": {
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject row : rows("companies")) {
					if (inCity(row, p.get("cityname")) && matches(row, "town", p.get("town")) && matches(row, "town", p.get("fq"))
							&& matches(row, "style", p.get("mainstyle")) && matches(row, "price", p.get("price"))
							&& hasKeyword(row, p.get("keyword"))) found.add(row);
				}
				return ok(result(sorted(found, COMPANY_ORDER, p.get("w")), p, 25));
			}
			case "builder/list": {
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject row : rows("suppliers")) {
					if (inCity(row, p.get("cityname")) && matches(row, "town", p.get("town")) && matches(row, "town", p.get("fq"))
							&& (matches(row, "maingood", p.get("maingood")) || matches(row, "category", p.get("maingood")))
							&& hasKeyword(row, p.get("keyword"))) found.add(row);
				}
				return ok(result(found, p, 25));
			}
			case "company/info": return info("companies", "company_info", p.get("fid"));
			case "builder/info": return info("suppliers", "supplier_info", p.get("fid"));
			case "xiaoqu/list": {
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject row : rows("estates")) {
					if (inCity(row, p.get("city")) && hasKeyword(row, p.get("keyword"))) found.add(row);
				}
				return ok(result(found, p, 10));
			}
			case "xiaoqu/rooms": return estateRooms(p.get("xid"));
			case "product/info": {
				String id = p.containsKey("gid") ? p.get("gid") : p.get("fmid");
				JsonElement product = json("products").getAsJsonObject().get(String.valueOf(id));
				return product == null ? fail("no such product") : ok(product);
			}
			case "ad/slidead": return slides(p.get("type"), p.get("xid"));
			case "my/addmyhome": return addMyHome(p);
			case "my/myhome": {
				List<JsonObject> mine;
				synchronized (this) {
					mine = new ArrayList<>(myHomes.getOrDefault(String.valueOf(p.get("uid")), new ArrayList<>()));
				}
				return ok(GSON.toJsonTree(page(mine, num(p.get("page"), 1), 10)));
			}
			case "my/delmyhome": {
				synchronized (this) {
					List<JsonObject> mine = myHomes.get(String.valueOf(p.get("uid")));
					boolean removed = mine != null && mine.removeIf(h -> str(h, "hid").equals(p.get("hid")));
					return removed ? ok(new JsonArray()) : fail("no such home");
				}
			}
			default: return null;
		}
	}

	private String helper(String action, Map<String, String> p) throws IOException {
		switch (action) {
			case "getconfig": return ok(json("filters").getAsJsonObject().get("helper"));
			case "gettown": {
				String city = String.valueOf(p.get("cityname")).replaceAll("市$", "");
				JsonElement towns = json("filters").getAsJsonObject().getAsJsonObject("town").get(city);
				return ok(towns == null ? new JsonArray() : towns);
			}
			case "getuserinfo": {
				JsonElement user = json("users").getAsJsonObject().get(String.valueOf(p.get("uid")));
				return user == null ? fail("no such user") : ok(user);
			}
			case "getrecommendapp": return ok(json("apps"));
			case "feedback": {
				if (empty(p.get("feedback"))) return fail("feedback missing");
				return store(feedback, p, "feedback", "tel");
			}
			case "freeapply": {
				if (empty(p.get("phone"))) return fail("phone missing");
				return store(applies, p, "username", "phone", "city", "address", "oarea", "demo", "sourceid", "type", "sid");
			}
			default: return null;
		}
	}

	private synchronized String store(List<Map<String, String>> into, Map<String, String> p, String... keys) {
		Map<String, String> record = new LinkedHashMap<>();
		for (String key : keys) {
			if (p.containsKey(key)) record.put(key, p.get(key));
		}
		record.put("id", String.valueOf(into.size() + 1));
		into.add(record);
		return ok(GSON.toJsonTree(record));
	}

	/** Adds a room case of an estate (hid, xqid, roomid) to the user's homes, as getSerchHomes reads it (logo and roomname as GroupActivity keeps them). */
	private String addMyHome(Map<String, String> p) throws IOException {
		String uid = p.get("uid");
		JsonObject estate = find("estates", "sid", p.get("xqid"));
		if (empty(uid) || estate == null) return fail("添加失败");
		JsonObject room = null;
		for (JsonElement c : fill(json("estate_rooms"), estate).getAsJsonObject().getAsJsonArray("cases")) {
			if (str(c.getAsJsonObject(), "id").equals(p.get("hid"))) room = c.getAsJsonObject();
		}
		if (room == null) return fail("添加失败");
		JsonObject home = new JsonObject();
		home.addProperty("hid", str(room, "id"));
		home.addProperty("xqname", str(estate, "sname"));
		home.addProperty("logo", str(room, "pingmianimg"));
		home.addProperty("roomname", str(estate, "sname") + str(room, "name"));
		home.addProperty("style_name", str(room, "style"));
		home.add("subcases", room.get("subcases"));
		home.addProperty("zonenum", String.valueOf(room.getAsJsonArray("subcases").size()));
		synchronized (this) {
			List<JsonObject> mine = myHomes.computeIfAbsent(uid, k -> new ArrayList<>());
			if (mine.stream().anyMatch(h -> str(h, "hid").equals(str(home, "hid")))) return fail("已添加过");
			mine.add(home);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 1);
		reply.addProperty("title", "添加成功");
		reply.add("content", home);
		return reply.toString();
	}

	/**
	 * The slides of a page: with neither type nor xid the general ones, else the slide templates of
	 * the page type (1 supplier, 2 company, 3 estate) filled with the fields of its row xid.
	 */
	private String slides(String type, String xid) throws IOException {
		JsonObject slides = json("slides").getAsJsonObject();
		if (empty(type) && empty(xid)) return ok(slides.get("general"));
		JsonObject page = slides.getAsJsonObject("pages").getAsJsonObject(String.valueOf(type));
		JsonObject row = page == null ? null : find(str(page, "list"), str(page, "key"), xid);
		return ok(row == null ? new JsonArray() : fill(page.get("slides"), row));
	}

	private String estateRooms(String xid) throws IOException {
		JsonObject estate = find("estates", "sid", xid);
		return estate == null ? fail("no such estate") : ok(fill(json("estate_rooms"), estate));
	}

	/** A company or supplier page: the info template filled with the row's fields. */
	private String info(String list, String template, String id) throws IOException {
		JsonObject row = find(list, "id", id);
		if (row == null) return fail("no such id");
		JsonObject info = fill(json(template), row).getAsJsonObject();
		info.addProperty("id", str(row, "id"));
		info.addProperty("cname", str(row, "cname"));
		return ok(info);
	}

	// ---- data ----

	/**
	 * A data file's bytes: from -Dstub.server.data, else stubs/server/data under the working
	 * directory or above the classes folder (target/classes), else the class path.
	 */
	byte[] data(String name) throws IOException {
		File file = new File(System.getProperty("stub.server.data", "stubs/server/data"), name);
		try {
			File dir = new File(StubApi.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; !file.isFile() && dir != null; dir = dir.getParentFile()) {
				file = new File(dir, "stubs/server/data/" + name);
			}
		} catch (Exception e) {
			// no code source: keep the first choice
		}
		if (file.isFile()) return Files.readAllBytes(file.toPath());
		try (InputStream in = StubApi.class.getResourceAsStream("data/" + name)) {
			if (in == null) throw new IOException("missing data file " + name);
			return in.readAllBytes();
		}
	}

	private JsonElement json(String name) throws IOException {
		JsonElement cached = cache.get(name);
		if (cached == null) {
			cached = JsonParser.parseString(new String(data(name + ".json"), StandardCharsets.UTF_8));
			cache.put(name, cached);
		}
		return cached.deepCopy();
	}

	/**
	 * The rows of a list file: a JSON array, or {"rows": [...], "generate": {"count", "template",
	 * "cycle"}}, where row n (1..count, "{n}" = two digits) copies the template and takes each cycle
	 * field from its list in turn.
	 */
	private List<JsonObject> rows(String name) throws IOException {
		JsonElement file = json(name);
		List<JsonObject> rows = new ArrayList<>();
		JsonArray given = file.isJsonArray() ? file.getAsJsonArray() : file.getAsJsonObject().getAsJsonArray("rows");
		if (given != null) given.forEach(e -> rows.add(e.getAsJsonObject()));
		JsonObject gen = file.isJsonObject() ? file.getAsJsonObject().getAsJsonObject("generate") : null;
		if (gen != null) {
			JsonObject cycle = gen.has("cycle") ? gen.getAsJsonObject("cycle") : new JsonObject();
			for (int n = 1; n <= gen.get("count").getAsInt(); n++) {
				JsonObject vars = new JsonObject();
				vars.addProperty("n", String.format("%02d", n));
				JsonObject row = fill(gen.get("template"), vars).getAsJsonObject();
				for (Map.Entry<String, JsonElement> c : cycle.entrySet()) {
					JsonArray values = c.getValue().getAsJsonArray();
					row.add(c.getKey(), values.get((n - 1) % values.size()));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** A copy of the template with every "{key}" in its strings replaced by vars' value of key. */
	private static JsonElement fill(JsonElement template, JsonObject vars) {
		if (template.isJsonPrimitive() && template.getAsJsonPrimitive().isString()) {
			String s = template.getAsString();
			for (Map.Entry<String, JsonElement> v : vars.entrySet()) {
				if (v.getValue().isJsonPrimitive()) s = s.replace("{" + v.getKey() + "}", v.getValue().getAsString());
			}
			return new JsonPrimitive(s);
		}
		if (template.isJsonArray()) {
			JsonArray out = new JsonArray();
			template.getAsJsonArray().forEach(e -> out.add(fill(e, vars)));
			return out;
		}
		if (template.isJsonObject()) {
			JsonObject out = new JsonObject();
			template.getAsJsonObject().entrySet().forEach(e -> out.add(e.getKey(), fill(e.getValue(), vars)));
			return out;
		}
		return template;
	}

	private JsonElement caseData(String template, String vrid) throws IOException {
		JsonObject vars = new JsonObject();
		vars.addProperty("vrid", vrid);
		return fill(json(template), vars);
	}

	/** Every case id the data names (room cases and floor-plan anchors), with its isnew. */
	private Map<String, String> caseKinds() throws IOException {
		Map<String, String> kinds = new HashMap<>();
		for (JsonObject row : rows("cases")) kinds.put(str(row, "vrid"), str(row, "isnew"));
		for (String name : new String[] {"whole", "estate_rooms", "company_info", "supplier_info"}) {
			collectAnchors(json(name), kinds);
		}
		return kinds;
	}

	private static void collectAnchors(JsonElement e, Map<String, String> kinds) {
		if (e.isJsonArray()) {
			e.getAsJsonArray().forEach(x -> collectAnchors(x, kinds));
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				if (m.getKey().equals("anchor") && m.getValue().isJsonArray()) {
					for (JsonElement a : m.getValue().getAsJsonArray()) {
						kinds.putIfAbsent(str(a.getAsJsonObject(), "id"), str(a.getAsJsonObject(), "isnew"));
					}
				} else {
					collectAnchors(m.getValue(), kinds);
				}
			}
		}
	}

	private JsonObject find(String list, String key, String value) throws IOException {
		for (JsonObject row : rows(list)) {
			if (str(row, key).equals(value)) return row;
		}
		return null;
	}

	private JsonObject withLikes(JsonObject row, String idKey) {
		int added = likes(str(row, idKey));
		if (added > 0) row.addProperty("likenum", String.valueOf(num(str(row, "likenum"), 0) + added));
		return row;
	}

	// ---- paging, filters, envelopes ----

	/** {"data": rows of page page_no (per_page each), "total": n}. */
	private static JsonObject pageOf(List<JsonObject> rows, Map<String, String> p, int perPage) {
		JsonObject content = new JsonObject();
		content.add("data", GSON.toJsonTree(page(rows, num(p.get("page_no"), 1), num(p.get("per_page"), perPage))));
		content.addProperty("total", rows.size());
		return content;
	}

	/** {"result": rows of page page_no (per_page each), "total": n}. */
	private static JsonObject result(List<JsonObject> rows, Map<String, String> p, int perPage) {
		JsonObject content = new JsonObject();
		content.add("result", GSON.toJsonTree(page(rows, num(p.get("page_no"), 1), num(p.get("per_page"), perPage))));
		content.addProperty("total", rows.size());
		return content;
	}

	private static List<JsonObject> page(List<JsonObject> rows, int page, int perPage) {
		int from = Math.max(0, (page - 1) * perPage);
		return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + perPage));
	}

	/** Sorts the rows greatest first by the number in the field that orders names for code; another code keeps their order. */
	private static List<JsonObject> sorted(List<JsonObject> rows, Map<String, String> orders, String code) {
		String field = code == null ? null : orders.get(code);
		if (field != null) rows.sort(Comparator.comparingDouble((JsonObject row) -> number(str(row, field))).reversed());
		return rows;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An unset filter ("", "0", "null") matches every row. */
	private static boolean matches(JsonObject row, String key, String wanted) {
		return empty(wanted) || "0".equals(wanted) || str(row, key).equals(wanted);
	}

	private static boolean inCity(JsonObject row, String city) {
		return empty(city) || str(row, "city").equals(city.replaceAll("市$", ""));
	}

	private static boolean hasKeyword(JsonObject row, String keyword) {
		return empty(keyword) || (str(row, "cname") + str(row, "sname")).contains(keyword);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** The envelope JsonParser reads through HttpRequester. */
	private static String ok(JsonElement content) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.add("content", content == null ? new JsonArray() : content);
		return o.toString();
	}

	private static String fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("content", "");
		o.addProperty("title", message);
		return o.toString();
	}

	/** The envelope TResponse reads through TBaseApi. */
	private static String tresponse(Object rows, int allRow) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", 0);
		o.add("data", GSON.toJsonTree(rows));
		o.addProperty("allRow", allRow);
		return o.toString();
	}

	// ---- upload (the request library's multipart forms) ----

	/**
	 * POST /upload.php: parses the multipart/form-data body part by part and answers with what it
	 * received: {"errorCode":0,"data":{"fields":{name:text},"files":[{field,name,type,size}]},
	 * "allRow":parts}. A part with a filename is a file, any other a text field.
	 */
	String upload(String contentType, byte[] body) {
		java.util.regex.Matcher b = java.util.regex.Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
		if (!String.valueOf(contentType).startsWith("multipart/form-data") || !b.find()) return uploadError("not a multipart form");
		String raw = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + b.group(1);
		JsonObject fields = new JsonObject();
		JsonArray files = new JsonArray();
		int at = raw.indexOf(delimiter);
		while (at >= 0 && !raw.startsWith("--", at + delimiter.length())) {
			int head = at + delimiter.length() + 2, blank = raw.indexOf("\r\n\r\n", head), next = raw.indexOf("\r\n" + delimiter, head);
			if (blank < 0 || next < 0 || blank > next) return uploadError("broken multipart form");
			String headers = new String(body, head, blank - head, StandardCharsets.UTF_8);
			String name = headerValue(headers, "(?i)(?<![a-z])name=\"([^\"]*)\""), fileName = headerValue(headers, "(?i)filename=\"([^\"]*)\"");
			int size = next - blank - 4;
			if (name == null) return uploadError("a part without a name");
			if (fileName == null) {
				fields.addProperty(name, new String(body, blank + 4, size, StandardCharsets.UTF_8));
			} else {
				JsonObject file = new JsonObject();
				file.addProperty("field", name);
				file.addProperty("name", fileName);
				file.addProperty("type", String.valueOf(headerValue(headers, "(?im)^content-type:\\s*([^;\\s]+)")));
				file.addProperty("size", size);
				files.add(file);
			}
			at = next + 2;
		}
		if (at < 0) return uploadError("broken multipart form");
		JsonObject received = new JsonObject();
		received.add("fields", fields);
		received.add("files", files);
		return tresponse(received, fields.size() + files.size());
	}

	private static String headerValue(String headers, String regex) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static String uploadError(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", 1);
		o.addProperty("errorMsg", message);
		return o.toString();
	}
}
