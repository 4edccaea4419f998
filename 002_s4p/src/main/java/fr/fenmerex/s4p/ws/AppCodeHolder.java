package fr.fenmerex.s4p.ws;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/** Détermine le code application à partir des propriétés de l'environnement.  */
public class AppCodeHolder {
	private static Logger logger = LoggerFactory.getLogger(AppCodeHolder.class);

	/** Le code de l'application, renseigné dans les java properties de l'application. */
	public static final String CODE_APP_PROP = "s4p.code.app";

	/** le code de l'application déployée sur un JBoss (config. technique) */
	public static final String JBOSS_APP_COD = "jboss.app.cod"; // en minuscule !

    /** Nom du header portant le code de l'application */
    public static final String CODE_APP_HEADER = "CodeApp";

	private static String codeApp = null;
		
	/** Le code de l'application.  */
	public static String getCodeApp() {
		// Returns null, with an error logged, until resolveAppCode has run.
		if (codeApp == null) {
			logger.error("bug: AppCodeHolder.resolveAppCode doit être appelé avant tout utilisation de getCodeApp !");
		}
		return codeApp;		
	}

    /** Initialise le code app */
	public static void resolveAppCode(Environment env) {
		// Resolution happens once; later calls with another Environment are ignored.
		if (codeApp != null)
			return;
        // Java properties
		codeApp = env.getProperty(CODE_APP_PROP);
		// Lookup order: s4p.code.app, then jboss.app.cod, then the literal "??" so the value is
		// never null after resolution.
		if (codeApp == null) {
			logger.info("la propriété '" + CODE_APP_PROP + "' est introuvable ...");
			// fallback: val. pour l'infrastructure JBoss 
			codeApp = env.getProperty(JBOSS_APP_COD);
			if (codeApp == null) {
				codeApp = "??";
				logger.error("Le CodeApp est inconnu! (reseigné la propriété '" + CODE_APP_PROP + "' dans les properties Java ou dans la config. de votre servlet)" );
			} else {
				logger.info("la propriété 'fallback' '" + JBOSS_APP_COD + "' sera utilisée (config. infrastrcuture) ... (" + codeApp + ")" );
			}
		}
		logger.debug("CodeApp: '{}'", codeApp);
	}

}
