/*
 * Gives JAX-WS clients one handler chain per port, built on first request for each distinct
 * service name, port name and binding id, and reused afterwards. Each chain runs a LoggingHandler
 * for that port, then a CustomHeadersHandler, then the handlers registered through addHandler, in
 * registration order.
 */
package fr.fenmerex.s4p.ws;

import fr.fenmerex.s4p.ws.logging.LoggingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.PortInfo;

public class S4PHandlerResolver implements HandlerResolver {
	
	/**
	 * Copied into each chain when that chain is built, so handlers added after a port's chain
	 * exists never reach that chain.
	 */
	private List<Handler> configuredHandlers = null;
	
    /**
     * Plain HashMap, only read and written inside the synchronized getHandlerChain.
     */
    private final Map<HandlerChainKey, List<Handler>> handlerMap = new HashMap<>();

	public S4PHandlerResolver() {
		configuredHandlers = new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized List<Handler> getHandlerChain(PortInfo portInfo) {
		
		// A new key is built on every call; the lookup finds the cached chain because
		// HandlerChainKey compares by value.
		HandlerChainKey key = new HandlerChainKey(portInfo);
		List<Handler> handlerChain = handlerMap.get(key);
		
        if (handlerChain == null) {
            // Later calls for the same port return this same list instance, so callers share the
            // chain and its handler objects.
            handlerChain = createHandlerChain(portInfo);
            handlerMap.put(key, handlerChain);
        }

		return handlerChain;
	}
	
    private List<Handler> createHandlerChain(PortInfo portInfo) {
    	List<Handler> chain = new ArrayList<>();

        chain.add(new LoggingHandler(portInfo));
        chain.add(new CustomHeadersHandler());
        chain.addAll(configuredHandlers);
        
        return chain;
    }

	public void addHandler(Handler handler) {
		configuredHandlers.add(handler);
	}
	
    /**
     * Value key over the three PortInfo fields; equals and hashCode both use all three, and all
     * three must be non-null for either to work.
     */
    class HandlerChainKey {
    	
        private QName serviceName;
        private QName portName;
        private String bindingId;

        public  HandlerChainKey(PortInfo info) {
            serviceName = info.getServiceName();
            portName    = info.getPortName();
            bindingId   = info.getBindingID();
        }

		@Override
		public int hashCode() {
			// The hashes are summed; two different ports may collide, which only costs an extra
			// equals check.
			return serviceName.hashCode() + portName.hashCode() + bindingId.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof HandlerChainKey)) {
				return false;
			}
			HandlerChainKey hck = (HandlerChainKey) obj;
			return serviceName.equals(hck.serviceName) 
					&& portName.equals(hck.portName)
					&& bindingId.equals(hck.bindingId);
		}

        
    }
}
