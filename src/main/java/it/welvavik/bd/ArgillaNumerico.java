package it.welvavik.bd;

import it.welvavik.util.Argilla;

/**
 * container specifico per query che restituiscono un solo numero 
 *
 */
public class ArgillaNumerico extends Argilla {

	public static final int NUMERO = 0;

	private static final int NUM_CAMPI = 1;
	
	public ArgillaNumerico() {
		// The single slot is read back through NUMERO, so index 0 must stay below this count.
		super(NUM_CAMPI);
	}
	
	public Number numero(){
		return prendi(NUMERO,Number.class);
	}

	@Override
	protected int indiceOrdinamento() {
		// The sole field is also the sort key.
		return NUMERO;
	}
}
