package it.welvavik.esempio;

/**
 * Alimentazione di un'automobile; il testo mostrato differisce dal nome della costante.
 */
public enum Alimentazione {
	BENZINA, GASOLIO;

	@Override
	public String toString() {
		// The column keeps name(), e.g. "BENZINA", not this lower-case text.
		return name().toLowerCase();
	}
}
