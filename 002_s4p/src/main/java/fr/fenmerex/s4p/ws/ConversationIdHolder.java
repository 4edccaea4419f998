/*
 * Keeps the current conversation id per thread; ConversationFilter sets and clears it around each
 * request, and CustomHeadersHandler reads it for outgoing calls.
 */
package fr.fenmerex.s4p.ws;

import java.util.UUID;

public class ConversationIdHolder {
    
    public static final String CONVERSATION_ID = "ConversationId";

    /**
     * Null on a thread until generateId or set is called, and null again after clearId.
     */
    private static ThreadLocal<String> conversationId = new ThreadLocal<String>();

    public static String getId() {
        return conversationId.get();
    }

    /**
     * Also stores the new id, replacing any previous one on this thread.
     */
    public static String generateId() {
        String id = UUID.randomUUID().toString();
        conversationId.set(id);
        return id;
    }
    
    public static void clearId() {
        conversationId.remove();
    }
    
    public static void set(String id) {
        conversationId.set(id);
    }
    
}
