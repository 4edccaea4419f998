/*
 * Checks two JAXB date adapters through a small root element. One writes a day as 2024-03-05, the
 * other adds the time after a space as 14.30.15, and both read their own text back to the same
 * Date. A malformed date under a strict event handler must abort the unmarshal, with a
 * ParseException behind the linked exception.
 */
package fr.fenmerex.s4p.oxm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.fenmerex.s4p.oxm.adapters.FENMEREXDate2Adapter;
import fr.fenmerex.s4p.oxm.adapters.FENMEREXDateAdapter;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.helpers.DefaultValidationEventHandler;

import org.junit.Test;

public class DateAdaptersTest {

    /**
     * Field access maps each field to a child element of the same name; fin is never set, so it
     * covers the absent-element case.
     */
    @XmlRootElement
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Contrat {
        @XmlJavaTypeAdapter(FENMEREXDateAdapter.class)
        Date debut;
        @XmlJavaTypeAdapter(FENMEREXDate2Adapter.class)
        Date maj;
        @XmlJavaTypeAdapter(FENMEREXDateAdapter.class)
        Date fin;
    }

    @Test
    public void marshalsAndUnmarshalsBothFormats() throws Exception {
        JAXBContext jaxb = JAXBContext.newInstance(Contrat.class);
        Contrat contrat = new Contrat();
        // GregorianCalendar months are zero-based, so month 2 is March, which the marshalled text
        // shows as 03.
        contrat.debut = new GregorianCalendar(2024, 2, 5).getTime();
        contrat.maj = new GregorianCalendar(2024, 2, 5, 14, 30, 15).getTime();
        StringWriter xml = new StringWriter();
        jaxb.createMarshaller().marshal(contrat, xml);
        // The null fin field produces no element, so maj is followed directly by the closing
        // contrat tag.
        assertTrue(xml.toString(), xml.toString().contains("<debut>2024-03-05</debut><maj>2024-03-05 14.30.15</maj></contrat>"));

        Contrat read = (Contrat) jaxb.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
        assertEquals(contrat.debut, read.debut);
        assertEquals(contrat.maj, read.maj);
        // The XML has no fin element, so the field stays null after reading.
        assertNull(read.fin);
    }

    @Test
    public void badDateFailsTheUnmarshal() throws Exception {
        JAXBContext jaxb = JAXBContext.newInstance(Contrat.class);
        Unmarshaller unmarshaller = jaxb.createUnmarshaller();
        // le handler strict fait échouer l'unmarshal sur l'exception de l'adapter
        unmarshaller.setEventHandler(new DefaultValidationEventHandler());
        try {
            unmarshaller.unmarshal(new StringReader("<contrat><debut>2024-13-45</debut></contrat>"));
            fail();
        } catch (UnmarshalException ex) {
            // The test expects the failure two levels down: the linked exception's cause must be a
            // ParseException, so month 13 and day 45 must be rejected rather than rolled into a
            // later date.
            assertTrue(String.valueOf(ex.getLinkedException()), ex.getLinkedException().getCause() instanceof ParseException);
        }
    }
}
