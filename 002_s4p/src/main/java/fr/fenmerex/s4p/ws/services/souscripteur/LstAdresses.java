package fr.fenmerex.s4p.ws.services.souscripteur;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour LstAdresses complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="LstAdresses">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="InfoAdresse" type="{}InfoAdresse" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LstAdresses", propOrder = {
    "infoAdresse"
})
public class LstAdresses {

  // The element is named "InfoAdresse" with a capital I. Without this name, JAXB would expect
  // "infoAdresse".
  @XmlElement(name = "InfoAdresse")
  protected List<InfoAdresse> infoAdresse;

  /**
   * Gets the value of the infoAdresse property.
   * 
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the infoAdresse property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getInfoAdresse().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link InfoAdresse }
   * 
   * 
   */
  public List<InfoAdresse> getInfoAdresse() {
    // Lazily created so callers never get null. Adding to the returned list changes what is
    // marshalled.
    if (infoAdresse == null) {
      infoAdresse = new ArrayList<InfoAdresse>();
    }
    return this.infoAdresse;
  }

}
