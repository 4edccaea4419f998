package fr.fenmerex.s4p.ws.services.souscripteur;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour Commune complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="Commune">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="noInsee" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="libelle" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cdPays" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Commune", propOrder = {
    "noInsee",
    "libelle",
    "cdPays"
})
public class Commune {

  // required = true only affects schema generation and validation. An unmarshalled instance may
  // still hold null here.
  @XmlElement(required = true)
  protected String noInsee;
  @XmlElement(required = true)
  protected String libelle;
  // With field access and this propOrder, renaming fields or reordering the list changes the XML
  // element names or their order.
  @XmlElement(required = true)
  protected String cdPays;

  /**
   * Obtient la valeur de la propriété noInsee.
   * 
   */
  public String getNoInsee() {
    return noInsee;
  }

  /**
   * Définit la valeur de la propriété noInsee.
   * 
   */
  public void setNoInsee(String value) {
    this.noInsee = value;
  }

  /**
   * Obtient la valeur de la propriété libelle.
   * 
   */
  public String getLibelle() {
    return libelle;
  }

  /**
   * Définit la valeur de la propriété libelle.
   * 
   */
  public void setLibelle(String value) {
    this.libelle = value;
  }

  /**
   * Obtient la valeur de la propriété cdPays.
   * 
   */
  public String getCdPays() {
    return cdPays;
  }

  /**
   * Définit la valeur de la propriété cdPays.
   * 
   */
  public void setCdPays(String value) {
    this.cdPays = value;
  }

}
