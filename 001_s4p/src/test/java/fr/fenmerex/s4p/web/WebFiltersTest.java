/*
 * Checks two servlet filters with Spring mocks. LogServletFilter must fill the SLF4J MDC with
 * user, session id, request URI and any idMetier value, but only while the chain runs.
 * TroubleShootingFilter must hand the very same request on to the chain. MDC values are captured
 * inside the chain callback because the filter removes them once the chain returns.
 */
package fr.fenmerex.s4p.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import fr.fenmerex.s4p.web.log.LogServletFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;
import org.slf4j.MDC;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class WebFiltersTest {

    @Test
    public void logServletFilterSetsTheMdcDuringTheRequestOnly() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/contrats");
        request.setRemoteUser("alice");
        request.setSession(new MockHttpSession(null, "ssn-1"));
        // Slots 0 to 3 hold the user, session id, URI and idMetier5, as read from inside the
        // chain.
        final String[] seen = new String[4];
        new LogServletFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
            @Override
            public void doFilter(ServletRequest rq, ServletResponse rs) throws IOException, ServletException {
                // setIdMetier(5, ...) stores the value under the key "idMetier5", built from the
                // index; the filter must clear that key too.
                LogServletFilter.setIdMetier(5, "contrat-42");
                seen[0] = MDC.get(LogServletFilter.MDC_USER);
                seen[1] = MDC.get(LogServletFilter.MDC_SESSION_ID);
                seen[2] = MDC.get(LogServletFilter.MDC_REQUEST_URI);
                seen[3] = MDC.get("idMetier5");
            }
        });
        assertEquals("alice", seen[0]);
        assertEquals("ssn-1", seen[1]);
        assertEquals("/app/contrats", seen[2]);
        assertEquals("contrat-42", seen[3]);
        // After doFilter every key is gone, so the next request handled on this thread does not
        // start with these values.
        assertNull(MDC.get(LogServletFilter.MDC_USER));
        assertNull(MDC.get(LogServletFilter.MDC_SESSION_ID));
        assertNull(MDC.get(LogServletFilter.MDC_REQUEST_URI));
        assertNull(MDC.get("idMetier5"));
    }

    @Test
    public void troubleShootingFilterLogsAndPassesTheRequestOn() throws Exception {
        // DEBUG lets any debug logging in the filter run, using the JSESSIONID cookie and the
        // session set up below.
        Logger.getLogger(TroubleShootingFilter.class).setLevel(Level.DEBUG);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app");
        request.setCookies(new Cookie("JSESSIONID", "ssn-1"));
        request.setSession(new MockHttpSession());
        MockFilterChain chain = new MockFilterChain();
        new TroubleShootingFilter().doFilter(request, new MockHttpServletResponse(), chain);
        // The chain must receive the original request object, not a wrapper.
        assertSame(request, chain.getRequest());
    }
}
