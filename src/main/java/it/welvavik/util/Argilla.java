package it.welvavik.util;

import it.welvavik.util.errori.ErroreInterno;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Classe di base per ottenere oggetti che abbiano proprietà.
 * Possiede un costruttore che mette a null delle proprietà.
 * Definisce anche delle funzioni di conversione.
 */
public abstract class Argilla implements Comparable<Argilla> {
	/**
	 * Array interno delle proprietà.
	 */
	protected final Object[] valori;

	/**
	 * Costruttore. Crea un oggetto con tutte le proprietà co valore nullo.
	 * @param numProp Numero delle proprietà.
	 */
	public Argilla(final int numProp) {
		valori = new Object[numProp];
	}

	/**
	 * Aggiunge un elemento ad una proprietà.
	 * Se la proprietà non era ancora stata inizializzata, lo fa' creando una lista.
	 * @param indice Indice della proprietà.
	 * @param ogg Oggetto da aggiungere.
	 */
	@SuppressWarnings("unchecked")
	public void aggiungi(final int indice, final Object ogg) {
		// A null property is replaced by an empty LinkedList first; a non-null property that is
		// not a List makes guarda throw ClassCastException.
		if (prendi(indice) == null)
			imposta(indice, new LinkedList());
		guarda(indice, List.class).add(ogg);
	}

	/**
	 * Primo criterio di ordinamento.
	 */
	public int compareTo(final Argilla ogg) {
		// Ordering compares only the property at indiceOrdinamento(); a null there on this object
		// throws NullPointerException, and a value that is not Comparable throws
		// ClassCastException.
		return ((Comparable)valori[indiceOrdinamento()]).compareTo(ogg.valori[indiceOrdinamento()]);
	}

	/**
	 * Il codice hash è quello del primo criterio di ordinamento.
	 * In caso il valore sia null, restituisce 0.
	 */
	public int hashCode() {
		// A null sort key hashes to 0 so that hashCode never throws, unlike compareTo and equals.
		if (valori[indiceOrdinamento()] == null)
			return 0;
		return valori[indiceOrdinamento()].hashCode();
	}

	/**
	 * Due classi sono uguali se sono uguali rispetto al primo criterio
	 * di ordinamento.
	 */
	public boolean equals(final Object ogg) {
		// Equality follows compareTo, so it agrees with hashCode only while equal keys give equal
		// hashes; a null key on this object throws here rather than returning false.
		if (ogg == null || !(ogg instanceof Argilla) || compareTo((Argilla)ogg) != 0)
			return false;
		return true;
	}

	/**
	 * Crea la stringa con le proprieta'.
	 * La prima è quella di cui si occupa il criterio di ordinamento principale,
	 * poi seguono le altre.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		// The sort key is printed first, and the remaining properties follow in index order, each
		// on its own indented line.
		sb.append(getClass().getName()).append(": ").append(valori[indiceOrdinamento()]);
		for (int i = 0; i < valori.length; i++)
			if (i != indiceOrdinamento())
				sb.append("\n\t").append(valori[i]);
		return sb.toString();
	}
	
	/**
	 * Restituisce il valore di una proprietà, con il cast nel tipo indicato.
	 * @param <T> Tipo della proprietà che si vuole avere.
	 * @param indice Indice della proprietà da leggere.
	 * @param tipo Classe in cui inserire la proprietà letta.
	 * @return proprietà nel tipo di cui si fece la richiesta.
	 */
	public <T> T guarda(final int indice, final Class<T> tipo) {
		return prendi(indice, tipo);
	}

	/**
	 * Inserisce un booleano in una proprietà.
	 * @param indice Indice della proprietà in cui mettere il valore.
	 * @param valore Valore da inserire.
	 */
	public void imposta(final int indice, final boolean valore) {
		imposta(indice, valore ? C.VERO : C.FALSO);
	}

	/**
	 * Inserisce un carattere in una proprietà.
	 * @param indice Indice della proprietà in cui mettere il valore.
	 * @param valore Valore da inserire.
	 */
	public void imposta(final int indice, final char valore) {
		imposta(indice, Character.valueOf(valore));
	}

	/**
	 * Inserisce un double in una proprietà.
	 * @param indice Indice della proprietà in cui mettere il valore.
	 * @param valore Valore da inserire.
	 */
	public void imposta(final int indice, final double valore) {
		imposta(indice, Double.valueOf(valore));
	}

	/**
	 * Inserisce un intero in una proprietà.
	 * @param indice Indice della proprietà in cui mettere il valore.
	 * @param valore Valore da inserire.
	 */
	public void imposta(final int indice, final int valore) {
		imposta(indice, Integer.valueOf(valore));
	}

	/**
	 * Inserisce un valore a piacere.
	 * @param indice Indice della proprietà in cui mettere il valore.
	 * @param valore Valore da inserire.
	 */
	public void imposta(final int indice, final Object valore) {
		valori[indice] = valore;
	}
	
	/**
	 * Indice della proprietà che viene usata per operare l'ordinamento degli elementi.
	 */
	protected abstract int indiceOrdinamento();
	
	/**
	 * Restituisce il valore di una proprietà in forma di oggetto.
	 * @param indice Indice della proprietà da leggere.
	 * @return Il valore della proprietà richiesta.
	 */
	public Object prendi(final int indice) {
		return valori[indice];
	}

	/**
	 * Restituisce il valore di una proprietà, con il cast nel tipo indicato.
	 * @param indice Indice della proprietà da leggere.
	 * @param tipo Classe in cui inserire la proprietà letta.
	 * @return proprietà nel tipo di cui si fece la richiesta.
	 */
	public <T> T prendi(final int indice, final Class<T> tipo) {
		return tipo.cast(valori[indice]);
	}
	
	/**
	 * Restituisce l'ultimo elemento della lista contenuta in una proprietà.
	 * @param indice Indice della proprietà.
	 * @return L'ultimo elemento, o null se la proprietà è nulla.
	 */
	public Object ultimo(final int indice) {
		// The property must be a LinkedList or null; an empty list makes getLast throw
		// NoSuchElementException.
		LinkedList<?> lista = prendi(indice, LinkedList.class);
		if (lista == null)
			return null;
		return lista.getLast();
	}
	
	/**
	 * Duplica l'oggetto.
	 * @return L'oggetto duplicato.
	 */
	public Argilla duplica() {
		return duplica(getClass());
	}

	/**
	 * Duplica l'oggetto creando un'istanza della classe indicata.
	 * @param classe classe alla quale appartiene il duplicato.
	 * @return L'oggetto duplicato.
	 */
	public Argilla duplica(final Class<? extends Argilla> classe) {
		try {
			// newInstance needs a public no-argument constructor; any failure is thrown as
			// ErroreInterno.
			final Argilla nuovo = classe.newInstance();
			for (int i = 0; i < valori.length; i++)
				nuovo.valori[i] = duplicaElemento(valori[i]);
			return nuovo;
		} catch (Exception e) {
			throw new ErroreInterno("Impossibile duplicare in " + classe.getName(), e);
		}
	}
	
	/**
	 * Duplica una lista.
	 * @param lista Lista da duplicare.
	 * @return La copia della lista, o null se la lista è nulla.
	 */
	@SuppressWarnings("unchecked")
	private List<Object> duplicaLista(final List<?> lista) {
		if (lista == null)
			return null;
		final List<Object> copia = new LinkedList<Object>();
		final Iterator<?> itera = lista.iterator();
		while (itera.hasNext())
			copia.add(duplicaElemento(itera.next()));
		return copia;
	}
	
	/**
	 * Only Argilla and List values get a new copy; a list that contains itself would recurse
	 * without end.
	 */
	private Object duplicaElemento(final Object elemento) {
		if (elemento instanceof Argilla)
			return ((Argilla)elemento).duplica();
		if (elemento instanceof List)
			return duplicaLista((List)elemento);
		return elemento;
	}
}
