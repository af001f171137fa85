/*
 * Stand-in for the portal's servers (www.portal.example, www.cyt-portal.example and the image and
 * file hosts), which can't be had here. Plain JDK HTTP on port 80 of the address that the hosts
 * file (-Djdk.net.hosts.file=stubs/hosts) gives for www.portal.example. Each *Api class registers
 * the paths it answers; every reply is computed from the request and the Store's state.
 */
package stub.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PortalServer {
    /** What a path answers: a String is sent as JSON, a Reply as it is. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** A reply with its own content type. */
    public static class Reply {
        final String type;
        final byte[] body;

        public Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static final Map<String, Route> routes = new HashMap<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Store.load();
        AccountApi.register();
        AppApi.register();
        WapApi.register();
        ContentApi.register();
        ClassroomApi.register();
        InetAddress address = InetAddress.getByName("www.portal.example");
        server = HttpServer.create(new InetSocketAddress(address, 80), 0);
        server.createContext("/", PortalServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Request request = Request.read(exchange);
            Route route = routes.get(request.path);
            Object answer;
            synchronized (Store.class) {
                answer = route != null ? route.answer(request) : Store.file(request.path);
            }
            if (answer == null) {
                status = 404;
                body = ("no " + request.path).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof Reply) {
                type = ((Reply) answer).type;
                body = ((Reply) answer).body;
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
