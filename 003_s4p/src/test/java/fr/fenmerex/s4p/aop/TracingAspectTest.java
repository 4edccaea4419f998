/*
 * Wires a Calculator bean and a CalculatorTracer aspect in a Spring context with class-based
 * AspectJ proxying, so every Calculator method call goes through the tracer. The test captures the
 * PERF logger for Calculator and expects three lines: a DEBUG entry line, an INFO exit line with
 * timing, and an INFO line for a thrown exception, which must still reach the caller. It also
 * checks how the performance and business logger names are built.
 */
package fr.fenmerex.s4p.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.fenmerex.s4p.log.FenmerexLoggers;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

public class TracingAspectTest {

    /**
     * Public, non-final class, so the class-based proxy can subclass it.
     */
    public static class Calculator {
        public int add(int a, int b) {
            return a + b;
        }

        public String fail() {
            throw new IllegalStateException("boom");
        }
    }

    @Aspect
    public static class CalculatorTracer extends AbstractTracingAspect {
        /**
         * Overrides the abstract pointcut so that every Calculator method, with any arguments, is
         * traced.
         */
        @Override
        @Pointcut("execution(* fr.fenmerex.s4p.aop.TracingAspectTest.Calculator.*(..))")
        public void tracingPointcut() {
        }
    }

    @Configuration
    @EnableAspectJAutoProxy(proxyTargetClass = true)
    static class Config {
        @Bean
        public Calculator calculator() {
            return new Calculator();
        }

        @Bean
        public CalculatorTracer tracer() {
            CalculatorTracer tracer = new CalculatorTracer();
            // The tracer logs to the same name the test attaches its appender to.
            tracer.setLoggerName(FenmerexLoggers.getPerformanceLogger(Calculator.class));
            return tracer;
        }
    }

    @Test
    public void tracesEntryExitAndException() {
        String loggerName = FenmerexLoggers.getPerformanceLogger(Calculator.class);
        // The name is "PERF." followed by the class's binary name, with "$" for the nested class.
        assertEquals("PERF.fr.fenmerex.s4p.aop.TracingAspectTest$Calculator", loggerName);
        assertEquals("FONC.x.Y", FenmerexLoggers.getMetierLogger("x.Y"));
        StringWriter log = new StringWriter();
        Logger logger = Logger.getLogger(loggerName);
        // DEBUG is needed for the entry line to appear; exit and exception lines are expected at
        // INFO.
        logger.setLevel(Level.DEBUG);
        // "%p %m%n" puts the level first, as the assertions below expect.
        logger.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), log));

        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(Config.class);
        try {
            // The bean returned is the proxy, so calls go through the aspect.
            Calculator calculator = ctx.getBean(Calculator.class);
            assertEquals(5, calculator.add(2, 3));
            try {
                // The tracer must rethrow, or this catch would not see "boom".
                calculator.fail();
                fail();
            } catch (IllegalStateException ex) {
                assertEquals("boom", ex.getMessage());
            }
        } finally {
            ctx.close();
        }
        String lines = log.toString();
        // The entry line shows "(...)", while exit and exception lines show "()".
        assertTrue(lines, lines.contains("DEBUG > fr.fenmerex.s4p.aop.TracingAspectTest$Calculator.add(...)"));
        assertTrue(lines, lines.contains("INFO < fr.fenmerex.s4p.aop.TracingAspectTest$Calculator.add(), t:"));
        assertTrue(lines, lines.contains("INFO < fr.fenmerex.s4p.aop.TracingAspectTest$Calculator.fail() exception: java.lang.IllegalStateException: boom"));
    }
}
