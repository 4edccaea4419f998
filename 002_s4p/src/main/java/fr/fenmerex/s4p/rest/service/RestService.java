/*
 * Base class for REST controllers: derives the service identity from the @Controller value and
 * supplies a health endpoint plus a catch-all handler that returns a JSON no-mapping error.
 */
package fr.fenmerex.s4p.rest.service;

import fr.fenmerex.s4p.rest.RestError;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public class RestService {
    private static Logger LOGGER = LoggerFactory.getLogger(RestService.class);

    private ServiceName serviceName;

    public RestService() {
        Controller cAnn = AnnotationUtils.findAnnotation(this.getClass(), Controller.class);
        Assert.notNull(cAnn,
                "Un service REST doit être annoté avec @Controller(\"nom-domaine/service-name[@version]\")");
        Assert.hasText(cAnn.value(),
                "Un service REST doit être annoté avec @Controller(\"nom-domaine/service-name[@version]\")");
        serviceName = new ServiceName(cAnn.value());
    }

	/* ********************************** DEFAULT *************************************************** */

    @RequestMapping(value = "health", method = RequestMethod.GET)
    public ResponseEntity healthCheck(HttpServletResponse response) {
        // Returns 200 with no body.
        return  new ResponseEntity(HttpStatus.OK);
    }

    /**
     * Cela traitera le point final par défaut
     *
     * @param request
     * @return
     */
    @RequestMapping("**/*")
    public ResponseEntity<RestError> defaultHandler(HttpServletRequest request) {
        // Matches any request path that no more specific mapping claims, and answers 400 with
        // NO_MAPPING, e.g. "Pas de mapping pour GET /x/y".
        return new ResponseEntity<RestError>(
                new RestError(RestError.NO_MAPPING, "Pas de mapping pour " + request.getMethod() + " " + request.getRequestURI()), HttpStatus.BAD_REQUEST);
    }
}
