/*
 * Carries one log entry posted by the client, with Jackson binding the short JSON keys l, c, t, d,
 * cx and cnt to the fields. JSLoggerController chooses a logger from the component and a level
 * from the level string. It then appends the context, the data list and the count to the line it
 * writes.
 */
package fr.fenmerex.s4p.web.jslogger;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

public class JSLogMsg {

	@JsonProperty("l") 
	private String level;
	@JsonProperty("c") 
	private String component;
	@JsonProperty("t") 
	private DateTime timestamp; 
	@JsonProperty("d") 
	private List<String> data; 
	@JsonProperty("cx") 
	private String context;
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
	public DateTime getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(DateTime timestamp) {
		this.timestamp = timestamp;
	}
	public List<String> getData() {
		return data;
	}
	public void setData(List<String> data) {
		this.data = data;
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
