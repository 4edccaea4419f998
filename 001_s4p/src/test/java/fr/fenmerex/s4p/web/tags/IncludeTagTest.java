/*
 * Covers the build switch of IncludeTag, dev mode detection in BuildResolver and the attribute
 * check in IncludeTEI. The tag includes its body when its build flag matches the mode: build
 * bodies outside dev mode, non-build bodies in dev mode. Dev mode can come from the s4p.js.dev
 * request parameter or from either of two system properties.
 */
package fr.fenmerex.s4p.web.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class IncludeTagTest {

    /**
     * Runs a fresh tag on a mock page context that wraps the given request, and returns its
     * doStartTag decision.
     */
    private static int doStartTag(boolean build, MockHttpServletRequest request) {
        IncludeTag tag = new IncludeTag();
        tag.setPageContext(new MockPageContext(new MockServletContext(), request));
        tag.setBuild(build);
        return tag.doStartTag();
    }

    @Test
    public void includesTheBuildBodyUnlessTheRequestAsksForDevMode() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        assertEquals(TagSupport.EVAL_BODY_INCLUDE, doStartTag(true, request));
        assertEquals(TagSupport.SKIP_BODY, doStartTag(false, request));

        // The request parameter flips both cases: build bodies are skipped and non-build bodies
        // are included.
        request.setParameter("s4p.js.dev", "true");
        assertEquals(TagSupport.SKIP_BODY, doStartTag(true, request));
        assertEquals(TagSupport.EVAL_BODY_INCLUDE, doStartTag(false, request));
    }

    @Test
    public void systemPropertiesSwitchTheServerToDevMode() {
        MockPageContext pageContext = new MockPageContext();
        BuildResolver.getInstance(); // le singleton du serveur reste hors mode dev
        try {
            System.setProperty("s4p.js.dev", "true");
            // Each check uses a new resolver rather than the shared instance obtained above.
            assertTrue(new BuildResolver().isDevMode(pageContext));
            System.clearProperty("s4p.js.dev");
            System.setProperty("s4p.dojo.dev", "true");
            assertTrue(new BuildResolver().isDevMode(pageContext));
            // The comparison is case-sensitive: TRUE does not turn dev mode on, unlike the TEI
            // check below.
            System.setProperty("s4p.dojo.dev", "TRUE");
            assertFalse(new BuildResolver().isDevMode(pageContext));
        } finally {
            System.clearProperty("s4p.js.dev");
            System.clearProperty("s4p.dojo.dev");
        }
    }

    @Test
    public void teiAcceptsOnlyTrueOrFalse() {
        IncludeTEI tei = new IncludeTEI();
        assertTrue(tei.isValid(new TagData(new Object[][] { { "build", "true" } })));
        // The TEI accepts true or false in any case.
        assertTrue(tei.isValid(new TagData(new Object[][] { { "build", "TRUE" } })));
        assertFalse(tei.isValid(new TagData(new Object[][] { { "build", "x" } })));
        // A request-time expression is rejected, and so is a missing build attribute: the value
        // must be a literal known when the page is translated.
        assertFalse(tei.isValid(new TagData(new Object[][] { { "build", TagData.REQUEST_TIME_VALUE } })));
        assertFalse(tei.isValid(new TagData(new Object[0][])));
    }
}
