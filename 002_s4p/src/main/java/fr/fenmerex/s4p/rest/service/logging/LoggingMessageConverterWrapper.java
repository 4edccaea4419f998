/*
 * Decorates any HttpMessageConverter. canRead, canWrite and the supported media types pass through
 * unchanged. read and write first ask RestServiceInterceptor.context for a current
 * InvocationContext. When there is one, the message is swapped for an HttpInputMessageWrapper or
 * HttpOutputMessageWrapper, and that wrapper is stored on the context so the bodies can be reached
 * later. Without a context, the original message is used as it is.
 */
package fr.fenmerex.s4p.rest.service.logging;

import fr.fenmerex.s4p.rest.service.InvocationContext;
import fr.fenmerex.s4p.rest.service.RestServiceInterceptor;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Délègue au converter enveloppé; pendant une opération REST (contexte de {@link RestServiceInterceptor}), les
 * messages lus et écrits passent par des wrappers qui gardent les corps pour la journalisation.
 */
public class LoggingMessageConverterWrapper implements HttpMessageConverter<Object> {

    private final HttpMessageConverter<Object> converter;

    /**
     * The unchecked cast lets one wrapper type hold a converter of any element type; values are
     * passed to the delegate as Object.
     */
    @SuppressWarnings("unchecked")
    public LoggingMessageConverterWrapper(HttpMessageConverter<?> converter) {
        this.converter = (HttpMessageConverter<Object>) converter;
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return converter.canRead(clazz, mediaType);
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        return converter.canWrite(clazz, mediaType);
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        return converter.getSupportedMediaTypes();
    }

    @Override
    public Object read(Class<? extends Object> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        InvocationContext ctx = RestServiceInterceptor.context.get();
        // Outside a REST operation nothing is wrapped.
        if (ctx != null) {
            HttpInputMessageWrapper wrapper = new HttpInputMessageWrapper(inputMessage);
            // The wrapper is stored before conversion, so it is on the context even if reading
            // fails. A second read in the same operation replaces the earlier wrapper.
            ctx.inputMessageWrapper = wrapper;
            inputMessage = wrapper;
        }
        return converter.read(clazz, inputMessage);
    }

    @Override
    public void write(Object t, MediaType contentType, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        InvocationContext ctx = RestServiceInterceptor.context.get();
        if (ctx != null) {
            HttpOutputMessageWrapper wrapper = new HttpOutputMessageWrapper(outputMessage);
            // As on the read side, the wrapper is stored before writing starts, and a later write
            // in the same operation replaces it.
            ctx.outputMessageWrapper = wrapper;
            outputMessage = wrapper;
        }
        converter.write(t, contentType, outputMessage);
    }
}
