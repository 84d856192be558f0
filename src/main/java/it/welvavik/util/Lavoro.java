/*
 * Schedula calls inizializza in its constructor and esegui when due.
 */
package it.welvavik.util;

public interface Lavoro {
	void inizializza();
	void esegui();
}
