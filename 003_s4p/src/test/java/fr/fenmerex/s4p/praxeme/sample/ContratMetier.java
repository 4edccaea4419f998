/*
 * Sample class annotated MLM with Contrats as its atelier, found by the scan.
 */
package fr.fenmerex.s4p.praxeme.sample;

import fr.fenmerex.s4p.praxeme.MLM;

@MLM(atelier = Contrats.class)
public class ContratMetier {
}
