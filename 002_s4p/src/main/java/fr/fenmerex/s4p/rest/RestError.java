/*
 * Error payload returned by REST services, adding an optional detail text to the code and message
 * held by RestResponse; the constants are error codes for an unknown path, an unsupported HTTP
 * method and invalid data.
 */
package fr.fenmerex.s4p.rest;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Erreur renvoyée par un service REST, avec un détail optionnel.
 */
public class RestError extends RestResponse {

    /**
     * Le chemin n'existe pas.
     */
    public static final String NO_MAPPING = "NO_MAPPING";

    /**
     * La méthode HTTP n'est pas supportée.
     */
    public static final String BAD_METHOD = "BAD_METHOD";

    /**
     * Les données HTTP ne sont pas valides.
     */
    public static final String NON_VALID = "NON_VALID";

    /**
     * Left out of the JSON while null, as it is after the code-only and code-and-message
     * constructors.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String detail;

    public RestError() {
        super();
    }

    /**
     * The exception class name becomes the code and its message becomes the message; detail is the
     * text of every stack frame joined with no separator.
     */
    public RestError(Exception ex) {
        super(ex.getClass().getName(), ex.getMessage());
        StackTraceElement strace[] = ex.getStackTrace();
        if (strace != null) {
            detail = "";
            for (StackTraceElement e : strace) {
                detail += e.toString();
            }
        }
    }

    public RestError(String code, String msg) {
        super(code, msg);
    }

    public RestError(String code) {
        super(code);
    }

    public RestError(String code, String msg, String detail) {
        super(code, msg);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "RestError:{code:" + getCode() + ",msg:" + getMessage() + ",detail:" + getDetail() + "}";
    }
}
