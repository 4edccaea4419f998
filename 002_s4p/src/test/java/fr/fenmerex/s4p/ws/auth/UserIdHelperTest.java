/*
 * Sets a Spring Security authentication and expects UserIdHelper.getUserId to return it. It then
 * binds a JBoss security context on the same thread and expects the JBoss principal to win over
 * the Spring one.
 */
package fr.fenmerex.s4p.ws.auth;

import static org.junit.Assert.assertEquals;

import javax.security.auth.Subject;

import org.jboss.security.SecurityContextAssociation;
import org.jboss.security.SecurityContextFactory;
import org.jboss.security.SimplePrincipal;
import org.junit.Test;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

public class UserIdHelperTest {

    @Test
    public void jbossUserTakesPrecedenceOverSpringSecurity() throws Exception {
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("spring-user", "pw"));
        try {
            assertEquals("spring-user", UserIdHelper.getUserId());
            SecurityContextAssociation.setSecurityContext(SecurityContextFactory.createSecurityContext(
                    new SimplePrincipal("jboss-user"), "pw", new Subject(), "test-domain"));
            assertEquals("jboss-user", UserIdHelper.getUserId());
        } finally {
            // Both thread-bound contexts are cleared so other tests on this thread see no user.
            SecurityContextAssociation.clearSecurityContext();
            SecurityContextHolder.clearContext();
        }
    }
}
