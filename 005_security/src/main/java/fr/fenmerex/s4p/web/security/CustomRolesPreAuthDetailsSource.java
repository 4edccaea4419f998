package fr.fenmerex.s4p.web.security;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedGrantedAuthoritiesWebAuthenticationDetails;
import org.springframework.security.web.authentication.preauth.j2ee.J2eeBasedPreAuthenticatedWebAuthenticationDetailsSource;

/**
 * Prolongement de la classe {@link J2eeBasedPreAuthenticatedWebAuthenticationDetailsSource}, visant à ajouter
 * la prise en compte de droits applicatifs non basés sur des rôles.
 *
 * <p> Cette concrétisation de cette classe doit permettre une implémentation de la méthode
 * {@link #getCustomGrantedAuthorities(String)} permettant de lier les principaux reçus à la liste des droits
 * applicatifs.
 */
public abstract class CustomRolesPreAuthDetailsSource extends
		J2eeBasedPreAuthenticatedWebAuthenticationDetailsSource {

	protected static Logger logger = LoggerFactory.getLogger(CustomRolesPreAuthDetailsSource.class);

	@Override
	public PreAuthenticatedGrantedAuthoritiesWebAuthenticationDetails buildDetails(
			HttpServletRequest context) {
		// On exécute la méthode du père et on ajoute à sa liste les droits applicatifs de l'utilisateur
		// courant.
		PreAuthenticatedGrantedAuthoritiesWebAuthenticationDetails result = super.buildDetails(context);
		// Copy into a new list so the custom rights are added without modifying the collection
		// held by the parent's result.
		Collection<GrantedAuthority> gauths = new ArrayList<GrantedAuthority>(result.getGrantedAuthorities());
		// The user name is taken from the container; it is null when the request carries no
		// authenticated user, and it is passed on as-is.
		String currentUser = context.getRemoteUser();
		gauths.addAll(getCustomGrantedAuthorities(currentUser));
		// A new details object is built from the request rather than mutating the parent's, so the
		// merged list is the only one returned.
		result = new PreAuthenticatedGrantedAuthoritiesWebAuthenticationDetails(context, gauths);
		return result;
	}

	/**
	 * Méthode abstraite, qui doit être implémentée par l'utilisateur, et qui doit renvoyer la liste des
	 * {@link GrantedAuthority} souhaitée.
	 *
	 * @param username
	 *            Le nom de l'utilisateur courant.
	 *
	 * @return Un {@link Collection} de {@link GrantedAuthority}, qui seront ajoutés aux détails
	 *         d'authentification de Spring Security.
	 */
	protected abstract Collection<GrantedAuthority> getCustomGrantedAuthorities(String username);

	@Override
	protected Collection<String> getUserRoles(HttpServletRequest request) {
		// Only roles present in j2eeMappableRoles are tested, so a container role absent from that
		// set is never returned; an empty set yields an empty list.
		ArrayList<String> j2eeUserRolesList = new ArrayList<String>();
		for (String role : j2eeMappableRoles)
			if (request.isUserInRole(role))
				j2eeUserRolesList.add(role);
		return j2eeUserRolesList;
	}
}
