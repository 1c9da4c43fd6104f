// Stand-in for the plug-in's update host: an HTTP server on 127.0.0.1 that answers each request with the file of that
// path from a folder, whatever host the request names. Reached as a proxy: start the console server with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Run: java -cp standin-server.jar standin.UpdateServer FOLDER [PORT]
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public final class UpdateServer {

    private UpdateServer() {
    }

    /** Serves the folder on 127.0.0.1 at the port (0: any free one); the server's address tells the port. */
    public static HttpServer start(Path folder, int port) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Update server on 127.0.0.1:" + http.getAddress().getPort() + " serving " + args[0]);
    }
}
