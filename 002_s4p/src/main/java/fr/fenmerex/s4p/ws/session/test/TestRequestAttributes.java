/*
 * Keeps request-scope and session-scope attributes in two in-memory concurrent maps, so Spring's
 * RequestAttributes contract works without a servlet container. The session id is a random UUID
 * fixed when the instance is built. The session map is also returned as the session reference and
 * as the session mutex.
 */
package fr.fenmerex.s4p.ws.session.test;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.web.context.request.RequestAttributes;

/**
 * RequestAttributes hors servlet: les scopes requête et session sont gardés en mémoire.
 */
public class TestRequestAttributes implements RequestAttributes {

    private final Map<String, Object> requestScope = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> sessionScope = new ConcurrentHashMap<String, Object>();
    private final String sessionId = UUID.randomUUID().toString();

    /**
     * Any scope other than SCOPE_REQUEST selects the session map, including an unknown int.
     */
    private Map<String, Object> scope(int scope) {
        return scope == SCOPE_REQUEST ? requestScope : sessionScope;
    }

    @Override
    public Object getAttribute(String name, int scope) {
        return scope(scope).get(name);
    }

    @Override
    public void setAttribute(String name, Object value, int scope) {
        // ConcurrentHashMap rejects null keys and values, so a null name or value throws
        // NullPointerException here.
        scope(scope).put(name, value);
    }

    @Override
    public void removeAttribute(String name, int scope) {
        scope(scope).remove(name);
    }

    @Override
    public String[] getAttributeNames(int scope) {
        // Returns a snapshot array of the keys; an empty scope gives an empty array.
        return scope(scope).keySet().toArray(new String[0]);
    }

    @Override
    public void registerDestructionCallback(String name, Runnable callback, int scope) {
        // pas de fin de requête ni de session: rien à détruire
    }

    @Override
    public Object resolveReference(String key) {
        // Only the session reference key resolves; any other key, including the request reference,
        // gives null.
        return REFERENCE_SESSION.equals(key) ? sessionScope : null;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public Object getSessionMutex() {
        // Callers that synchronise on the mutex share one monitor per instance: the session map
        // itself.
        return sessionScope;
    }
}
