/*
 * Stand-in for the maker's servers, as one program on this machine: the game launch answer and the
 * game stream (GameStream), the update check with the APK it names, and the notices.
 *
 * HTTP on port 7007 (the port the app names):
 *   /launch/demo   {"status":0,"result":{"ip","port","sessionId"}}; any other game gives status 1
 *   /my/upgrade    state 200 with "latest" when data/upgrade.json's ver is newer than ?ver=, else 400
 *   /apk/app.apk   data/app.apk, sent in chunks as a slow network would
 *   /my/msg        data/msg.json ({"status":0,"notice":[{"msg","ts"}]}), else no notices
 * Run: java -cp <test classes> standin.CloudServer <data dir> [aac] [udp]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer implements Closeable {
	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 7007;

	private final File mData;
	private final HttpServer mHttp;
	private final GameStream mGame;
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	/** data: the folder of upgrade.json, app.apk and msg.json; aac and udpVideo shape the game stream. */
	public CloudServer(File data, boolean aac, boolean udpVideo) throws IOException {
		mData = data;
		mGame = new GameStream(HOST, aac, udpVideo);
		mHttp = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 16);
		mHttp.createContext("/launch/", this::launch);
		mHttp.createContext("/my/upgrade", this::upgrade);
		mHttp.createContext("/apk/", this::apk);
		mHttp.createContext("/my/msg", this::messages);
		mHttp.start();
		log("http on " + HOST + ":" + HTTP_PORT + ", game stream on " + HOST + ":" + mGame.getPort());
	}

	/** The requests so far, in order: method, path and any form, e.g. "POST /my/msg ac=tv". */
	public List<String> requests() {
		synchronized (mRequests) {
			return new ArrayList<String>(mRequests);
		}
	}

	public GameStream getGame() {
		return mGame;
	}

	/** The launch URL of the server's one game. */
	public static String launchUrl() {
		return "http://" + HOST + ":" + HTTP_PORT + "/launch/demo";
	}

	private void launch(HttpExchange exchange) throws IOException {
		String game = exchange.getRequestURI().getPath().substring("/launch/".length());
		String body = "demo".equals(game)
				? "{\"status\":0,\"result\":{\"ip\":\"" + HOST + "\",\"port\":" + mGame.getPort()
						+ ",\"sessionId\":\"" + UUID.randomUUID() + "\"}}"
				: "{\"status\":1,\"msg\":\"no such game\"}";
		reply(exchange, body);
	}

	private void upgrade(HttpExchange exchange) throws IOException {
		String clientVersion = query(exchange.getRequestURI(), "ver");
		File data = new File(mData, "upgrade.json");
		String body = "{\"state\":400}";
		if (data.isFile()) {
			String latest = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).trim();
			Matcher ver = Pattern.compile("\"ver\"\\s*:\\s*\"([^\"]*)\"").matcher(latest);
			if (ver.find() && isNewer(ver.group(1), clientVersion)) {
				File apk = new File(mData, "app.apk");
				String url = "http://" + HOST + ":" + HTTP_PORT + "/apk/app.apk";
				body = "{\"state\":200,\"latest\":" + latest.substring(0, latest.lastIndexOf('}'))
						+ ",\"url\":\"" + url + "\",\"size\":\"" + apk.length() + "\"}}";
			}
		}
		reply(exchange, body);
	}

	private void apk(HttpExchange exchange) throws IOException {
		mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
		byte[] apk = Files.readAllBytes(new File(mData, "app.apk").toPath());
		exchange.sendResponseHeaders(200, apk.length);
		try (OutputStream out = exchange.getResponseBody()) {
			int chunk = Math.max(1, apk.length / 8);
			for (int sent = 0; sent < apk.length; sent += chunk) {
				out.write(apk, sent, Math.min(chunk, apk.length - sent));
				out.flush();
				pause(300);
			}
		}
		log("sent app.apk, " + apk.length + " bytes");
	}

	private void messages(HttpExchange exchange) throws IOException {
		File data = new File(mData, "msg.json");
		reply(exchange, data.isFile() ? new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
				: "{\"status\":0,\"notice\":[]}");
	}

	private void reply(HttpExchange exchange, String body) throws IOException {
		String form;
		try (InputStream in = exchange.getRequestBody()) {
			form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		mRequests.add(form.isEmpty() ? request : request + " " + form);
		log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form + " -> " + body);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String query(URI uri, String name) {
		String query = uri.getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	/** Dotted versions compared part by part as numbers: "1.10" is newer than "1.9". */
	static boolean isNewer(String version, String than) {
		String[] a = version.split("\\.");
		String[] b = than.isEmpty() ? new String[0] : than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void log(String line) {
		System.out.println("[server] " + line);
	}

	@Override
	public void close() {
		mHttp.stop(0);
		mGame.close();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: CloudServer <data dir> [aac] [udp]");
			System.exit(2);
		}
		boolean aac = false;
		boolean udp = false;
		for (int i = 1; i < args.length; i++) {
			aac |= "aac".equals(args[i]);
			udp |= "udp".equals(args[i]);
		}
		new CloudServer(new File(args[0]), aac, udp);
		log("launch URL " + launchUrl());
	}
}
