/*
 * Wraps an HTTP output message so the body is written through a BodyStoringOutputStream, letting
 * the written bytes be read back later; headers are delegated to the wrapped message.
 */
package fr.fenmerex.s4p.rest.service.logging;

import java.io.IOException;
import java.io.OutputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpOutputMessage;

public class HttpOutputMessageWrapper implements HttpOutputMessage {

    private final HttpOutputMessage httpOutputMessage;

    private BodyStoringOutputStream storingOutputStream;

    public HttpOutputMessageWrapper(HttpOutputMessage httpOutputMessage) throws IOException {
        this.httpOutputMessage = httpOutputMessage;
    }

    /**
     * Creates the copying stream on the first call and returns that instance afterwards, so
     * getBody and this getter share one buffer; the wrapped getBody is not called before then.
     */
    public BodyStoringOutputStream getBodyStoringOutputStream() throws IOException {
        if (storingOutputStream == null) {
            storingOutputStream = new BodyStoringOutputStream(httpOutputMessage.getBody());
        }
        return storingOutputStream;
    }

    @Override
    public OutputStream getBody() throws IOException {
        return getBodyStoringOutputStream();
    }

    @Override
    public HttpHeaders getHeaders() {
        return httpOutputMessage.getHeaders();
    }

}
