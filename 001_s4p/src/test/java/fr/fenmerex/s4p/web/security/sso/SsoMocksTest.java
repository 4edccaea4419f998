/*
 * Tests LoginMockServlet and LogoutMockFilter with Spring mock objects. The login servlet answers
 * by query parameter: css gives a stylesheet, SAMLRequest gives an HTML login form, and no
 * parameter gives a form that posts a SAMLRequest field back to the request URI. The logout filter
 * redirects and invalidates the session when GLO is true; with LLO set to false it lets the
 * request through.
 */
package fr.fenmerex.s4p.web.security.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class SsoMocksTest {

    /**
     * Posts to /app/sso/login with the given parameter set to "x", or with no parameter when null,
     * and returns the response. A new servlet is built for every call.
     */
    private static MockHttpServletResponse login(String param) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/sso/login");
        if (param != null) {
            request.setParameter(param, "x");
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        new LoginMockServlet().service(request, response);
        return response;
    }

    @Test
    public void loginMockServesStylesheetFormThenSamlForm() throws Exception {
        MockHttpServletResponse css = login("css");
        // The content type carries the UTF-8 charset as well as the media type.
        assertEquals("text/css;charset=UTF-8", css.getContentType());
        assertTrue(css.getContentAsString().contains("form {"));

        MockHttpServletResponse form = login("SAMLRequest");
        assertEquals("text/html;charset=UTF-8", form.getContentType());
        String html = form.getContentAsString();
        assertTrue(html, html.contains("name=\"userid\"") && html.contains("type=\"password\""));
        // The form loads its stylesheet with ?css and posts to ?, both relative to the current
        // URI.
        assertTrue(html, html.contains("href=\"?css\"") && html.contains("action=\"?\""));

        String saml = login(null).getContentAsString();
        // Without a parameter, the form targets the request URI itself, so submitting it sends
        // SAMLRequest and gets the login form checked above.
        assertTrue(saml, saml.contains("ACTION=\"/app/sso/login\""));
        assertTrue(saml, saml.contains("NAME=\"SAMLRequest\""));
    }

    @Test
    public void logoutMockEndsTheSessionOnGlobalOrLocalLogout() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/page");
        request.setContextPath("/app");
        request.setParameter("GLO", "true");
        MockHttpSession session = new MockHttpSession();
        request.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        new LogoutMockFilter().doFilter(request, response, chain);
        // GLO=true redirects to the context path plus /sso/logout.jsp and invalidates the session.
        // The chain is never called, so its recorded request stays null.
        assertEquals("/app/sso/logout.jsp", response.getRedirectedUrl());
        assertTrue(session.isInvalid());
        assertNull(chain.getRequest());

        MockHttpServletRequest other = new MockHttpServletRequest("GET", "/app/page");
        // An LLO value of false does not log out: the chain runs and the session stays valid.
        other.setParameter("LLO", "false");
        other.setSession(new MockHttpSession());
        chain = new MockFilterChain();
        new LogoutMockFilter().doFilter(other, new MockHttpServletResponse(), chain);
        assertNotNull(chain.getRequest());
        assertFalse(((MockHttpSession) other.getSession()).isInvalid());
    }
}
