/*
 * Starts an embedded Tomcat serving the web app directory and wires the library's web pieces in
 * code. It adds a root Spring context with one string bean, four filters on every URL, a login
 * mock servlet, and two dispatcher servlets: one for the REST controller under /rest, one for the
 * browser log collector under /app. All of it is registered from a servlet container initializer,
 * so it runs while the web app starts. main then blocks until the server shuts down.
 */
package fr.fenmerex.s4p.example;

import fr.fenmerex.s4p.rest.service.EnableSmaREST;
import fr.fenmerex.s4p.rest.service.RestConfigurerAdapter;
import fr.fenmerex.s4p.rest.service.RestErrorException;
import fr.fenmerex.s4p.rest.service.RestService;
import fr.fenmerex.s4p.web.TroubleShootingFilter;
import fr.fenmerex.s4p.web.jslogger.JSLoggerConfig;
import fr.fenmerex.s4p.web.log.LogServletFilter;
import fr.fenmerex.s4p.web.security.sso.LoginMockServlet;
import fr.fenmerex.s4p.web.security.sso.LogoutMockFilter;
import fr.fenmerex.s4p.ws.ConversationFilter;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.ServletContext;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * Exemple: les parties web de s4p dans un Tomcat embarqué (127.0.0.1, port -Dexample.port, 8080 par défaut).
 */
public class ExampleServer {

    /** Un service REST: /rest/bonjour/{nom}, /rest/age/{age}, /rest/health. */
    @Controller("exemple/bonjour@1.0")
    public static class BonjourService extends RestService {

        /**
         * Answers a one-entry map written as the response body, e.g. message = Bonjour Lyon for
         * the path segment Lyon.
         */
        @RequestMapping(value = "bonjour/{nom}", method = RequestMethod.GET)
        @ResponseBody
        public Map<String, String> bonjour(@PathVariable String nom) {
            return Collections.singletonMap("message", "Bonjour " + nom);
        }

        @RequestMapping(value = "age/{age}", method = RequestMethod.GET)
        @ResponseBody
        public Map<String, Integer> age(@PathVariable int age) {
            // A negative age raises the REST error with status 400 and code AGE_INVALIDE, while
            // zero passes; a segment that is not a number fails the int conversion before this
            // method runs.
            if (age < 0) {
                throw new RestErrorException(HttpStatus.BAD_REQUEST, "AGE_INVALIDE", "un âge est positif: " + age);
            }
            return Collections.singletonMap("age", age);
        }
    }

    /**
     * Loaded only by the rest dispatcher's own context, so the controller bean lives there and not
     * in the root context.
     */
    @Configuration
    @EnableSmaREST
    public static class RestConfig extends RestConfigurerAdapter {
        @Bean
        public BonjourService bonjourService() {
            return new BonjourService();
        }
    }

    /** Le collecteur de logs du navigateur: /app/jslogger/init et /app/jslogger/log. */
    @Configuration
    @EnableWebMvc
    @Import(JSLoggerConfig.class)
    public static class AppConfig {
    }

    /** Le contexte racine: le bean montré par index.jsp via WebUtils. */
    @Configuration
    public static class RootConfig {
        /**
         * A String bean named message in the root context, which each dispatcher context can also
         * see as its parent.
         */
        @Bean
        public String message() {
            return "Bonjour de s4p";
        }
    }

    public static void main(String[] args) throws Exception {
        Tomcat tomcat = new Tomcat();
        // Tomcat's work files go under target/tomcat, relative to the working directory.
        tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
        // Integer.getInteger reads system property example.port and falls back to 8080 if it is
        // absent or not a number.
        tomcat.getConnector().setPort(Integer.getInteger("example.port", 8080));
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        // The empty context path serves the app at the root; system property example.webapp
        // replaces the document directory, resolved against the working directory.
        Context ctx = tomcat.addWebapp("", new File(System.getProperty("example.webapp", "src/main/webapp")).getAbsolutePath());
        // The lambda acts as a ServletContainerInitializer with no handled types (the null
        // argument).
        ctx.addServletContainerInitializer((classes, sc) -> {
            // Réglé ici: la lecture du web.xml remet l'encodage des requêtes à sa valeur (aucune).
            ctx.setRequestCharacterEncoding("UTF-8");
            // The root context is passed unrefreshed; ContextLoaderListener refreshes it at
            // startup and closes it at shutdown.
            sc.addListener(new ContextLoaderListener(context(RootConfig.class)));
            addFilter(sc, "conversation", new ConversationFilter());
            addFilter(sc, "log", new LogServletFilter());
            addFilter(sc, "troubleShooting", new TroubleShootingFilter());
            addFilter(sc, "logoutMock", new LogoutMockFilter());
            sc.addServlet("loginMock", new LoginMockServlet()).addMapping("/sso/login");
            // Each dispatcher gets its own context from its own configuration class, with the root
            // context as parent.
            sc.addServlet("rest", new DispatcherServlet(context(RestConfig.class))).addMapping("/rest/*");
            sc.addServlet("app", new DispatcherServlet(context(AppConfig.class))).addMapping("/app/*");
        }, null);
        tomcat.start();
        tomcat.getServer().await();
    }

    /**
     * Returns an unrefreshed context; the listener or servlet that receives it gives it the
     * servlet context and refreshes it.
     */
    private static AnnotationConfigWebApplicationContext context(Class<?> config) {
        AnnotationConfigWebApplicationContext wac = new AnnotationConfigWebApplicationContext();
        wac.register(config);
        return wac;
    }

    private static void addFilter(ServletContext sc, String name, Filter filter) {
        // A null dispatcher type set means REQUEST only, so forwards and includes skip these
        // filters; true places them after any filters declared in web.xml.
        sc.addFilter(name, filter).addMappingForUrlPatterns(null, true, "/*");
    }
}
