package fr.fenmerex.s4p.ws.services.souscripteur;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour InfoSouscripteur complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="InfoSouscripteur">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="refExtPersonne" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="natExtPersonne" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cdTypePersonne" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nomOuRaisonSociale" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nomMarital" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="prenom" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cdCivilite" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="lstAdresses" type="{}LstAdresses"/>
 *         &lt;element name="cdSituationJudiciaire" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="lstCoordonnees" type="{}LstCoordonnees"/>
 *         &lt;element name="lstQualificatifs" type="{}LstQualificatifs"/>
 *         &lt;element name="lstRIBs" type="{}LstRIBs"/>
 *         &lt;element name="refExtSouscripteur" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="natExtSouscripteur" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InfoSouscripteur", propOrder = {
    "refExtPersonne",
    "natExtPersonne",
    "cdTypePersonne",
    "nomOuRaisonSociale",
    "nomMarital",
    "prenom",
    "cdCivilite",
    "lstAdresses",
    "cdSituationJudiciaire",
    "lstCoordonnees",
    "lstQualificatifs",
    "lstRIBs",
    "refExtSouscripteur",
    "natExtSouscripteur"
})
public class InfoSouscripteur {

  // Fourteen required elements, marshalled in propOrder. Adding or moving one means updating both
  // the annotation list and the schema.
  @XmlElement(required = true)
  protected String refExtPersonne;
  @XmlElement(required = true)
  protected String natExtPersonne;
  @XmlElement(required = true)
  protected String cdTypePersonne;
  @XmlElement(required = true)
  protected String nomOuRaisonSociale;
  // Required in the schema like the others, so an empty element is expected when not applicable
  // rather than an absence.
  @XmlElement(required = true)
  protected String nomMarital;
  @XmlElement(required = true)
  protected String prenom;
  @XmlElement(required = true)
  protected String cdCivilite;
  // The four Lst* wrappers each hold a possibly empty repeated list. The wrapper itself is still
  // required.
  @XmlElement(required = true)
  protected LstAdresses lstAdresses;
  @XmlElement(required = true)
  protected String cdSituationJudiciaire;
  @XmlElement(required = true)
  protected LstCoordonnees lstCoordonnees;
  @XmlElement(required = true)
  protected LstQualificatifs lstQualificatifs;
  // LstRIBs holds InfoRIB entries, which carry no fields, so they marshal as empty elements.
  @XmlElement(required = true)
  protected LstRIBs lstRIBs;
  // Distinct from refExtPersonne: the subscriber reference sits after the lists in the sequence.
  @XmlElement(required = true)
  protected String refExtSouscripteur;
  @XmlElement(required = true)
  protected String natExtSouscripteur;

  /**
   * Obtient la valeur de la propriété refExtPersonne.
   * 
   */
  public String getRefExtPersonne() {
    return refExtPersonne;
  }

  /**
   * Définit la valeur de la propriété refExtPersonne.
   * 
   */
  public void setRefExtPersonne(String value) {
    this.refExtPersonne = value;
  }

  /**
   * Obtient la valeur de la propriété natExtPersonne.
   * 
   */
  public String getNatExtPersonne() {
    return natExtPersonne;
  }

  /**
   * Définit la valeur de la propriété natExtPersonne.
   * 
   */
  public void setNatExtPersonne(String value) {
    this.natExtPersonne = value;
  }

  /**
   * Obtient la valeur de la propriété cdTypePersonne.
   * 
   */
  public String getCdTypePersonne() {
    return cdTypePersonne;
  }

  /**
   * Définit la valeur de la propriété cdTypePersonne.
   * 
   */
  public void setCdTypePersonne(String value) {
    this.cdTypePersonne = value;
  }

  /**
   * Obtient la valeur de la propriété nomOuRaisonSociale.
   * 
   */
  public String getNomOuRaisonSociale() {
    return nomOuRaisonSociale;
  }

  /**
   * Définit la valeur de la propriété nomOuRaisonSociale.
   * 
   */
  public void setNomOuRaisonSociale(String value) {
    this.nomOuRaisonSociale = value;
  }

  /**
   * Obtient la valeur de la propriété nomMarital.
   * 
   */
  public String getNomMarital() {
    return nomMarital;
  }

  /**
   * Définit la valeur de la propriété nomMarital.
   * 
   */
  public void setNomMarital(String value) {
    this.nomMarital = value;
  }

  /**
   * Obtient la valeur de la propriété prenom.
   * 
   */
  public String getPrenom() {
    return prenom;
  }

  /**
   * Définit la valeur de la propriété prenom.
   * 
   */
  public void setPrenom(String value) {
    this.prenom = value;
  }

  /**
   * Obtient la valeur de la propriété cdCivilite.
   * 
   */
  public String getCdCivilite() {
    return cdCivilite;
  }

  /**
   * Définit la valeur de la propriété cdCivilite.
   * 
   */
  public void setCdCivilite(String value) {
    this.cdCivilite = value;
  }

  /**
   * Obtient la valeur de la propriété lstAdresses.
   * 
   * @return
   *     possible object is
   *     {@link LstAdresses }
   *     
   */
  public LstAdresses getLstAdresses() {
    // May be null after unmarshalling if the wrapper was absent. Only the inner list getter is
    // null-safe.
    return lstAdresses;
  }

  /**
   * Définit la valeur de la propriété lstAdresses.
   * 
   * @param value
   *     allowed object is
   *     {@link LstAdresses }
   *     
   */
  public void setLstAdresses(LstAdresses value) {
    this.lstAdresses = value;
  }

  /**
   * Obtient la valeur de la propriété cdSituationJudiciaire.
   * 
   */
  public String getCdSituationJudiciaire() {
    return cdSituationJudiciaire;
  }

  /**
   * Définit la valeur de la propriété cdSituationJudiciaire.
   * 
   */
  public void setCdSituationJudiciaire(String value) {
    this.cdSituationJudiciaire = value;
  }

  /**
   * Obtient la valeur de la propriété lstCoordonnees.
   * 
   * @return
   *     possible object is
   *     {@link LstCoordonnees }
   *     
   */
  public LstCoordonnees getLstCoordonnees() {
    return lstCoordonnees;
  }

  /**
   * Définit la valeur de la propriété lstCoordonnees.
   * 
   * @param value
   *     allowed object is
   *     {@link LstCoordonnees }
   *     
   */
  public void setLstCoordonnees(LstCoordonnees value) {
    this.lstCoordonnees = value;
  }

  /**
   * Obtient la valeur de la propriété lstQualificatifs.
   * 
   * @return
   *     possible object is
   *     {@link LstQualificatifs }
   *     
   */
  public LstQualificatifs getLstQualificatifs() {
    return lstQualificatifs;
  }

  /**
   * Définit la valeur de la propriété lstQualificatifs.
   * 
   * @param value
   *     allowed object is
   *     {@link LstQualificatifs }
   *     
   */
  public void setLstQualificatifs(LstQualificatifs value) {
    this.lstQualificatifs = value;
  }

  /**
   * Obtient la valeur de la propriété lstRIBs.
   * 
   * @return
   *     possible object is
   *     {@link LstRIBs }
   *     
   */
  public LstRIBs getLstRIBs() {
    return lstRIBs;
  }

  /**
   * Définit la valeur de la propriété lstRIBs.
   * 
   * @param value
   *     allowed object is
   *     {@link LstRIBs }
   *     
   */
  public void setLstRIBs(LstRIBs value) {
    this.lstRIBs = value;
  }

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
   * Obtient la valeur de la propriété natExtSouscripteur.
   * 
   */
  public String getNatExtSouscripteur() {
    return natExtSouscripteur;
  }

  /**
   * Définit la valeur de la propriété natExtSouscripteur.
   * 
   */
  public void setNatExtSouscripteur(String value) {
    this.natExtSouscripteur = value;
  }

}
