/*
 * Stand-in for the HttpDNS service (an outside server, not rebuilt here): a small HTTP server that
 * answers GET /d?dn=DOMAIN by resolving the name on this machine, with the TTL it was started with.
 * The answer is "ip;ip,ttl"; an empty body when the name does not resolve.
 * Run: java -cp target/classes httpdns.HttpDnsServer PORT TTL_SECONDS
 */
package httpdns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class HttpDnsServer {

    public static HttpServer start(int port, final int ttl) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/d", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String domain = query != null && query.startsWith("dn=") ? URLDecoder.decode(query.substring(3), "UTF-8") : "";
                String body = "";
                try {
                    StringBuilder ips = new StringBuilder();
                    for (InetAddress address : InetAddress.getAllByName(domain)) {
                        ips.append(ips.length() == 0 ? "" : ";").append(address.getHostAddress());
                    }
                    body = ips + "," + ttl;
                } catch (IOException e) {
                    // unknown name: empty answer
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("HttpDNS stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }
}
