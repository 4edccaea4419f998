/*
 * Runtime exception carrying an HTTP status and a RestError; JsonExceptionResolver answers it with
 * exactly that status and that error as the JSON body.
 */
package fr.fenmerex.s4p.rest.service;

import fr.fenmerex.s4p.rest.RestError;

import org.springframework.http.HttpStatus;
import org.springframework.util.Assert;

public class RestErrorException extends RuntimeException {

    private HttpStatus status;
    private RestError error;

    /**
     * Every public constructor goes through here, so the status is never null when
     * JsonExceptionResolver reads it.
     */
    private RestErrorException(HttpStatus status) {
        Assert.notNull(status, "Http Status null!");
        this.status = status;
    }

    public RestErrorException(HttpStatus status, RestError restError) {
        this(status);
        this.error = restError;
    }

    public RestErrorException(HttpStatus status, String code) {
        this(status);
        this.error = new RestError(code);
    }

    public RestErrorException(HttpStatus status, String code, String message) {
        this(status);
        this.error = new RestError(code, message);
    }

    public HttpStatus getStatus() {
        return status;
    }

    public RestError getError() {
        return error;
    }


}
