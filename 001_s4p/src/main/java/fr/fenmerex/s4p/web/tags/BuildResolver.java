package fr.fenmerex.s4p.web.tags;

import javax.servlet.jsp.PageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BuildResolver class.
 * Lit les propriétés système 's4p.js.dev' et 's4p.dojo.dev' (obsolète).
 * Si l'une de ces propriétés=='true' alors on indique que les optimisations JS/CSS doivent être désactivées.
 * Sinon les optimisations sont actives.
 * Permet d'avoir un code optimisé en version build et un code de debug à des fins de développement.
 */
public class BuildResolver {

    /**
     * Variable surchargeable par un paramètre systeme.
     */
    private static final String DEV_MODE_PROPERTY_KEY            = "s4p.js.dev";

    /**
     * Obsolete
     * ancienne propriété, remplacée par 's4p.js.dev'.
     */
    private static final String DEPRECATED_DEV_MODE_PROPERTY_KEY = "s4p.dojo.dev";
    
    private static Logger LOGGER = LoggerFactory.getLogger(BuildResolver.class);
    
    boolean devMode = false;
    
    //Singleton!
    private static BuildResolver buildResolver = new BuildResolver();
    
    /**
     * Verifie si les propriétées "s4p.dojo.dev" ou si "s4p.js.dev"==true
     * si oui j'active le mode dev.
     */
    public BuildResolver() {
        // When the old key is set to anything other than "true", the warning is still logged but
        // devMode stays false here; the new key can still turn it on below.
        if (System.getProperty(DEPRECATED_DEV_MODE_PROPERTY_KEY) != null) {
            LOGGER.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            LOGGER.warn("!!!   Propriété '"+DEPRECATED_DEV_MODE_PROPERTY_KEY+"' est obsolète remplacer la par '"+DEV_MODE_PROPERTY_KEY+"'  !!!");
            LOGGER.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            
            // Only the exact lowercase string "true" counts; "TRUE" or "yes" leave dev mode off.
            devMode = "true".equals(System.getProperty(DEPRECATED_DEV_MODE_PROPERTY_KEY));
        }

        //si on est déjà en devMode=true, la nouvelle propriété n'est plus déterminante
        //le paramètre DEV_MODE a une valeur false par défaut
        devMode = devMode || "true".equals(System.getProperty(DEV_MODE_PROPERTY_KEY, "false"));

        if (devMode) {
            LOGGER.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            LOGGER.warn("!!!   Propriété '"+DEV_MODE_PROPERTY_KEY+"'=="+devMode+" => les optimisations JS/CSS sont desactivées  !!!");
            LOGGER.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");            
        }
        else {
            LOGGER.debug("Propriété '"+DEV_MODE_PROPERTY_KEY+"' n'est pas définie => build activé!");
        }
    }

    /**
     * The single instance is built once at class load, so system properties changed afterwards
     * have no effect.
     */
    public static BuildResolver getInstance() {
        return buildResolver;
    }

    /**
     * Retourne true si le serveur est en mode Dev !
     * Si le serveur n'est pas en mode Dev, un paramètre de requête 's4p.js.dev=true'
     * force le mode Dev pour cette requête.
     * @param pageContext contexte de la page JSP courante
     * @return true si le mode Dev est actif
     */
    public boolean isDevMode(PageContext pageContext) {
        // The server-wide flag is read-only after construction; a request can only widen it to
        // true for itself, never disable it.
        boolean resolvedMode = devMode;
        
        //Si le serveur n'est pas en mode dev...
        if (!devMode) {
            //... vérification si cette requete définit 's4p.js.dev=true'!
            String devModeStr = pageContext.getRequest().getParameter(DEV_MODE_PROPERTY_KEY);
            // The parameter must be exactly "true"; any other value, or its absence, keeps the
            // server setting.
            if ((devModeStr != null) && ("true".equals(devModeStr))) {
                LOGGER.info("Forcing '"+DEV_MODE_PROPERTY_KEY+"' ==> true");
                resolvedMode = true;
            }
        }
        return resolvedMode;
    }
}
