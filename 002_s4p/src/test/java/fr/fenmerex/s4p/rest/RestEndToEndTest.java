package fr.fenmerex.s4p.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.codahale.metrics.MetricRegistry;

import fr.fenmerex.s4p.rest.client.ClientRestErrorException;
import fr.fenmerex.s4p.rest.client.RestTemplate;
import fr.fenmerex.s4p.rest.service.EnableSmaREST;
import fr.fenmerex.s4p.rest.service.RestConfigurerAdapter;
import fr.fenmerex.s4p.rest.service.RestErrorException;
import fr.fenmerex.s4p.rest.service.RestService;
import fr.fenmerex.s4p.ws.ConversationFilter;
import fr.fenmerex.s4p.ws.ConversationIdHolder;
import fr.fenmerex.s4p.ws.registry.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Un service REST dans un Tomcat embarqué, appelé par le RestTemplate S4P localisé par son nom de service.
 */
public class RestEndToEndTest {

    /**
     * Public fields give the JSON body shape {"id":...,"libelle":...} that the server body log
     * assertion expects.
     */
    public static class Objet {
        public String id;
        public String libelle;
    }

    @Controller("test/echo@1.0")
    public static class EchoService extends RestService {
        /**
         * Static and concurrent because lire writes it on a Tomcat worker thread while the JUnit
         * thread reads it afterwards. Each call overwrites every entry, so the values come from
         * the last call that reached lire.
         */
        static final Map<String, String> headers = new ConcurrentHashMap<String, String>();

        @RequestMapping(value = "objets/{id}", method = RequestMethod.GET)
        @ResponseBody
        public Objet lire(@PathVariable String id, @RequestParam(defaultValue = "") String suffixe, HttpServletRequest request) {
            for (String h : new String[] { "ProcessId", "ConversationId", "CodeApp", "Badge" }) {
                // String.valueOf turns a missing header into the text "null", since the concurrent
                // map refuses null values.
                headers.put(h, String.valueOf(request.getHeader(h)));
            }
            // Records the id ConversationFilter bound on the worker thread, so the test can
            // compare it with the relayed header.
            headers.put("cid", String.valueOf(ConversationIdHolder.getId()));
            // The id "inconnu" gives a 404 with code "INCONNU", which is checked both by
            // assertError and by the server's 404 log line.
            if ("inconnu".equals(id)) {
                throw new RestErrorException(HttpStatus.NOT_FOUND, "INCONNU", "objet inconnu");
            }
            Objet objet = new Objet();
            objet.id = id;
            objet.libelle = "objet " + id + suffixe;
            return objet;
        }

        @RequestMapping(value = "objets", method = { RequestMethod.POST, RequestMethod.PATCH })
        @ResponseBody
        public Objet ecrire(@RequestBody Objet objet) {
            // POST and PATCH both map here, so each turns libelle "nouveau" into "NOUVEAU".
            objet.libelle = objet.libelle.toUpperCase();
            return objet;
        }
    }

    @Configuration
    @EnableSmaREST
    static class ServerConfig extends RestConfigurerAdapter {
        @Bean
        public EchoService echoService() {
            return new EchoService();
        }
    }

    @Configuration
    static class ClientConfig {
        @Bean
        public MetricRegistry clientMetrics() {
            return new MetricRegistry();
        }

        @Bean
        public RestTemplate echoClient() {
            return new RestTemplate("rest:test/echo@1.0");
        }
    }

    private static Tomcat tomcat;
    private static AnnotationConfigWebApplicationContext server;
    private static AnnotationConfigApplicationContext client;

    @BeforeClass
    public static void start() throws Exception {
        File base = Files.createTempDirectory("rest-e2e").toFile();
        tomcat = new Tomcat();
        tomcat.setBaseDir(base.getPath());
        tomcat.getConnector().setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        Context ctx = tomcat.addContext("", base.getPath());
        // UTF-8 decoding lets the id "Zoé 2" come back intact as "objet Zoé 2-b".
        ctx.setRequestCharacterEncoding("UTF-8");
        FilterDef conversation = new FilterDef();
        conversation.setFilterName("conversation");
        conversation.setFilter(new ConversationFilter());
        ctx.addFilterDef(conversation);
        FilterMap mapping = new FilterMap();
        mapping.setFilterName("conversation");
        mapping.addURLPattern("/*");
        ctx.addFilterMap(mapping);
        server = new AnnotationConfigWebApplicationContext();
        server.register(ServerConfig.class);
        // Load-on-startup initialises the DispatcherServlet during tomcat.start(), which refreshes
        // the server context so server.getBean works later.
        Tomcat.addServlet(ctx, "rest", new DispatcherServlet(server)).setLoadOnStartup(1);
        // Controller paths sit under /rest/, so "objets/inconnu" is logged as
        // "/rest/objets/inconnu".
        ctx.addServletMappingDecoded("/rest/*", "rest");
        tomcat.start();

        Properties registry = new Properties();
        // The registry is written after tomcat.start() because the port chosen for port 0 is only
        // known then.
        registry.setProperty("{rest:test}echo@1.0", "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/rest/");
        File registryFile = new File(base, "registry.properties");
        try (OutputStream os = new FileOutputStream(registryFile)) {
            registry.store(os, null);
        }
        // The locator is reset after the property is set, and the client context is created last,
        // so the RestTemplate resolves through this file.
        System.setProperty(ServiceLocator.REGISTRY_URL, registryFile.toURI().toString());
        // The server is expected to receive this value as the CodeApp header.
        System.setProperty("s4p.code.app", "S4P-TEST");
        ServiceLocator.resetServiceLocator();
        client = new AnnotationConfigApplicationContext(ClientConfig.class);
    }

    @AfterClass
    public static void stop() throws Exception {
        client.close();
        tomcat.stop();
        tomcat.destroy();
        // Resetting the locator and clearing the property keeps later test classes from reusing
        // this temporary registry.
        ServiceLocator.resetServiceLocator();
        System.clearProperty(ServiceLocator.REGISTRY_URL);
    }

    @Test
    public void clientCallsTheServiceByName() throws Exception {
        RestTemplate rest = client.getBean(RestTemplate.class);
        StringWriter log = new StringWriter();
        // "%t|" puts the thread name before the bar, so the assertions can tell client lines
        // (main) from server lines (http-nio worker).
        WriterAppender appender = new WriterAppender(new PatternLayout("%t|%m%n"), log);
        // Both client and server lines are expected on this one logger; DEBUG is needed for the
        // body line.
        Logger serviceLogger = Logger.getLogger("WSRV.echo");
        serviceLogger.setLevel(Level.DEBUG);
        serviceLogger.addAppender(appender);
        // The conversation id and authentication bound to the calling thread are expected to
        // arrive as the ConversationId and Badge headers.
        ConversationIdHolder.set("conv-1");
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", "pw"));
        try {
            assertEquals("objet 1", rest.getForObject("objets/{id}", Objet.class, "1").libelle);
            // A leading slash, a space and an accented character in the id, plus a query
            // parameter, must still give "objet Zoé 2-b".
            assertEquals("objet Zoé 2-b", rest.queryForObject("/objets/{id}", Objet.class,
                    Collections.singletonMap("id", "Zoé 2"), Collections.singletonMap("suffixe", "-b")).libelle);
            Objet objet = new Objet();
            objet.id = "3";
            objet.libelle = "nouveau";
            assertEquals("NOUVEAU", rest.postForObject("objets", objet, Objet.class).libelle);
            assertEquals("NOUVEAU", rest.patchForObject("objets", objet, Objet.class).libelle);
            assertEquals(HttpStatus.OK, rest.getForEntity(rest.getHealthUrl(), String.class).getStatusCode());
            assertError(rest, "objets/inconnu", HttpStatus.NOT_FOUND, "INCONNU");
            // A path with no controller mapping is expected to come back as 400 with
            // RestError.NO_MAPPING.
            assertError(rest, "rien/ici", HttpStatus.BAD_REQUEST, RestError.NO_MAPPING);
        } finally {
            // Thread-bound state is cleared even on failure, so later tests on the main thread
            // start clean.
            serviceLogger.removeAppender(appender);
            ConversationIdHolder.clearId();
            SecurityContextHolder.clearContext();
        }

        // These values come from the "objets/inconnu" call, the last one that reached lire.
        assertEquals("conv-1", EchoService.headers.get("ConversationId"));
        assertEquals("conv-1", EchoService.headers.get("cid"));
        assertEquals("S4P-TEST", EchoService.headers.get("CodeApp"));
        assertEquals("alice", EchoService.headers.get("Badge"));
        // A UUID in text form is 36 characters long.
        assertEquals(36, EchoService.headers.get("ProcessId").length());

        String lines = log.toString();
        // Server line: "<", then method name plus HTTP verb, path, status 404, elapsed time and
        // conversation id.
        assertTrue(lines, lines.matches("(?s).*\\|test/echo@1.0 < lireGET /rest/objets/inconnu \\(404\\) t:\\d+ c:conv-1 p:.*"));
        assertTrue(lines, lines.matches("(?s).*http-nio[^|]*\\|< body: \\{\"id\":\"3\",\"libelle\":\"NOUVEAU\"\\}.*"));
        assertTrue(lines, lines.matches("(?s).*main\\|> POST http://127.0.0.1:\\d+/rest/objets \\(200\\) t:\\d+ c:conv-1 p:.*"));

        MetricRegistry serverMetrics = server.getBean(MetricRegistry.class);
        // lire ran for "1", "Zoé 2" and "inconnu", giving 3. Its only error, the 404, is counted
        // by the err400 meter.
        assertEquals(3, serverMetrics.timer("REST.test.echo.lire.1_0").getCount());
        assertEquals(1, serverMetrics.meter("REST.test.echo.lire.1_0.err400").getCount());
        MetricRegistry clientMetrics = client.getBean(MetricRegistry.class);
        // Client calls: GET, query, POST, PATCH, health, inconnu and rien/ici give 7. The 404 and
        // the 400 give 2 on err400.
        assertEquals(7, clientMetrics.timer("REST.test.echo.1_0").getCount());
        assertEquals(2, clientMetrics.meter("REST.test.echo.1_0.err400").getCount());
    }

    /**
     * fail() throws AssertionError, which is not caught here, so a call that does not fail breaks
     * the test.
     */
    private static void assertError(RestTemplate rest, String path, HttpStatus status, String code) {
        try {
            rest.getForObject(path, String.class);
            fail();
        } catch (ClientRestErrorException ex) {
            assertEquals(status, ex.getStatusCode());
            assertEquals(code, ex.getRestError().getCode());
        }
    }
}
