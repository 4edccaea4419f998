/*
 * Carries the settings returned to the browser from the JS logging init endpoint: whether logging
 * is disabled, which console methods to capture, whether to report errors and XHR failures, and
 * the limits on send interval, message size and messages per request. It is a plain bean with no
 * logic of its own.
 */
package fr.fenmerex.s4p.dojo.logging;

/**
 * JS Logging initialization message structure.
 */
@Deprecated
public class InitMsg {
	private boolean disabled = false;
	/**
	 * Defaults to an empty array, so a client is told to capture no console methods unless one is
	 * set.
	 */
	private String[] console = new String[0];
	private boolean errors = false;
	private boolean xhr = false;
	private long sendInterval;
	private int maxMsgSize;
	private int maxMsgPerRequest;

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

	public boolean isXhr() {
		return xhr;
	}

	public void setXhr(boolean xhr) {
		this.xhr = xhr;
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
}
