package fr.fenmerex.s4p.web;

import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Utility class for some common web related operations.
 */
public class WebUtils {

    private static final Logger logger = LoggerFactory.getLogger(WebUtils.class);

    /**
     * Make named Spring bean accessible through page context variables.
     * 
     * @param pageContext the pageContext the pageContext
     * @param beanName the bean name
     */
    public static void makeAccessibleThruEL(final PageContext pageContext, final String beanName) {
        // Throws if the bean name is unknown or no web application context is registered.
        Object bean = WebUtils.getSpringBean(pageContext, beanName);
        pageContext.setAttribute(beanName, bean);
    }

    /**
     * Make Spring bean accessible through page context variables. Variable name is derived from class.
     * 
     * @param pageContext the pageContext the pageContext
     * @param beanClass the class of bean to expose
     */
    public static <T> void makeAccessibleThruEL(final PageContext pageContext, final Class<T> beanClass) {
        Object bean = WebUtils.getSpringBean(pageContext, beanClass);
        // Attribute name is the decapitalised short class name, e.g. MyService becomes
        // "myService".
        pageContext.setAttribute(ClassUtils.getShortNameAsProperty(beanClass), bean);
    }

    /**
     * Get Spring bean by name.
     * 
     * @param pageContext the pageContext the pageContext
     * @param beanName the bean name
     * @return Object bean by name
     */
    public static Object getSpringBean(final PageContext pageContext, final String beanName) {
        // Fails with an IllegalStateException when no root web application context is bound to the
        // servlet context.
        WebApplicationContext webApplicationContext = WebApplicationContextUtils
                .getRequiredWebApplicationContext(pageContext.getServletContext());
        return webApplicationContext.getBean(beanName);
    }

    /**
     * Get Spring bean by class.
     * 
     * @param pageContext the pageContext the pageContext
     * @param beanClass the class of bean to expose
     * @return the bean by class
     */
    public static <T> T getSpringBean(final PageContext pageContext, final Class<T> beanClass) {
        WebApplicationContext webApplicationContext = WebApplicationContextUtils
                .getRequiredWebApplicationContext(pageContext.getServletContext());
        // Includes subclasses and implementations, so an interface may match several beans.
        Map<String, T> beans = webApplicationContext.getBeansOfType(beanClass);
        if (beans.isEmpty()) {
            throw new NoSuchBeanDefinitionException("No bean of type: " + beanClass);
        }
        // Ambiguity only logs a warning; the first entry the map yields is returned rather than
        // failing.
        if (beans.size() > 1) {
            logger.warn("More than one bean with type: " + beanClass);
        }
        // Which bean comes first depends on the map's iteration order, so with several matches the
        // choice should not be relied on.
        Map.Entry<String, T> entry = beans.entrySet().iterator().next();
        return entry.getValue();
    }
}
