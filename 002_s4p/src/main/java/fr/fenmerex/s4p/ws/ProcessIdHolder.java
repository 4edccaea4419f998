package fr.fenmerex.s4p.ws;

import java.util.UUID;

/**
 * Generation du numero unique de processus
 */
public class ProcessIdHolder {

	public static String getId() {
		// Random UUID, so each call returns a different value; nothing is kept between calls.
		return UUID.randomUUID().toString(); // pid base sur des nombres aleatoires
	}
}
