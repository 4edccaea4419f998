/*
 * Checks that scanning the sample package registers beans for classes carrying the Atelier, MLM
 * and MLO annotations, so each of these annotations must be picked up like a component stereotype.
 */
package fr.fenmerex.s4p.praxeme;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.fenmerex.s4p.praxeme.sample.ContratMetier;
import fr.fenmerex.s4p.praxeme.sample.ContratService;
import fr.fenmerex.s4p.praxeme.sample.Contrats;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class StereotypesTest {

    @Test
    public void componentScanFindsAnnotatedClasses() {
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext("fr.fenmerex.s4p.praxeme.sample");
        try {
            assertNotNull(ctx.getBean(Contrats.class));
            assertNotNull(ctx.getBean(ContratMetier.class));
            // The MLO value becomes the bean name, so the service is looked up as contratService.
            assertTrue(ctx.getBean("contratService") instanceof ContratService);
        } finally {
            ctx.close();
        }
    }
}
