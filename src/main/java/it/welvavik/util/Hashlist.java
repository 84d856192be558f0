package it.welvavik.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Estensione di Hashtable<CH,List<V>> che permette di gestire facilmente hash
 * che contengono liste di valori.
 * <p>
 * Data una chiave, il metodo aggiungi(CH, V) aggiunge il valore indicato alla
 * lista corrispondente nell'hash, creando la lista se assente.
 * <p>
 * Lo scopo è facilitare:
 * 
 * <li> la creazione di hash di liste (aggiunge crea automaticamente la stuttura
 * dati),
 * <li> l'accesso con iteratori alle liste contenute nell'hash.
 * 
 * <pre>
 * Iterator&lt;String&gt; iteratoreMarche = alMarcheModelli.iterator(indMarca);
 * </pre>
 * 
 * @param <CH>
 *            Classe dei valori da utilizzare come chiave
 * @param <V>
 *            Classe dei valori da mettere nella lista agganciata a CH
 */
public class Hashlist<CH, V> extends Hashtable<CH, List<V>> {
	private static final long serialVersionUID = -6152846147858769551L;

	/**
	 * @see Hashtable#Hashtable(int, float)
	 */
	public Hashlist(int capacità, float carico) {
		super(capacità, carico);
	}

	/**
	 * @see Hashtable#Hashtable(int)
	 */
	public Hashlist(int capacità) {
		super(capacità);
	}

	/**
	 * @see Hashtable#Hashtable()
	 */
	public Hashlist() {
		super();
	}

	/**
	 * Aggiunge il valore indicato alla lista corrispondente nell'hash, creando
	 * una nuova lista-vuota se assente.
	 * 
	 * @param chiave
	 *            Chiave
	 * @param valore
	 *            Valore da mettere nella lista
	 * @return Lista dei valori aggiornata
	 */
	public List<V> aggiungi(CH chiave, V valore) {
		// A list is created only on the first add for a key, so this method never leaves a key
		// mapped to an empty list. Duplicate values are kept, and Hashtable rejects a null key.
		List<V> lista = get(chiave);
		if (lista == null) {
			lista = new LinkedList<>();
			super.put(chiave, lista);
		}
		lista.add(valore);
		return lista;
	}

	/**
	 * Restituisce un iteratore sulla lista dei valori associata alla chiave
	 * indicata. <br>
	 * Se non ci sono oggetti restituisce null, pertanto occorre controllare
	 * esplicitamente che l'iteratore esista:
	 * 
	 * <pre>
	 * Iterator&lt;String&gt; iteratoreMarche = alMarcheModelli.iterator(indMarca);
	 * if (iteratoreMarche != null)
	 * 	while (iteratoreMarche.hasNext()) {...
	 * </pre>
	 * 
	 * @param chiave
	 *            chiave
	 * @return l'iteratore della lista dei valori associata.
	 */
	public Iterator<V> iterator(Object chiave) {
		List<V> lista = get(chiave);
		// An absent key gives null, not an empty iterator.
		if (lista == null) {
			return null;
		}
		return lista.iterator();
	}
}
