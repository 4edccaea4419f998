/*
 * Registers this package's request, response and data types with JAXB. JAXB calls these factory
 * methods to create the objects when it builds a context from the package or from the service
 * interface's XmlSeeAlso list.
 */
package fr.fenmerex.s4p.ws.services.souscripteur;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * Each create method calls the no-argument constructor and returns a new instance. The factory
     * keeps no state, so repeated calls never share objects.
     */
    public LstCoordonnees createLstCoordonnees() {
        return new LstCoordonnees();
    }

    public GetInfoSouscripteur createGetInfoSouscripteur() {
        return new GetInfoSouscripteur();
    }

    public GetInfoSouscripteurResponse createGetInfoSouscripteurResponse() {
        return new GetInfoSouscripteurResponse();
    }

    public InfoQualificatif createInfoQualificatif() {
        return new InfoQualificatif();
    }

    public InfoSouscripteur createInfoSouscripteur() {
        return new InfoSouscripteur();
    }

    public LstQualificatifs createLstQualificatifs() {
        return new LstQualificatifs();
    }

    public LstAdresses createLstAdresses() {
        return new LstAdresses();
    }

    public InfoRIB createInfoRIB() {
        return new InfoRIB();
    }

    public LstRIBs createLstRIBs() {
        return new LstRIBs();
    }

    public InfoCoordonnee createInfoCoordonnee() {
        return new InfoCoordonnee();
    }

    public InfoAdresse createInfoAdresse() {
        return new InfoAdresse();
    }

    public Commune createCommune() {
        return new Commune();
    }

}
