/*
 * Captures as a UTF-8 string what a main prints to System.out, restores the original stream even
 * if the main throws, and turns CRLF into LF.
 */
package it.welvavik.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Raccoglie quello che un main stampa sull'uscita standard.
 */
class Stampa {
	interface Main {
		void esegui() throws Exception;
	}

	static String di(Main main) throws Exception {
		PrintStream originale = System.out;
		ByteArrayOutputStream raccolto = new ByteArrayOutputStream();
		System.setOut(new PrintStream(raccolto, true, "UTF-8"));
		try {
			main.esegui();
		} finally {
			System.setOut(originale);
		}
		return raccolto.toString("UTF-8").replace("\r\n", "\n");
	}
}
