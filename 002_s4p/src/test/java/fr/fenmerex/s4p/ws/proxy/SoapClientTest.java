/*
 * Starts a stub SOAP Souscripteur server, plus an HTTP registry stub that maps the port QName to
 * the stub address and the service QName to its WSDL URL. It then points ServiceLocator at that
 * registry and builds a Spring context. Its endpoint factory bean resolves the address through the
 * registry, and two WebServiceClientInvoker beans are wrapped as SouscripteurService proxies. The
 * tests check the headers and log lines for a normal call and for a SOAP fault, that a session
 * cookie is sent again on the next call, and what the registry locator returns, including a 404
 * for an unknown port.
 */
package fr.fenmerex.s4p.ws.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.fenmerex.s4p.ws.ConversationIdHolder;
import fr.fenmerex.s4p.ws.S4PHandlerResolver;
import fr.fenmerex.s4p.ws.registry.ServiceEndpointAddresseFactoryBean;
import fr.fenmerex.s4p.ws.registry.ServiceLocator;
import fr.fenmerex.s4p.ws.registry.ServiceRegistryServiceLocator;
import fr.fenmerex.s4p.ws.services.souscripteur.InfoSouscripteur;
import fr.fenmerex.s4p.ws.services.souscripteur.SouscripteurService;
import fr.fenmerex.s4p.ws.services.souscripteur.SouscripteurService_Service;
import fr.fenmerex.s4p.ws.session.ServiceSessionHandler;
import fr.fenmerex.s4p.ws.session.test.RequestContextHolderInitialiser;
import fr.fenmerex.stubs.ServiceRegistryStub;
import fr.fenmerex.stubs.SouscripteurServiceStub;

import java.io.StringWriter;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Un client SouscripteurService par WebServiceClientInvoker, dont l'endpoint vient du registre HTTP.
 */
public class SoapClientTest {

    /**
     * The port QName supplies the namespace and local part to both the registry and the invokers.
     */
    private static final QName PORT = SouscripteurService_Service.SouscripteurServicePort;

    private static SouscripteurServiceStub soapServer;
    private static ServiceRegistryStub registry;
    private static AnnotationConfigApplicationContext ctx;

    @Configuration
    static class ClientConfig {
        @Bean
        public ServiceEndpointAddresseFactoryBean souscripteurEndpoint() {
            // Only the namespace and port name are given; registryGivesEndpointAndWsdl expects
            // this bean to equal the stub address taken from the registry.
            ServiceEndpointAddresseFactoryBean endpoint = new ServiceEndpointAddresseFactoryBean();
            endpoint.setNamespaceURI(PORT.getNamespaceURI());
            endpoint.setPortName(PORT.getLocalPart());
            return endpoint;
        }

        private WebServiceClientInvoker invoker(String endpoint) {
            WebServiceClientInvoker invoker = new WebServiceClientInvoker();
            invoker.setServiceInterface(SouscripteurService.class);
            invoker.setNamespaceUri(PORT.getNamespaceURI());
            invoker.setServiceName(SouscripteurService_Service.SERVICE.getLocalPart());
            invoker.setPortName(PORT.getLocalPart());
            invoker.setEndpointAddress(endpoint);
            return invoker;
        }

        @Bean
        public WebServiceClientInvoker souscripteurInvoker() throws Exception {
            // Calling the @Bean method inside the configuration returns the container's factory
            // bean, whose getObject gives the endpoint address string.
            WebServiceClientInvoker invoker = invoker(souscripteurEndpoint().getObject());
            // The feature is passed by class name, as a string.
            invoker.setWebServiceFeatures(new Object[] { "javax.xml.ws.RespectBindingFeature" });
            return invoker;
        }

        @Bean
        public RequestContextHolderInitialiser requestContextHolderInitialiser() {
            return new RequestContextHolderInitialiser();
        }

        @Bean
        public WebServiceClientInvoker sessionInvoker() throws Exception {
            WebServiceClientInvoker invoker = invoker(souscripteurEndpoint().getObject());
            S4PHandlerResolver handlers = new S4PHandlerResolver();
            // Only this invoker gets the session handler, so only sessionCookieIsSentAgain depends
            // on it.
            handlers.addHandler(new ServiceSessionHandler());
            invoker.setHandlerResolver(handlers);
            return invoker;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        soapServer = new SouscripteurServiceStub();
        Map<String, String> dupont = new LinkedHashMap<String, String>();
        dupont.put("nomOuRaisonSociale", "DUPONT");
        dupont.put("prenom", "Jean");
        // The tests call the service with these keys, "REF1" and "01".
        soapServer.addSouscripteur("REF1", "01", dupont);
        registry = new ServiceRegistryStub();
        registry.register(PORT, soapServer.getAddress());
        registry.register(SouscripteurService_Service.SERVICE, soapServer.getAddress() + "?wsdl");
        System.setProperty(ServiceLocator.REGISTRY_URL, registry.getUrl());
        System.setProperty("s4p.code.app", "S4P-TEST");
        // Reset after setting the property, so the next lookup builds a locator from the registry
        // URL.
        ServiceLocator.resetServiceLocator();
        ctx = new AnnotationConfigApplicationContext(ClientConfig.class);
    }

    @AfterClass
    public static void stop() {
        ctx.close();
        // Clears any request attributes left bound to the test thread.
        RequestContextHolder.resetRequestAttributes();
        ServiceLocator.resetServiceLocator();
        System.clearProperty(ServiceLocator.REGISTRY_URL);
        registry.stop();
        soapServer.stop();
    }

    private static SouscripteurService proxy(String invoker) {
        // The invoker bean serves as the interceptor behind every call on the interface proxy.
        return ProxyFactory.getProxy(SouscripteurService.class, ctx.getBean(invoker, WebServiceClientInvoker.class));
    }

    @Test
    public void callsTheServiceWithTheS4PHandlers() {
        SouscripteurService service = proxy("souscripteurInvoker");
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
        Logger.getLogger("WSRV.SouscripteurService").addAppender(appender);
        ConversationIdHolder.set("conv-soap");
        // The stub keeps requests from every test, so the index of this test's first request is
        // taken before calling.
        int before = soapServer.getRequests().size();
        try {
            InfoSouscripteur info = service.getInfoSouscripteur("REF1", "01");
            assertEquals("DUPONT", info.getNomOuRaisonSociale());
            assertEquals("Jean", info.getPrenom());
            try {
                // "REF9" is unknown to the stub, so the call must end in a SOAP fault with this
                // exact message.
                service.getInfoSouscripteur("REF9", "01");
                fail();
            } catch (SOAPFaultException ex) {
                assertEquals("Souscripteur inconnu: REF9/01", ex.getMessage());
            }
        } finally {
            ConversationIdHolder.clearId();
            Logger.getLogger("WSRV.SouscripteurService").removeAppender(appender);
        }
        // Headers of this test's first request, the successful call. The process id header is
        // named "processId" here.
        Map<String, java.util.List<String>> headers = soapServer.getRequests().get(before);
        assertEquals(36, headers.get("processId").get(0).length());
        assertEquals("conv-soap", headers.get("ConversationId").get(0));
        assertEquals("S4P-TEST", headers.get("CodeApp").get(0));
        String lines = log.toString();
        assertTrue(lines, lines.contains(".getInfoSouscripteur OK (t: "));
        assertTrue(lines, lines.contains(".getInfoSouscripteur Fault (t: "));
    }

    @Test
    public void sessionCookieIsSentAgain() {
        SouscripteurService service = proxy("sessionInvoker");
        int before = soapServer.getRequests().size();
        service.getInfoSouscripteur("REF1", "01");
        service.getInfoSouscripteur("REF1", "01");
        // The cookie is read from the second request (before + 1), since the first call is the one
        // that obtains the session from the server.
        String cookie = soapServer.getRequests().get(before + 1).getFirst("Cookie");
        assertTrue(cookie, cookie.contains("JSESSIONID=" + soapServer.getSessionId()));
    }

    @Test
    public void registryGivesEndpointAndWsdl() throws Exception {
        ServiceLocator locator = ServiceLocator.getServiceLocator();
        // An HTTP registry URL is expected to yield a ServiceRegistryServiceLocator, where a
        // properties file yields a PropertiesServiceLocator.
        assertTrue(locator instanceof ServiceRegistryServiceLocator);
        assertEquals(soapServer.getAddress(), locator.getServiceEndpoint(PORT));
        assertEquals(new URL(soapServer.getAddress() + "?wsdl"), locator.getServiceWsdlUrl(SouscripteurService_Service.SERVICE));
        assertEquals(soapServer.getAddress(), ctx.getBean("souscripteurEndpoint"));
        try {
            locator.getServiceEndpoint(new QName(PORT.getNamespaceURI(), "InconnuPort"));
            fail();
        } catch (RuntimeException ex) {
            // The registry stub's 404 for an unknown QName must surface as a RuntimeException with
            // this message prefix.
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("code: 404, message: Service inconnu du registre: {"));
        }
    }
}
