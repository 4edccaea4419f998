package fr.fenmerex.s4p.web.security.blazeds;

import java.util.Collection;

import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterInvocation;
import org.springframework.util.StringUtils;

public class WebExpressionVoter implements AccessDecisionVoter<FilterInvocation> {

	/**
	 * This voter abstains unless there is a single ConfigAttribute. It grants access only when that attribute
	 * is "isAuthenticated()" and the actual authentication is authenticated and not anonymous; otherwise it
	 * denies access.
	 */
	@Override
	public int vote(Authentication authentication, FilterInvocation fi, Collection<ConfigAttribute> attributes) {
		// Zero or several attributes make this voter neutral, leaving the decision to the other
		// voters.
		if (attributes.size() != 1) {
			return ACCESS_ABSTAIN;
		}

		for (ConfigAttribute attribute : attributes) {
			// Blank or null attributes are skipped and fall through to a denial.
			if ((attribute.getAttribute() != null) && StringUtils.hasText(attribute.getAttribute())) {
				String expression = attribute.getAttribute().trim();

				// Only the exact trimmed text counts; "isAuthenticated() and hasRole('X')" is not
				// recognised and ends in a denial.
				if ("isAuthenticated()".equals(expression)) {
					// An anonymous token reports itself authenticated, so it is tested apart.
					if (authentication.isAuthenticated() && !new AuthenticationTrustResolverImpl().isAnonymous(authentication)) {
						return ACCESS_GRANTED;
					} else {
						return ACCESS_DENIED;
					}
				}
			}
		}
		// A single attribute with any other expression is denied, not abstained on.
		return ACCESS_DENIED;
	}

	/**
	 * Revient à supporter l'attribut lorsqu'il vaut "isAuthenticated()".
	 */
	@Override
	public boolean supports(ConfigAttribute attribute) {
		if ((attribute.getAttribute() != null) && StringUtils.hasText(attribute.getAttribute())) {

			String expressionStr = attribute.getAttribute().trim();
			if ("isAuthenticated()".equals(expressionStr)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		// Claims every secured object type, although vote only takes a FilterInvocation.
		return true;
	}
}
