/*
 * Copies every byte written to the wrapped stream into an in-memory buffer, so the body that was
 * sent can be read back with getBodyBytes after writing.
 */
package fr.fenmerex.s4p.rest.service.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BodyStoringOutputStream extends OutputStream {

    private OutputStream outputStream;

    /**
     * Holds every byte written since construction; nothing clears or limits it.
     */
    private ByteArrayOutputStream body;

    BodyStoringOutputStream(OutputStream sos) {
        body = new ByteArrayOutputStream();
        outputStream = sos;
    }

    @Override
    public void write(int b) throws IOException {
        outputStream.write(b);
        body.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The wrapped stream is written first, so if it throws, the copy stays at the bytes the
        // wrapped stream already accepted.
        outputStream.write(b, off, len);
        body.write(b, off, len);
    }

    public byte[] getBodyBytes() {
        return body.toByteArray();
    }

    @Override
    public void flush() throws IOException {
        outputStream.flush();
    }

    @Override
    public void close() throws IOException {
        // Only the wrapped stream is closed; getBodyBytes still returns the copy afterwards.
        outputStream.close();
    }

}
