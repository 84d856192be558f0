/*
 * inizializza prepares; distribuisci works on the given output and input streams.
 */
package it.welvavik.util;

import java.io.InputStream;
import java.io.OutputStream;

public interface Produttore {
	void inizializza();
	void distribuisci(OutputStream uscita, InputStream ingresso) throws Exception;
}
