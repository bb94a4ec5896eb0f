// Stand-in for the house-ad service that ActivityMain.loadAd names (that server can't be had here).
// It answers the ad request (GET .../adService.php?action=_readAd&params_ID=<app code>) with the JSON
// array in FOLDER/ad.json and serves the other files of FOLDER by name; any other request gets an
// error status. The app reaches it through the JVM's proxy setting, with no change to its URL:
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.   Run: java AdService.java PORT FOLDER
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdService {

	public final List<URI> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;
	private final Path folder;

	public AdService(int port, Path folder) throws IOException {
		this.folder = folder.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri);
		String path = uri.getPath() == null ? "" : uri.getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		int status = 200;
		Path file = folder.resolve(name).normalize();
		if (name.equals("adService.php")) {
			String query = "&" + uri.getQuery() + "&";
			boolean adRequest = query.contains("&action=_readAd&") && query.matches(".*&params_ID=\\d+&.*");
			file = folder.resolve("ad.json");
			if (!adRequest) status = 400;
		} else if (name.isEmpty() || name.equals("ad.json") || !file.getParent().equals(folder)) {
			status = 404;
		}
		if (status == 200 && !Files.isRegularFile(file)) status = 404;
		byte[] body = status == 200 ? Files.readAllBytes(file) : ("HTTP " + status).getBytes();
		exchange.getResponseHeaders().set("Content-Type", name.equals("adService.php") ? "application/json" : "application/octet-stream");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		AdService service = new AdService(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Ad service stand-in on 127.0.0.1:" + service.port() + ", serving " + service.folder);
	}
}
