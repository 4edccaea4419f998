/*
 * Serves two endpoints. jslogger/init logs the caller and returns the shared ClientConfigMsg.
 * jslogger/log writes each entry of a posted batch to the log4j logger JS, JS.CONSOLE, JS.ERROR or
 * JS.HTTP, as one line holding the batch id, the Paris time, tags, data and count. Exceptions
 * raised while handling these requests are logged and answered with 400 and the exception message.
 */
package fr.fenmerex.s4p.web.jslogger;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class JSLoggerController {

	static Logger jsLogger = Logger.getLogger("JS");
	static Logger consoleLogger = Logger.getLogger("JS.CONSOLE");
	static Logger errorLogger = Logger.getLogger("JS.ERROR");
	static Logger httpLogger = Logger.getLogger("JS.HTTP");
	
	@Inject
	private ClientConfigMsg config;
	
	@RequestMapping(value = "jslogger/init")
    @ResponseBody 
	public ClientConfigMsg init(HttpServletRequest request) {
		jsLogger.info("(init) " + request.getRemoteUser() + " " + singleLine(request.getHeader("User-Agent")) + (config.isDisabled() ? " (disabled) " : ""));
		return config;
	}
	
	private static String singleLine(String s) {
		// String.valueOf turns null into "null" instead of failing, and CR or LF become _, so
		// "a\r\nb" is logged as "a__b" on one line.
		return String.valueOf(s).replaceAll("[\r\n]", "_");
	}
	
	/**
	 * Matching ignores case, and anything else, null included, gives null; "log" reaches INFO only
	 * through the last branch, because "info" is caught earlier.
	 */
	private Level getLevel(String levelStr) {
		Level level = null;
		if ("error".equalsIgnoreCase(levelStr)) {
			level = Level.ERROR;
		} else if ("warn".equalsIgnoreCase(levelStr)) {
			level = Level.WARN;
		} else if ("info".equalsIgnoreCase(levelStr)) {
			level = Level.INFO;
		} else if ("debug".equalsIgnoreCase(levelStr)) {
			level = Level.DEBUG;
		} else if ("info".equalsIgnoreCase(levelStr) || "log".equalsIgnoreCase(levelStr)) {
			level = Level.INFO;
		} 
		return level;
	}
	
	@RequestMapping(value = "jslogger/log", method = RequestMethod.POST)
    @ResponseBody 
	public void jslogger(@RequestBody JSLogMessages messages) { 
		
		for (JSLogMsg m : messages.getMessages()) {
			String component = m.getComponent();
			StringBuilder msgSB = new StringBuilder();
			msgSB.append("(").append(Long.toString(messages.getId())).append(") ");
			// The conversion to Europe/Paris runs before formatting, so 10:00:00Z prints as
			// 11:00:00,000 in winter and 12:00:00,000 in summer.
			DateTime localTimestamp = m.getTimestamp().toDateTime(DateTimeZone.forID("Europe/Paris"));
			msgSB.append(localTimestamp.toString("HH:mm:ss,SSS"));
			if (m.getContext() != null) {
				msgSB.append(" (").append(m.getContext()).append(")");
			}
			Logger logger = jsLogger; 
			String data = m.getData().toString();
			if ("console".equalsIgnoreCase(component)) {
				logger = consoleLogger;
			} else if ("error".equalsIgnoreCase(component)) {
				logger = errorLogger; 
			} else if ("srvlog".equalsIgnoreCase(component)) {
				logger = jsLogger; 
			} else if ("http".equalsIgnoreCase(component)) {
				logger = httpLogger;
			} else {
				// Only components matching no named logger are tagged; for example, "app" goes to
				// JS as " [app]", while "srvlog" goes to JS untagged.
				msgSB.append(" [").append(m.getComponent()).append("]");
			}
			Level level = getLevel(m.getLevel());
			if (level == null && m.getLevel() != null) {
				msgSB.append(" [").append(m.getLevel()).append("]");
			}
			msgSB.append(" ").append(data);
			if (m.getCount() != null) {
				msgSB.append(" (").append(m.getCount()).append("x)");
			}
			// unknown or missing levels are logged as info, after the raw level was tagged above
			if (level == null) {
				level = Level.INFO;
			}
			logger.log(level, singleLine(msgSB.toString()));
		}
	}
	
	@ResponseStatus(value = HttpStatus.BAD_REQUEST)
    @ExceptionHandler({ Exception.class })
    public @ResponseBody String handleValidationFailure(Exception exception) {
		jsLogger.warn(singleLine(exception.getMessage()));
		return exception.getMessage(); 
	}
}
