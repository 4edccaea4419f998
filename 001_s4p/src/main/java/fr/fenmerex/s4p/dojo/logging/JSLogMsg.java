/*
 * Holds one client-side log entry as posted to the logging endpoint, and the controller reads each
 * field to choose a logger and level and to build one log line. Jackson annotations map the fields
 * to short JSON keys, so a posted entry looks like {"l":"warn","c":"console","d":["text"]}.
 */
package fr.fenmerex.s4p.dojo.logging;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * JS Log message structure.
 */
@Deprecated
public class JSLogMsg {
	/**
	 * The short keys are the wire names, so Java fields can be renamed freely but changing a key
	 * breaks clients that send it.
	 */
	@JsonProperty("l")
	private String level;
	@JsonProperty("c")
	private String component;
	@JsonProperty("t")
	private org.joda.time.DateTime timestamp;
	@JsonProperty("d")
	private List<String> data;
	@JsonProperty("s")
	private String stacktrace;
	@JsonProperty("cx")
	private String context;
	/**
	 * Kept as text, because the controller only echoes it as "(Nx)" and never parses it.
	 */
	@JsonProperty("cnt")
	private String count;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public org.joda.time.DateTime getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(org.joda.time.DateTime timestamp) {
		this.timestamp = timestamp;
	}

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}

	public String getStacktrace() {
		return stacktrace;
	}

	public void setStacktrace(String stacktrace) {
		this.stacktrace = stacktrace;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
