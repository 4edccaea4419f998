package fr.fenmerex.s4p.ws.services.souscripteur;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour InfoQualificatif complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="InfoQualificatif">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="cdType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cdQualifPersonne" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InfoQualificatif", propOrder = {
    "cdType",
    "cdQualifPersonne"
})
public class InfoQualificatif {

  // Both strings are required. Their wire order is cdType then cdQualifPersonne.
  @XmlElement(required = true)
  protected String cdType;
  @XmlElement(required = true)
  protected String cdQualifPersonne;

  /**
   * Obtient la valeur de la propriété cdType.
   * 
   */
  public String getCdType() {
    return cdType;
  }

  /**
   * Définit la valeur de la propriété cdType.
   * 
   */
  public void setCdType(String value) {
    // No check is made on the code value. Any string is accepted and marshalled.
    this.cdType = value;
  }

  /**
   * Obtient la valeur de la propriété cdQualifPersonne.
   * 
   */
  public String getCdQualifPersonne() {
    return cdQualifPersonne;
  }

  /**
   * Définit la valeur de la propriété cdQualifPersonne.
   * 
   */
  public void setCdQualifPersonne(String value) {
    this.cdQualifPersonne = value;
  }

}
