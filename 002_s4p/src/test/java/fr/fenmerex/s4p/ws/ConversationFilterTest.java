/*
 * Runs ConversationFilter over mock requests, with a chain that captures the id held in
 * ConversationIdHolder and in the MDC during the chain. After every call it checks that both are
 * cleared. A request carrying "conv-1" in its header must see that id and get it echoed on the
 * response. A request without the header must get a generated 36-character id, the same in the
 * holder and in the MDC.
 */
package fr.fenmerex.s4p.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Test;
import org.slf4j.MDC;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ConversationFilterTest {

    private static String[] filter(MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
        // A two-slot array lets the anonymous chain report values out, since it cannot assign to a
        // local variable.
        final String[] seen = new String[2];
        new ConversationFilter().doFilter(request, response, new FilterChain() {
            @Override
            public void doFilter(ServletRequest rq, ServletResponse rs) throws IOException, ServletException {
                seen[0] = ConversationIdHolder.getId();
                seen[1] = MDC.get(ConversationIdHolder.CONVERSATION_ID);
            }
        });
        // Runs after every call, so thread-bound state that leaks out of the filter fails both
        // cases.
        assertNull(ConversationIdHolder.getId());
        assertNull(MDC.get(ConversationIdHolder.CONVERSATION_ID));
        return seen;
    }

    @Test
    public void relaysOrCreatesTheConversationIdForTheRequest() throws Exception {
        MockHttpServletRequest relayed = new MockHttpServletRequest();
        relayed.addHeader("ConversationId", "conv-1");
        MockHttpServletResponse response = new MockHttpServletResponse();
        String[] seen = filter(relayed, response);
        assertEquals("conv-1", seen[0]);
        assertEquals("conv-1", seen[1]);
        assertEquals("conv-1", response.getHeader("ConversationId"));

        seen = filter(new MockHttpServletRequest(), new MockHttpServletResponse());
        assertEquals(36, seen[0].length());
        assertEquals(seen[0], seen[1]);
    }
}
