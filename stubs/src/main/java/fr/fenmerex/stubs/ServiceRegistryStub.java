package fr.fenmerex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

/**
 * STAND-IN for the HTTP service registry (a central server that cannot be had here), for tests only.
 * <p>
 * On 127.0.0.1 and a free port, <tt>/registry?namespace=…&amp;portName=…</tt> (or <tt>&amp;serviceName=…</tt>)
 * answers 200 with the registered address on the first line of the body, and 404 with a message for an unknown
 * name. The entries are the ones the test registers.
 * </p>
 */
public class ServiceRegistryStub implements HttpHandler {

    private final HttpServer server;
    private final Map<QName, String> entries = new ConcurrentHashMap<QName, String>();

    public ServiceRegistryStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/registry", this);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/registry";
    }

    /** @param name le QName du port (endpoint) ou du service (URL du WSDL) */
    public void register(QName name, String address) {
        entries.put(name, address);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String param : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = param.indexOf('=');
            if (eq > 0) {
                query.put(param.substring(0, eq), URLDecoder.decode(param.substring(eq + 1), "UTF-8"));
            }
        }
        String localName = query.containsKey("portName") ? query.get("portName") : query.get("serviceName");
        QName name = new QName(query.containsKey("namespace") ? query.get("namespace") : "", String.valueOf(localName));
        String address = entries.get(name);
        byte[] body = (address != null ? address : "Service inconnu du registre: " + name).concat("\n")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(address != null ? 200 : 404, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
