/*
 * Declares the SOAP contract that a JAX-WS client proxy implements. It has a single operation that
 * takes two strings and returns an InfoSouscripteur. XmlSeeAlso adds the ObjectFactory types to
 * the JAXB context, so the wrapper and data classes can be marshalled.
 */
package fr.fenmerex.s4p.ws.services.souscripteur;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://fenmerex.fr/service/production/SouscripteurService/1.0/", name = "SouscripteurService")
@XmlSeeAlso({
        ObjectFactory.class
})
public interface SouscripteurService {

    // The two arguments are written as unqualified child elements inside the getInfoSouscripteur
    // wrapper element. The action string is sent as the SOAP action. The InfoSouscripteur element
    // is then taken out of the getInfoSouscripteurResponse wrapper and returned to the caller.
    @WebMethod(action = "cim://SOUSCRIPTION/DETAIL_SOUSCRIPTEUR_RECHERCHER_NOFONCTIONNEL/1.0")
    @WebResult(name = "InfoSouscripteur", targetNamespace = "")
    @RequestWrapper(localName = "getInfoSouscripteur", targetNamespace = "http://fenmerex.fr/service/production/SouscripteurService/1.0/", className = "fr.fenmerex.s4p.ws.services.souscripteur.GetInfoSouscripteur")
    @ResponseWrapper(localName = "getInfoSouscripteurResponse", targetNamespace = "http://fenmerex.fr/service/production/SouscripteurService/1.0/", className = "fr.fenmerex.s4p.ws.services.souscripteur.GetInfoSouscripteurResponse")
    public InfoSouscripteur getInfoSouscripteur(
            @WebParam(name = "refExtSouscripteur", targetNamespace = "") String refExtSouscripteur,
            @WebParam(name = "natureNo", targetNamespace = "") String natureNo);

}
