/*
 * Checked exception created without message or cause.
 */
package fr.fenmerex.s4p.praxeme;

public class BusinessException extends Exception {

	public BusinessException() {
		super();
	}

} /* BusinessException */
