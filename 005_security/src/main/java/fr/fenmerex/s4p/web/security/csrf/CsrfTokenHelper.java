package fr.fenmerex.s4p.web.security.csrf;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.security.web.csrf.CsrfTokenRepository;
import org.springframework.security.web.csrf.HttpSessionCsrfTokenRepository;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.WebUtils;

/**
 * A {@code CsrfTokenHelper} adds a CSRF cookie to HTTP response.
 *
 * <ul>
 * <li><tt>CSRF_HEADER_NAME</tt>: The header name set on the CSRF token repository ({@code X-XSRF-TOKEN}).
 * <li><tt>CSRF_COOKIE_NAME</tt>: The cookie name used in the HTTP response ({@code XSRF-TOKEN}).
 * </ul>
 *
 * The HTTP response header {@code Set-Cookie} which contains CSRF token is added only when the current CSRF
 * token and cookie values are out of sync.
 *
 */
public class CsrfTokenHelper implements InitializingBean {

	/**
	 * Header the repository reads the token from; set on the repository in afterPropertiesSet.
	 */
	private static final String CSRF_HEADER_NAME = "X-XSRF-TOKEN";
	/**
	 * Cookie read back by the client so it can echo the token in the header above.
	 */
	private static final String CSRF_COOKIE_NAME = "XSRF-TOKEN";
	@Inject
	private CsrfTokenRepository csrfTokenRepository;

	/**
	 * Returns the CSRF token helper object registered in Spring context.
	 *
	 * @param sc
	 *            The servlet context
	 * @return The CSRF token helper configured in the Spring context
	 */
	public static CsrfTokenHelper getCsrfTokenHelper(ServletContext sc) {
		// Requires the root Spring context to be started; otherwise the context is null and
		// getBean fails.
		WebApplicationContext wctx = WebApplicationContextUtils.getWebApplicationContext(sc);
		return wctx.getBean(CsrfTokenHelper.class);
	}

	/**
	 * CSRF token and cookie value verification. Update the value of the cookie if it does not match with the
	 * CSRF token.
	 *
	 * @param request
	 *            The current {@link HttpServletRequest}
	 * @param response
	 *            The current {@link HttpServletResponse}
	 */
	public void addCSRFProtection(HttpServletRequest request, HttpServletResponse response) {
		Cookie csrfCookie = WebUtils.getCookie(request, CSRF_COOKIE_NAME);
		// en utilisant l'attribut, on est sûr d'utiliser le même token que
		// celui de la requête courante
		CsrfToken token = (CsrfToken) request.getAttribute(CsrfToken.class.getName());
		// Comparing with the request token avoids sending Set-Cookie on every response; a missing
		// cookie always triggers one.
		if ((csrfCookie == null) || !csrfCookie.getValue().equals(token.getToken())) {
			// Un nouveau token n'est fourni que si celui présent dans le cookie (ou son absence) ne correspond
			// pas à celui de la session.
			Cookie ck =
					new Cookie(CSRF_COOKIE_NAME, token.getToken());
			// Scoping the cookie to the context path keeps it for the whole application, not just
			// the current URL; at the server root that path is "/".
			ck.setPath(request.getContextPath().isEmpty() ? "/" : request.getContextPath());
			response.addCookie(ck);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		((HttpSessionCsrfTokenRepository) csrfTokenRepository).setHeaderName(CSRF_HEADER_NAME);
	}

}
