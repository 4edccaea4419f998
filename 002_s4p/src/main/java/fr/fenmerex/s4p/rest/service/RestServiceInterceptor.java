/*
 * Times, counts and logs REST handler-method calls. preHandle builds an InvocationContext with
 * OperationInfo, starts a metrics timer when a registry is present and picks a per-service logger.
 * afterCompletion stops the timer, marks error meters by status class, and writes one summary log
 * line; at debug level it also logs the query string and captured bodies. State passes between the
 * two calls through thread-locals, so preHandle must run first and both must run on the same
 * thread.
 */
package fr.fenmerex.s4p.rest.service;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Timer;

import fr.fenmerex.s4p.rest.LoggingUtils;
import fr.fenmerex.s4p.ws.ConversationIdHolder;

import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class RestServiceInterceptor extends HandlerInterceptorAdapter {
    private static Logger LOGGER = LoggerFactory.getLogger(RestServiceInterceptor.class);

    private final MetricRegistry registry;
    /**
     * Static so message converter wrappers can reach the current request's context; it is set in
     * preHandle and cleared in afterCompletion, like the two thread-locals below.
     */
    public static ThreadLocal<InvocationContext> context = new ThreadLocal<>();
    /**
     * Start time and running timer are kept per thread because one interceptor instance serves
     * concurrent requests.
     */
    private ThreadLocal<Timer.Context> timerCtx = new ThreadLocal<>();
    private ThreadLocal<Long> timer = new ThreadLocal<>();

    public RestServiceInterceptor(MetricRegistry registry) {
        this.registry = registry;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        InvocationContext ctx = new InvocationContext();
        context.set(ctx);

        // Only controller-method handlers are supported, since OperationInfo is built from the
        // HandlerMethod.
        if (!(handler instanceof HandlerMethod)) {
            throw new RuntimeException("REST operation handler must be a HandlerMethod! (" + handler + ")");
        }

        // Creates operationInfo
        OperationInfo opInfo = new OperationInfo((HandlerMethod) handler, request);
        ctx.operationInfo = opInfo;
        timer.set(System.currentTimeMillis());

        // starts a timer metric for the operation
        if (registry != null) {
            // registry.timer returns the existing timer for this name or creates it, so all calls
            // of one operation accumulate in one timer.
            Timer tm = registry.timer(getMetricName(ctx));
            timerCtx.set(tm.time());
        }

        ctx.logger = getServiceLogger(opInfo.getServiceName());
        // The debug level is sampled once here, so body logging in afterCompletion follows the
        // level in force when the request started.
        ctx.debug = ctx.logger.isDebugEnabled();

        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
    }

    @Override
    public void afterCompletion(HttpServletRequest request,
                                HttpServletResponse response, Object handler, Exception ex)
            throws Exception {

        InvocationContext ctx = context.get();
        // Removing each thread-local matters because servlet threads are pooled, and leftover
        // state would reach the next request on that thread.
        context.remove();
        // Elapsed wall-clock milliseconds, e.g. a start at 1000 and an end at 1250 give t:250.
        long t = System.currentTimeMillis () - timer.get();
        timer.remove();
        Integer status = getStatus(response);


        // Stops the timer and counts 4xx / 5xx errors on the operation
        if (registry != null) {
            timerCtx.get().stop();
            timerCtx.remove();
            String mxName = getMetricName(ctx);
            // The status may be 0 if it could not be read, which marks nothing. Otherwise 404
            // marks <metric>.err400, 503 marks <metric>.err500, and 200 or 302 marks nothing.
            if (status >= 400 && status < 500) {
                registry.meter(mxName + ".err400").mark();
            } else if (status >= 500) {
                registry.meter(mxName + ".err500").mark();
            }
        }

        StringBuilder srvLog = new StringBuilder();
        // Summary line: canonical service name, " < ", the operation id directly followed by the
        // HTTP method, a space, the URI, the status in parentheses and the elapsed time.
        srvLog.append(ctx.operationInfo.getServiceName().getCName());
        srvLog.append(" < ").append(ctx.operationInfo.getId());
        srvLog.append(ctx.operationInfo.getMethod()).append(' ');
        srvLog.append(ctx.operationInfo.getUri());
        srvLog.append(" (").append(status).append(") ");
        srvLog.append("t:").append(t);

        // When the conversation id is absent, a warning replaces the c: field. A ProcessId request
        // header, if sent, adds a p: field.
        String cnvId = ConversationIdHolder.getId();
        String pId = request.getHeader("ProcessId");

        if (cnvId != null)
            srvLog.append(" c:").append(cnvId);
        else
            ctx.logger.warn("Pas de conversation ID, merci de positionner le filtre fr.fenmerex.s4p.ws.ConversationFilter autour du MVC dispatcher");

        if (pId != null)
            srvLog.append(" p:").append(pId);

        ctx.logger.info(srvLog.toString());

        if (ctx.debug) {
            String qry = request.getQueryString();
            if (!StringUtils.isEmpty(qry))
                ctx.logger.debug("> query: " + qry);
            // Log input and output bodies
            if (ctx.inputMessageWrapper != null) {
                // Each body is logged only if a wrapper was stored in the context during the
                // request; a null wrapper is skipped.
                LoggingUtils.logBody(ctx.logger, ">", ctx.inputMessageWrapper.getBodyStoringInputStream().getBodyBytes(), request.getContentType());

            }
            if (ctx.outputMessageWrapper != null) {
                byte[] body = ctx.outputMessageWrapper.getBodyStoringOutputStream().getBodyBytes();
                LoggingUtils.logBody(ctx.logger, "<", body, response.getContentType());
            }
        }
    }

    /**
     * Lit le statut HTTP par réflexion dans la réponse du conteneur.
     *
     * @param response
     * @return le statut, ou 0 s'il n'a pas pu être lu
     */
    private Integer getStatus(HttpServletResponse response) {
        // Follows up to four nested fields named "response" until the object exposes
        // "coyoteResponse", then reads its "status". Any exception along the way, including a
        // field never being found, is logged and yields 0.
        try {
            // Spécifique à cause de tomcat et autres
            Object o = response;
            int i = 0;
            Field f;
            do {
                f = ReflectionUtils.findField(o.getClass(), "response");
                ReflectionUtils.makeAccessible(f);
                o = ReflectionUtils.getField(f, o);
                f = ReflectionUtils.findField(o.getClass(), "coyoteResponse");
            } while (f == null && i++ < 3);
            ReflectionUtils.makeAccessible(f);
            o = ReflectionUtils.getField(f, o);
            f = ReflectionUtils.findField(o.getClass(), "status");
            ReflectionUtils.makeAccessible(f);
            o = ReflectionUtils.getField(f, o);
            return (Integer) o;
        } catch (Exception ex) {
            LOGGER.error("getStatus(" + response.getClass() + ") - " + ex.toString());
            return 0;
        }
    }

    private Logger getServiceLogger(ServiceName serviceName) {
        // Logger names are "WSRV." plus the service name without domain or version, so log levels
        // can be set per service.
        return LoggerFactory.getLogger("WSRV." + serviceName.getName());
    }

    private String getMetricName(InvocationContext ctx) {
        String mxName = "REST." + ctx.operationInfo.getServiceName().getDomain() + "." +
                ctx.operationInfo.getServiceName().getName() + "." + ctx.operationInfo.getId();
        if (ctx.operationInfo.getServiceName().getVersion() != null)
            mxName += "." + ctx.operationInfo.getServiceName().getVersion().replace(".", "_");
        return mxName;
    }

}
