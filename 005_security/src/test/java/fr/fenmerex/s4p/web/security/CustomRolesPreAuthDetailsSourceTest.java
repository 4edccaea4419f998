/*
 * Checks that the pre-authentication details source merges container roles with rights computed
 * per user. A subclass supplies one extra authority built from the user name, and only container
 * roles listed as mappable are kept.
 */
package fr.fenmerex.s4p.web.security;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.authority.mapping.SimpleMappableAttributesRetriever;

public class CustomRolesPreAuthDetailsSourceTest {

    /**
     * Hook under test: receives the remote user name and returns extra authorities, here DROIT_
     * followed by the name.
     */
    static class ContratDetailsSource extends CustomRolesPreAuthDetailsSource {
        @Override
        protected Collection<GrantedAuthority> getCustomGrantedAuthorities(String username) {
            return Collections.<GrantedAuthority>singletonList(new SimpleGrantedAuthority("DROIT_" + username));
        }
    }

    @Test
    public void detailsHoldContainerRolesAndApplicationRights() throws Exception {
        ContratDetailsSource source = new ContratDetailsSource();
        SimpleMappableAttributesRetriever roles = new SimpleMappableAttributesRetriever();
        // Only these two roles are mappable, so any other role the request holds must be left out.
        roles.setMappableAttributes(new HashSet<String>(Arrays.asList("ROLE_AGENT", "ROLE_ADMIN")));
        source.setMappableRolesRetriever(roles);
        // Called by hand, as a container would, once the retriever is set and before details are
        // built.
        source.afterPropertiesSet();

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteUser("alice");
        request.addUserRole("ROLE_AGENT");
        // ROLE_HORS_LISTE is held but not mappable, and ROLE_ADMIN is mappable but not held, so
        // neither should appear.
        request.addUserRole("ROLE_HORS_LISTE");

        Set<String> authorities = AuthorityUtils.authorityListToSet(source.buildDetails(request).getGrantedAuthorities());
        // Expected for remote user alice: ROLE_AGENT from the container plus DROIT_alice from the
        // hook.
        assertEquals(new HashSet<String>(Arrays.asList("ROLE_AGENT", "DROIT_alice")), authorities);
    }
}
