/*
 * Writes a request or response body to a logger at debug level: bodies with a known text content
 * type are printed as strings, and other bodies are shown as a hex dump of their first bytes.
 */
package fr.fenmerex.s4p.rest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.http.MediaType;

public class LoggingUtils {

    /**
     * Cap on the bytes hex-dumped for a non-text body, so a 50-byte body shows 20 bytes followed
     * by [tronqué 20/50].
     */
    public static final int NON_LOGGABLE_MAX_SIZE = 20;

    /**
     * Matching is by prefix, so a type with parameters, such as application/json;charset=UTF-8,
     * still counts as text.
     */
    public static boolean isBodyLoggable(String type) {
        return type.startsWith("application/json") || type.startsWith("application/xml") || type.startsWith("text/html")
            || type.startsWith("text/plain") || type.startsWith("text/xml") || type.startsWith("application/atom+xml");
    }

    public static void logBody(Logger logger, String prefix, byte[] body, MediaType contentType) {
        if (contentType != null) {
            logBody(logger, prefix, body, contentType.toString());
        } else {
            // A missing content type becomes an empty string, which matches no prefix, so the body
            // is hex-dumped.
            logBody(logger, prefix, body, "");
        }
    }

    public static void logBody(Logger logger, String prefix, byte[] body, String contentType) {
        if (StringUtils.isNotEmpty(contentType)) {
            logger.debug(prefix + " type: " + contentType);
        } else if (body != null && body.length > 0) {
            // The placeholder type line appears only when there is a body to show.
            logger.debug(prefix + " type: -");
        }
        if (body != null && body.length > 0) {
            if (isBodyLoggable(contentType)) {
                logger.debug(prefix + " body: " + new String(body));
            } else {
                int l = body.length < NON_LOGGABLE_MAX_SIZE ? body.length : NON_LOGGABLE_MAX_SIZE;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < l; i++) {
                    sb.append(String.format("%02X", body[i])).append(' ');
                }
                logger.debug(prefix + " body: " + sb.toString() + " ... [tronqué " + l + "/" + body.length + "]");
            }
        }
    }
}
