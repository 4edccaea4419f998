/*
 * A JAX-WS SOAP handler that, on outgoing messages and faults, copies a process id, the thread's
 * conversation id, the user id and the application code into HTTP request headers. On the native
 * JBossWS stack it also adds them as MIME headers of the SOAP message. It looks for the header map
 * under the standard key, or for CXF under the protocol-headers key, and creates one if neither
 * exists. It also stores the process and conversation ids as context properties. Inbound messages
 * are not changed.
 */
package fr.fenmerex.s4p.ws;

import fr.fenmerex.s4p.ws.auth.UserIdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.cxf.message.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomHeadersHandler implements SOAPHandler<SOAPMessageContext> {

    private static Logger logger = LoggerFactory.getLogger(CustomHeadersHandler.class);

    /** Nom de la propriété de contexte portant le processId. */
    public static final String PROCESS_ID_PROP = "s4p.ws.pId";

    /** Nom de la propriété de contexte portant le conversationId. */
    public static final String CONVERSATION_ID_PROP = "s4p.ws.cId";

    public static final String PROCESS_ID_HEADER   = "processId";

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		logger.debug("handleMessage - context: {}", context);
		// Only outbound messages are changed; the method returns true in every case, so the chain
		// always continues.
		Boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

		if (outbound) {
			addHeaders(context);
		}

		return true;
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		logger.debug("handleFault - context: {}", context);
		// Outgoing faults get the same headers as normal outgoing messages.
		Boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		if (outbound) {
			addHeaders(context);
		}
		return true;
	}

	@Override
	public void close(MessageContext context) {
		// rien
	}

	@Override
	public Set<QName> getHeaders() {
		return null; // Aucun header set manuellement...
	}
	
	/**
	 * Ajout les headers en sortie fonction de l'implémentation utilisée dans l'appli.
	 * 
	 * Nécessaire car CXF et l'implémentation native JBossWS utilise des clefs différentes.
	 * 
	 * @param context
	 */
    private void addHeaders(SOAPMessageContext context) {
        // ProcessIdHolder.getId returns a fresh random UUID on each call, so every outgoing
        // message gets a new process id, not one per thread or conversation.
        String processId 		= ProcessIdHolder.getId();
        String conversationId 	= ConversationIdHolder.getId();
        String userId           = UserIdHelper.getUserId();
        Map<String, List<String>> headers = (Map<String, List<String>>) context.get(MessageContext.HTTP_REQUEST_HEADERS);
        // CXF: headers sous la clef du protocole
        if ((headers == null) && JaxwsImplMetaData.isCXF()) {
            // Used only when the standard key gave no map.
            headers = (Map<String, List<String>>) context.get(Message.PROTOCOL_HEADERS);
        }
        // JBoss natif: headers ajoutés aussi dans les entêtes MIME du message SOAP
        if (JaxwsImplMetaData.isJBoss()) {
            // On native JBoss these MIME headers are added in addition to the HTTP map below, not
            // instead of it; addHeader appends, so an existing header of the same name is kept
            // alongside.
            addMimetypeHeader(context.getMessage(), PROCESS_ID_HEADER,   processId);
            addMimetypeHeader(context.getMessage(), ConversationIdHolder.CONVERSATION_ID, conversationId);
            addMimetypeHeader(context.getMessage(), UserIdHelper.USER_ID, userId);
            addMimetypeHeader(context.getMessage(), AppCodeHolder.CODE_APP_HEADER, AppCodeHolder.getCodeApp());
        }
        // No map found: a new one is built and put on the context with APPLICATION scope instead
        // of the HANDLER scope that handler-set properties get by default.
        if (headers == null) {
            headers = new HashMap<String, List<String>>();
            addHttpHeader(headers, PROCESS_ID_HEADER, processId);
            addHttpHeader(headers, ConversationIdHolder.CONVERSATION_ID, conversationId);
            addHttpHeader(headers, UserIdHelper.USER_ID, userId);
            addHttpHeader(headers, AppCodeHolder.CODE_APP_HEADER, AppCodeHolder.getCodeApp());
            context.put(MessageContext.HTTP_REQUEST_HEADERS, headers);
            context.setScope(MessageContext.HTTP_REQUEST_HEADERS, MessageContext.Scope.APPLICATION);
        } else {
            // The existing map is changed in place, so no new put on the context is needed.
            addHttpHeader(headers, PROCESS_ID_HEADER, processId);
            addHttpHeader(headers, ConversationIdHolder.CONVERSATION_ID, conversationId);
            addHttpHeader(headers, UserIdHelper.USER_ID, userId);
            addHttpHeader(headers, AppCodeHolder.CODE_APP_HEADER, AppCodeHolder.getCodeApp());
        }

        // Add to context
        context.put(PROCESS_ID_PROP,      processId);
        // processId is never null here; conversationId is null on threads where no id was set or
        // generated, and is then left out.
        if (conversationId != null) {
            context.put(CONVERSATION_ID_PROP, conversationId);
        }

    }
    
	/**
	 * Each call replaces any earlier value of that header with a one-element list; a null value
	 * leaves the map unchanged, e.g. when getCodeApp returns null because resolveAppCode has not
	 * run.
	 */
	private void addHttpHeader(Map<String, List<String>> headers, String name, String value) {
		if (value != null) {
			ArrayList<String> headerValues = new ArrayList<String>();
			headerValues.add(value);
			headers.put(name, headerValues);
		}		
	}

    /**
     * Null values are skipped here too, so an absent id produces no header rather than an empty
     * one.
     */
    private void addMimetypeHeader(SOAPMessage soapMessage, String name, String value) {
        if (value != null) {
            soapMessage.getMimeHeaders().addHeader(name, value);
        }       
    }

}
