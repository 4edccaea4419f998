package fr.fenmerex.s4p.rest.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.fenmerex.s4p.rest.RestError;

import java.io.IOException;
import java.nio.charset.Charset;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.client.DefaultResponseErrorHandler;

/**
 * Transforme une réponse en erreur (4xx, 5xx) en {@link ClientRestErrorException}, avec la {@link RestError} du corps
 * quand c'en est une (null sinon).
 */
public class RestErrorHandler extends DefaultResponseErrorHandler {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        // The body is read once into bytes so it can be both parsed and carried in the exception.
        byte[] body = FileCopyUtils.copyToByteArray(response.getBody());
        HttpHeaders headers = response.getHeaders();
        MediaType contentType = headers.getContentType();
        // Null when there is no Content-Type header or the header has no charset parameter.
        Charset charset = contentType != null ? contentType.getCharset() : null;
        RestError restError = null;
        try {
            // A default ObjectMapper also fails on unknown properties, so JSON with extra fields
            // leaves restError null too.
            restError = MAPPER.readValue(body, RestError.class);
        } catch (IOException ex) {
            // le corps n'est pas une RestError (vide, HTML, autre JSON...)
        }
        throw new ClientRestErrorException(response.getStatusCode(), restError, response.getStatusText(), headers,
                body, charset);
    }
}
