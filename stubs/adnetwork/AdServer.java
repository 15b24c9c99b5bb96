// Stand-in for the ad network's server, on localhost: answers a unit's ad JSON, or 404.
package adnetwork;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;

public class AdServer {

    public final Map<String, String> ads = new Hashtable<String, String>();
    public final List<String> queries = new Vector<String>();
    private final HttpServer server;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                queries.add(query);
                String ad = ads.get(query.replaceAll("^unit=([^&]*).*", "$1"));
                exchange.sendResponseHeaders(ad == null ? 404 : 200, 0);
                exchange.getResponseBody().write(ad == null ? new byte[0] : ad.getBytes("UTF-8"));
                exchange.close();
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/ad";
    }

    public void stop() {
        server.stop(0);
    }
}
