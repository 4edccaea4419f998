package fr.fenmerex.s4p.ws.services.souscripteur;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour InfoAdresse complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="InfoAdresse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="cdOrigine" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cdTypeUtilisation" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="complementIdentification" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="complementDistribution" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="voie" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="hameau" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="codePostal" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="commune" type="{}Commune"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InfoAdresse", propOrder = {
    "cdOrigine",
    "cdTypeUtilisation",
    "complementIdentification",
    "complementDistribution",
    "voie",
    "hameau",
    "codePostal",
    "commune"
})
public class InfoAdresse {

  // All eight fields are required by the schema. Their sequence must match propOrder exactly, and
  // commune comes last.
  @XmlElement(required = true)
  protected String cdOrigine;
  @XmlElement(required = true)
  protected String cdTypeUtilisation;
  @XmlElement(required = true)
  protected String complementIdentification;
  @XmlElement(required = true)
  protected String complementDistribution;
  // voie is the only street line. Complements go in complementIdentification and
  // complementDistribution, in that order.
  @XmlElement(required = true)
  protected String voie;
  @XmlElement(required = true)
  protected String hameau;
  // Kept as a string, so leading zeros in a postal code are preserved.
  @XmlElement(required = true)
  protected String codePostal;
  // A nested Commune element. Its own three children are required, as shown in Commune.
  @XmlElement(required = true)
  protected Commune commune;

  /**
   * Obtient la valeur de la propriété cdOrigine.
   * 
   */
  public String getCdOrigine() {
    return cdOrigine;
  }

  /**
   * Définit la valeur de la propriété cdOrigine.
   * 
   */
  public void setCdOrigine(String value) {
    this.cdOrigine = value;
  }

  /**
   * Obtient la valeur de la propriété cdTypeUtilisation.
   * 
   */
  public String getCdTypeUtilisation() {
    return cdTypeUtilisation;
  }

  /**
   * Définit la valeur de la propriété cdTypeUtilisation.
   * 
   */
  public void setCdTypeUtilisation(String value) {
    this.cdTypeUtilisation = value;
  }

  /**
   * Obtient la valeur de la propriété complementIdentification.
   * 
   */
  public String getComplementIdentification() {
    return complementIdentification;
  }

  /**
   * Définit la valeur de la propriété complementIdentification.
   * 
   */
  public void setComplementIdentification(String value) {
    this.complementIdentification = value;
  }

  /**
   * Obtient la valeur de la propriété complementDistribution.
   * 
   */
  public String getComplementDistribution() {
    return complementDistribution;
  }

  /**
   * Définit la valeur de la propriété complementDistribution.
   * 
   */
  public void setComplementDistribution(String value) {
    this.complementDistribution = value;
  }

  /**
   * Obtient la valeur de la propriété voie.
   * 
   */
  public String getVoie() {
    return voie;
  }

  /**
   * Définit la valeur de la propriété voie.
   * 
   */
  public void setVoie(String value) {
    this.voie = value;
  }

  /**
   * Obtient la valeur de la propriété hameau.
   * 
   */
  public String getHameau() {
    return hameau;
  }

  /**
   * Définit la valeur de la propriété hameau.
   * 
   */
  public void setHameau(String value) {
    this.hameau = value;
  }

  /**
   * Obtient la valeur de la propriété codePostal.
   * 
   */
  public String getCodePostal() {
    return codePostal;
  }

  /**
   * Définit la valeur de la propriété codePostal.
   * 
   */
  public void setCodePostal(String value) {
    this.codePostal = value;
  }

  /**
   * Obtient la valeur de la propriété commune.
   * 
   * @return
   *     possible object is
   *     {@link Commune }
   *     
   */
  public Commune getCommune() {
    // Returns the live object, not a copy. Changes made through it are marshalled.
    return commune;
  }

  /**
   * Définit la valeur de la propriété commune.
   * 
   * @param value
   *     allowed object is
   *     {@link Commune }
   *     
   */
  public void setCommune(Commune value) {
    this.commune = value;
  }

}
