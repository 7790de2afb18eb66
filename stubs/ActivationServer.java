/*
 * Stand-in for the shop's activation server (shop.vendor.example), which can't be had here. It is
 * a plain HTTP server on this machine that answers every activation request with a refusal and
 * never with a licence key, so Request Activation always ends in "Activation denied".
 *
 * Run: java stubs/ActivationServer.java [port]   (no port or 0 takes a free one; it prints the port)
 * Point the emulator at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class ActivationServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php/activator/activateiden/", exchange -> {
            byte[] body = "denied".getBytes("US-ASCII");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }
}
