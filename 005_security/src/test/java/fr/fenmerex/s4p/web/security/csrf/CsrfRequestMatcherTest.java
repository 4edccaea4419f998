/*
 * Checks which requests the CSRF matcher selects, built from method, servlet path, path info and
 * query string. By default only the exact path /api matches. With a path pattern, a method
 * exclusion or a path exclusion set alone leaves out any request it matches. When both exclusions
 * are set, a request is left out only if it matches both.
 */
package fr.fenmerex.s4p.web.security.csrf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CsrfRequestMatcherTest {

    /**
     * The mock URI is just the servlet path; the matcher is expected to join servlet path and path
     * info, e.g. /api + /contrats = /api/contrats.
     */
    private static MockHttpServletRequest request(String method, String servletPath, String pathInfo, String query) {
        MockHttpServletRequest request = new MockHttpServletRequest(method, servletPath);
        request.setServletPath(servletPath);
        request.setPathInfo(pathInfo);
        request.setQueryString(query);
        return request;
    }

    @Test
    public void defaultProtectsOnlyApi() {
        CsrfRequestMatcher matcher = new CsrfRequestMatcher();
        assertTrue(matcher.matches(request("POST", "/api", null, null)));
        // Path info /contrats alone takes the request outside the default, so the default covers
        // /api and nothing under it.
        assertFalse(matcher.matches(request("POST", "/api", "/contrats", null)));
        assertFalse(matcher.matches(request("GET", "/web", null, null)));
    }

    @Test
    public void exclusionsApplyToMethodAndPath() {
        CsrfRequestMatcher matcher = new CsrfRequestMatcher();
        matcher.setPath("^/api.*");
        matcher.setExcludeMethod("GET|HEAD");
        assertFalse(matcher.matches(request("GET", "/api", "/contrats", "id=3")));
        assertTrue(matcher.matches(request("POST", "/api", "/contrats", null)));

        matcher.setExcludePath("^/api/public.*");
        assertFalse(matcher.matches(request("GET", "/api", "/public/doc", null)));
        // With both exclusions set, GET alone no longer excludes: /api/contrats is outside the
        // public path, so it stays protected.
        assertTrue(matcher.matches(request("GET", "/api", "/contrats", null)));
        // POST on the public path is protected too, since its method is not excluded.
        assertTrue(matcher.matches(request("POST", "/api", "/public/doc", null)));

        CsrfRequestMatcher pathOnly = new CsrfRequestMatcher();
        pathOnly.setPath("^/api.*");
        pathOnly.setExcludePath("^/api/public.*");
        assertFalse(pathOnly.matches(request("POST", "/api", "/public/doc", null)));
        // The query string id=3 does not stop the path pattern from matching.
        assertTrue(pathOnly.matches(request("POST", "/api", "/contrats", "id=3")));
    }
}
