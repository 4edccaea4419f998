package fr.fenmerex.s4p.ws.auth;

import org.jboss.security.SecurityContext;
import org.jboss.security.SecurityContextAssociation;
import org.jboss.security.SecurityContextUtil;

/**
 * Helper class permettant de récupérer l'identifiant utilisateur dans le context JBoss. <br>
 * Cette classe permet d'isoler l'appel aux classes propriétaires JBoss dans une classe externe, seule la classe
 * étant rée instanciée.
 */
public class JBossUserIdHelper {

    /**
     * Méthode permettant de récupérer et retourner l'utilisateur correspondant à l'identifiant utilisateur de
     * l'utilisateur connecté au server. 
     *
     * @return l'identifiant utilisateur, ou null s'il n'est pas disponible
     */
    public static String getUserId() {
        String userId = null;
        // No security context is associated with this thread outside a JBoss security domain, so
        // null is returned rather than thrown.
        SecurityContext securityContext = SecurityContextAssociation.getSecurityContext();
        if (securityContext != null) {
            SecurityContextUtil contextUtil = securityContext.getUtil();
            // The util can be absent even when a context exists; both levels are checked so the
            // method never throws on an unauthenticated call.
            if (contextUtil != null) {
                // Récupération de l'identifiant utilisateur dans le context JBOSS
                userId = contextUtil.getUserName();
            }
        }
        // Null here tells the caller to fall back to the next resolution strategy.
        return userId;
    }
}
