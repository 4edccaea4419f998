package fr.fenmerex.s4p.oxm.adapters;

import fr.fenmerex.s4p.oxm.FENMEREXTypeConvertor;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 *
 * Adapter d'objets XSD xs:date vers java.util.Date.
 * <p>
 * Cette classe a pour objet de définir comment transformer un objet xs:date en java.util.Date et
 * l'inverse.
 */
public class FENMEREXDateAdapter extends XmlAdapter<String, Date> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.xml.bind.annotation.adapters.XmlAdapter#marshal(java.lang.Object)
	 */
	@Override
	public String marshal(Date date) throws Exception {
		// This uses the primary FENMEREX date format; FENMEREXDate2Adapter is the one to use for the
		// secondary format.
		return FENMEREXTypeConvertor.printJavaDateAsFenmerexDate(date);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.xml.bind.annotation.adapters.XmlAdapter#unmarshal(java.lang.Object
	 * )
	 */
	@Override
	public Date unmarshal(String source) throws Exception {
		// Parsing rules and errors come from FENMEREXTypeConvertor, and any exception it throws
		// reaches the JAXB unmarshaller unchanged.
		return FENMEREXTypeConvertor.parseFenmerexDateToJavaDate(source);
	}
}
