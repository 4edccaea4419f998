package fr.fenmerex.s4p.mail;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Recherche le serveur SMTP d'un domaine dans ses enregistrements DNS MX (fournisseur DNS de JNDI).
 * <p>
 * Le serveur DNS est celui de la propriété système standard <tt>java.naming.provider.url</tt> (lue par JNDI) si
 * elle est définie (ex: dns://127.0.0.1:53), sinon celui du système.
 * </p>
 */
public class SmtpServerLocator {

	private SmtpServerLocator() {
	}

	/**
	 * @param domain le domaine dont on cherche les MX
	 * @param currentHost l'host retourné si le domaine n'a aucun MX
	 * @return l'host du MX de plus petite préférence, sans le point final
	 * @throws NamingException si la recherche DNS échoue
	 */
	public static String findBestSMTPHost(String domain, String currentHost) throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		// This is the JDK's JNDI DNS provider. The DNS server comes from java.naming.provider.url
		// when that property is set.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
		DirContext ctx = new InitialDirContext(env);
		try {
			// Only MX is requested. A domain without MX gives a null attribute, and then
			// currentHost is returned.
			Attribute mx = ctx.getAttributes(domain, new String[] { "MX" }).get("MX");
			if (mx == null) {
				return currentHost;
			}
			// If the attribute has no values, currentHost is still the result.
			String bestHost = currentHost;
			int bestPreference = Integer.MAX_VALUE;
			NamingEnumeration<?> records = mx.getAll();
			while (records.hasMore()) {
				// un enregistrement MX: "<préférence> <host>."
				String[] record = records.next().toString().trim().split("\\s+");
				// A record whose first token is not a number throws NumberFormatException. The
				// strict "<" keeps the first record among equal preferences.
				int preference = Integer.parseInt(record[0]);
				if (preference < bestPreference) {
					bestPreference = preference;
					// "10 mx.example.org." gives "mx.example.org".
					bestHost = record[1].endsWith(".") ? record[1].substring(0, record[1].length() - 1) : record[1];
				}
			}
			return bestHost;
		} finally {
			// The context is closed even when the lookup or parsing throws.
			ctx.close();
		}
	}
}
