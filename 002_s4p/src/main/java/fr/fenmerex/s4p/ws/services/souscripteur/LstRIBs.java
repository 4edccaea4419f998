package fr.fenmerex.s4p.ws.services.souscripteur;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour LstRIBs complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="LstRIBs">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="InfoRIB" type="{}InfoRIB" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LstRIBs", propOrder = {
    "infoRIB"
})
public class LstRIBs {

  // The element name "InfoRIB" is set explicitly. Each entry has no content of its own.
  @XmlElement(name = "InfoRIB")
  protected List<InfoRIB> infoRIB;

  /**
   * Gets the value of the infoRIB property.
   * 
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the infoRIB property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getInfoRIB().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link InfoRIB }
   * 
   * 
   */
  public List<InfoRIB> getInfoRIB() {
    // Lazily initialised so callers can add entries without a null check. This mutates the object
    // in place.
    if (infoRIB == null) {
      infoRIB = new ArrayList<InfoRIB>();
    }
    return this.infoRIB;
  }

}
