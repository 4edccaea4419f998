/*
 * Sample class annotated MLO; its value, contratService, is expected as the bean name.
 */
package fr.fenmerex.s4p.praxeme.sample;

import fr.fenmerex.s4p.praxeme.MLO;

@MLO("contratService")
public class ContratService {
}
