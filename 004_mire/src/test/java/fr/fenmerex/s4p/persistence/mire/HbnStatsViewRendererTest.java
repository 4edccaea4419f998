/*
 * Tests the Hibernate statistics view against a real persistence unit. Each test builds a web
 * application context whose only bean is a Hibernate entity manager factory over an in-memory H2
 * database. A static flag, read while that bean is created, turns statistics on or off. With
 * statistics on, two contracts with one option each are stored and queried, and the HTML must show
 * the unit name, entity, collection and query counters; with them off, the view must say
 * statistics are disabled.
 */
package fr.fenmerex.s4p.persistence.mire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

public class HbnStatsViewRendererTest {

    /**
     * Set by context() just before refresh, because the configuration class has no other way to
     * receive it; it also goes into the database name.
     */
    static boolean statistics;

    @Configuration
    static class JpaConfig {
        @Bean
        public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
            JdbcDataSource dataSource = new JdbcDataSource();
            // The URL carries the flag, e.g. jdbc:h2:mem:miretrue, so each mode gets its own
            // database; DB_CLOSE_DELAY=-1 keeps it alive when connections close.
            dataSource.setURL("jdbc:h2:mem:mire" + statistics + ";DB_CLOSE_DELAY=-1");
            LocalContainerEntityManagerFactoryBean emf = new LocalContainerEntityManagerFactoryBean();
            emf.setPersistenceUnitName("contrats");
            emf.setDataSource(dataSource);
            // Scanning the package of Contrat registers the entity without a persistence.xml.
            emf.setPackagesToScan(Contrat.class.getPackage().getName());
            emf.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
            Properties jpa = new Properties();
            jpa.setProperty("hibernate.hbm2ddl.auto", "create-drop");
            // This property drives statsEnabled: true here makes Hibernate count, false makes the
            // view report statistics as disabled.
            jpa.setProperty("hibernate.generate_statistics", String.valueOf(statistics));
            emf.setJpaProperties(jpa);
            return emf;
        }
    }

    private static AnnotationConfigWebApplicationContext context(boolean withStatistics) {
        // Must be assigned before refresh, since refresh calls entityManagerFactory(), which reads
        // it.
        statistics = withStatistics;
        AnnotationConfigWebApplicationContext wac = new AnnotationConfigWebApplicationContext();
        wac.setServletContext(new MockServletContext());
        wac.register(JpaConfig.class);
        wac.refresh();
        return wac;
    }

    /**
     * Renders into a string so the tests can search the HTML for expected cells.
     */
    private static String render(HbnStatsViewRenderer renderer, AnnotationConfigWebApplicationContext wac) throws Exception {
        StringWriter html = new StringWriter();
        renderer.render(new PrintWriter(html), wac);
        return html.toString();
    }

    @Test
    public void rendersTheStatisticsOfEachPersistenceUnit() throws Exception {
        AnnotationConfigWebApplicationContext wac = context(true);
        try {
            EntityManager em = wac.getBean(EntityManagerFactory.class).createEntityManager();
            em.getTransaction().begin();
            for (long id = 1; id <= 2; id++) {
                Contrat contrat = new Contrat();
                contrat.id = id;
                contrat.libelle = "contrat " + id;
                contrat.options.add("option " + id);
                em.persist(contrat);
            }
            em.getTransaction().commit();
            // Clearing the persistence context forces the query to read both rows from the
            // database, which yields the two entity loads counted below.
            em.clear();
            assertEquals(2, em.createQuery("select c from Contrat c order by c.id", Contrat.class).getResultList().size());
            em.close();

            HbnStatsViewRenderer renderer = new HbnStatsViewRenderer();
            assertEquals("Hibernate stats", renderer.getTitle(wac));
            assertTrue(renderer.statsEnabled(wac));
            String html = render(renderer, wac);
            assertTrue(html, html.contains("Persistance Unit: contrats</td>"));
            assertTrue(html, html.contains("<tr><td>1/1</td><td>1/"));
            // Entity counters 2/2/0/0/0 are the two inserts from persist and the two loads from
            // the query. The collection row starts with 2 for the two option lists written with
            // their contracts, followed by zeros since the lists are never read.
            assertTrue(html, html.contains("<td>2/2/0/0/0</td><td>2/0/0/0/0</td>"));
            // Query statistics are keyed by the JPQL text, so this must match the query run above
            // character for character.
            assertTrue(html, html.contains("qry: select c from Contrat c order by c.id</td>"));
            assertTrue(html, html.contains("entity: fr.fenmerex.s4p.persistence.mire.Contrat</td><td colspan=\"3\" title=\"insert/load/fetch/update/delete\">i/l/f/u/d: 2/2/0/0/0</td>"));
            assertTrue(html, html.contains("entity: fr.fenmerex.s4p.persistence.mire.Contrat.options</td><td colspan=\"4\" title=\"load/fetch/update/recreate/remove\">rc/l/f/u/rm: 2/0/0/0/0</td>"));
        } finally {
            wac.close();
        }
    }

    @Test
    public void saysWhenStatisticsAreDisabled() throws Exception {
        AnnotationConfigWebApplicationContext wac = context(false);
        try {
            HbnStatsViewRenderer renderer = new HbnStatsViewRenderer();
            assertFalse(renderer.statsEnabled(wac));
            // Nothing is persisted here; the view is expected to write a disabled message cell
            // instead of counters.
            assertTrue(render(renderer, wac).contains("Service Stats Disabled!</td></tr>"));
        } finally {
            wac.close();
        }
    }
}
