/*
 * Per-request state created by RestServiceInterceptor.preHandle and read in afterCompletion:
 * operation info, service logger, cached debug flag and any captured body wrappers.
 */
package fr.fenmerex.s4p.rest.service;

import fr.fenmerex.s4p.rest.service.logging.HttpInputMessageWrapper;
import fr.fenmerex.s4p.rest.service.logging.HttpOutputMessageWrapper;

import org.slf4j.Logger;

public class InvocationContext {
    public OperationInfo operationInfo;

    public HttpInputMessageWrapper inputMessageWrapper;
    public HttpOutputMessageWrapper outputMessageWrapper;

    public Logger logger;
    public boolean debug = false;
}
