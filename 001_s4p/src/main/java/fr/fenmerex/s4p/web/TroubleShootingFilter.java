/*
 * Logs the request's cookies, its existing session and id, and the remote user at debug level,
 * then passes the request on unchanged. When debug is off, nothing is built or logged, and the
 * init and destroy hooks do nothing.
 */
package fr.fenmerex.s4p.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple filter for troubleshooting session problems.
 */
public class TroubleShootingFilter implements Filter {
    private Logger logger = LoggerFactory.getLogger(TroubleShootingFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        // Assumes an HTTP request, so any other ServletRequest fails this cast.
        HttpServletRequest hrequest = (HttpServletRequest) request;
        StringBuilder msg = new StringBuilder();
        if (logger.isDebugEnabled()) {
            msg.append("cookies: ");
            Cookie[] cookies = hrequest.getCookies();
            if (cookies != null) {
                for (Cookie c : cookies) {
                    msg.append("\n name:" + c.getName() + ",domain:" + c.getDomain() + ",value:" + c.getValue());
                }
            }

            // Passing false keeps the filter from creating a session, so logging does not alter
            // the session state it reports on.
            HttpSession ssn = hrequest.getSession(false);
            msg.append("\n session: " + ssn);
            if (ssn != null) {
                msg.append(", sessionId:" + ssn.getId());
            }
            msg.append("\n ruser: " + hrequest.getRemoteUser());
            msg.append("\n ssec: ");
            logger.debug(msg.toString());
        }
        // Reached whether or not debug is enabled, so logging never decides whether the request
        // continues.
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
