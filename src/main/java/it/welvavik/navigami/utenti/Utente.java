package it.welvavik.navigami.utenti;

import it.welvavik.util.ArgillaStruts;

/**
 * Utente con una sola proprietà, leggibile come proprietà indicizzata "vettore".
 */
public class Utente extends ArgillaStruts {
	public static final int NOME = 0;
	/**
	 * Always one past the last field index, so a new field goes before it and raises the count.
	 */
	public static final int NUM_CAMPI = NOME + 1;

	public Utente() {
		super(NUM_CAMPI);
	}

	public Object getVettore(final int indice) {
		return prendi(indice);
	}

	@Override
	protected int indiceOrdinamento() {
		return NOME;
	}
}
