package fr.fenmerex.s4p.ws.services.souscripteur;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="InfoSouscripteur" type="{}InfoSouscripteur"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "infoSouscripteur"
})
@XmlRootElement(name = "getInfoSouscripteurResponse")
public class GetInfoSouscripteurResponse {

  // The XML element is "InfoSouscripteur" with a capital I, unlike the Java field name. Changing
  // name here breaks compatibility with the response schema.
  @XmlElement(name = "InfoSouscripteur", required = true)
  protected InfoSouscripteur infoSouscripteur;

  /**
   * Obtient la valeur de la propriété infoSouscripteur.
   * 
   * @return
   *     possible object is
   *     {@link InfoSouscripteur }
   *     
   */
  public InfoSouscripteur getInfoSouscripteur() {
    // May be null if the response lacked the element, since required = true is not enforced when
    // unmarshalling.
    return infoSouscripteur;
  }

  /**
   * Définit la valeur de la propriété infoSouscripteur.
   * 
   * @param value
   *     allowed object is
   *     {@link InfoSouscripteur }
   *     
   */
  public void setInfoSouscripteur(InfoSouscripteur value) {
    this.infoSouscripteur = value;
  }

}
