package fr.fenmerex.s4p.rest.service;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.method.HandlerMethod;

/**
 * Description de l'opération REST invoquée: service, id de l'opération, méthode HTTP et URI.
 */
public class OperationInfo {

    private final ServiceName serviceName;
    private final String id;
    private final String method;
    private final String uri;

    /**
     * Le nom du service vient de la valeur du @Controller du contrôleur, comme pour {@link RestService}.
     */
    public OperationInfo(HandlerMethod handlerMethod, HttpServletRequest request) {
        // Precondition: the bean type carries @Controller, directly or as a meta-annotation.
        // Otherwise cAnn is null and the next line throws.
        Controller cAnn = AnnotationUtils.findAnnotation(handlerMethod.getBeanType(), Controller.class);
        serviceName = new ServiceName(cAnn.value());
        // The Java method name, so overloaded methods share the same id.
        id = handlerMethod.getMethod().getName();
        method = request.getMethod();
        // Includes the context path but not the query string.
        uri = request.getRequestURI();
    }

    public ServiceName getServiceName() {
        return serviceName;
    }

    public String getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }
}
