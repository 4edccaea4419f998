/*
 * Checks that the CSRF helper writes the request's token into an XSRF-TOKEN cookie only when the
 * browser's copy is missing or differs. The helper is found through the root web application
 * context stored on the servlet context, next to a session token repository bean. Each call
 * compares the token held as a request attribute with the request's cookies. The cookie path
 * follows the context path, with / for the root.
 */
package fr.fenmerex.s4p.web.security.csrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.security.web.csrf.HttpSessionCsrfTokenRepository;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

public class CsrfTokenHelperTest {

    @Configuration
    static class SecurityConfig {
        @Bean
        public HttpSessionCsrfTokenRepository csrfTokenRepository() {
            return new HttpSessionCsrfTokenRepository();
        }

        @Bean
        public CsrfTokenHelper csrfTokenHelper() {
            return new CsrfTokenHelper();
        }
    }

    @Test
    public void cookieFollowsTheRequestToken() {
        MockServletContext servletContext = new MockServletContext();
        AnnotationConfigWebApplicationContext wac = new AnnotationConfigWebApplicationContext();
        wac.setServletContext(servletContext);
        wac.register(SecurityConfig.class);
        wac.refresh();
        // Registering the context under the root attribute lets the static lookup below find it
        // from the servlet context alone, so that lookup must come after this line.
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
        try {
            CsrfTokenHelper helper = CsrfTokenHelper.getCsrfTokenHelper(servletContext);
            MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
            request.setContextPath("/app");
            CsrfToken token = wac.getBean(HttpSessionCsrfTokenRepository.class).generateToken(request);
            // A freshly built HttpSessionCsrfTokenRepository uses X-CSRF-TOKEN, so this expected
            // header depends on the context set up above.
            assertEquals("X-XSRF-TOKEN", token.getHeaderName());
            // Spring Security's CSRF filter stores the token under this attribute name, and the
            // helper is expected to read it from there.
            request.setAttribute(CsrfToken.class.getName(), token);

            MockHttpServletResponse missing = new MockHttpServletResponse();
            helper.addCSRFProtection(request, missing);
            assertEquals(token.getToken(), missing.getCookie("XSRF-TOKEN").getValue());
            // The cookie path is the context path, so the browser sends it back only under /app.
            assertEquals("/app", missing.getCookie("XSRF-TOKEN").getPath());

            request.setCookies(new Cookie("XSRF-TOKEN", "stale"));
            MockHttpServletResponse stale = new MockHttpServletResponse();
            // A cookie holding another value is replaced with the current token.
            helper.addCSRFProtection(request, stale);
            assertEquals(token.getToken(), stale.getCookie("XSRF-TOKEN").getValue());

            request.setCookies(new Cookie("XSRF-TOKEN", token.getToken()));
            MockHttpServletResponse inStep = new MockHttpServletResponse();
            helper.addCSRFProtection(request, inStep);
            // When the cookie already holds the current token, no cookie is written.
            assertNull(inStep.getCookie("XSRF-TOKEN"));

            request.setContextPath("");
            // With no cookie and an empty context path, the helper must write the cookie again.
            request.setCookies();
            MockHttpServletResponse atRoot = new MockHttpServletResponse();
            helper.addCSRFProtection(request, atRoot);
            // An empty context path gives / rather than an empty path, so the cookie covers the
            // whole host.
            assertEquals("/", atRoot.getCookie("XSRF-TOKEN").getPath());
        } finally {
            wac.close();
        }
    }
}
