/*
 * Wraps an HTTP input message so that its body is read through a BodyStoringInputStream, while
 * headers are passed straight through from the wrapped message.
 */
package fr.fenmerex.s4p.rest.service.logging;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

public class HttpInputMessageWrapper implements HttpInputMessage {

    private final HttpInputMessage httpInputMessage;

    private final BodyStoringInputStream storingInputStream;

    public HttpInputMessageWrapper(HttpInputMessage httpInputMessage) throws IOException {
        this.httpInputMessage = httpInputMessage;
        // The wrapped message's getBody is called once, here in the constructor, and every later
        // getBody returns this same stream object.
        this.storingInputStream = new BodyStoringInputStream(httpInputMessage.getBody());
    }

    @Override
    public InputStream getBody() throws IOException {
        return storingInputStream;
    }

    @Override
    public HttpHeaders getHeaders() {
        return httpInputMessage.getHeaders();
    }

    /**
     * This is the same instance getBody returns, so it reflects whatever the reader consumed
     * through getBody.
     */
    public BodyStoringInputStream getBodyStoringInputStream() {
        return storingInputStream;
    }
}
