/*
 * Holds the settings sent to the client by jslogger/init. They cover which console levels and log
 * levels apply, whether errors, http and ng events are captured, and limits on message size, batch
 * size, send interval and retries. JSLoggerConfig sets every field from system properties and
 * publishes one instance as a bean. JSLoggerController returns that same instance in each init
 * response.
 */
package fr.fenmerex.s4p.web.jslogger;

public class ClientConfigMsg {

	private boolean disabled = false;
	/**
	 * These initial values matter only for instances built outside JSLoggerConfig, whose own
	 * defaults differ; for example, console there defaults to "warn,error" instead of "error".
	 */
	private String[] console = {"error"};
	private boolean errors = true;
	private boolean http = false;
	private boolean ng = false;
	private String[] levels = {"error"};
	private int maxMsgSize = 500;
	private int maxMsgPerRequest = 5;
	private long sendInterval = 5000;
	private int retryInterval = 5000;
	private int maxRetryCount = 5;
	
	public String[] getConsole() {
		return console;
	}
	public void setConsole(String[] console) {
		this.console = console;
	}
	public boolean isErrors() {
		return errors;
	}
	public void setErrors(boolean errors) {
		this.errors = errors;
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
	public boolean isDisabled() {
		return disabled;
	}
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	public int getRetryInterval() {
		return retryInterval;
	}
	public void setRetryInterval(int retryInterval) {
		this.retryInterval = retryInterval;
	}
	public String[] getLevels() {
		return levels;
	}
	public void setLevels(String[] levels) {
		this.levels = levels;
	}
	public boolean isHttp() {
		return http;
	}
	public void setHttp(boolean http) {
		this.http = http;
	}
	public boolean isNg() {
		return ng;
	}
	public void setNg(boolean ng) {
		this.ng = ng;
	}
	public int getMaxRetryCount() {
		return maxRetryCount;
	}
	public void setMaxRetryCount(int maxRetryCount) {
		this.maxRetryCount = maxRetryCount;
	}
	
	
	
	
	
}
