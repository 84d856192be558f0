/*
 * Read-only char access: carattere by index, numCar for the count.
 */
package it.welvavik.util;

public interface Stringabile {
	char carattere(int numero);
	int numCar();
}
