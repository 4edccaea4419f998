/*
 * Runs JSLoggerController through a full annotation-configured Spring MVC context built from
 * JSLoggerConfig. It checks the client settings served by /jslogger/init and how /jslogger/log
 * maps each posted message to a JS.* logger, a level and a line format. The system property read
 * by the configuration is set before the context is refreshed and cleared afterwards. A log4j
 * appender on the JS logger captures the output of each test.
 */
package fr.fenmerex.s4p.web.jslogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

public class JSLoggerControllerTest {

    @Configuration
    @EnableWebMvc
    @Import(JSLoggerConfig.class)
    static class WebConfig {
    }

    private AnnotationConfigWebApplicationContext wac;
    private MockMvc mvc;
    /**
     * JUnit creates a new test instance for each method, so each test gets a fresh writer and
     * appender.
     */
    private StringWriter log = new StringWriter();
    private WriterAppender appender = new WriterAppender(new PatternLayout("%c %p %m%n"), log);

    @Before
    public void setUp() {
        // Must be set before refresh, because init is expected to echo exactly this list of
        // console levels.
        System.setProperty("s4p.js.logger.console", "info,warn,error");
        wac = new AnnotationConfigWebApplicationContext();
        wac.setServletContext(new MockServletContext());
        wac.register(WebConfig.class);
        wac.refresh();
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        Logger.getLogger("JS").addAppender(appender);
    }

    @After
    public void tearDown() {
        // The appender and the property are removed here so later tests see neither of them.
        Logger.getLogger("JS").removeAppender(appender);
        System.clearProperty("s4p.js.logger.console");
        wac.close();
    }

    @Test
    public void initAnswersTheClientSettings() throws Exception {
        String json = mvc.perform(get("/jslogger/init")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        JsonNode config = new ObjectMapper().readTree(json);
        assertEquals("[\"info\",\"warn\",\"error\"]", config.get("console").toString());
        // Errors on, 5 messages per request and a 5000 send interval are expected without any
        // property setting them.
        assertTrue(config.get("errors").asBoolean());
        assertEquals(5, config.get("maxMsgPerRequest").asInt());
        assertEquals(5000, config.get("sendInterval").asLong());
    }

    @Test
    public void logWritesEachMessageToItsLogger() throws Exception {
        String body = "{\"id\":7,\"messages\":["
                + "{\"l\":\"warn\",\"c\":\"console\",\"t\":\"2026-12-12T10:00:00.000Z\",\"d\":[\"a\",\"b\"],\"cx\":\"page1\"},"
                + "{\"l\":\"trace\",\"c\":\"console\",\"t\":\"2026-12-12T10:00:01.000Z\",\"d\":[\"t\"]},"
                + "{\"l\":\"error\",\"c\":\"error\",\"t\":\"2026-12-12T10:00:02.000Z\",\"d\":[\"boom\"],\"cnt\":\"3\"},"
                + "{\"l\":\"error\",\"c\":\"http\",\"t\":\"2026-12-12T10:00:03.000Z\",\"d\":[\"GET /x 500\"]},"
                + "{\"c\":\"widget\",\"t\":\"2026-12-12T10:00:04.000Z\",\"d\":[\"w\"]}]}";
        mvc.perform(post("/jslogger/log").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk());
        String lines = log.toString();
        // Each line reads: logger, level, (batch id), local time, optional (context), then the
        // data list joined with commas. The 10:00Z timestamps show as 11:00, one hour ahead of
        // UTC.
        assertTrue(lines, lines.contains("JS.CONSOLE WARN (7) 11:00:00,000 (page1) [a, b]\n"));
        // A trace level is written at INFO, with [trace] marking the level the client sent.
        assertTrue(lines, lines.contains("JS.CONSOLE INFO (7) 11:00:01,000 [trace] [t]\n"));
        // The cnt value is appended after the data as "(3x)".
        assertTrue(lines, lines.contains("JS.ERROR ERROR (7) 11:00:02,000 [boom] (3x)\n"));
        assertTrue(lines, lines.contains("JS.HTTP ERROR (7) 11:00:03,000 [GET /x 500]\n"));
        // An unknown category such as widget falls back to the JS logger at INFO, with the
        // category in brackets.
        assertTrue(lines, lines.contains("JS INFO (7) 11:00:04,000 [widget] [w]\n"));
    }

    @Test
    public void unreadableBodyAnswers400() throws Exception {
        // Malformed JSON must give a 400 status rather than a server error.
        mvc.perform(post("/jslogger/log").contentType(MediaType.APPLICATION_JSON).content("{not json"))
                .andExpect(status().isBadRequest());
    }
}
