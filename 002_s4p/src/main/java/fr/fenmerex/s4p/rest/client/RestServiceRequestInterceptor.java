/*
 * Spring client interceptor that, on each outgoing call, copies the process, conversation, user
 * and application identifiers from their holders into request headers and then runs the request.
 * When it is given a metric registry, it times the call and counts failures by status class. It
 * always logs a one-line summary at info level, and at debug level it also logs the request and
 * response bodies.
 */
package fr.fenmerex.s4p.rest.client;

import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Timer;

import fr.fenmerex.s4p.rest.LoggingUtils;
import fr.fenmerex.s4p.rest.service.ServiceName;
import fr.fenmerex.s4p.ws.AppCodeHolder;
import fr.fenmerex.s4p.ws.ConversationIdHolder;
import fr.fenmerex.s4p.ws.ProcessIdHolder;
import fr.fenmerex.s4p.ws.auth.UserIdHelper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Intercepteur pour journaliser les operation REST.
 */
public class RestServiceRequestInterceptor implements ClientHttpRequestInterceptor {

    public static final String PROCESS_ID = "ProcessId";

    private ServiceName serviceName = null;

    private Timer timer;
    private Meter err400;
    private Meter err500;
    private Meter err;

    private Logger logger;

    /**
     * Without a registry the timer and meters stay null, and every later metric update is skipped;
     * all of them are created together.
     */
    public RestServiceRequestInterceptor(ServiceName serviceName, MetricRegistry registry) {
        this.serviceName = serviceName;
        if (registry != null) {
            // For domain d, name n and version 1.2 the base name is REST.d.n.1_2, and without a
            // version it is REST.d.n.
            String mxName = "REST." + serviceName.getDomain() + "." + serviceName.getName();
            if (serviceName.getVersion() != null) {
                mxName += "." + serviceName.getVersion().replace(".", "_");
            }
            timer = registry.timer(mxName);
            err400 = registry.meter(mxName + ".err400");
            err500 = registry.meter(mxName + ".err500");
            err = registry.meter(mxName + ".err");
        }
        logger = LoggerFactory.getLogger("WSRV." + serviceName.getName());
    }

    public ClientHttpResponse intercept(
        HttpRequest request,
        byte[] body,
        ClientHttpRequestExecution execution)
        throws IOException {
        // The process header is added unconditionally, while the conversation and user headers are
        // added only when a value exists.
        String processId = ProcessIdHolder.getId();
        request.getHeaders().add(PROCESS_ID, processId);

        String conversationId = ConversationIdHolder.getId();
        if (conversationId != null) {
            request.getHeaders().add(ConversationIdHolder.CONVERSATION_ID, conversationId);
        } else {
            logger.warn(
                "Pas de conversation ID, merci de positionner le filtre fr.fenmerex.s4p.ws.ConversationFilter ou de le renseigner manuellement dans le cas d'un batch");
        }

        String badge = UserIdHelper.getUserId();
        if (badge != null) {
            request.getHeaders().add(UserIdHelper.USER_ID, badge);
        }

        // Ajout du code appli dans l'entête
        request.getHeaders().add(AppCodeHolder.CODE_APP_HEADER, AppCodeHolder.getCodeApp());

        // Wall-clock start for the logged duration, taken whether or not the metric timer exists.
        long tm = System.currentTimeMillis();

        Timer.Context tmCtx = null;
        if (timer != null) {
            tmCtx = timer.time();
        }
        // Kept so the finally block can log the failure; checked and unchecked exceptions are both
        // rethrown unchanged.
        Exception exception = null;
        ClientHttpResponse response = null;
        try {
            response = execution.execute(request, body);
            // Wrapping must stay under the same debug check as in log, which casts the response to
            // BodyStoringResponseWrapper whenever debug is on.
            if (logger.isDebugEnabled()) {
                // Pour la journalisation, il faut mettre le corps du message dans un buffer capable d'être rejoué.
                response = new BodyStoringResponseWrapper(response);
            }
            return response;
        } catch (IOException ex) {
            exception = ex;
            throw ex;
        } catch (RuntimeException ex) {
            exception = ex;
            throw ex;
        } finally {
            if (tmCtx != null) {
                tmCtx.stop();
            }
            // A 4xx status marks err400 and err, a 5xx marks err500 and err, and 1xx to 3xx mark
            // nothing; a call that threw has no response and marks only err.
            if (response != null) {
                int status = response.getRawStatusCode();
                if (err400 != null && status >= 400 && status < 500) {
                    err400.mark();
                    err.mark();
                } else if (err500 != null && status >= 500) {
                    err500.mark();
                    err.mark();
                }
            } else if (err != null) {
                err.mark();
            }

            // Runs in finally so that failed calls are logged too, with the elapsed time in
            // milliseconds.
            log(request, response, body, exception, System.currentTimeMillis() - tm, conversationId, processId);
        }
    }

    private void log(
        HttpRequest request,
        ClientHttpResponse response,
        byte[] body,
        Exception ex,
        long tm,
        String cid,
        String pid)
        throws IOException {
        // Produces a summary such as > GET /vehicule/x (200) t:35 c:abc p:123; inside the
        // parentheses an exception's text takes precedence over the status, and - stands for
        // neither.
        if (logger.isInfoEnabled()) {
            // Traçage par défaut
            StringBuilder msg = new StringBuilder();
            msg.append("> ").append(request.getMethod().toString()).append(' ');
            // At debug level the full URI with its query string is shown; otherwise only the path.
            if (logger.isDebugEnabled()) {
                msg.append(request.getURI());
            } else {
                msg.append(request.getURI().getPath()); // on n'affiche pas les paramètres
            }
            msg.append(" (");
            if (ex != null) {
                msg.append(ex.toString());
            } else if (response != null) {
                msg.append(response.getRawStatusCode());
            } else {
                msg.append('-');
            }
            msg.append(") t:").append(tm).append(" c:").append(cid == null ? "-" : cid).append(" p:").append(pid);
            logger.info(msg.toString());
        }
        // Each body is logged with its own content type, and the response bytes come from the
        // wrapper's buffer.
        if (logger.isDebugEnabled()) {
            // Traçage de debug
            LoggingUtils.logBody(logger, ">", body, request.getHeaders().getContentType());
            if (response != null) {
                LoggingUtils.logBody(logger, "<", ((BodyStoringResponseWrapper) response).getBodyBytes(), response
                    .getHeaders().getContentType());
            }
        }
    }

}
