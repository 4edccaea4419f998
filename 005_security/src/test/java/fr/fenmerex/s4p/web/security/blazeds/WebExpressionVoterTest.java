/*
 * Checks a voter that handles only the isAuthenticated() expression. It must grant a token that is
 * authenticated and not anonymous, and deny a token not marked authenticated as well as an
 * anonymous one. It must deny a single other expression and abstain when another attribute comes
 * along. supports() must accept isAuthenticated() even with surrounding spaces and reject other
 * attributes.
 */
package fr.fenmerex.s4p.web.security.blazeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.access.AccessDecisionVoter.ACCESS_ABSTAIN;
import static org.springframework.security.access.AccessDecisionVoter.ACCESS_DENIED;
import static org.springframework.security.access.AccessDecisionVoter.ACCESS_GRANTED;

import java.util.List;

import org.junit.Test;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;

public class WebExpressionVoterTest {

    @Test
    public void votesOnIsAuthenticatedOnly() {
        WebExpressionVoter voter = new WebExpressionVoter();
        TestingAuthenticationToken authenticated = new TestingAuthenticationToken("alice", "pw", "ROLE_AGENT");
        // The two-argument constructor leaves the token not authenticated, so it acts as a user
        // who has not logged in, whatever its name.
        UsernamePasswordAuthenticationToken anonymous = new UsernamePasswordAuthenticationToken("anonymous", "pw");
        // The surrounding spaces stay in the attribute, so the voter has to trim before comparing.
        List<ConfigAttribute> isAuthenticated = SecurityConfig.createList(" isAuthenticated() ");

        assertEquals(ACCESS_GRANTED, voter.vote(authenticated, null, isAuthenticated));
        assertEquals(ACCESS_DENIED, voter.vote(anonymous, null, isAuthenticated));
        // An anonymous token counts as authenticated for Spring Security, yet it must still be
        // denied.
        assertEquals(ACCESS_DENIED, voter.vote(new AnonymousAuthenticationToken("cle", "anonymousUser",
                AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")), null, isAuthenticated));
        // A lone expression other than isAuthenticated() is expected to be denied, even though the
        // user holds ROLE_AGENT.
        assertEquals(ACCESS_DENIED, voter.vote(authenticated, null, SecurityConfig.createList("hasRole('ROLE_AGENT')")));
        // With a second attribute present, the voter abstains instead of judging isAuthenticated()
        // alone.
        assertEquals(ACCESS_ABSTAIN, voter.vote(authenticated, null, SecurityConfig.createList("isAuthenticated()", "permitAll")));
        assertTrue(voter.supports(isAuthenticated.get(0)));
        assertFalse(voter.supports(new SecurityConfig("permitAll")));
    }
}
