package fr.fenmerex.s4p.oxm;

import fr.fenmerex.s4p.oxm.adapters.FENMEREXDate2Adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions des dates FENMEREX, utilisées par les adapters JAXB.
 * <p>
 * Format principal: xs:date (yyyy-MM-dd); format secondaire: {@link FENMEREXDate2Adapter#SECONDARY_DATE_FORMAT}.
 * null donne null; un texte qui ne respecte pas le format lève une ParseException.
 * </p>
 */
public class FENMEREXTypeConvertor {

	/** Format de date principal (xs:date). */
	private static final String PRIMARY_DATE_FORMAT = "yyyy-MM-dd";

	private FENMEREXTypeConvertor() {
	}

	public static String printJavaDateAsFenmerexDate(Date date) {
		return print(date, PRIMARY_DATE_FORMAT);
	}

	public static Date parseFenmerexDateToJavaDate(String source) throws ParseException {
		return parse(source, PRIMARY_DATE_FORMAT);
	}

	public static String printJavaDateAsFenmerexDate2(Date date) {
		return print(date, FENMEREXDate2Adapter.SECONDARY_DATE_FORMAT);
	}

	public static Date parseFenmerexDate2ToJavaDate(String source) throws ParseException {
		return parse(source, FENMEREXDate2Adapter.SECONDARY_DATE_FORMAT);
	}

	/**
	 * A null date gives null, as parse does.
	 */
	private static String print(Date date, String format) {
		// SimpleDateFormat n'est pas thread-safe: une instance par appel.
		return date == null ? null : new SimpleDateFormat(format).format(date);
	}

	private static Date parse(String source, String format) throws ParseException {
		if (source == null) {
			return null;
		}
		// A new instance on each call, for the same thread-safety reason as in print. It uses the
		// JVM default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Strict parsing: "2020-02-30" throws ParseException instead of rolling over to March 1.
		sdf.setLenient(false);
		return sdf.parse(source);
	}
}
