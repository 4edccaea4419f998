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
 *         &lt;element name="refExtSouscripteur" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="natureNo" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "refExtSouscripteur",
    "natureNo"
})
@XmlRootElement(name = "getInfoSouscripteur")
public class GetInfoSouscripteur {

  // Both elements of the request are mandatory strings. Their order on the wire follows propOrder,
  // not declaration order.
  @XmlElement(required = true)
  protected String refExtSouscripteur;
  // Like refExtSouscripteur, this is marshalled as an empty element when set to "" and omitted
  // when null.
  @XmlElement(required = true)
  protected String natureNo;

  /**
   * Obtient la valeur de la propriété refExtSouscripteur.
   * 
   */
  public String getRefExtSouscripteur() {
    return refExtSouscripteur;
  }

  /**
   * Définit la valeur de la propriété refExtSouscripteur.
   * 
   */
  public void setRefExtSouscripteur(String value) {
    this.refExtSouscripteur = value;
  }

  /**
   * Obtient la valeur de la propriété natureNo.
   * 
   */
  public String getNatureNo() {
    return natureNo;
  }

  /**
   * Définit la valeur de la propriété natureNo.
   * 
   */
  public void setNatureNo(String value) {
    this.natureNo = value;
  }

}
