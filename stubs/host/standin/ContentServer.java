// Stand-in for the app's content server (AppConst.URL_SEVER): a small HTTP server on this
// machine's loopback that serves its data folder (stubs/data) as files and answers the four list
// endpoints from the tables in stubs/data/tables, in the JSON the loaders parse.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ContentServer {
	private static final String BASE = "/public_html/android_ads/";
	private static final Map<String, String> TABLES = new HashMap<String, String>();

	static {
		TABLES.put(BASE + "get_all_ads.php", "table_ads");
		TABLES.put(BASE + "get_all_baner.php", "table_baner");
		TABLES.put(BASE + "get_all_effect.php", "table_effect_zombie");
		TABLES.put(BASE + "get_all_music.php", "table_music");
	}

	/**
	 * The running server is kept in the JVM's system properties, not in a field: each Robolectric
	 * sandbox loads this class anew, and all of them must see the one server on the port.
	 */
	private static final String RUNNING = "standin.ContentServer.running";

	/** The folder served: the system property stubs.data, else stubs/data under the working folder. */
	public static File dataFolder() {
		return new File(System.getProperty("stubs.data", "stubs/data")).getAbsoluteFile();
	}

	/** Starts serving at url (http://host:port), unless already up. */
	public static void start(String url) throws IOException {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(RUNNING) == null) {
				System.getProperties().put(RUNNING, serve(URI.create(url)));
			}
		}
	}

	private static HttpServer serve(URI address) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
		return server;
	}

	public static void stop() {
		synchronized (System.getProperties()) {
			HttpServer server = (HttpServer) System.getProperties().remove(RUNNING);
			if (server != null) {
				server.stop(0);
			}
		}
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File data = dataFolder();
		byte[] body;
		String type;
		String table = TABLES.get(path);
		if (table != null) {
			String rows = new String(Files.readAllBytes(new File(data, "tables/" + table + ".json").toPath()),
					StandardCharsets.UTF_8);
			body = ("{\"success\":1,\"" + table + "\":" + rows.trim() + "}").getBytes(StandardCharsets.UTF_8);
			type = "application/json";
		} else {
			File file = new File(data, path).getCanonicalFile();
			if (!file.getPath().startsWith(data.getCanonicalPath() + File.separator) || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file.toPath());
			type = "application/octet-stream";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
