package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * Stand-in for the game's server, which is not rebuilt here: on this machine it answers each action
 * that the SDK posts with the JSON file of that name under a data folder, and keeps each request.
 */
public class GameServer {

    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI().getPath().substring(1) + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(request);
            System.out.println("server: " + request);
            File answer = new File(dataDir, exchange.getRequestURI().getPath() + ".json");
            byte[] body = answer.isFile() ? Files.readAllBytes(answer.toPath())
                    : "{\"code\":404,\"msg\":\"unknown action\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("game server on 127.0.0.1:" + args[0]);
    }
}
