package fr.fenmerex.s4p.web.security.csrf;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * The class {@code CsrfRequestMatcher} implements {@link RequestMatcher} to determine if CSRF protection
 * should be enabled.
 */
public class CsrfRequestMatcher implements RequestMatcher {

	/**
	 * The path to match to when evaluating whether or not the CSRF protection should be enabled.
	 */
	private Pattern pathPattern;

	/**
	 * The used HTTP method to match to when evaluating whether or not the CSRF protection should be enabled.
	 */
	private Pattern methodPattern;

	/**
	 * The path to exclude when evaluating whether or not the CSRF protection should be enabled.
	 */
	private Pattern excludePathPattern;

	/**
	 * The used HTTP method to exclude when evaluating whether or not the CSRF protection should be enabled.
	 */
	private Pattern excludeMethodPattern;

	/**
	 * By default every HTTP method and only URLs matching "^/api" are protected; since matches()
	 * requires the whole string, "/api" matches but "/api/x" does not.
	 */
	public CsrfRequestMatcher() {
		this.setMethod(".*");
		this.setPath("^/api");
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.security.web.util.matcher.RequestMatcher#matches(javax.servlet.http.
	 * HttpServletRequest)
	 */
	@Override
	public boolean matches(HttpServletRequest request) {
		// The tested URL is servletPath + pathInfo + "?" + query, e.g. "/api" + "/users" + "?id=3"
		// gives "/api/users?id=3", so path patterns must allow for the query part.
		String url = request.getServletPath();
		String pathInfo = request.getPathInfo();
		String query = request.getQueryString();

		if ((pathInfo != null) || (query != null))
		{
			StringBuilder sb = new StringBuilder(url);

			if (pathInfo != null)
			{
				sb.append(pathInfo);
			}

			if (query != null)
			{
				sb.append('?').append(query);
			}

			url = sb.toString();
		}

		boolean b = methodPattern.matcher(request.getMethod()).matches()
				&& pathPattern.matcher(url).matches();

		// Requests outside the include patterns are never protected, whatever the exclusions.
		if (!b)
		{
			return false;
		}
		// With both exclusions set, a request is exempt only when its method and its URL both
		// match them.
		if (b && (excludeMethodPattern != null) && (excludePathPattern != null))
		{
			return b && (!excludeMethodPattern.matcher(request.getMethod()).matches()
					|| !excludePathPattern.matcher(url).matches());
		}
		else if (b && (excludePathPattern != null))
		{
			return b && !excludePathPattern.matcher(url).matches();
		}
		else if (b && (excludeMethodPattern != null))
		{
			return b && !excludeMethodPattern.matcher(request.getMethod()).matches();
		}
		return b;
	}

	/**
	 * Setter of the field <tt>method</tt>.
	 * 
	 * @param method
	 *            the new value
	 */
	public void setMethod(String method) {
		// Patterns are compiled immediately, so an invalid expression fails in the setter; a null
		// argument throws instead of clearing the pattern.
		this.methodPattern = Pattern.compile(method);
	}

	/**
	 * Setter of the field <tt>path</tt>.
	 * 
	 * @param path
	 *            the new value
	 */
	public void setPath(String path) {
		this.pathPattern = Pattern.compile(path);
	}

	/**
	 * Setter of the field <tt>excludePath</tt>.
	 * 
	 * @param excludePath
	 *            the new value
	 */
	public void setExcludePath(String excludePath) {
		this.excludePathPattern = Pattern.compile(excludePath);
	}

	/**
	 * Setter of the field <tt>excludeMethod</tt>.
	 * 
	 * @param excludeMethod
	 *            the new value
	 */
	public void setExcludeMethod(String excludeMethod) {
		this.excludeMethodPattern = Pattern.compile(excludeMethod);
	}

}
