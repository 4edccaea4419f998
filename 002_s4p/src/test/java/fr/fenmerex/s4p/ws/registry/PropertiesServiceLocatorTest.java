/*
 * Points ServiceLocator at a classpath properties file and checks three things: that the locator
 * type is PropertiesServiceLocator, an endpoint read from the file, and that an unknown port
 * raises IllegalArgumentException whose message names the QName in "{namespace}local" form. After
 * each test the locator is reset and the property cleared.
 */
package fr.fenmerex.s4p.ws.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.fenmerex.s4p.ws.services.souscripteur.SouscripteurService_Service;

import javax.xml.namespace.QName;

import org.junit.After;
import org.junit.Test;

public class PropertiesServiceLocatorTest {

    @After
    public void reset() {
        ServiceLocator.resetServiceLocator();
        System.clearProperty(ServiceLocator.REGISTRY_URL);
    }

    @Test
    public void readsEndpointAndWsdlUrlFromTheFile() throws Exception {
        System.setProperty(ServiceLocator.REGISTRY_URL, "classpath:registry.properties");
        // Without the reset, a locator cached by an earlier test would ignore the new property.
        ServiceLocator.resetServiceLocator();
        ServiceLocator locator = ServiceLocator.getServiceLocator();
        assertTrue(locator instanceof PropertiesServiceLocator);
        assertEquals("http://localhost/souscripteur",
                locator.getServiceEndpoint(SouscripteurService_Service.SouscripteurServicePort));
        // The test only requires the WSDL URL to end with the properties file's name.
        assertTrue(locator.getServiceWsdlUrl(SouscripteurService_Service.SERVICE).toString().endsWith("/registry.properties"));
        try {
            locator.getServiceEndpoint(new QName("urn:inconnu", "Port"));
            fail();
        } catch (IllegalArgumentException ex) {
            assertTrue(ex.getMessage().contains("{urn:inconnu}Port"));
        }
    }
}
