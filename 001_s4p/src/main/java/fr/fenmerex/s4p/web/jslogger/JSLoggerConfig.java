/*
 * Reads the client logger settings from JVM system properties through SpEL and registers two
 * beans: the controller and the ClientConfigMsg it injects. The comma-separated console and levels
 * strings become arrays, and the other values are copied unchanged.
 */
package fr.fenmerex.s4p.web.jslogger;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JSLoggerConfig {

	/**
	 * systemProperties yields null for a missing key, so the value after the Elvis operator ?: is
	 * used; injection overwrites the field initialisers.
	 */
	@Value("#{systemProperties['s4p.js.logger.disabled']?:false}")
	private boolean disabled = false;
	@Value("#{systemProperties['s4p.js.logger.console']?:\"warn,error\"}")
	private String console = "warn,error";
	@Value("#{systemProperties['s4p.js.logger.errors']?:true}")
	private boolean errors;
	@Value("#{systemProperties['s4p.js.logger.http']?:false}")
	private boolean http;
	@Value("#{systemProperties['s4p.js.logger.ng']?:false}")
	private boolean ng;
	@Value("#{systemProperties['s4p.js.logger.levels']?:\"warn,error\"}")
	private String levels;
	@Value("#{systemProperties['s4p.js.logger.maxMsgSize']?:500}")
	private int maxMsgSize;
	@Value("#{systemProperties['s4p.js.logger.maxMsgPerRequest']?:5}")
	private int maxMsgPerRequest;
	@Value("#{systemProperties['s4p.js.logger.sendInterval']?:5000}")
	private long sendInterval;
	@Value("#{systemProperties['s4p.js.logger.retryInterval']?:5000}")
	private int retryInterval;
	@Value("#{systemProperties['s4p.js.logger.maxRetryCount']?:5}")
	private int maxRetryCount;

	
	@Bean
	public JSLoggerController getJsLoggerController() {
		return new JSLoggerController(); 
	}
	
	@Bean
	public ClientConfigMsg getJsLoggerClientConfig() {
		ArrayList<String> consoleLevels = new ArrayList<String>();
		// StringTokenizer never returns empty tokens, so "warn,,error" gives just warn and error,
		// but it keeps spaces, so "warn, error" gives " error" with a leading space.
		StringTokenizer consoleTk = new StringTokenizer(console, ",");
		while(consoleTk.hasMoreTokens()) {
			consoleLevels.add(consoleTk.nextToken());
		}
		ArrayList<String> levelStrings = new ArrayList<String>();
		StringTokenizer levelsTk = new StringTokenizer(levels, ",");
		while(levelsTk.hasMoreTokens()) {
			levelStrings.add(levelsTk.nextToken());
		}
		
		// One instance is built once and handed to every init response, so changing it affects all
		// clients.
		ClientConfigMsg config = new ClientConfigMsg();
		config.setConsole(consoleLevels.toArray(new String[0]));
		config.setLevels(levelStrings.toArray(new String[0]));
		config.setErrors(errors);
		config.setHttp(http);
		config.setNg(ng);
		config.setDisabled(disabled);
		config.setMaxMsgPerRequest(maxMsgPerRequest);
		config.setMaxMsgSize(maxMsgSize);
		config.setSendInterval(sendInterval);
		config.setRetryInterval(retryInterval);
		config.setMaxRetryCount(maxRetryCount);
		
		return config;
		
	}
}
