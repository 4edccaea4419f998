/*
 * Wraps a Spring ClientHttpResponse so its body can be read more than once. The first call to
 * getBodyBytes or getBody copies the wrapped stream into a byte array. Later calls serve that
 * array, and each getBody returns a new stream positioned at the start. Headers, status and close
 * go straight to the wrapped response.
 */
package fr.fenmerex.s4p.rest.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;

/**
 * Réponse dont le corps est mis en mémoire au premier accès, pour être relu (journalisation puis lecture).
 */
public class BodyStoringResponseWrapper implements ClientHttpResponse {

    private final ClientHttpResponse response;

    /**
     * Null until the first read. If the copy throws, it stays null, and the next call tries the
     * wrapped stream again.
     */
    private byte[] body;

    public BodyStoringResponseWrapper(ClientHttpResponse response) {
        this.response = response;
    }

    public byte[] getBodyBytes() throws IOException {
        if (body == null) {
            body = FileCopyUtils.copyToByteArray(response.getBody());
        }
        return body;
    }

    @Override
    public InputStream getBody() throws IOException {
        // Returns a new stream each time, so logging the body and then parsing it both see the
        // whole content.
        return new ByteArrayInputStream(getBodyBytes());
    }

    @Override
    public HttpHeaders getHeaders() {
        return response.getHeaders();
    }

    @Override
    public HttpStatus getStatusCode() throws IOException {
        return response.getStatusCode();
    }

    @Override
    public int getRawStatusCode() throws IOException {
        return response.getRawStatusCode();
    }

    @Override
    public String getStatusText() throws IOException {
        return response.getStatusText();
    }

    @Override
    public void close() {
        response.close();
    }
}
