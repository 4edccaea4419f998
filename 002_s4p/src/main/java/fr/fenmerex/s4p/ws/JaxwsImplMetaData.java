package fr.fenmerex.s4p.ws;

import javax.xml.ws.spi.Provider;

/**
 * Detects the JAX-WS implementation from the package of the provider class, computed once and
 * cached in static fields; checkProvider is synchronized so no caller reads the flags half set.
 */
public class JaxwsImplMetaData {
	
	private static Class<?> providerClass = null;
	
	private static boolean cxf = false;
	private static boolean jdk = false;
	private static boolean jboss = false;
	private static boolean jbossCXF = false;

	public static synchronized void checkProvider() {
		if (providerClass != null)
			return;

		providerClass = Provider.provider().getClass();
		// The org.apache.cxf and org.jboss.wsf.stack.cxf prefixes are tested before the generic
		// org.jboss prefix, otherwise JBoss with CXF would be classed as native JBoss.
		if (providerClass.getPackage().getName().startsWith("org.apache.cxf")) {
			cxf = true;
		} else if (providerClass.getPackage().getName().startsWith("org.jboss.wsf.stack.cxf")) {
		    cxf = true;
		    jbossCXF = true;
		} else if (providerClass.getPackage().getName().startsWith("com.sun.xml")) {
			jdk = true;
		} else if (providerClass.getPackage().getName().startsWith("org.jboss")) {
			// An unknown provider leaves all flags false.
			jboss = true;
		}
	}
	
	public static boolean isCXF() {
		checkProvider();
		return cxf;
	}
	
	public static boolean isJDK() {
		checkProvider();
		return jdk;
	}

	/** JBossWS native */
	public static boolean isJBoss() {
		checkProvider();
		return jboss;
	}

    /** JBossWS + CXF */
    public static boolean isJBossCXF() {
        checkProvider();
        return jbossCXF;
    }
}
