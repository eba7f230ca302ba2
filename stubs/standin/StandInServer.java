package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the services the app talks to (the subtitle service with its translation, and
 * the code lookup), which can't be had here. It listens on this machine only and answers from
 * its own data and the request.
 *
 * Run: java -cp ... standin.StandInServer [port]   (port 0 picks a free one)
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 8760;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SubtitleService.register(server);
        LookupService.register(server);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
