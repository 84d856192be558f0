package it.welvavik.util;

/**
 * Classe per istanziare coppie di oggetti qualsiasi.
 * Concettualmente è simile alla classe Map.
 * E' utile, ad esempio, per raccogliere parametri e impostazioni.
 */
public class Coppia<T1,T2> extends ArgillaStruts {
	/**
	 * Field indices: the name at 0 and the value at 1, with NUM_CAMPI sizing the property array.
	 */
	public static final int PRIMO = 0;
	public static final int SECONDO = PRIMO + 1;
	public static final int NUM_CAMPI = SECONDO + 1;
	
	public Coppia() {
		super(NUM_CAMPI);
	}

	public Coppia(final T1 primo, final T2 secondo) {
		this();
		imposta(PRIMO, primo);
		imposta(SECONDO, secondo);
	}

	public Coppia(final T1 primo) {
		this(primo, null);
	}

	public void impostaNome(final T1 nome) {
		imposta(PRIMO, nome);
	}
	
	public Object prendiNome() {
		return prendi(PRIMO);
	}
	
	public T1 prendiNome(final Class<T1> c) {
		return prendi(PRIMO, c);
	}

	public void impostaValore(final T2 valore) {
		imposta(SECONDO, valore);
	}

	public Object prendiValore() {
		return prendi(SECONDO);
	}
	
	public T2 prendiValore(final Class<T2> c) {
		return prendi(SECONDO, c);
	}
	
	@Override
	public int indiceOrdinamento() {
		// Ordering, equality and hash all use only the name, so two pairs with equal names count
		// as equal whatever their values.
		return PRIMO;
	}
	
	@Override
	public String toString() {
		return "coppia(" + prendiNome() + "," + prendiValore() + ")";
	}
}
