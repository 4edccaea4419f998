/*
 * Verifies that WebUtils.makeAccessibleThruEL copies a bean from the root Spring web context into
 * the JSP page context, once by bean name and once by type. The lookup by type stores the bean
 * under the simple class name with a lower-case first letter, so ArrayList becomes arrayList.
 */
package fr.fenmerex.s4p.web;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class WebUtilsTest {

    @Test
    public void exposesSpringBeansToTheJspByNameAndByClass() {
        MockServletContext servletContext = new MockServletContext();
        StaticWebApplicationContext wac = new StaticWebApplicationContext();
        wac.setServletContext(servletContext);
        wac.registerSingleton("catalogue", ArrayList.class);
        wac.refresh();
        // Registering the context under the root attribute is what lets a lookup through the
        // servlet context find it.
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
        MockPageContext pageContext = new MockPageContext(servletContext);

        WebUtils.makeAccessibleThruEL(pageContext, "catalogue");
        WebUtils.makeAccessibleThruEL(pageContext, ArrayList.class);

        Object bean = wac.getBean("catalogue");
        // Both attributes must hold the same singleton instance as the context, not copies.
        assertSame(bean, pageContext.getAttribute("catalogue"));
        assertSame(bean, pageContext.getAttribute("arrayList"));
    }
}
