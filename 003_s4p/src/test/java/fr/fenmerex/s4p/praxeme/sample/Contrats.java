/*
 * Sample class annotated Atelier; the tests expect it under the bean name contrats.
 */
package fr.fenmerex.s4p.praxeme.sample;

import fr.fenmerex.s4p.praxeme.Atelier;

@Atelier
public class Contrats {
}
