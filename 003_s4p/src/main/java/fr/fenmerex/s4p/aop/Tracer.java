package fr.fenmerex.s4p.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

/**
 * Classe de 'tracing' de méthodes.
 *
 */
public class Tracer implements InitializingBean, BeanNameAware {

    /** Le logger de trace. */
    private Logger logger;
    
    /** Niveau de log le plus bas! */
    private static final int TRACE_LEVEL = 0;
    /** Niveau de log assez bas. */
    private static final int DEBUG_LEVEL = 1;
    /** Niveau de log "normal". */
    private static final int INFO_LEVEL  = 2;
    /** Niveau de log "attention!" */
    private static final int WARN_LEVEL  = 4;
    /** Niveau de log d'erreur. */
    private static final int ERROR_LEVEL  = 8;
    /** Niveau de log fatal (écrit en erreur). */
    private static final int FATAL_LEVEL  = 16;
    
    /** Niveau de log d'entree de methode (= profondeur maximun de log). */
    private int methodEntriesLogLevel = DEBUG_LEVEL;
    
    /** Niveau de log de "recopie des parametres". */
    private int parametersLogLevel = TRACE_LEVEL;

    
    /** Niveau de log de "la sortie normale de méthode" */
    private int returnLogLevel = INFO_LEVEL;
    
    /** Niveau de log de la valeur de retour eventuelle. */
    private int returnValueLogLevel = TRACE_LEVEL;
    
    
    /** Niveau de log d'une sortie de méthode exceptionnelle (avec exception). */
    private int exceptionLogLevel = INFO_LEVEL;
    
    
    /** Affichage des paramètres de la méthode en cas d'exception. */
    private boolean logMethodParamsWithException = false;
    
    /** On affiche le temps passé dans la méthode au retour. */
    private boolean showTime = true;
    
    /** Nom du logger. */
    private String loggerName;
    
    public String getLoggerName() { return loggerName; }
    public void setLoggerName(String loggerName) { this.loggerName = loggerName; }
    
    
    /**
     * Log l'entrée et la sortie de methode.
     * 
     * @param pjp le join point autour duquel implementer le 'tracing'
     * 
     * @return le resultat de l'invocation de l'advice
     * 
     * @throws Throwable
     */
    public Object traceAround(final ProceedingJoinPoint pjp) throws Throwable {
        
        final Signature sig = pjp.getSignature();
        final String methodName = sig.getDeclaringTypeName()+"."+sig.getName();
        final Object[] args = pjp.getArgs();
        
        //1) On log l'entree de la methode.
        if (isEnabledFor(methodEntriesLogLevel)) {
            final StringBuilder sBuffer = new StringBuilder("> "+methodName);
            if (isEnabledFor(parametersLogLevel)) {
                logParameters(sBuffer, args);
            }
            else {
                sBuffer.append("(...)");
            }
            log(methodEntriesLogLevel, sBuffer.toString());
        }
        
        //2) On invoque le traitement 'metier'.
        Object result = null;
        // The elapsed time is in milliseconds and is measured around proceed only, so building the
        // entry log line is not counted.
        long t = System.currentTimeMillis();
        try {
            // The arguments read above are passed back as they are, so the call proceeds with the
            // original arguments.
            result = pjp.proceed(args);
            
            //3) On traite la sortie "normale".
            t = System.currentTimeMillis() - t;
            
            if (isEnabledFor(returnLogLevel)) {
                final StringBuilder sBuffer = new StringBuilder("< ");
                sBuffer.append(methodName).append("()");

                // The return value goes through StringBuilder.append, which writes "null" for a
                // null result or a void method.
                if (isEnabledFor(returnValueLogLevel)) {
                    sBuffer.append(": ").append(result);
                }
               
                if (showTime) sBuffer.append(", t:").append(t);
                log(returnLogLevel, sBuffer.toString());
            }
            
            return result; // normal return value
        }
        //4) On traite la sortie "en exception"
        catch (Throwable th) {
            t = System.currentTimeMillis() - t;
            
            // The exception is logged at the higher of the exception and return levels. For
            // example, exception DEBUG (1) and return INFO (2) gives INFO.
            final int level = Math.max(exceptionLogLevel, returnLogLevel);
            if (isEnabledFor(level)) {
                final StringBuilder sBuffer = new StringBuilder();
                sBuffer.append("< ").append(methodName).append("() exception: ");
                sBuffer.append(th).append(",t:").append(t);
                if (logMethodParamsWithException) {
                    // Parameters are appended here only when the entry line did not already show
                    // them, and only when there is at least one argument.
                    if (!isEnabledFor(parametersLogLevel) && args != null && args.length>0) {
                        sBuffer.append("\n - parametres de la methode: ");
                        logParameters(sBuffer, args);
                    }
                }
                log(level, sBuffer.toString());
            }
            
            // The original Throwable is rethrown unchanged after logging, so callers see the same
            // failure as without tracing.
            throw th; // rethrow exception
        }
    }
    
    // -------------------------------------------------------------------------------------------
    // Utilitaires prives 
    // -------------------------------------------------------------------------------------------
    /**
     * Ecrit un message associe au niveau logLevel.
     * 
     * @param logLevel le niveau de log
     * 
     * @param message le message a afficher
     * 
     * @throws RuntimeException en cas de niveau de log non supporté
     */
    private void log(final int logLevel, final String message) {
        // FATAL has no SLF4J counterpart and is written as error. Values outside the six constants
        // throw rather than being dropped.
        switch(logLevel) {
        case TRACE_LEVEL: logger.trace(message); break;
        case DEBUG_LEVEL: logger.debug(message); break;
        case INFO_LEVEL: logger.info(message); break;
        case WARN_LEVEL: logger.warn(message); break;
        case ERROR_LEVEL: logger.error(message); break;
        case FATAL_LEVEL: logger.error(message); break;
        default: throw new RuntimeException("unknown log level: "+logLevel+"!");
        }
    }
    
    /**
     * Indique si le niveau de log logLevel est supporté par ce 'tracer', c'est à dire s'il existe une cible
     * 'log' qui s'y intéresse. 
     * 
     * @param logLevel le niveau de log concerné
     * 
     * @return true si un tracing doit être mis en oeuvre
     * 
     * @throws RuntimeException en cas de niveau de log non supporté
     */
    private boolean isEnabledFor(final int logLevel) {
        
        // FATAL is checked as error, matching log(). An unknown level throws, and this happens
        // before any logging.
        switch(logLevel) {
        case TRACE_LEVEL: return logger.isTraceEnabled();
        case DEBUG_LEVEL: return logger.isDebugEnabled();
        case INFO_LEVEL: return logger.isInfoEnabled();
        case WARN_LEVEL: return logger.isWarnEnabled();
        case ERROR_LEVEL: return logger.isErrorEnabled();
        case FATAL_LEVEL: return logger.isErrorEnabled();
        default: throw new RuntimeException("unknown log level: "+logLevel+"!");
        }
    }
    
    
    
    /**
     * Each argument is written as "class:value". A null argument is written as "*:null" because it
     * has no runtime class. For example, ("a", null) gives (java.lang.String:a,*:null).
     */
    private void logParameters(final StringBuilder sBuffer, final Object[] args) {
        // on affiche les paramètres
        sBuffer.append("(");
        for (int i=0; i<args.length; i++) {
            final Object arg = args[i];
            
            if (arg==null) {
                // null sans type!
                sBuffer.append("*:null");
            }
            else {
                sBuffer.append(arg.getClass().getName()).append(":").append(arg);
            }
            
            // The separator goes only between arguments, so an empty array gives "()".
            if (i<(args.length-1)) sBuffer.append(",");
        }
        sBuffer.append(')');
    }
    
    
    /**
     * Fixe le niveau de profondeur de log.
     */
    public void setMethodEntriesLogLevel(final String methodEntriesLogLevel) {
        this.methodEntriesLogLevel = parseLevel(methodEntriesLogLevel);
    }
    
    /**
     * Matching ignores case. Any other string, including null, throws, so a misspelt level makes
     * bean configuration fail.
     */
    private int parseLevel(final String logLevelString) {
        if ("TRACE".equalsIgnoreCase(logLevelString)) return TRACE_LEVEL;
        if ("DEBUG".equalsIgnoreCase(logLevelString)) return DEBUG_LEVEL;
        if ("INFO".equalsIgnoreCase(logLevelString)) return INFO_LEVEL;
        if ("WARN".equalsIgnoreCase(logLevelString)) return WARN_LEVEL;
        if ("ERROR".equalsIgnoreCase(logLevelString)) return ERROR_LEVEL;
        if ("FATAL".equalsIgnoreCase(logLevelString)) return FATAL_LEVEL;
        
        throw new RuntimeException("unknown log level: "+logLevelString+"!");
    }
    
    public void setParametersLogLevel(final String parametersLogLevel) {
        this.parametersLogLevel = parseLevel(parametersLogLevel);
    }
    
    public void setReturnLogLevel(final String returnLogLevel) {
        this.returnLogLevel = parseLevel(returnLogLevel);
    }
    
    public void setReturnValueLogLevel(final String returnValueLogLevel) {
        this.returnValueLogLevel = parseLevel(returnValueLogLevel);
    }
    
    public void setExceptionLogLevel(final String exceptionLogLevel) {
        this.exceptionLogLevel = parseLevel(exceptionLogLevel);
    }
    
    public void setLogMethodParamsWithException(final boolean logMethodParamsWithException) {
        this.logMethodParamsWithException = logMethodParamsWithException;
    }
    
    public void setShowTime(final boolean showTime) {
        this.showTime = showTime;
    }
    
    /** Création du logger à partir de son nom. */
    @Override
    public void afterPropertiesSet() throws Exception {
        // The logger only exists after this call, so tracing before property initialisation fails
        // on a null logger. With a null loggerName, the outcome depends on the SLF4J binding.
        logger = LoggerFactory.getLogger(loggerName);
    }
    
    
    /** Le nom du bean sert de nom de logger si aucun n'a été fixé. */
    @Override
    public void setBeanName(final String name) {
        // An explicitly set loggerName takes precedence over the bean name, whatever order the two
        // setters run in.
        if (loggerName==null && name!=null) {
            this.loggerName = name;
        }
    }
}
