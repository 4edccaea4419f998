package fr.fenmerex.s4p.web.security.sso;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the SSO login page with three steps: CSS, login form, then a self-posting SAML
 * form.
 */
public class LoginMockServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(LoginMockServlet.class);
	
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
	    // trace l'éventuelle erreur d'authentification transmise en paramètre
	    logger.info("erreur d'authentification:" + String.valueOf(req.getParameter("err")).replaceAll("[\r\n]", "_"));
	    
		// on intercepte la requête
		String samlRequest = req.getParameter("SAMLRequest");

		// The css parameter is checked first, so a request with both css and SAMLRequest gets the
		// stylesheet.
		String css = req.getParameter("css");
		if (css != null) {
			// la css du formulaire
			sendResource(resp, "fr/fenmerex/s4p/web/security/sso/style.css", "text/css;charset=UTF-8");
		} else if (samlRequest != null) {
			// le formulaire de saisie du couple userid/password
			sendResource(resp, "fr/fenmerex/s4p/web/security/sso/login-form.html", "text/html;charset=UTF-8");
		} else {
			// ce que renvoie le formulaire après la saisie du couple userid/password
			sendSamlForm(req, resp);
		}
	}

	private void sendSamlForm(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		PrintWriter w = resp.getWriter();
		w.append("<HTML><HEAD><TITLE>HTTP Post Binding (Request)</TITLE></HEAD><BODY Onload=\"document.forms[0].submit()\">");
		// Posts back to this same URI with a fixed SAMLRequest value, so the next request takes
		// the login-form branch.
		w.append("<FORM METHOD=\"POST\" ACTION=\"").append(req.getRequestURI()).append("\">");
		w.append("<INPUT TYPE=\"HIDDEN\" NAME=\"SAMLRequest\" VALUE=\"--picketlink--simulation--\"/>");
		w.append("</FORM></BODY></HTML>");
		w.close();
	}

	private void sendResource(HttpServletResponse resp, String classpath, String mime) throws IOException {
		// getResourceAsStream returns null if the file is missing, and the read loop would then
		// fail.
		try (InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(classpath)) {
			ServletOutputStream ostream = resp.getOutputStream();
			// The content type is set after the output stream has been obtained, while the response is
			// not yet committed.
			resp.setContentType(mime);
			byte[] b = new byte[4096];
			int l = 0;
			// Copies in 4096-byte blocks until read returns -1 at end of stream; the input stream is
			// closed on leaving the try, also when writing fails.
			while (( l = stream.read(b)) > 0) {
				ostream.write(b, 0, l);
			}
		}
	}
	
}
