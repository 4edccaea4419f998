/*
 * Installs test request attributes in Spring's thread-bound holder, so session-scoped lookups work
 * outside a servlet. The constructor throws if attributes already exist.
 */
package fr.fenmerex.s4p.ws.session.test;

import org.springframework.web.context.request.RequestContextHolder;

public class RequestContextHolderInitialiser {

    public RequestContextHolderInitialiser() {
        if (RequestContextHolder.getRequestAttributes() != null) {
            throw new RuntimeException("RequestAttributes trouvés! On est dans une servlet ou portlet???");
        }
        RequestContextHolder.setRequestAttributes(new TestRequestAttributes());
    }

}
