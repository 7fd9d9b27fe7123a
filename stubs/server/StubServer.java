/*
 * A stand-in for the product's server, written for this project: a small HTTP server on
 * 127.0.0.1 that the app reaches through the standard proxy setting, so it answers every host by
 * path and parameters. StubApi holds the answers; this class does the HTTP part and
 * the placeholder pictures.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

	private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.[a-z]+$");
	/** "_bandA-B" in a picture name: only rows from A % to B % of the height are opaque, the rest is transparent. */
	private static final Pattern BAND = Pattern.compile("_band(\\d{1,3})-(\\d{1,3})");

	private final HttpServer http;
	private final StubApi api = new StubApi();
	/** Milliseconds each picture answer waits: a slow network, for a download still running. */
	public volatile int pictureDelay;
	/** Requests that this matches (path, parameters) wait until it is changed: an answer still on its way. */
	public volatile BiPredicate<String, Map<String, String>> hold;

	private StubServer(HttpServer http) {
		this.http = http;
	}

	/** Starts the server on 127.0.0.1 at the given port (0 = any free port). */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer server = new StubServer(http);
		http.createContext("/", server::handle);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Routes this JVM's plain-HTTP connections through this server (http.proxyHost/Port). */
	public StubServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	/** What the app posted and the server stored (likes, feedback, applies, my homes). */
	public StubApi api() {
		return api;
	}

	/** Usage: StubServer [port]; runs until killed. */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("stub server on 127.0.0.1:" + server.port()
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(uri.getRawQuery(), params);
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] posted = ex.getRequestBody().readAllBytes();
			if (posted.length > 0 && (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))) {
				parseForm(new String(posted, StandardCharsets.UTF_8), params);
			}
			BiPredicate<String, Map<String, String>> held = hold;
			if (held != null && held.test(path, params)) while (hold == held) Thread.sleep(20);
			String lower = path.toLowerCase();
			if (pictureDelay > 0 && lower.matches(".*\\.(png|jpe?g|webp)$")) Thread.sleep(pictureDelay);
			if (lower.contains("/damaged_")) {
				// a picture damaged on the server: its bytes are no picture
				type = "image/webp";
				body = "damaged".getBytes(StandardCharsets.UTF_8);
			} else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
				String format = lower.endsWith(".png") ? "png" : "jpeg";
				type = "image/" + format;
				body = picture(path, format);
			} else if (lower.endsWith(".webp") || isBarePicture(lower)) {
				type = "image/webp";
				body = BAND.matcher(path).find() ? bandWebp(path) : webp(api.data("placeholder.webp"), path);
			} else if (lower.endsWith("/upload.php")) {
				body = api.upload(contentType, posted).getBytes(StandardCharsets.UTF_8);
			} else {
				String json = api.answer(path, params);
				if (json == null) {
					status = 404;
					type = "text/plain; charset=utf-8";
					json = "not found: " + path;
				}
				body = json.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * A picture path without an extension (under /pic/ or /vr/): the app drops ".png" before some
	 * fetches and decodes those with its WebP decoder, so they get the WebP placeholder.
	 */
	private static boolean isBarePicture(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		return !name.isEmpty() && name.indexOf('.') < 0 && (path.contains("/pic/") || path.contains("/vr/"));
	}

	/** First value of a key wins (some callers send every pair twice). */
	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.putIfAbsent(key, value);
		}
	}

	/** Width and height from a "_WxH" name suffix (e.g. "plan_174x132.png"), else 400x300. */
	private static int[] size(String path) {
		Matcher m = SIZE.matcher(path);
		if (!m.find()) return new int[] {400, 300};
		return new int[] {Math.max(1, Math.min(2048, Integer.parseInt(m.group(1)))),
				Math.max(1, Math.min(2048, Integer.parseInt(m.group(2))))};
	}

	/**
	 * The shipped lossless WebP at the path's size: its one-colour codes take no bits per pixel,
	 * so only the 14-bit width and height fields after the 0x2f signature (byte 20) change.
	 */
	static byte[] webp(byte[] placeholder, String path) {
		int[] wh = size(path);
		byte[] out = placeholder.clone();
		long bits = (wh[0] - 1) | ((long) (wh[1] - 1) << 14);
		for (int i = 0; i < 4; i++) {
			int keep = i == 3 ? out[21 + i] & 0xf0 : 0;
			out[21 + i] = (byte) (keep | ((bits >> (8 * i)) & 0xff));
		}
		return out;
	}

	/** A solid picture of the path's size, its colour from the path's hash. */
	static byte[] picture(String path, String format) throws IOException {
		int[] wh = size(path);
		int w = wh[0], h = wh[1];
		int hash = path.hashCode();
		Color c = Color.getHSBColor((hash & 0xffff) / 65536f, 0.35f, 0.85f);
		BufferedImage image = new BufferedImage(w, h, BAND.matcher(path).find() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		int[] row = new int[w];
		int[] band = band(path, h);
		for (int y = 0; y < h; y++) {
			java.util.Arrays.fill(row, y >= band[0] && y < band[1] ? c.getRGB() : c.getRGB() & 0xffffff);
			image.setRGB(0, y, w, 1, row, 0, w);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	/** The opaque rows [from, to) of a picture of height h: its "_bandA-B", else all rows. */
	private static int[] band(String path, int h) {
		Matcher m = BAND.matcher(path);
		return m.find() ? new int[] {h * Integer.parseInt(m.group(1)) / 100, h * Integer.parseInt(m.group(2)) / 100}
				: new int[] {0, h};
	}

	/**
	 * A lossless WebP of the path's size, opaque in its band and transparent elsewhere: no
	 * transforms, no colour cache, one simple prefix code per channel. Green, red and blue have one
	 * symbol each (no bits); alpha has two (0 and 255, one bit per pixel).
	 */
	static byte[] bandWebp(String path) {
		int[] wh = size(path);
		int w = wh[0], h = wh[1];
		int[] band = band(path, h);
		int rgb = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.85f).getRGB();
		Bits bits = new Bits();
		bits.put(0x2f, 8);
		bits.put(w - 1, 14);
		bits.put(h - 1, 14);
		bits.put(1, 1); // alpha is used
		bits.put(0, 3); // version
		bits.put(0, 1); // no transform
		bits.put(0, 1); // no colour cache
		bits.put(0, 1); // no meta prefix codes
		for (int value : new int[] {(rgb >> 8) & 0xff, (rgb >> 16) & 0xff, rgb & 0xff}) {
			bits.put(1, 1); // simple code
			bits.put(0, 1); // one symbol
			bits.put(1, 1); // of 8 bits
			bits.put(value, 8);
		}
		bits.put(1, 1); // alpha: simple code of two symbols, 0 (code 0) and 255 (code 1)
		bits.put(1, 1);
		bits.put(0, 1);
		bits.put(0, 1);
		bits.put(255, 8);
		bits.put(1, 1); // distance: one symbol, unused
		bits.put(0, 1);
		bits.put(0, 1);
		bits.put(0, 1);
		for (int y = 0; y < h; y++) {
			int opaque = y >= band[0] && y < band[1] ? 1 : 0;
			for (int x = 0; x < w; x++) bits.put(opaque, 1);
		}
		byte[] data = bits.bytes();
		int chunk = data.length + (data.length & 1);
		java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(20 + chunk).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(12 + chunk).put("WEBP".getBytes(StandardCharsets.US_ASCII));
		out.put("VP8L".getBytes(StandardCharsets.US_ASCII)).putInt(data.length).put(data);
		return out.array();
	}

	/** Bits written least significant first, as VP8L reads them. */
	private static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current, count;

		void put(int value, int n) {
			for (int i = 0; i < n; i++) {
				current |= ((value >> i) & 1) << count;
				if (++count == 8) {
					out.write(current);
					current = 0;
					count = 0;
				}
			}
		}

		byte[] bytes() {
			if (count > 0) out.write(current);
			current = 0;
			count = 0;
			return out.toByteArray();
		}
	}
}
