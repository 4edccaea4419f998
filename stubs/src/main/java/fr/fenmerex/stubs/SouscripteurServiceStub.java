package fr.fenmerex.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * STAND-IN for the SouscripteurService SOAP server (a remote service that cannot be had here), for tests only.
 * <p>
 * A plain HTTP endpoint on 127.0.0.1 and a free port, speaking SOAP 1.1 document/literal with the element names and
 * namespace of the SouscripteurService classes: getInfoSouscripteur answers the subscriber the test gave for
 * refExtSouscripteur + natureNo (its InfoSouscripteur child elements and their text), and a SOAP fault for an unknown
 * one. The first answer to a client without session sets a JSESSIONID cookie; the HTTP headers of every request are kept for the test to read.
 * </p>
 */
public class SouscripteurServiceStub implements HttpHandler {

    private static final String NAMESPACE = "http://fenmerex.fr/service/production/SouscripteurService/1.0/";
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final Map<String, Map<String, String>> souscripteurs = new ConcurrentHashMap<String, Map<String, String>>();
    private final List<Headers> requests = new CopyOnWriteArrayList<Headers>();
    private final String sessionId = UUID.randomUUID().toString();

    public SouscripteurServiceStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/souscripteur", this);
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/souscripteur";
    }

    /** @param fields les éléments de InfoSouscripteur (nomOuRaisonSociale, prenom...) et leur texte, dans l'ordre */
    public void addSouscripteur(String refExtSouscripteur, String natureNo, Map<String, String> fields) {
        souscripteurs.put(refExtSouscripteur + "/" + natureNo, fields);
    }

    /** Les entêtes HTTP reçus, une entrée par requête (noms sans casse). */
    public List<Headers> getRequests() {
        return requests;
    }

    /** L'id de session posé en cookie JSESSIONID à la première réponse d'un client sans session. */
    public String getSessionId() {
        return sessionId;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestHeaders());
        String key;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document request = dbf.newDocumentBuilder().parse(exchange.getRequestBody());
            key = text(request, "refExtSouscripteur") + "/" + text(request, "natureNo");
        } catch (Exception ex) {
            throw new IOException(ex);
        }
        Map<String, String> fields = souscripteurs.get(key);
        StringBuilder body = new StringBuilder("<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>");
        if (fields != null) {
            body.append("<ns:getInfoSouscripteurResponse xmlns:ns=\"" + NAMESPACE + "\"><InfoSouscripteur>");
            for (Map.Entry<String, String> field : fields.entrySet()) {
                body.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
                        .append("</").append(field.getKey()).append('>');
            }
            body.append("</InfoSouscripteur></ns:getInfoSouscripteurResponse>");
        } else {
            body.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Souscripteur inconnu: ")
                    .append(escape(key)).append("</faultstring></soap:Fault>");
        }
        body.append("</soap:Body></soap:Envelope>");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.contains("JSESSIONID=")) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/souscripteur");
        }
        exchange.getResponseHeaders().add("Content-Type", "text/xml;charset=UTF-8");
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(fields != null ? 200 : 500, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String text(Document document, String localName) {
        return document.getElementsByTagNameNS("*", localName).item(0).getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
