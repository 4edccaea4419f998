package fr.fenmerex.s4p.ws.auth;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Classe utilitaire permettant la récupération de l'identifiant de l'utilisateur.
 * Cette classe va déterminer dans quel context la stack est utilisée pour utiliser la bonne méthode lui permettent de
 * récupération l'identifiant de l'utilisateur.
 */
public class UserIdHelper {

    public final static String USER_ID = "Badge";

    /**
     * Méthode permettant de lancer la récupération de l'identifiant de l'utilisateur en fonction du context dans
     * laquelle celui est placé (ie. JBoss ou Spring Security)
     *
     * @return l'identifiant de l'utilisateur
     */
    public static String getUserId() {
        // Loading through the context class loader means a missing JBoss or Spring library
        // surfaces as NoClassDefFoundError at call time, not when this class is loaded.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        String userId = null;
        try {
            try {
                // Only the class name is referenced here, so this class loads even when the JBoss
                // security classes are absent.
                Class cls = classLoader.loadClass("fr.fenmerex.s4p.ws.auth.JBossUserIdHelper");
                Method methode = cls.getMethod("getUserId");
                userId = (String) methode.invoke(null, (Object[]) null);
            } catch (NoClassDefFoundError e) {
                // Si échec, on passe au chargement de la classe suivante.
            } catch (InvocationTargetException ex) {
                // A missing JBoss class may only show up inside the invoked method; that case
                // falls through to Spring, any other failure is rethrown.
                if (!(ex.getTargetException() instanceof NoClassDefFoundError)) {
                    throw ex;
                }
            }

            // Spring is tried only when JBoss gave no user, so a JBoss identity always takes
            // precedence.
            if (userId == null) {
                try {
                    // Sinon on charge la classe permettant de récupérer l'identifiant sous un context Spring Security
                    Class cls = classLoader.loadClass("fr.fenmerex.s4p.ws.auth.SpringSecUserIdHelper");
                    Method methode = cls.getMethod("getUserId");
                    userId = (String) methode.invoke(null, (Object[]) null);
                } catch (NoClassDefFoundError e) {
                    // Si échec, on ne ce retourne rien et on garde l'identifiant utilisateurque vaut null.
                } catch (InvocationTargetException ex) {
                    // Same rule as for JBoss: only a missing Spring class is swallowed, and the
                    // result then stays null.
                    if (!(ex.getTargetException() instanceof NoClassDefFoundError)) {
                        throw ex;
                    }
                }
            }
        } catch (Exception ex) {
            // Reflection and rethrown failures are wrapped so callers see a single unchecked
            // exception.
            throw new RuntimeException(ex);
        }
        // Null when neither stack is present or neither holds an authenticated user.
        return userId;
    }
}
