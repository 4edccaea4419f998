/*
 * Maps any exception raised while dispatching or handling a REST request to a JSON error response.
 * doResolveException picks an HTTP status and a RestError by exception type, then handleException
 * sets the response status and content type and returns a ModelAndView whose model holds that
 * RestError, rendered by the shared ErrorMappingView. Framework binding, conversion and routing
 * errors become 400, while unwritable responses and unknown exceptions become 500.
 * RestErrorException supplies its own status and error. Every path returns a ModelAndView, so no
 * exception leaves this resolver unresolved.
 */
package fr.fenmerex.s4p.rest.service;

import fr.fenmerex.s4p.rest.RestError;
import fr.fenmerex.s4p.rest.service.logging.ErrorMappingView;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.validation.BindException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.multipart.support.MissingServletRequestPartException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.handler.AbstractHandlerExceptionResolver;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;

/**
 * Transforme la request ou les exceptions de processing de controller en une ModelAndView
 * contenant une erreur JSON.
 */
public class JsonExceptionResolver extends AbstractHandlerExceptionResolver {
    /**
     * Logger for this class
     */
    private static Logger LOGGER = LoggerFactory.getLogger(JsonExceptionResolver.class);
    /**
     * One view instance serves every error response; only the model differs per call.
     */
    private View view = new ErrorMappingView();

    @Override
    protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Logged at debug level with the stack trace, so routine client errors produce no output
        // at higher levels.
        LOGGER.debug("*********  exception ***********", ex);

        // Branches are tested in order and the first matching instanceof wins. Where a listed type
        // is a subclass of a later one, the earlier branch takes it, so keep subclasses above
        // their parents when changing outcomes.
        if (ex instanceof NoSuchRequestHandlingMethodException) {
            return handleException(response, HttpStatus.BAD_REQUEST,
                    new RestError(RestError.NO_MAPPING, "Pas de mapping pour " + request.getMethod() + " " + request.getRequestURI()));

        } else if (ex instanceof HttpRequestMethodNotSupportedException) {
            // An unsupported HTTP method gets 400 with BAD_METHOD rather than 405, and reuses the
            // no-mapping text, e.g. "Pas de mapping pour DELETE /orders/7".
            return handleException(response, HttpStatus.BAD_REQUEST,
                    new RestError(RestError.BAD_METHOD, "Pas de mapping pour " + request.getMethod() + " " + request.getRequestURI()));

        } else if (ex instanceof HttpMediaTypeNotSupportedException) {
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(ex));

        } else if (ex instanceof HttpMediaTypeNotAcceptableException) {
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(ex));

        } else if (ex instanceof MissingServletRequestParameterException) {
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(ex));

        } else if (ex instanceof ServletRequestBindingException) {
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(ex));

        } else if (ex instanceof ConversionNotSupportedException) {
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(ex));

        } else if (ex instanceof TypeMismatchException) {
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(ex));

        } else if (ex instanceof HttpMessageNotReadableException) {
            // Unreadable bodies are reported as NON_VALID with the framework message, not with the
            // generic exception-based error.
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(RestError.NON_VALID, ex.getMessage()));

        } else if (ex instanceof HttpMessageNotWritableException) {
            return handleException(response, HttpStatus.INTERNAL_SERVER_ERROR, new RestError(ex));

        } else if (ex instanceof MethodArgumentNotValidException) {
            // Bean-validation failures on an argument share the NON_VALID code with unreadable
            // bodies.
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(RestError.NON_VALID, ex.getMessage()));

        } else if (ex instanceof MissingServletRequestPartException) {
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(ex));

        } else if (ex instanceof BindException) {
            return handleException(response, HttpStatus.BAD_REQUEST, new RestError(ex));

        } else if (ex instanceof RestErrorException) {
            // Application code throws RestErrorException to choose both the status and the error
            // body, and both pass through unchanged.
            RestErrorException rex = (RestErrorException) ex;
            return handleException(response, rex.getStatus(), rex.getError());
        }


        // Anything not listed above, including runtime errors from controller code, becomes 500
        // with an error built from the exception.
        return handleException(response, HttpStatus.INTERNAL_SERVER_ERROR, new RestError(ex));

    }


    /**
     * Sets the JSON content type and status on the response before the view renders anything. The
     * RestError goes into a fresh model map under the key "error".
     */
    private ModelAndView handleException(HttpServletResponse response, HttpStatus status, RestError restError) {
        response.setContentType("application/json");
        response.setStatus(status.value());
        HashMap<String, Object> model = new HashMap<>();
        model.put("error", restError);
        return new ModelAndView(view, model);
    }
}
