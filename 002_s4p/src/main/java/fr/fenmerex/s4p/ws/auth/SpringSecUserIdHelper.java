package fr.fenmerex.s4p.ws.auth;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Helper class permettant de récupérer l'identifiant utilisateur dans le context Spring Securité. <br>
 * Cette classe permet d'isoler l'appel aux classes propriétaires Spring Securité dans une classe externe, seule la
 * classe étant réellement instanciée.
 */
public class SpringSecUserIdHelper {

    /**
     * Méthode permettant de récupérer et retourner l'utilisateur correspondant à l'identifiant utilisateur de
     * l'utilisateur connecté au server. 
     *
     * @return l'identifiant utilisateur, ou null s'il n'y a pas d'authentification
     */
    public static String getUserId() {
        String userId = null;
        // Récupération du context security Spring
        SecurityContext ctx = SecurityContextHolder.getContext();
        Authentication auth = ctx.getAuthentication();
        // An anonymous or unauthenticated thread has no Authentication; the result is then null.
        if (auth != null) {
            // Récupération de l'identifiant utilisateur dans Spring Security
            userId = auth.getName();
        }
        // Null lets the caller tell "no user" apart from a resolved name.
        return userId;
    }
}
