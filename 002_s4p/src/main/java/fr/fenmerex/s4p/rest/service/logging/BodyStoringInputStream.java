package fr.fenmerex.s4p.rest.service.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every byte read from the wrapped stream is also kept in memory, so the body actually read can be
 * logged afterwards.
 */
public class BodyStoringInputStream extends InputStream {

    private InputStream inputStream;

    private ByteArrayOutputStream body;

    BodyStoringInputStream(InputStream is) {
        body = new ByteArrayOutputStream();
        inputStream = is;
    }

    @Override
    public int read() throws IOException {
        int b = inputStream.read();
        // -1 marks end of stream and is not stored.
        if (b != -1) {
            body.write(b);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int l = inputStream.read(b, off, len);
        // Only bytes actually read are copied. A result of 0 or -1 adds nothing.
        if (l > 0) {
            body.write(b, off, l);
        }
        return l;
    }

    /**
     * Returns a copy of everything read so far.
     */
    public byte[] getBodyBytes() {
        return body.toByteArray();
    }

    @Override
    public void close() throws IOException {
        // Closes only the wrapped stream, so the stored bytes stay available.
        inputStream.close();
    }
}
