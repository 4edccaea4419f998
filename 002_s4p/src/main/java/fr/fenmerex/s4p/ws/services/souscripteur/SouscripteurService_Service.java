/*
 * Builds JAX-WS client proxies for the service contract. A static block sets a default WSDL URL
 * once, when the class loads. The constructors take that default or a caller-supplied WSDL
 * location, service name and features, and pass them to Service. The port getters then create
 * proxies bound to the single declared port QName.
 */
package fr.fenmerex.s4p.ws.services.souscripteur;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SouscripteurService", wsdlLocation = "file:/D:/work/sources/com-s4p/s4p-ws/src/test/resources/fr/fenmerex/s4p/ws/services/Souscripteur.wsdl", targetNamespace = "http://fenmerex.fr/service/production/SouscripteurService/1.0/")
public class SouscripteurService_Service
        extends Service {

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://fenmerex.fr/service/production/SouscripteurService/1.0/", "SouscripteurService");
    public final static QName SouscripteurServicePort = new QName("http://fenmerex.fr/service/production/SouscripteurService/1.0/", "SouscripteurServicePort");

    static {
        // A malformed URL is only logged, and WSDL_LOCATION stays null. A final static field must
        // be assigned exactly once, so url is assigned before the try block and copied afterwards.
        URL url = null;
        try {
            url = new URL("file:/D:/work/sources/com-s4p/s4p-ws/src/test/resources/fr/fenmerex/s4p/ws/services/Souscripteur.wsdl");
        } catch (MalformedURLException e) {
            Logger.getLogger(SouscripteurService_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/D:/work/sources/com-s4p/s4p-ws/src/test/resources/fr/fenmerex/s4p/ws/services/Souscripteur.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Callers that have the WSDL at a different location pass it here. The constructor keeps the
     * default service QName.
     */
    public SouscripteurService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public SouscripteurService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * This constructor depends on the static default WSDL_LOCATION, which is null if the URL could
     * not be built.
     */
    public SouscripteurService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public SouscripteurService_Service(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public SouscripteurService_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public SouscripteurService_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns SouscripteurService
     */
    @WebEndpoint(name = "SouscripteurServicePort")
    public SouscripteurService getSouscripteurServicePort() {
        // Service.getPort returns a dynamic proxy that implements SouscripteurService for the
        // SouscripteurServicePort port. Each method call on the proxy becomes a SOAP exchange.
        return super.getPort(SouscripteurServicePort, SouscripteurService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SouscripteurService
     */
    @WebEndpoint(name = "SouscripteurServicePort")
    public SouscripteurService getSouscripteurServicePort(WebServiceFeature... features) {
        return super.getPort(SouscripteurServicePort, SouscripteurService.class, features);
    }

}
