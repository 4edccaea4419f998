package fr.fenmerex.s4p.ws.services.souscripteur;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour LstCoordonnees complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="LstCoordonnees">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="infoCoordonnee" type="{}InfoCoordonnee" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LstCoordonnees", propOrder = {
    "infoCoordonnee"
})
public class LstCoordonnees {

  // Has no @XmlElement, so the element name defaults to the field name "infoCoordonnee",
  // lowercase, unlike the sibling list classes.
  protected List<InfoCoordonnee> infoCoordonnee;

  /**
   * Gets the value of the infoCoordonnee property.
   * 
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the infoCoordonnee property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getInfoCoordonnee().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link InfoCoordonnee }
   * 
   * 
   */
  public List<InfoCoordonnee> getInfoCoordonnee() {
    // Never returns null. An empty list marshals as an empty wrapper element.
    if (infoCoordonnee == null) {
      infoCoordonnee = new ArrayList<InfoCoordonnee>();
    }
    return this.infoCoordonnee;
  }

}
