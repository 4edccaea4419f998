/*
 * When parameter GLO or LLO equals "true", the current session, if any, is invalidated and the
 * client is redirected to /sso/logout.jsp under the context path. Every other request goes on down
 * the chain.
 */
package fr.fenmerex.s4p.web.security.sso;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Simulation d'un logout avec IDP, e.g. Picketlink.
 */
public class LogoutMockFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		// The cast requires an HTTP request; any other request type throws ClassCastException
		// here.
		HttpServletRequest hrequest = (HttpServletRequest) request;

		// The comparison is case-sensitive, so GLO=TRUE falls through to the chain.
		if ("true".equals(request.getParameter("GLO")) || "true".equals(request.getParameter("LLO"))) {
			HttpSession session = hrequest.getSession(false);
			if (session != null) {
				session.invalidate();
			}
			((HttpServletResponse) response).sendRedirect(hrequest.getContextPath() + "/sso/logout.jsp");
		} else {
			chain.doFilter(request, response);
		}
		
	}

	@Override
	public void destroy() {
	}

}
