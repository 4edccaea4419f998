package fr.fenmerex.s4p.oxm.adapters;

import fr.fenmerex.s4p.oxm.FENMEREXTypeConvertor;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adapter d'objets XSD xs:date vers java.util.Date.
 * <p>
 * Cette classe a pour objet de définir comment transformer un objet xs:date en java.util.Date et
 * l'inverse.
 * </p>
 */
public class FENMEREXDate2Adapter extends XmlAdapter<String, Date> {

	/** Format de date interne secondaire. */
	public static final String SECONDARY_DATE_FORMAT = "yyyy-MM-dd HH.mm.ss";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.xml.bind.annotation.adapters.XmlAdapter#marshal(java.lang.Object)
	 */
	@Override
	public String marshal(Date date) throws Exception {
		// All formatting, including any null handling, is left to FENMEREXTypeConvertor. This
		// adapter only picks the "Date2" variant, unlike FENMEREXDateAdapter.
		return FENMEREXTypeConvertor.printJavaDateAsFenmerexDate2(date); 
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
		// This is the reverse of marshal, so a value printed by marshal should parse back through
		// this same "Date2" variant.
		return FENMEREXTypeConvertor.parseFenmerexDate2ToJavaDate(source); 
	}
}
