/*
 * Stand-in for the app's content host (media, RSS feed, KML itineraries, update summary,
 * weather): a small static file server on this machine's loopback, serving the files of
 * stubs/content. Like the real host's image service, it answers an image path with a size suffix
 * (name=s150.png) with the file without the suffix (name.png).
 */
package contenthost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

	/** The port the sample content's urls name. */
	public static final int PORT = 8765;

	private static HttpServer server;

	/**
	 * Starts serving root on the loopback, once per process: a copy of this class in another
	 * class loader of the process finds the port already served and leaves it so.
	 */
	public static synchronized void start(final File root) throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath().replaceFirst("=s\\d+(\\.\\w+)?$", "$1");
			File file = new File(root, path).getCanonicalFile();
			boolean found = file.isFile() && file.getPath().startsWith(root.getCanonicalPath());
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/content"));
		System.out.println("Serving on http://localhost:" + PORT + "/");
	}
}
