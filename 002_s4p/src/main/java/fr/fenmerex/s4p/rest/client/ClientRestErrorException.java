/*
 * HTTP status exception that carries the RestError read from the response, alongside the status,
 * headers and raw body kept by Spring's HttpStatusCodeException.
 */
package fr.fenmerex.s4p.rest.client;

import fr.fenmerex.s4p.rest.RestError;

import java.nio.charset.Charset;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

public class ClientRestErrorException extends HttpStatusCodeException {

    private RestError restError;

    protected ClientRestErrorException(
        HttpStatus statusCode,
        RestError restError,
        String statusText,
        HttpHeaders responseHeaders,
        byte[] responseBody,
        Charset responseCharset) {
        super(statusCode, statusText, responseHeaders, responseBody, responseCharset);
        this.restError = restError;
    }

    public RestError getRestError() {
        return restError;
    }

    @Override
    public String toString() {
        // Prints the status followed by the RestError text, or by nothing when the RestError is
        // null.
        return "ClientRestErrorException: (" + getStatusCode() + ") " + (restError != null ? restError.toString() : "");
    }
}
