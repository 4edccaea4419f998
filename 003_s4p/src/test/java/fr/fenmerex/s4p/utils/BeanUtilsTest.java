/*
 * Checks that the shared bean lookup returns the same instance whether asked by type, by name, or
 * by both, and that its factory holds the sample beans. The factory is released in the finally
 * block whatever the outcome.
 */
package fr.fenmerex.s4p.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.fenmerex.s4p.praxeme.sample.ContratService;

import org.junit.Test;

public class BeanUtilsTest {

    @Test
    public void looksUpBeansInTheSharedContext() {
        try {
            ContratService byType = BeanUtils.getBean(ContratService.class);
            assertSame(byType, BeanUtils.getBean("contratService"));
            assertSame(byType, BeanUtils.getBean(ContratService.class, "contratService"));
            assertTrue(BeanUtils.getBeanFactory().containsBean("contrats"));
        } finally {
            BeanUtils.releaseBeanFactory();
        }
    }
}
