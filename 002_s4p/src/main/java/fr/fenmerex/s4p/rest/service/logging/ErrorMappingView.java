/*
 * Renders the model entry "error" as JSON with Jackson, under a UTF-8 JSON content type.
 */
package fr.fenmerex.s4p.rest.service.logging;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.View;

/**
 * Vue JSON de l'erreur ("error" du modèle, une RestError) posée par JsonExceptionResolver.
 */
public class ErrorMappingView implements View {

    /**
     * Shared mapper: an ObjectMapper can be used from several threads once configured, and this
     * one is never reconfigured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public String getContentType() {
        return "application/json;charset=UTF-8";
    }

    @Override
    public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setContentType(getContentType());
        // Only the error entry is written; a missing entry gives the JSON text null. By default
        // Jackson closes the output stream after writing.
        MAPPER.writeValue(response.getOutputStream(), model.get("error"));
    }
}
