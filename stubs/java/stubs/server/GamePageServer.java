/*
 * A plain stand-in for the game server's web page (the game server is not rebuilt): serves the files
 * of stubs/web over HTTP on 127.0.0.1:18082, where the shell's GAME_PAGE_URL setting points.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class GamePageServer implements HttpHandler {
	public static final int PORT = 18082;
	private static HttpServer server;
	private final File root;

	GamePageServer(File root) {
		this.root = root;
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void startOnce() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/", new GamePageServer(new File("stubs/web").getAbsoluteFile()));
			server.start();
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		boolean found = file.isFile() && file.getPath().startsWith(root.getCanonicalPath());
		byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
