/*
 * Stand-in for the servers the app talks to, which can't be reached here (outside code, not part
 * of the app): the calendar server util.calendar.example (api/http/HttpClient: getConfig, the two
 * uploads, modify, /downloads), the photo and default download domains its getConfig names
 * (answered as <host>/photos and <host>/downloads), the sticker server util-server.example, the
 * apps catalog api.catalog.example/2, the click counters (cc.naver.com, alpha-cc.naver.com, /cc)
 * and LCS (log-collector.example, /m). stubs/hosts points those names at 127.0.0.1; this serves
 * them all by path on 127.0.0.1:80 from a writable copy of stubs/server/data (uploads go to the
 * copy; hits on /cc and /m are appended to hits.log there).
 * Tests call ensureStarted(); by hand: java stubs/server/java/com/peldatia/stub/server/StandInServer.java
 */
package com.peldatia.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer implements HttpHandler {
	/** Set to the data copy once the server runs; a system property, so it holds for every class loader in the JVM. */
	private static final String RUNNING = "standin.server.data";
	private static final Random RANDOM = new Random();
	private final Path data;

	private StandInServer(Path data) {
		this.data = data;
	}

	public static synchronized void ensureStarted() {
		if (System.getProperty(RUNNING) != null) {
			return;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			Path source = Paths.get(System.getProperty("standin.source", "stubs/server/data"));
			Path copy = Files.createTempDirectory("standin");
			try (Stream<Path> files = Files.walk(source)) {
				for (Path p : files.collect(Collectors.toList())) {
					Path target = copy.resolve(source.relativize(p).toString());
					if (Files.isDirectory(p)) {
						Files.createDirectories(target);
					} else {
						Files.copy(p, target);
					}
				}
			}
			server.createContext("/", new StandInServer(copy));
			server.start();
			System.setProperty(RUNNING, copy.toString());
		} catch (BindException e) {
			// A parallel test JVM's stand-in holds the port: use it, and try to bind again on the next call.
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		ensureStarted();
		String data = System.getProperty(RUNNING);
		System.out.println(data != null ? "stand-in server on 127.0.0.1:80, data in " + data : "127.0.0.1:80 is taken");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String host = ex.getRequestHeaders().getFirst("Host");
			String day = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy_MM/dd/"));
			String id = String.format("%016x", RANDOM.nextLong());

			if (path.equals("/upload/config/getConfig.nhn")) {
				answer(ex, json("photoDownloaderDomain", host + "/photos", "defaultDownloaderDomain", host + "/downloads"));
			} else if (path.equals("/upload/upload/uploadToPhotoInfra.nhn")) {
				// Each file part is stored under photos/; the answer maps its new name to its path.
				String contentType = ex.getRequestHeaders().getFirst("Content-Type");
				List<byte[]> parts = parts(body, contentType.substring(contentType.indexOf("boundary=") + 9));
				Map<String, String> stored = new LinkedHashMap<String, String>();
				for (byte[] part : parts) {
					int split = indexOf(part, "\r\n\r\n".getBytes(), 0);
					String headers = new String(part, 0, split, StandardCharsets.UTF_8);
					if (headers.contains("Content-Type: text/plain")) {
						continue;
					}
					String name = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
					String storedPath = "/" + day + id + stored.size() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
					write("photos" + storedPath, Arrays.copyOfRange(part, split + 4, part.length));
					stored.put(id + stored.size(), storedPath);
				}
				answer(ex, json(stored));
			} else if (path.equals("/upload/upload/uploadToDefaultInfra.nhn")) {
				String storedPath = "/" + param(query, "basedir") + "_" + day + id;
				write("downloads" + storedPath, body);
				answer(ex, json("upload", storedPath));
			} else if (path.equals("/upload/upload/modifyToDefaultInfra.nhn")) {
				String uri = param(query, "uri");
				if (!Files.isRegularFile(file("downloads" + uri))) {
					send(ex, 404, new byte[0], null);
					return;
				}
				write("downloads" + uri, body);
				answer(ex, json("upload", uri));
			} else if (path.startsWith("/2/banner/get/")) {
				// /2/banner/get/<locale>/<package>[.<versionCode>]: the package's banner, the same for every locale
				String pkg = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.\\d+$", "");
				Path banner = file("2/banner/" + pkg + ".json");
				if (!Files.isRegularFile(banner)) {
					send(ex, 404, new byte[0], null);
					return;
				}
				answer(ex, "{\"result\": " + new String(Files.readAllBytes(banner), StandardCharsets.UTF_8) + "}");
			} else if (path.equals("/cc") || path.equals("/m")) {
				Files.write(data.resolve("hits.log"), (host + path + "?" + query + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				if (path.equals("/m")) {
					// LCS keeps the NNB cookie it is sent, or gives a new one.
					String cookie = ex.getRequestHeaders().getFirst("Cookie");
					String nnb = cookie != null && cookie.contains("NNB=") ? cookie.replaceAll(".*NNB=([^;]*).*", "$1") : id.toUpperCase();
					ex.getResponseHeaders().add("Set-Cookie", "NNB=" + nnb + "; path=/");
				}
				send(ex, 200, new byte[0], "text/plain");
			} else {
				serve(ex, path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, new byte[0], null);
		}
	}

	/** A stored file; a .zip with no file of its own is zipped from the folder of the same name. */
	private void serve(HttpExchange ex, String path) throws IOException {
		Path f = file(path.substring(1));
		Path folder = file(path.substring(1).replaceAll("\\.zip$", ""));
		if (Files.isRegularFile(f)) {
			String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
			if (since != null && Files.getLastModifiedTime(f).toMillis() / 1000
					<= ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond()) {
				send(ex, 304, new byte[0], null);
				return;
			}
			String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
					: path.endsWith(".xml") ? "text/xml" : "application/json";
			send(ex, 200, Files.readAllBytes(f), type);
		} else if (path.endsWith(".zip") && Files.isDirectory(folder)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
				for (Path p : files.sorted().collect(Collectors.toList())) {
					String name = folder.getParent().relativize(p).toString().replace('\\', '/');
					zip.putNextEntry(new ZipEntry(Files.isDirectory(p) ? name + "/" : name));
					if (!Files.isDirectory(p)) {
						zip.write(Files.readAllBytes(p));
					}
					zip.closeEntry();
				}
			}
			send(ex, 200, bytes.toByteArray(), "application/zip");
		} else {
			send(ex, 404, new byte[0], null);
		}
	}

	/** A path inside the data copy; anything leading out of it fails. */
	private Path file(String relative) {
		Path p = data.resolve(relative.replaceFirst("^/+", "")).normalize();
		if (!p.startsWith(data)) {
			throw new IllegalArgumentException(relative);
		}
		return p;
	}

	private void write(String relative, byte[] content) throws IOException {
		Path p = file(relative);
		Files.createDirectories(p.getParent());
		Files.write(p, content);
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	/** The parts of a multipart body: what lies between "--boundary" lines, headers included. */
	private static List<byte[]> parts(byte[] body, String boundary) {
		List<byte[]> parts = new ArrayList<byte[]>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			parts.add(Arrays.copyOfRange(body, start, next - 2));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String json(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return json(map);
	}

	private static String json(Map<String, String> map) {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, String> e : map.entrySet()) {
			out.append(out.length() > 1 ? ", " : "").append('"').append(e.getKey()).append("\": \"")
					.append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return out.append('}').toString();
	}

	private static void answer(HttpExchange ex, String json) throws IOException {
		send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}
}
