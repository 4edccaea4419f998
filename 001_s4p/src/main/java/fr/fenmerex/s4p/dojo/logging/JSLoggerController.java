/*
 * Receives log entries from browser JavaScript and writes them to log4j loggers, one per source
 * category. A client calls init to learn the limits and which console methods and error kinds are
 * worth sending, based on current logger thresholds, and then posts batches to the log endpoint.
 * Each entry is routed by component to a logger and level and flattened into one line.
 */
package fr.fenmerex.s4p.dojo.logging;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * JS Logger controller class.
 */
@Controller
@Deprecated
public class JSLoggerController {
	private static final String LOGGING_ENABLED_PROP = "s4p.js.logging";
	static Logger consoleLogger = Logger.getLogger("JS.CONSOLE");
	static Logger errorLogger = Logger.getLogger("JS.ERROR");
	static Logger xhrLogger = Logger.getLogger("JS.XHR");
	static Logger srvlogLogger = Logger.getLogger("JS.SRVLOG");
	static Logger unknownLogger = Logger.getLogger("JS.UNKNOWN");

	/**
	 * These limits are shared by both endpoints. A size or count limit of 0 or below turns that
	 * limit off in formatData and jslogger.
	 */
	private long sendInterval = 5000L;
	private int maxMsgSize = 500;
	private int maxMsgPerRequest = 5;

	@RequestMapping("jslogger/init")
	public @ResponseBody
	InitMsg init(HttpServletRequest request) {
		InitMsg msg = new InitMsg();
		// Only the exact value "false" disables logging, so an unset property leaves it enabled.
		boolean disabled = "false".equals(System.getProperty(LOGGING_ENABLED_PROP));
		srvlogLogger.info("(init) " + oneLine(request.getRemoteUser()) + " " + oneLine(request.getHeader("User-Agent")) + (disabled ? " (disabled) " : ""));
		msg.setDisabled(disabled);
		msg.setSendInterval(sendInterval);
		msg.setMaxMsgSize(maxMsgSize);
		msg.setMaxMsgPerRequest(maxMsgPerRequest);
		// Lists every console method whose level passes the console logger threshold. For example,
		// a logger at WARN gives {warn, error}, while INFO also includes log, which getLevel maps
		// to INFO.
		if (consoleLogger.isEnabledFor(Level.TRACE)) {
			msg.setConsole(new String[] { "trace", "debug", "info", "log", "warn", "error" });
		}
		else if (consoleLogger.isEnabledFor(Level.DEBUG)) {
			msg.setConsole(new String[] { "debug", "info", "log", "warn", "error" });
		}
		else if (consoleLogger.isEnabledFor(Level.INFO)) {
			msg.setConsole(new String[] { "info", "log", "warn", "error" });
		}
		else if (consoleLogger.isEnabledFor(Level.WARN)) {
			msg.setConsole(new String[] { "warn", "error" });
		}
		else if (consoleLogger.isEnabledFor(Level.ERROR)) {
			msg.setConsole(new String[] { "error" });
		}
		else {
			msg.setConsole(new String[0]);
		}
		msg.setErrors(errorLogger.isEnabledFor(Level.ERROR));
		msg.setXhr(xhrLogger.isEnabledFor(Level.ERROR));
		return msg;
	}

	/**
	 * Maps a console method name to a level, ignoring case. Any other name, or null, yields null,
	 * and jslogger handles that case.
	 */
	private Level getLevel(String levelStr) {
		Level level = null;
		if ("error".equalsIgnoreCase(levelStr)) {
			level = Level.ERROR;
		}
		else if ("warn".equalsIgnoreCase(levelStr)) {
			level = Level.WARN;
		}
		else if ("info".equalsIgnoreCase(levelStr)) {
			level = Level.INFO;
		}
		else if ("debug".equalsIgnoreCase(levelStr)) {
			level = Level.DEBUG;
		}
		else if ("trace".equalsIgnoreCase(levelStr)) {
			level = Level.TRACE;
		}
		else if ("info".equalsIgnoreCase(levelStr) || "log".equalsIgnoreCase(levelStr)) {
			level = Level.INFO;
		}
		return level;
	}

	private static String oneLine(String value) {
		// Escapes CR and LF as literal backslash sequences, so client text cannot split one record
		// into several log lines. A null value passes through.
		return value == null ? null : value.replace("\r", "\\r").replace("\n", "\\n");
	}

	private static String indentLines(String value) {
		// Turns any line-break style into a newline plus tab, so "a\r\nb" becomes "a\n\tb" and the
		// stack frames are indented under their label.
		return value.replaceAll("\r\n|\r|\n", "\n\t");
	}

	private String formatData(List<String> data) {
		List<String> items = new ArrayList<String>(data.size());
		for (String item : data) {
			// Cuts each non-null item to maxMsgSize characters, so a 600-character item keeps its
			// first 500. The list is then rendered as [a, b] on one line.
			items.add(item != null && maxMsgSize > 0 && item.length() > maxMsgSize ? item.substring(0, maxMsgSize) : item);
		}
		return oneLine(items.toString());
	}

	@RequestMapping(value = "jslogger/log", method = RequestMethod.POST)
	public @ResponseBody
	String jslogger(@RequestBody JSLogMessages messages) {
		int processed = 0;
		for (JSLogMsg m : messages.getMessages()) {
			// The post-increment counts before comparing, so with a limit of 5 the entries 0 to 4
			// are logged and the sixth ends the loop.
			if (maxMsgPerRequest > 0 && processed++ >= maxMsgPerRequest) {
				break;
			}
			String component = m.getComponent();
			StringBuilder msgSB = new StringBuilder();
			// id for traceability
			msgSB.append("(").append(Long.toString(messages.getId())).append(") ");
			// Renders in Paris local time, so 12:00:00.123 UTC in winter prints as 13:00:00,123.
			DateTime localTimestamp = m.getTimestamp().toDateTime(DateTimeZone.forID("Europe/Paris"));
			msgSB.append(localTimestamp.toString("HH:mm:ss,SSS"));
			if (m.getContext() != null) {
				msgSB.append(" (").append(oneLine(m.getContext())).append(")");
			}
			Level level = Level.INFO;
			Logger logger = unknownLogger;
			String data = "";
			if ("console".equalsIgnoreCase(component)) {
				logger = consoleLogger;
				level = getLevel(m.getLevel());
				data = formatData(m.getData());
			}
			else if ("error".equalsIgnoreCase(component)) {
				logger = errorLogger;
				level = Level.ERROR;
				data = formatData(m.getData());
			}
			else if ("srvlog".equalsIgnoreCase(component)) {
				logger = srvlogLogger;
				level = Level.INFO;
				data = formatData(m.getData());
			}
			else if ("xhr".equalsIgnoreCase(component)) {
				logger = xhrLogger;
				level = Level.ERROR;
				data = formatData(m.getData());
			}
			else {
				// Unknown components are logged at ERROR, and their name is kept in brackets.
				logger = unknownLogger;
				level = Level.ERROR;
				msgSB.append(" [").append(oneLine(m.getComponent())).append("]");
				data = formatData(m.getData());
			}
			// Only the console branch can leave the level null. The raw name, such as "
			// [verbose]", is kept, and the entry is logged at INFO.
			if (level == null && m.getLevel() != null) {
				msgSB.append(" [").append(oneLine(m.getLevel())).append("]");
			}
			// unknown console levels are logged as info
			if (level == null) {
				level = Level.INFO;
			}
			msgSB.append(" ").append(data);

			if (m.getCount() != null) {
				msgSB.append(" (").append(oneLine(m.getCount())).append("x)");
			}
			if (m.getStacktrace() != null) {
				msgSB.append("\nstack: ").append(indentLines(m.getStacktrace()));
			}
			logger.log(level, msgSB.toString());
		}
		// A fixed reply, the same even when the limit dropped entries.
		return "{\"result\":\"ok\"}";
	}

	public long getSendInterval() {
		return sendInterval;
	}

	public void setSendInterval(long sendInterval) {
		this.sendInterval = sendInterval;
	}

	public int getMaxMsgSize() {
		return maxMsgSize;
	}

	public void setMaxMsgSize(int maxMsgSize) {
		this.maxMsgSize = maxMsgSize;
	}

	public int getMaxMsgPerRequest() {
		return maxMsgPerRequest;
	}

	public void setMaxMsgPerRequest(int maxMsgPerRequest) {
		this.maxMsgPerRequest = maxMsgPerRequest;
	}

}
