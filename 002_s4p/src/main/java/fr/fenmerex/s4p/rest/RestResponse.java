package fr.fenmerex.s4p.rest;

/**
 * Réponse d'un service REST: un code et un message, sérialisés en JSON par Jackson.
 */
public class RestResponse {

    private String code;

    private String message;

    /**
     * The no-arg constructor and setters let Jackson build the object when reading JSON.
     */
    public RestResponse() {
    }

    public RestResponse(String code) {
        this.code = code;
    }

    public RestResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
