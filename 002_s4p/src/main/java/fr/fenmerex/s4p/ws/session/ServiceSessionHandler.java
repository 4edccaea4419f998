package fr.fenmerex.s4p.ws.session;

import fr.fenmerex.s4p.ws.JaxwsImplMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Carries the HTTP session cookie of each service port across calls,
 * keeping it in the Spring session scope.
 */
public class ServiceSessionHandler
        implements SOAPHandler<SOAPMessageContext> {

    private static Logger LOGGER = LoggerFactory.getLogger(ServiceSessionHandler.class);

    public ServiceSessionHandler() {
    }

    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        return handle(context);
    }

    private boolean handle(SOAPMessageContext mctx) {
        // The session attribute is keyed per WSDL port, e.g. port "SouscripteurServicePort" gives
        // "ssnid.SouscripteurServicePort", so each port keeps its own cookie. The WSDL_PORT
        // property must be present or this throws.
        String jsessionAttrName = "ssnid." + ((QName) mctx.get(MessageContext.WSDL_PORT)).getLocalPart();
        Boolean outbound = (Boolean) mctx.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
        // Unboxing throws if the direction property is missing.
        if (outbound) {
            /* Client request
             * add session cookie into http header 
             */
            String jsessionId = getSessionCookies(jsessionAttrName);
            LOGGER.debug("session cookie found: {}", jsessionId);
            if (jsessionId != null) {
                // On JBoss the cookie goes straight onto the SAAJ message's MIME headers instead
                // of the context map.
                if (JaxwsImplMetaData.isJBoss()) {
                    mctx.getMessage().getMimeHeaders().addHeader("Cookie", jsessionId);
                /*
                 * L'impl JBoss gère mal le MessageContext pour autre chose que les entêtes SOAP lus ou écrit dans le callback du handler ???
                 * => on passe par le Message JBoss
                 */
                } else {
                    @SuppressWarnings("unchecked")
                    Map<String, List<String>> headers = (Map<String, List<String>>) mctx.get(MessageContext.HTTP_REQUEST_HEADERS);
                    if (headers == null) {
                        // No headers map yet: create one with the cookie and register it in the
                        // context so the transport sends it.
                        headers = new HashMap<String, List<String>>();
                        List<String> cookies = new ArrayList<String>();
                        cookies.add(jsessionId);
                        headers.put("Cookie", cookies);
                        mctx.put(MessageContext.HTTP_REQUEST_HEADERS, headers);
                    } else {
                        List<String> cookies = headers.get("Cookie");
                        if (cookies == null) {
                            cookies = new ArrayList<String>();
                        } else {
                            // The existing list is copied before adding, since the map handed out
                            // may hold an unmodifiable list.
                            cookies = new ArrayList<String>(cookies);
                        }
                        // The list is put back before the add; the add still reaches it because
                        // the map holds this same list object.
                        headers.put("Cookie", cookies);
                        cookies.add(jsessionId);
                    }
                }
            }
        } else {
            /* Server response
             * copy session cookie from http headers
             */
            @SuppressWarnings("unchecked")
            Map<String, List<String>> headers = (Map<String, List<String>>) mctx.get(MessageContext.HTTP_RESPONSE_HEADERS);
            if (headers != null) {
                List<String> cookies = headers.get("Set-Cookie");
                if (cookies != null) {
                    for (String c : cookies) {
                        // Only Set-Cookie values naming JSESSIONID are kept; the whole header
                        // value is stored and later resent as the Cookie header. With several
                        // matches the last one wins.
                        if (c.contains("JSESSIONID=")) { /* TODO: voir ServletApi, et ne pas filtre sur le nom de l'id, mais sur le nom du cookie */
                            LOGGER.debug("setting new session cookie: {}", c);
                            storeSessionCookies(c, jsessionAttrName);
                        }
                    }
                }
            }
        }

        // Always true so the handler chain continues, for both messages and faults.
        return true;
    }

    /**
     * Requires a Spring request bound to the thread; without one every outbound call fails with a
     * RuntimeException.
     */
    private String getSessionCookies(String jssnAttrName) {
        RequestAttributes rattrs = RequestContextHolder.getRequestAttributes();
        if (rattrs == null) {
            throw new RuntimeException("RequestAttributes sont null! (service doit être appeler dans un Dispatcher Spring Portlet ou MVC)");
        }
        return (String) rattrs.getAttribute(jssnAttrName, RequestAttributes.SCOPE_SESSION);
    }

    private void storeSessionCookies(String sessionCookie, String jssnAttrName) {
        // Assumes request attributes exist; if none are bound this throws NullPointerException.
        RequestAttributes rattrs = RequestContextHolder.getRequestAttributes();
        rattrs.setAttribute(jssnAttrName, sessionCookie, RequestAttributes.SCOPE_SESSION);
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        // Faults go through the same logic, so a session cookie set on a fault response is still
        // stored.
        return handle(context);
    }

    /**
     * Indicates the end of message processing.<br>
     * 
     * 
     * @param context
     * message context
     * @see javax.xml.ws.handler.Handler#close(MessageContext)
     * 
     * */
    @Override
    public void close(MessageContext context) {
    }

    /**
     * The handler class should return the headers that it is responsible for
     * processing. For example, by returning a headerQname as below: <br>
     * return Collections.singleton(new QName
     * ("http://example.org/webservices/","securityHeader"));
     * 
     * */
    @Override
    public Set<QName> getHeaders() {
        // Null means this handler claims no SOAP header blocks.
        return null;
    }

}
