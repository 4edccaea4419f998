package fr.fenmerex.s4p.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Classe de 'tracing' de méthodes.
 *
 */
@Aspect
public abstract class AbstractTracingAspect extends Tracer
{
    /**
     * Subclasses supply the pointcut expression; the advice below applies to every join point it
     * matches.
     */
    @Pointcut
    public abstract void tracingPointcut();

    /* ---------- Advices ------------------- */
    
    @Around("tracingPointcut()")
    public Object trace(final ProceedingJoinPoint pjp) throws Throwable {
        // The result of traceAround is returned, so the advised method's return value reaches its
        // caller through this advice.
        return super.traceAround(pjp);
    }
}
