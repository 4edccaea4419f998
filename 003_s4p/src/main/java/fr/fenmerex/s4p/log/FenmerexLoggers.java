package fr.fenmerex.s4p.log;

/**
 * Classe utilitaire pour la creation de "mots clé" dans les logs de l'application...
 *
 */
public class FenmerexLoggers {
    
    
    private FenmerexLoggers() {
    }

    public static final String PERFORMANCE_PREFIX = "PERF.";
    
    public static final String FONCTIONNEL_PREFIX = "FONC.";
    
    
    /**
     * Prefixes the name with "FONC.", so "x.Y" gives "FONC.x.Y". The prefix lets logging
     * configuration route these loggers apart from the others.
     */
    public static final String getMetierLogger(String initialLoggerName) {
        return FONCTIONNEL_PREFIX+initialLoggerName;
    }
    
    public static final String getPerformanceLogger(String initialLoggerName) {
        return PERFORMANCE_PREFIX+initialLoggerName;
    }

    /**
     * The fully qualified class name is used, for example "PERF.fr.fenmerex.s4p.Foo" from the
     * performance variant.
     */
    public static final String getMetierLogger(Class<?> clazz) {
        return getMetierLogger(clazz.getName());
    }
    
    public static final String getPerformanceLogger(Class<?> clazz) {
        return getPerformanceLogger(clazz.getName());
    }

}
