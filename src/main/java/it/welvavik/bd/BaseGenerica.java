package it.welvavik.bd;

import it.welvavik.util.Argilla;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;

public interface BaseGenerica <TipoOggetto , TipoChiave extends Serializable> {

	/**
	 * Takes only the key, so callers need not load the object before removing it.
	 */
	public void cancella(TipoChiave id);
	
	/**
	 * ricerca utilizzando i criteri dati e aggiunge i risultati trovati all'oggetto indicato
	 */
	public List<TipoOggetto> ricerca(List<Criterion> criteri,  Pagina<TipoOggetto> pagina);
	
	
	/**
	 * ricerca utilizzando i criteri dati e aggiunge i risultati trovati all'oggetto indicato in ordine di campo
	 */
	public List<TipoOggetto> ricerca(List<Criterion> criteri,  Pagina<TipoOggetto> pagina,String campoOrdinamento, boolean crescente);
	/**
	 * ricerca utilizzando i criteri dati e aggiunge i risultati trovati all'oggetto indicato
	 */
	public List<TipoOggetto> cerca(List<Criterion> criteri, List<Order> ordinamenti, TipoOggetto oggetto);
	
	/**
	 * carica gli oggeti che assomigliano all'esempio
	 */
	public List<TipoOggetto> cercaDaEsempio(TipoOggetto esempio);
	
	/**
	 * carica gli oggeti che assomigliano all'esempio
	 */
	public List<TipoOggetto> cercaDaEsempio(TipoOggetto esempio, List<String> ordini, boolean crescente);

	
	/**
	 * carica le chiavi cercando gli oggetti che assomigliano all'esempio
	 */
	public List<TipoChiave> cercaChiaveDaEsempio(TipoOggetto esempio);
	
	/**
	 * ricerca tutti gli oggetti sulla tabella
	 */
	public List<TipoOggetto> caricaTutti(TipoOggetto ref);
	
	/**
	 * carica l'oggetto con questa chiave senza sollevare eccezioni in caso di problemi
	 */
	public TipoOggetto carica(TipoChiave id);
	
	/**
	 * carica l'oggetto con questa chiave senza sollevare eccezioni in caso di problemi
	 */
	public TipoOggetto carica(TipoChiave id, TipoOggetto cosaRisolvere);
	
	/**
	 * carica l'oggetto che è prima in ordine di ordinamento a quello specificato.
	 */
	public TipoOggetto caricaPrima(String campo, Object valore, String campoEnte, Integer codiceEnte);
	
	/**
	 * carica l'oggetto che è dopo in ordine di ordinamento a quello specificato.
	 */
	public TipoOggetto caricaDopo(String campo, Object valore, String campoEnte, Integer codiceEnte);
	
	/**
	 * Returns an object; callers should keep the returned one rather than the argument passed in.
	 */
	public TipoOggetto salva(TipoOggetto nuovo);
	
	public void inserisci(TipoOggetto nuovo);
	
	/**
	 * Keys are the distinct values of valoreRaggruppato among rows matching criteri.
	 */
	public Map<Object,Number> raggruppa(List<Criterion> criteri,String valoreRaggruppato);
	
	/**
	 * Like the two-argument form, but each group maps to the greatest value of campoMax instead of
	 * a count.
	 */
	public Map<Object,Number> raggruppa(List<Criterion> criteri,String valoreRaggruppato, String campoMax);

	
    /**
     * Keys are lists holding one value per entry of campi, in the same order.
     */
    public <T extends Argilla> Map<List<Object>, T> raggruppa(List<Criterion> criteri, String[] campi, Class<T> classeT, String campoMax);
	
	/**
	 * Groups on one field; each projection needs an alias that names the field of T receiving its
	 * value.
	 */
	public <T extends Argilla> Map<Object, T> raggruppa(List<Criterion> criteri, String daRaggruppare, Class<T> classeT, Projection... proiezioni);

	/**
	 * raggruppa inserendo le proiezioni specificate, sulla base del campo raggruppato. si aspetta la classe nella quale raccogliere i risultati come terzo parametro.
	 * nella classe, ci si aspetta un campo "CAMPO_RAGGRUPPATO" che sarà riempito con il raggruppamento, e ogni proiezione deve avere un alias che verrà utilizzato come nome del 
	 * campo su cui riempire il valore ottenuto dalla proiezione.
	 */
	public <T extends Argilla> Map<List<Object>, T> raggruppa(List<Criterion> criteri, String[] daRaggruppare, Class<T> classeT, Projection... proiezioni);

	/**
	 * conta utilizzando i criteri dati
	 */
	public int conta(List<Criterion> criteri);
	
	/**
	 * traduce il valore specificato
	 */
	public String traduci(String chiave, String linguaPred, String lingueAmmesse, String linguaScelta);
	
}
