/*
 * Puts the remote user, session id and request URI of each HTTP request into the SLF4J MDC while
 * the chain runs, then removes them. setIdMetier adds numbered extra keys that the same cleanup
 * removes.
 */
package fr.fenmerex.s4p.web.log;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.web.filter.GenericFilterBean;

public class LogServletFilter extends GenericFilterBean {

	// MDC : l'utilisateur
	public static final String MDC_USER = "user";

	// MDC : l'identifiant de session
	public static final String MDC_SESSION_ID = "sessionId";

	// MDC : l'URI associée à la requête
	public static final String MDC_REQUEST_URI = "requestURI";
	
	// On hérite de 5 tags pour stocker ce que l'on veut
	public static final String MDC_IDMETIER_BASE = "idMetier"; 

	
	/**
	 * Only numbers 1 to 5 are removed by cleanMDC; for example, setIdMetier(2, v) stores key
	 * idMetier2, while idMetier6 would stay on the thread.
	 */
	public static void setIdMetier(int noId, String valeur) {
		MDC.put(MDC_IDMETIER_BASE+noId, valeur);
	}
	
	private void setMDC(HttpServletRequest request,
			HttpServletResponse response) {
		if (request.getRemoteUser() != null) {
			MDC.put(MDC_USER, request.getRemoteUser());
		}
		// getSession(false) avoids creating a session only to log it, so requests without one get
		// no sessionId.
		if (request.getSession(false) != null) {
			MDC.put(MDC_SESSION_ID, request.getSession(false).getId());
		}
		if (request.getRequestURI() != null) {
			MDC.put(MDC_REQUEST_URI, request.getRequestURI());
		}
	}

	private void cleanMDC() {
		MDC.remove(MDC_USER);
		MDC.remove(MDC_SESSION_ID);
		MDC.remove(MDC_REQUEST_URI);
		for (int i=1; i<6; i++) {
			MDC.remove(MDC_IDMETIER_BASE+i);
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		if (request instanceof HttpServletRequest
				&& response instanceof HttpServletResponse) {
			setMDC((HttpServletRequest) request, (HttpServletResponse) response);
		}
		
		try {
			chain.doFilter(request, response);
		} finally {
			// Running in finally clears the values even when the chain throws, so they don't leak
			// into later logging on the same thread.
			cleanMDC();
		}
	}
}
