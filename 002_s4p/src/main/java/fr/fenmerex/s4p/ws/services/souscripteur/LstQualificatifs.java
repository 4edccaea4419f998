package fr.fenmerex.s4p.ws.services.souscripteur;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour LstQualificatifs complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="LstQualificatifs">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="InfoQualificatif" type="{}InfoQualificatif" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LstQualificatifs", propOrder = {
    "infoQualificatif"
})
public class LstQualificatifs {

  // The element name "InfoQualificatif" is capitalised explicitly to match the schema.
  @XmlElement(name = "InfoQualificatif")
  protected List<InfoQualificatif> infoQualificatif;

  /**
   * Gets the value of the infoQualificatif property.
   * 
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the infoQualificatif property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getInfoQualificatif().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link InfoQualificatif }
   * 
   * 
   */
  public List<InfoQualificatif> getInfoQualificatif() {
    // Created on first access. The same list instance is returned afterwards, so there is no
    // setter.
    if (infoQualificatif == null) {
      infoQualificatif = new ArrayList<InfoQualificatif>();
    }
    return this.infoQualificatif;
  }

}
