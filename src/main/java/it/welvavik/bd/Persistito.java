/*
 * Base for Hibernate entities identified by an Integer codice, which equals and hashCode compare.
 * The risolviProxy methods force lazy data to load. They take the runtime class name, strip proxy
 * suffixes and look up its Hibernate mapping. For each mapped property they consult a template
 * object, cosaRisolvere, to decide which references and collections to load, recursing into nested
 * Persistito values, collection elements and the superclass mapping. Properties are read and
 * written through public getX/setX methods found by reflection from the property name, and
 * failures while resolving are logged rather than thrown.
 */
package it.welvavik.bd;

import it.welvavik.util.errori.ErroreInterno;
import it.welvavik.util.errori.PermessoNegato;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;

/**
 * Questa classe consente di rendere persistenti degli oggetti
 * attraverso Hibernate
 *
 */
public class Persistito {

	private static final Logger traccia = Logger.getLogger(Persistito.class);
		
	/**
	 * Identifier. A null value marks an object not yet saved, and equals then matches only the
	 * same instance.
	 */
	private Integer codice;

	/**
	 * Restrizione di accesso associata all'oggetto.
	 */
	protected Persistito restrizioneAccesso;

	/**
	 * Crea un nuovo oggetto senza codice.
	 */
	public Persistito() {
		this(null);
	}

	/**
	 * Crea un nuovo oggetto usando il codice
	 */
	public Persistito(Integer codice) {
		this.codice = codice;
	}

	/**
	 * Restituisce il codice
	 */
	public Integer getCodice() {
		return codice;
	}

	/**
	 * Imposta il codice
	 * 
	 * @param codice
	 */
	public void setCodice(Integer codice) {
		this.codice = codice;
	}

	/**
	 * @return the restrizioneAccesso
	 */
	public Persistito getRestrizioneAccesso() {
		return restrizioneAccesso;
	}

	/**
	 * @param restrizioneAccesso the restrizioneAccesso to set
	 */
	public void setRestrizioneAccesso(Persistito restrizioneAccesso) throws PermessoNegato {
		this.restrizioneAccesso = restrizioneAccesso;
	}

	/**
	 * Casts every list element to T, resolves it against the same template and collects the
	 * results in a new LinkedList in the original order. An element of another type fails the cast
	 * with ClassCastException.
	 */
	public static <T extends Persistito> List<T> risolviProxy(final Configuration confHibernate, final List<?> lista, final T cosaRisolvere, final Class<T> perCast) {
		Iterator<?> itera = lista.iterator();
		List<T> risultato = new LinkedList<T>();
		while (itera.hasNext()) {
			T app = perCast.cast(itera.next());
			app = perCast.cast(app.risolviProxy(confHibernate, cosaRisolvere));
			risultato.add(app);
		}
		return risultato;
	}
	
	/**
	 * With a null template, risolviSingoloProxy resolves no property. The walk still reads the
	 * second mapped property and visits the superclass mappings.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" })
	public void risolviProxy(final Configuration confHibernate){
		this.risolviProxy(confHibernate, null);
	}
	
	/**
	 * Recupera gli oggetti "vuoti" dell'oggetto
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" })
	public Persistito risolviProxy(final Configuration confHibernate, Persistito cosaRisolvere){
		try {
			// getClass() may give a proxy class name; the overload below trims it back to the
			// mapped entity name.
			return this.risolviProxy(this.getClass().getName(), confHibernate, cosaRisolvere);
		} catch (Exception e) {
			traccia.warn("Errore: " + e.getMessage(), e);
		}
		return this;
	}

	/**
	 * Recupera gli oggetti "vuoti" dell'oggetto
	 * 
	 * @param nomeClasseDinamica è la classe effettiva dell'istanza (attraverso getClass()), eventualmente un proxy
	 * @param confHibernate
	 * @param cosaRisolvere
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" })
	public Persistito risolviProxy(String nomeClasseDinamica, final Configuration confHibernate, Persistito cosaRisolvere){
		try {
			String nomeClasse = nomeClasseDinamica;
			// rimuove i suffissi aggiunti ai nomi delle classi proxy
			if (nomeClasse.indexOf("_") >= 0) {
				// Trace: "a.b.Auto_$$_x" is cut at the first underscore to "a.b.Auto", and
				// "a.b.Auto$$Enh" is cut at "$$". Any underscore in a mapped class name is cut the
				// same way.
				nomeClasse = nomeClasse.substring(0, nomeClasse.indexOf("_"));
			}
			if (nomeClasse.indexOf("$$") >= 0) {
				nomeClasse = nomeClasse.substring(0, nomeClasse.indexOf("$$"));
			}
			traccia.debug("Cerco la configurazione di "+nomeClasse);
			// From here on, any exception ends resolution at this level. It is logged in the catch
			// below, and this is returned with the fields resolved so far.
			PersistentClass map = confHibernate.getClassMapping(nomeClasse);
			traccia.debug("trovata");
			Iterator<?> listaCampi = map.getPropertyIterator();
			int i = 0;
			while(listaCampi.hasNext()){
				// i is incremented inside the log argument, which Java evaluates even when debug
				// logging is off. So i counts properties, and the check below depends on this
				// line.
				traccia.debug("campo " + (i++));
				Property prop = (Property) listaCampi.next();
				this.risolviSingoloProxy(prop, confHibernate, cosaRisolvere);
				// After the second mapped property i equals 2, so that property's getter runs
				// whether or not the template names it.
				if(i==2){
					// legge il secondo campo per forzarne il caricamento
					this.prendiValore(prop.getName());
				}
			}
			
			// Gestisco l'ereditarietà
			if(map.getSuperclass() != null){
				// The parent mapping's properties are resolved on this same instance, using the
				// parent's class name, which then goes through the same suffix trimming.
				this.risolviProxy(map.getSuperclass().getClassName(), confHibernate, cosaRisolvere);
			}
		
		} catch (Exception e) {
			traccia.warn("Errore: " + e.getMessage(), e);
		}
		return this;
	}

	/**
	 * A property is acted on only when the template has a public getter for it. The template's
	 * value there then sets which nested properties are resolved in turn.
	 */
	private void risolviSingoloProxy(final Property proprietà, final Configuration confHibernate, final Persistito cosaRisolvere) throws InstantiationException, IllegalAccessException{
		final String nomeCampo = proprietà.getName();
		if(cosaRisolvere != null && cosaRisolvere.esiste(nomeCampo)){ // la proprietà esiste in cosaRisolvere
			Object valEsempio = cosaRisolvere.prendiValore(nomeCampo);
			// Resolve only when both values are non-null and the template value's class name does
			// not contain "CGLIB$$".
			if(valEsempio != null && this.prendiValore(nomeCampo) != null && valEsempio.getClass().getName().indexOf("CGLIB$$") < 0){ // questo campo DEVE essere risolto
				// The choice uses the mapped type's returned class, not the runtime class of the
				// value.
				if (Collection.class.isAssignableFrom(proprietà.getValue().getType().getReturnedClass())){ // è una collection
					this.risolviProxyCollezione(confHibernate, (Collection<?>) this.prendiValore(nomeCampo), (Collection<?>) valEsempio);
				} else { // è un oggetto semplice
					// Values that are not Persistito are left as read.
					if(Persistito.class.isAssignableFrom(valEsempio.getClass())){
						((Persistito) this.prendiValore(nomeCampo)).risolviProxy(confHibernate, (Persistito) valEsempio);
					}
				}
			}else if(valEsempio != null && this.prendiValore(nomeCampo) == null){ // mi hanno passato un oggetto, vuoto, del tipo da risolvere
				// Reached when this value is null: a fresh instance of the template's class is set,
				// needing a public no-argument constructor. A loaded value is never replaced.
				this.impostaValore(nomeCampo, valEsempio.getClass().newInstance());
			}
		}
	}
	/**
	 * Loads the collection and resolves every element against the first element of the template
	 * collection. An empty template collection only triggers the load. Elements of both
	 * collections must be Persistito or the cast fails.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" })
	private void risolviProxyCollezione(final Configuration confHibernate, final Collection proxy, final Collection valEsempio){
		proxy.size(); // deve essere risolta la collection
		if(valEsempio.size() > 0){
			Persistito valore = (Persistito)valEsempio.iterator().next();
			Iterator<?> itera = proxy.iterator();
			while (itera.hasNext()) {
				Persistito elemento = (Persistito)itera.next();
				elemento.risolviProxy(confHibernate, valore);
			}
		}
	}

	/**
	 * getMethod either returns a method or throws, so the result is true exactly when a public
	 * no-argument getX(), own or inherited, exists. The null argument is read as no parameters.
	 */
	public boolean esiste(String nomeCampo){
		try {
			String nomeMetodo = this.calcolaNomeMetodoGet(nomeCampo);
			return this.getClass().getMethod(nomeMetodo, null) != null;
		} catch (SecurityException e) {
			if(traccia.isDebugEnabled())
				traccia.debug("metodo get di "+nomeCampo+" non accessibile");
		} catch (NoSuchMethodException e) {
			if(traccia.isDebugEnabled())
				traccia.debug("metodo get di "+nomeCampo+" non esistente");
		}
		return false;
	}
	
	/**
	 * Calls the public getter. Reflection failures are logged and rethrown as ErroreInterno, and
	 * only an exception thrown by the getter itself is passed on as the cause.
	 */
	public Object prendiValore(String nomeCampo){
		final Method metodo = this.calcolaMetodoGetter(nomeCampo);
		try {
			return metodo.invoke(this, null);
		} catch (IllegalArgumentException e) {
			traccia.error("argomento non valido: " + e.getMessage(), e);
			throw new ErroreInterno("Il metodo " + metodo.getName() + "() non è valido per l'oggetto " + this.getClass().getName());
		} catch (IllegalAccessException e) {
			traccia.error("accesso illegale: " + e.getMessage(), e);
			throw new ErroreInterno("Accesso negato invocando il metodo " + metodo.getName() + "() per la classe " + this.getClass().getName());
		} catch (InvocationTargetException e) {
			traccia.error("errore di invocazione: " + e.getMessage(), e);
			throw new ErroreInterno("Errore invocando il metodo " + metodo.getName() + "() per la classe " + this.getClass().getName()+" \n "+ e.getMessage(), e);
		}
	}
	private void impostaValore(final String nomeCampo, final Object nuovoValore){
		final Method metodo = this.calcolaMetodoSetter(nomeCampo);
		try {
			metodo.invoke(this,new Object[] { nuovoValore });
		} catch (IllegalArgumentException e) {
			traccia.error("argomento non valido: " + e.getMessage(), e);
			throw new ErroreInterno("Il metodo " + metodo.getName() + "() non è valido per l'oggetto " + this.getClass().getName());
		} catch (IllegalAccessException e) {
			traccia.error("accesso illegale: " + e.getMessage(), e);
			throw new ErroreInterno("Accesso negato invocando il metodo " + metodo.getName() + "() per la classe " + this.getClass().getName());
		} catch (InvocationTargetException e) {
			traccia.error("errore di invocazione: " + e.getMessage(), e);
			throw new ErroreInterno("Errore invocando il metodo " + metodo.getName() + "() per la classe " + this.getClass().getName()+" \n "+ e.getMessage(), e);
		}
	}
	@SuppressWarnings( { "unchecked", "rawtypes" })
	private Method calcolaMetodoSetter(final String nomeCampo){
		final Method getter = this.calcolaMetodoGetter(nomeCampo);
		// The setter is looked up with the getter's exact return type. For example, getModello()
		// returning Modello requires a public setModello(Modello); a setter taking a supertype is
		// not found.
		final String nomeMetodo = "set" + nomeCampo.substring(0, 1).toUpperCase() + nomeCampo.substring(1);
		try {
			final Class[] parametri = new Class[1];
			parametri[0] = getter.getReturnType();
			return this.getClass().getMethod(nomeMetodo, parametri);
		} catch (SecurityException e) {
			traccia.error("Exception: " + e.getMessage(), e);
			throw new ErroreInterno("Accesso negato chiedendo il metodo " + nomeMetodo + "() per la classe " + this.getClass().getName());
		} catch (NoSuchMethodException e) {
			traccia.error("Exception: " + e.getMessage(), e);
			throw new ErroreInterno("Il metodo " + nomeMetodo + " non è definito per la classe " + this.getClass().getName());
		}
	}
	private Method calcolaMetodoGetter(final String nomeCampo){
		final String nomeMetodo = this.calcolaNomeMetodoGet(nomeCampo);
		try {
			return this.getClass().getMethod(nomeMetodo, null);
		} catch (SecurityException e) {
			traccia.error("Exception: " + e.getMessage(), e);
			throw new ErroreInterno("Accesso negato chiedendo il metodo " + nomeMetodo + "() per la classe " + this.getClass().getName(), e);
		} catch (NoSuchMethodException e) {
			traccia.error("Exception: " + e.getMessage(), e);
			throw new ErroreInterno("Il metodo " + nomeMetodo + "() non è definito per la classe " + this.getClass().getName(), e);
		}
	}
	private String calcolaNomeMetodoGet(final String nomeCampo){
		// Upper-cases only the first letter, so "codice" gives "getCodice"; "isX" getters are
		// never looked for.
		return "get" + nomeCampo.substring(0, 1).toUpperCase() + nomeCampo.substring(1);
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only codice counts: 31*1 + codice's hash, so every object without codice hashes to 31.
		result = prime * result
				+ ((getCodice() == null) ? 0 : getCodice().hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(final Object ogg) {
		if (this == ogg) {
			return true;
		}
		if (ogg == null) {
			return false;
		}
		if (!(ogg instanceof Persistito)) {
			return false;
		}

		// The classes must be related in either direction. An entity and a subclass instance of it
		// with the same codice are therefore equal, while unrelated types with equal codes are
		// not.
		if ((!this.getClass().isAssignableFrom(ogg.getClass()))
				&& (!ogg.getClass().isAssignableFrom(this.getClass()))) {
			return false;
		}

		final Persistito altro = (Persistito) ogg;
		// An object without codice matches only itself, and the identity test at the top has
		// already handled that case, so the result here is false.
		if (getCodice() == null) {
			if (this == ogg) {
				return true;
			}
			return false;
		}

		// Uses Integer.equals, so values are compared rather than references. An altro without
		// codice gives false.
		return getCodice().equals(altro.getCodice());
	}
}
