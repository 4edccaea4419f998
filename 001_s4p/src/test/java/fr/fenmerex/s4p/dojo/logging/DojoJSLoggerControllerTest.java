/*
 * Exercises the deprecated JSLoggerController of this package through standalone MockMvc. The init
 * endpoint reports which console levels the client should forward, taken from the level of the
 * JS.CONSOLE log4j logger. The log endpoint turns each posted message into a line on a JS.* logger
 * and enforces a per-request message cap and a per-message size cap. Both tests change shared
 * log4j state (a logger level, an appender on JS) and put it back in finally blocks, so other
 * tests see the configuration they started with.
 */
package fr.fenmerex.s4p.dojo.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Silences the warnings from using the deprecated controller and message classes of this package.
 */
@SuppressWarnings("deprecation")
public class DojoJSLoggerControllerTest {

    @Test
    public void initReflectsTheConsoleLoggerLevel() throws Exception {
        // With JS.CONSOLE at WARN, only warn and error are expected in the console list. The
        // previous level is saved so finally can restore it; it may be null when the level is
        // inherited.
        Logger console = Logger.getLogger("JS.CONSOLE");
        Level before = console.getLevel();
        console.setLevel(Level.WARN);
        try {
            MockMvc mvc = MockMvcBuilders.standaloneSetup(new JSLoggerController()).build();
            String json = mvc.perform(get("/jslogger/init")).andReturn().getResponse().getContentAsString();
            JsonNode init = new ObjectMapper().readTree(json);
            assertEquals("[\"warn\",\"error\"]", init.get("console").toString());
            assertEquals(5, init.get("maxMsgPerRequest").asInt());
            assertFalse(init.get("disabled").asBoolean());
        } finally {
            console.setLevel(before);
        }
    }

    @Test
    public void logCapsMessagesPerRequestAndMessageSize() throws Exception {
        JSLoggerController controller = new JSLoggerController();
        // Caps are 2 messages and 3 characters, so the three-message body below hits both: the
        // third message is dropped and "abcdef" is cut to "abc".
        controller.setMaxMsgPerRequest(2);
        controller.setMaxMsgSize(3);
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new PatternLayout("%c %p %m%n"), log);
        // Because the appender is on the parent JS logger, it also receives events from JS.CONSOLE
        // and JS.XHR through log4j additivity. The pattern prints logger name, level, then
        // message.
        Logger.getLogger("JS").addAppender(appender);
        try {
            String body = "{\"id\":9,\"messages\":["
                    + "{\"l\":\"bogus\",\"c\":\"console\",\"t\":\"2026-12-12T10:00:00.000Z\",\"d\":[\"abcdef\"]},"
                    + "{\"c\":\"xhr\",\"t\":\"2026-12-12T10:00:01.000Z\",\"d\":[\"GET\"],\"s\":\"l1\\nl2\"},"
                    + "{\"c\":\"error\",\"t\":\"2026-12-12T10:00:02.000Z\",\"d\":[\"dropped\"]}]}";
            MockMvcBuilders.standaloneSetup(controller).build()
                    .perform(post("/jslogger/log").contentType(MediaType.APPLICATION_JSON).content(body))
                    .andExpect(content().string("{\"result\":\"ok\"}"));
        } finally {
            Logger.getLogger("JS").removeAppender(appender);
        }
        String lines = log.toString();
        // The unknown level "bogus" is logged at INFO, with the raw level in brackets. The 10:00Z
        // timestamp is shown as 11:00:00,000, one hour ahead of UTC.
        assertTrue(lines, lines.contains("JS.CONSOLE INFO (9) 11:00:00,000 [bogus] [abc]\n"));
        // The xhr message carries no level yet is expected at ERROR on JS.XHR. Its stack is
        // printed after "stack: ", with each line after the first indented by a tab.
        assertTrue(lines, lines.contains("JS.XHR ERROR (9) 11:00:01,000 [GET]\nstack: l1\n\tl2\n"));
        // The third message is beyond the cap of 2, so its text must not appear anywhere in the
        // output.
        assertEquals(lines, -1, lines.indexOf("dropped"));
    }
}
