/*
 * Minimal JPA entity with an id set by hand and an element collection of strings, giving the
 * statistics test one entity role and one collection role.
 */
package fr.fenmerex.s4p.persistence.mire;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Contrat {
    @Id
    Long id;
    String libelle;
    @ElementCollection
    List<String> options = new ArrayList<String>();
}
