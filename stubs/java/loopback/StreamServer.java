// Stand-in for the stream and passcode hosts, which can't be reached here: a loopback HTTP server
// that serves the files under stubs/www by request path, whatever host the request names. It becomes
// the JVM's HTTP proxy (http.proxyHost, http.proxyPort), so every URL in the code stays as written.
package loopback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StreamServer {

    // Starts the server once a JVM, on a free loopback port, and routes plain HTTP to it
    public static void start() throws IOException {
        if (System.getProperty("http.proxyPort") != null) return;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs/www", exchange.getRequestURI().getPath());
            boolean found = Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
