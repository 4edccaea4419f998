package fr.fenmerex.s4p.ws.services.souscripteur;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour InfoCoordonnee complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="InfoCoordonnee">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="cdTypeCoordonnee" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="reference" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="commentaire" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cdOrigine" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InfoCoordonnee", propOrder = {
    "cdTypeCoordonnee",
    "reference",
    "commentaire",
    "cdOrigine"
})
public class InfoCoordonnee {

  // The four elements appear in this order. reference is the coordinate value itself, typed by
  // cdTypeCoordonnee.
  @XmlElement(required = true)
  protected String cdTypeCoordonnee;
  @XmlElement(required = true)
  protected String reference;
  // Required by the schema even when there is nothing to say, so send an empty string rather than
  // null to keep the element present.
  @XmlElement(required = true)
  protected String commentaire;
  @XmlElement(required = true)
  protected String cdOrigine;

  /**
   * Obtient la valeur de la propriété cdTypeCoordonnee.
   * 
   */
  public String getCdTypeCoordonnee() {
    return cdTypeCoordonnee;
  }

  /**
   * Définit la valeur de la propriété cdTypeCoordonnee.
   * 
   */
  public void setCdTypeCoordonnee(String value) {
    this.cdTypeCoordonnee = value;
  }

  /**
   * Obtient la valeur de la propriété reference.
   * 
   */
  public String getReference() {
    return reference;
  }

  /**
   * Définit la valeur de la propriété reference.
   * 
   */
  public void setReference(String value) {
    this.reference = value;
  }

  /**
   * Obtient la valeur de la propriété commentaire.
   * 
   */
  public String getCommentaire() {
    return commentaire;
  }

  /**
   * Définit la valeur de la propriété commentaire.
   * 
   */
  public void setCommentaire(String value) {
    this.commentaire = value;
  }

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

}
