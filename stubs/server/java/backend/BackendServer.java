// Stand-in for the app's backend servers (shop API hosts and the directions service): serves the
// data files in stubs/server/data with Last-Modified / 304, their images, directions computed from
// the request, and keeps device registrations; not the real servers.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

	private static final Pattern DATA = Pattern.compile("/api/v1/[^/]+/(shops|products|infos|services|venue_categories|venues)");
	private static final Pattern DEVICES = Pattern.compile("/api/v1/[^/]+/devices");
	private static final Pattern REG_ID = Pattern.compile("\"registration_id\":\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
	private static final double EARTH_RADIUS_M = 6371008.8;
	private static final double SPEED_KMH = 50.0;

	private static HttpServer http;
	private static final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
	private static volatile long devicesModified = Instant.now().getEpochSecond();
	/** Set by a test through /stub/fail/NAME: requests for NAME are then dropped unanswered, as by a broken server. */
	private static final List<String> failing = new ArrayList<String>();
	/** Set by a test through /stub/data/NAME: served instead of NAME.json, modified when it was set. */
	private static final Map<String, String> overrides = new LinkedHashMap<String, String>();
	private static final Map<String, Long> overridden = new LinkedHashMap<String, Long>();

	private BackendServer() {
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("backend stand-in listening on 127.0.0.1:80 and :443, data " + dataDir().toAbsolutePath());
		Thread.currentThread().join();
	}

	/** Starts both servers once per JVM; a server already answering on 127.0.0.1:80 (from another classloader) counts as started. */
	public static synchronized void ensureStarted() {
		if (http != null || answering()) {
			return;
		}
		final Throwable[] failure = new Throwable[1];
		// Started from a daemon thread, so the servers' dispatcher threads are daemons too and never keep a test JVM alive.
		Thread starter = new Thread(() -> {
			try {
				start();
			} catch (BindException e) {
				// another classloader bound the ports meanwhile
			} catch (Throwable e) {
				failure[0] = e;
			}
		}, "backend-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			throw new IllegalStateException("backend stand-in failed to start", failure[0]);
		}
	}

	private static boolean answering() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void start() throws Exception {
		String keystorePath = System.getProperty("backend.keystore", "target/stub-keystore.p12");
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystorePath)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer secure;
		try {
			secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (IOException e) {
			plain.stop(0);
			throw e;
		}
		secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { plain, secure }) {
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-stub");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		http = plain;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			Matcher data = DATA.matcher(path);
			if (data.matches() && method.equals("GET") && failing(data.group(1))) {
				return;
			} else if (data.matches() && method.equals("GET")) {
				serveData(exchange, data.group(1));
			} else if (path.startsWith("/stub/") && method.equals("POST")) {
				control(path.substring(6), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.US_ASCII));
			} else if (DEVICES.matcher(path).matches() && method.equals("POST")) {
				registerDevice(exchange);
			} else if (DEVICES.matcher(path).matches() && method.equals("GET")) {
				// Last-Modified: the time of the last registration.
				exchange.getResponseHeaders().set("Last-Modified", httpDate(devicesModified));
				send(exchange, 200, "application/json; charset=utf-8", devicesJsonLocal().getBytes(StandardCharsets.US_ASCII));
			} else if (path.startsWith("/img/") && method.equals("GET")) {
				Path file = dataDir().resolve("img").resolve(path.substring(5)).normalize();
				if (file.startsWith(dataDir().resolve("img").normalize()) && Files.isRegularFile(file)) {
					send(exchange, 200, "image/png", Files.readAllBytes(file));
				} else {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
				}
			} else if (path.equals("/maps/api/directions/json") && method.equals("GET")) {
				send(exchange, 200, "application/json; charset=utf-8",
						directions(query(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			}
		} finally {
			exchange.close();
		}
	}

	private static Path dataDir() {
		return Paths.get(System.getProperty("backend.data", "stubs/server/data"));
	}

	private static void serveData(HttpExchange exchange, String name) throws IOException {
		Path file = dataDir().resolve(name + ".json");
		String override;
		long modifiedSeconds;
		synchronized (overrides) {
			override = overrides.get(name);
			modifiedSeconds = override != null ? overridden.get(name) : Files.getLastModifiedTime(file).toMillis() / 1000;
		}
		exchange.getResponseHeaders().set("Last-Modified", httpDate(modifiedSeconds));
		String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
		if (since != null) {
			try {
				if (ZonedDateTime.parse(since.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond() >= modifiedSeconds) {
					exchange.sendResponseHeaders(304, -1);
					return;
				}
			} catch (RuntimeException e) {
				// an unreadable date asks for the full body
			}
		}
		String json = override != null ? override : new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void control(String what, String body) {
		synchronized (overrides) {
			String name = what.substring(what.indexOf('/') + 1);
			if (what.startsWith("fail/")) {
				failing.add(name);
			} else if (what.startsWith("data/")) {
				overrides.put(name, body);
				overridden.put(name, Instant.now().getEpochSecond() + 1);
			} else if (what.startsWith("reset/")) {
				failing.remove(name);
				overrides.remove(name);
				overridden.remove(name);
			}
		}
	}

	private static boolean failing(String name) {
		synchronized (overrides) {
			return failing.contains(name);
		}
	}

	/** For tests: drops the requests for the data file name (shops, products, ...) until reset. */
	public static void setFailing(String name) throws IOException {
		post("fail/" + name, "");
	}

	/** For tests: serves json for the data file name (shops, products, ...) until reset. */
	public static void setData(String name, String json) throws IOException {
		post("data/" + name, json);
	}

	/** For tests: back to the data file name, answering. */
	public static void reset(String name) throws IOException {
		post("reset/" + name, "");
	}

	private static void post(String what, String body) throws IOException {
		ensureStarted();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/stub/" + what).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		connection.getInputStream().readAllBytes();
		connection.disconnect();
	}

	private static String httpDate(long epochSeconds) {
		return HTTP_DATE.format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneOffset.UTC));
	}

	private static void registerDevice(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher cs = Pattern.compile("(?i)charset=([^;\\s]+)").matcher(type == null ? "" : type);
		Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.ISO_8859_1;
		Map<String, String> fields = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII), charset);
		String id = fields.get("registration_id");
		if (id == null || id.isEmpty()) {
			send(exchange, 400, "application/json; charset=utf-8", "{\"status\":\"INVALID_REQUEST\"}".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		synchronized (devices) {
			devices.removeIf(d -> id.equals(d.get("registration_id")));
			devices.add(fields);
			devicesModified = Instant.now().getEpochSecond();
		}
		send(exchange, 200, "application/json; charset=utf-8", ("{\"status\":\"OK\",\"registration_id\":" + quote(id) + "}").getBytes(StandardCharsets.US_ASCII));
	}

	/** The registrations posted so far, as the JSON array GET /api/v1/YOUR_APP_ID/devices answers. */
	public static String devicesJson() throws IOException {
		if (http != null) {
			return devicesJsonLocal();
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/api/v1/YOUR_APP_ID/devices").openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
		} finally {
			connection.disconnect();
		}
	}

	/** The registration ids posted so far, oldest first. */
	public static List<String> registrationIds() throws IOException {
		List<String> ids = new ArrayList<String>();
		Matcher m = REG_ID.matcher(devicesJson());
		while (m.find()) {
			ids.add(m.group(1).replace("\\\"", "\"").replace("\\\\", "\\"));
		}
		return ids;
	}

	private static String devicesJsonLocal() {
		StringBuilder out = new StringBuilder("[");
		synchronized (devices) {
			for (Map<String, String> device : devices) {
				out.append(out.length() > 1 ? ",{" : "{");
				String sep = "";
				for (Map.Entry<String, String> e : device.entrySet()) {
					out.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
					sep = ",";
				}
				out.append('}');
			}
		}
		return out.append(']').toString();
	}

	private static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20 || c >= 0x80) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	private static Map<String, String> query(String raw, Charset charset) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
				fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return fields;
	}

	private static double[] point(String value) {
		String[] parts = value == null ? new String[0] : value.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] { lat, lng } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Unlike the public Directions service, which routes along roads and takes addresses as well
	 * as coordinates, this answers only "lat,lng" pairs, giving INVALID_REQUEST otherwise, and it
	 * reports one straight great-circle leg at a fixed 50 km/h with no steps.
	 */
	static String directions(Map<String, String> params) {
		double[] from = point(params.get("origin"));
		double[] to = point(params.get("destination"));
		if (from == null || to == null) {
			return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
		}
		double dLat = Math.toRadians(to[0] - from[0]);
		double dLng = Math.toRadians(to[1] - from[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
		long meters = Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
		long seconds = Math.round(meters / (SPEED_KMH / 3.6));
		String distanceText = meters < 1000 ? meters + " m"
				: meters < 100000 ? String.format(Locale.ITALY, "%.1f km", meters / 1000.0) : Math.round(meters / 1000.0) + " km";
		// Origin 0,0 to destination 0,1 gives 111195 m, "111 km", 8006 s and "2 ore 13 min",
		// always in Italian; the public service reports its road route's figures in the requested
		// language.
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		String durationText = minutes < 60 ? minutes + " min"
				: (minutes / 60) + (minutes / 60 == 1 ? " ora" : " ore") + (minutes % 60 == 0 ? "" : " " + (minutes % 60) + " min");
		return "{\"status\":\"OK\",\"routes\":[{"
				+ "\"bounds\":{\"northeast\":" + latLng(Math.max(from[0], to[0]), Math.max(from[1], to[1]))
				+ ",\"southwest\":" + latLng(Math.min(from[0], to[0]), Math.min(from[1], to[1])) + "},"
				+ "\"legs\":[{\"distance\":{\"text\":" + quote(distanceText) + ",\"value\":" + meters + "},"
				+ "\"duration\":{\"text\":" + quote(durationText) + ",\"value\":" + seconds + "},"
				+ "\"start_location\":" + latLng(from[0], from[1]) + ",\"end_location\":" + latLng(to[0], to[1]) + "}],"
				+ "\"overview_polyline\":{\"points\":" + quote(encodePolyline(from, to)) + "},"
				+ "\"summary\":\"\"}]}";
	}

	// Always with a decimal point, so the app's org.json reads every coordinate as a Double.
	private static String latLng(double lat, double lng) {
		return String.format(Locale.ROOT, "{\"lat\":%.7f,\"lng\":%.7f}", lat, lng);
	}

	/** Google encoded polyline: per point the lat and lng deltas in 1e-5 degrees, zig-zag signed, 5-bit chunks plus 63. */
	static String encodePolyline(double[]... points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			encodeValue(lat - lastLat, out);
			encodeValue(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encodeValue(long delta, StringBuilder out) {
		long v = delta < 0 ? ~(delta << 1) : delta << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
