/*
 * For each HTTP request, takes the conversation id from the ConversationId header or generates a
 * new UUID. It puts the id in the thread-local ConversationIdHolder and the logging MDC for the
 * rest of the chain, and removes both afterwards.
 */
package fr.fenmerex.s4p.ws;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class ConversationFilter implements Filter {
	
    private static Logger LOG = LoggerFactory.getLogger(ConversationFilter.class);

	@Override
	public void destroy() {
		// rien
	}
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		String id = ((HttpServletRequest)request).getHeader(ConversationIdHolder.CONVERSATION_ID);
		
		// With no header, generateId already stores the new id in the thread-local, so set is only
		// called in the relay branch.
		if (null == id) {
			id = ConversationIdHolder.generateId();
			LOG.debug("init {}: {}", ConversationIdHolder.CONVERSATION_ID, id);
		} else {
			LOG.debug("relay {}: {}", ConversationIdHolder.CONVERSATION_ID, id);
			((HttpServletResponse)response).addHeader(ConversationIdHolder.CONVERSATION_ID, id);
			ConversationIdHolder.set(id);
		}
		LOG.debug("({}) cid:{}", ((HttpServletRequest)request).getRequestURI(), id);
		MDC.put(ConversationIdHolder.CONVERSATION_ID, id);
		// The finally block clears the thread-local and MDC even when the chain throws, so a
		// reused thread does not carry this id into its next request.
		try {
			chain.doFilter(request, response);
		} finally {
			ConversationIdHolder.clearId();
			MDC.remove(ConversationIdHolder.CONVERSATION_ID);
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
	}
}
