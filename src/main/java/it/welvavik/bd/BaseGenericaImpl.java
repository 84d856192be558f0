package it.welvavik.bd;

import it.welvavik.util.Argilla;
import it.welvavik.util.errori.ErroreInterno;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.spi.PersistenceUnitInfo;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.ejb.HibernateEntityManagerFactory;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.type.StringType;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

/**
 * Metodi per eseguire operazioni di inserimento, cancellazione, salvataggio su db e ricerche.
 * 
 * @param <TipoOggetto> il tipo di classe sul quale operare
 * @param <TipoChiave> il tipo di chiave primaria
 * @see BaseGenerica
 */
public class BaseGenericaImpl<TipoOggetto extends Persistito, TipoChiave extends Serializable> extends HibernateDaoSupport
		implements BaseGenerica<TipoOggetto, TipoChiave>, ApplicationContextAware {
		
	private static final Logger traccia = Logger.getLogger(BaseGenericaImpl.class);

	/** alias usato per la tabella base */
	public static final String ALIAS_BASE = "base";

	/** nome della sessionFactory presente nel contesto applicazione */
	private String nomeFabbricaSessioni;

	private Class<TipoOggetto> classeOggetto;
	private Class<TipoChiave> classeChiave;

	/** configurazione hibernate */
	protected Configuration confHibernate;
	
	@SuppressWarnings("unchecked")
	protected BaseGenericaImpl(Class<TipoOggetto> classeOggetto, Class<TipoChiave> classeChiave) {
		super();
		this.classeOggetto = classeOggetto;
		this.classeChiave = classeChiave;
	}
	

	/**
	 * Crea una istanza della classe indicata.
	 * 
	 * @param <TO> il tipo di classe sul quale operare
	 * @param <TC> il tipo di chiave primaria
	 * @param classeOggetto il tipo di classe sul quale operare
	 * @param classeChiave il tipo di chiave primaria della classe
	 * @return un nuovo oggetto di tipo BaseGenericaImpl
	 */
	public static <TO extends Persistito, TC extends Serializable> BaseGenerica<TO, TC> istanziaBase(
		Class<TO> classeOggetto, Class<TC> classeChiave) {
		traccia.debug("creata base per " + classeOggetto.getName() + "#" + classeChiave.getName());
		return new BaseGenericaImpl<TO, TC>(classeOggetto, classeChiave);
	}

	/**
	 * Cancella l'oggetto avente la chiave indicata.
	 * 
	 * @param chiave la chiave dell'istanza da cancellare
	 * @see BaseGenerica#cancella(java.io.Serializable)
	 */
	public void cancella(TipoChiave chiave) {
		traccia.debug("cancello istanza " + chiave);
		try {
			// The instance is loaded first, because Session.delete needs an object and not a key.
			getSession().delete(carica(chiave));
			traccia.debug("cancellazione completata");
		}

		catch (RuntimeException re) {
			traccia.error("cancellazione fallita", re);
			throw re;
		}
	}

	/*
	 * (non Javadoc)
	 * @see
	 * it.welvavik.bd.BaseGenerica#ricerca(java.util.List, it.welvavik.bd.Pagina)
	 */
	public List<TipoOggetto> ricerca(final List<Criterion> vincoli, final Pagina<TipoOggetto> pagina) {
		return ricerca(vincoli, pagina, null, false);
	}
	
	@SuppressWarnings("unchecked")
	public List<TipoOggetto> ricerca(final List<Criterion> vincoli, final Pagina<TipoOggetto> pagina, final String ordine, final boolean crescente) {
		traccia.debug("Ricerca: eseguo una ricerca");
		try {
			Iterator<?> risultati;
			// The sample from the page serves both as the Example filter and as the reference for
			// resolving proxies on each result.
			TipoOggetto istanza = pagina.getEsempio();

			Criteria criteri;
			if (ordine == null)
				criteri = costruisciCriteria(vincoli, null, istanza);
			else {
				// The ordering is applied to one property, with the direction given by crescente.
				Order ord = crescente?Order.asc(ordine):Order.desc(ordine);
				criteri = costruisciCriteria(vincoli, Arrays.asList(ord), istanza);
			}
			
			// Paging limits are applied only when set. With null values, every matching row is
			// returned.
			if (pagina.getPrimoRisultato()!=null) criteri.setFirstResult(pagina.getPrimoRisultato());
			if (pagina.getNumRisultati()!=null) criteri.setMaxResults(pagina.getNumRisultati());
			
			
			
			risultati = criteri.list().iterator();
			traccia.debug("Ricerca: ricerca eseguita");
			return creaRisultati(risultati, istanza);
		}

		catch (RuntimeException re) {
			traccia.error("Ricerca: ricerca fallita " + re.getMessage(), re);
			throw re;
		}
	}

	/**
	 * Costruisce l'oggetto Criteria da usare per eseguire una ricerca.
	 * 
	 * @param vincoli the vincoli
	 * @param ordini la lista degli ordini
	 * @param risolviProxy the risolvi proxy
	 * 
	 * @return l'oggetto Criteria
	 */
	@SuppressWarnings("unchecked")
	private Criteria costruisciCriteria(final List<Criterion> vincoli,
			final List<Order> ordini, final TipoOggetto risolviProxy) {
		Criteria criteria = getSession().createCriteria(classeOggetto,
				ALIAS_BASE);
		if (risolviProxy != null) {
			// Example.create matches only the simple properties that are set on the sample;
			// associations are not part of it, so the foreign key conditions are added separately
			// in the next step.
			criteria.add(Example.create(risolviProxy));
			aggiungiCondizioniChiaviEsterne(criteria, risolviProxy);
		}
		if (vincoli != null) {
			Iterator<Criterion> iterCriteri = vincoli.iterator();
			while (iterCriteri.hasNext())
				aggiungiVincolo(criteria, iterCriteri.next());
		}
		if (ordini != null) {
			Iterator<Order> iterOrdini = ordini.iterator();
			while (iterOrdini.hasNext()) {
				criteria.addOrder(iterOrdini.next());
			}
			return criteria;
		}
		return criteria;
	}

	/**
	 * Aggiunge un vincolo all'oggetto Criteria passato.
	 * 
	 * @param criteria il criteria a cui aggiungere il vincolo
	 * @param vincolo il vincolo da aggiungere
	 */
	private static void aggiungiVincolo(Criteria criteria, Criterion vincolo) {
		// An WelvavikCriterion may prepare the Criteria (for example, by adding aliases) and can
		// veto its own addition by returning false. Any other Criterion is always added.
		if (!(vincolo instanceof WelvavikCriterion)
				|| ((WelvavikCriterion) vincolo).preelaborazione(criteria)) {
			criteria.add(vincolo);
		}
	}

	/**
	 * Crea lista di risultati da un oggetto iteratore
	 * 
	 * @param risultati
	 *            iteratore dal quale creare la lista di risultati
	 * @param risolviProxy
	 *            oggetto proxy di default
	 * @return lista di risultati
	 */
	@SuppressWarnings("unchecked")
	private List<TipoOggetto> creaRisultati(Iterator<?> risultati,
		TipoOggetto risolviProxy) {
		List<TipoOggetto> listaOggetti = new LinkedList<TipoOggetto>();
		while (risultati.hasNext()) {
			// Each row is checked against classeOggetto, so a row of another type throws
			// ClassCastException.
			TipoOggetto t = classeOggetto.cast(risultati.next());
			if (risolviProxy != null)
				t.risolviProxy(confHibernate, risolviProxy);
			listaOggetti.add(t);
		}
		return listaOggetti;
	}

	/**
	 * Esegue una ricerca nel db e ritorna l'elenco degli oggetti trovati.
	 * 
	 * @param criteri
	 *            la lista dei vincoli
	 * @param ordini
	 *            la lista degli ordini
	 * @param risolviProxy
	 *            oggetto di riferimento per risolvere i proxy
	 * @return lista di risultati
	 */
	@SuppressWarnings("unchecked")
	public List<TipoOggetto> cerca(List<Criterion> criteri, List<Order> ordini,
		TipoOggetto risolviProxy) {
		traccia.debug("Cerca: eseguo una ricerca");
		try {
			Iterator<?> risultati = costruisciCriteria(criteri, ordini,
				risolviProxy).list().iterator();
			return creaRisultati(risultati, risolviProxy);
		} catch (RuntimeException re) {
			traccia.error("Cerca: ricerca fallita " + re.getMessage(), re);
			throw re;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param istanza un'istanza di riferimento
	 * @return la lista con l'elenco dei risultati
	 */
	public List<TipoOggetto> cercaDaEsempio(final TipoOggetto istanza) {
		return cercaDaEsempio(istanza, null, false);

	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param istanza un'istanza di riferimento
	 * @return la lista con l'elenco dei risultati
	 */
	public List<TipoChiave> cercaChiaveDaEsempio(final TipoOggetto istanza) {
		try {
			Criteria criteri = getSession().createCriteria(istanza.getClass()).add(Example.create(istanza));
			
			aggiungiCondizioniChiaviEsterne(criteri, istanza);
			// Only the identifiers are selected, so each row is cast to classeChiave rather than
			// to the entity.
			criteri.setProjection(Projections.id());
			
			Iterator<?> risultati = criteri.list().iterator();
			traccia.debug("CercaDaEsempio: ricerca eseguita");
			List<TipoChiave> codici = new LinkedList<TipoChiave>();
			while (risultati.hasNext()) {
				codici.add(classeChiave.cast(risultati.next()));
			}
			return codici;
		} catch (RuntimeException re) {
			traccia.error(
				"CercaDaEsempio: ricerca fallita " + re.getMessage(), re);
			throw re;
		}
	}

	
	/**
	 * {@inheritDoc}
	 * 
	 * @param istanza un'istanza di riferimento
	 * @param ordini la lista degli ordini (campi) con i quali ordinare i risultati
	 * @param crescente ordine dei risultati, se true ascrescente altrimenti discendente
	 * 
	 * @return la lista con l'elenco dei risultati
	 */
	@SuppressWarnings("unchecked")
	public List<TipoOggetto> cercaDaEsempio(final TipoOggetto istanza, final List<String> ordini, final boolean crescente) {
		traccia.debug("CercaDaEsempio: eseguo una ricerca da esempio");
		try {
			Criteria criteri = getSession().createCriteria(istanza.getClass()).add(Example.create(istanza));
			
			aggiungiCondizioniChiaviEsterne(criteri, istanza);
			if (ordini != null) {
				Iterator<String> iterCriteri = ordini.iterator();
				while (iterCriteri.hasNext()) {
					criteri.addOrder(crescente?Order.asc(iterCriteri.next()):Order.desc(iterCriteri.next()));
				}
			}
			Iterator<?> risultati = criteri.list().iterator();
			traccia.debug("CercaDaEsempio: ricerca eseguita");
			return creaRisultati(risultati, istanza);
		} catch (RuntimeException re) {
			traccia.error(
				"CercaDaEsempio: ricerca fallita " + re.getMessage(), re);
			throw re;
		}
	}

	/**
	 * Aggiunge le condizioni sulle chiavi esterne all'oggetto Criteria in maniera trasparente.
	 * 
	 * @param criteri the criteri
	 * @param istanza l'istanza da usare per generare le condizioni
	 * 
	 * @see BaseGenerica#cercaDaEsempio(Persistito) 
	 */
	private void aggiungiCondizioniChiaviEsterne(Criteria criteri, final TipoOggetto istanza) {
		PersistentClass map = confHibernate.getClassMapping(istanza.getClass().getName());
		aggiungiCondizioniChiaviEsterne(map, criteri, istanza);
	}
	
	/**
	 * Aggiunge le condizioni sulle chiavi esterne all'oggetto Criteria in maniera trasparente.
	 * 
	 * @param classe the classe
	 * @param criteri the criteri
	 * @param istanza l'istanza da usare per generare le condizioni
	 * 
	 * @see BaseGenerica#cercaDaEsempio(Persistito) 
	 */
	private void aggiungiCondizioniChiaviEsterne(PersistentClass classe, Criteria criteri, final TipoOggetto istanza) {
		aggiungiCondizioniChiaviEsterne(classe, criteri, istanza, "");
	}
	
	/**
	 * Aggiunge le condizioni sulle chiavi esterne all'oggetto Criteria in maniera trasparente.
	 * 
	 * @param classe the classe
	 * @param criteri the criteri
	 * @param istanza the istanza
	 * @param base the base
	 * 
	 * @return true, se ci sono chiavi esterne valorizzate
	 * @see BaseGenerica#cercaDaEsempio(Persistito) 
	 */
	private boolean aggiungiCondizioniChiaviEsterne(PersistentClass classe, Criteria criteri, final Persistito istanza, String base) {
		boolean condizioniAggiunte = false;
		Iterator<?> listaCampi = classe.getPropertyIterator();
		while (listaCampi.hasNext()) {
			Property proprietà = (Property) listaCampi.next();
			Object valEsempio = istanza.prendiValore(proprietà.getName());
			// Only properties whose current value is itself a Persistito count as foreign keys.
			// Null values and plain fields are left to the Example criterion.
			if (valEsempio != null && Persistito.class.isAssignableFrom(valEsempio.getClass())) {
				String alias = generaAlias(proprietà.getName());
				boolean condizioniSotto = true;
				// If the related object has a codice, it is matched by key alone. Otherwise its
				// own properties are walked recursively under the alias prefix, so nested sample
				// objects become joined conditions.
				if (((Persistito)valEsempio).getCodice() != null) {
					traccia.info(base + proprietà.getName() + ".codice = " + ((Persistito)valEsempio).getCodice());
					criteri.add(Restrictions.eq(alias + ".codice", ((Persistito)valEsempio).getCodice()));
				} else {
					// The recursion looks up the mapping of the property's declared type, so that
					// type must be mapped in confHibernate.
					PersistentClass classeTabella = confHibernate.getClassMapping(
							proprietà.getType().getName());
					condizioniSotto = aggiungiCondizioniChiaviEsterne(classeTabella, criteri, (Persistito) valEsempio, alias + ".");
				}
				// The join alias is created only when a condition was actually added under it.
				// Related objects with nothing set add no join, so the query does not shrink to
				// rows that merely have the association.
				if (condizioniSotto) {
					condizioniAggiunte = true;
					// The association path is relative to the caller's prefix. For example, at
					// depth two it is "cliente3.indirizzo" aliased as "indirizzo4".
					criteri.createAlias(base + proprietà.getName(), alias);
				}
			}
		}
		// Mapped superclass properties are walked with the same instance and prefix, so inherited
		// foreign keys are handled too.
		if (classe.getSuperclass() != null)
			condizioniAggiunte |= aggiungiCondizioniChiaviEsterne(classe.getSuperclass(), criteri, istanza, base);
		return condizioniAggiunte;
	}

	/**
	 * This counter is static and shared by every instance and every query. Aliases only need to be
	 * unique within one Criteria, and the increment keeps them distinct. For example, "cliente"
	 * gives "cliente0", then "cliente1".
	 */
	private static int numAlias = 0;
	/**
	 * Synchronized so that concurrent callers never receive the same suffix.
	 */
	public static synchronized String generaAlias(String nome) {
		return nome + (numAlias++);
	}

	/**
	 * Esegue il caricamento di tutti gli oggetti di tipo TipoOggetto da db.
	 * 
	 * @param cosaRisolvere oggetto proxy di default
	 * 
	 * @return lista di risultati
	 */
	@SuppressWarnings("unchecked")
	public List<TipoOggetto> caricaTutti(final TipoOggetto cosaRisolvere) {
		List<TipoOggetto> ritorno = new LinkedList<TipoOggetto>();
		
		List<?> caricati = getSession().createCriteria(classeOggetto).list();
		for (Iterator<?> itera = caricati.iterator(); itera.hasNext();) {
			Persistito senzaProxy = ((Persistito) itera.next()).risolviProxy(confHibernate, cosaRisolvere);
			ritorno.add(classeOggetto.cast(senzaProxy));
		}
		return ritorno;
	}
	
	/*
	 * (non Javadoc)
	 * @see it.welvavik.bd.BaseGenerica#carica(java.io.Serializable, it.welvavik.bd.Persistito)
	 */
	public TipoOggetto carica(TipoChiave id, TipoOggetto cosaRisolvere) {
		// carica returns null when no row has this key; then there is nothing to resolve.
		TipoOggetto ritorno = carica(id);
		if (ritorno != null)
			ritorno.risolviProxy(confHibernate, cosaRisolvere);
		return ritorno;
	}

	/*
	 * (non Javadoc)
	 * @see it.welvavik.bd.BaseGenerica#carica(java.io.Serializable)
	 */
	public TipoOggetto carica(TipoChiave id) {
		traccia.debug("cerco un'istanza di " + classeOggetto.getName() + " con chiave: " + id);
		try {
			// Session.get returns null when no row matches, rather than a proxy.
			TipoOggetto istanza = classeOggetto.cast(getSession().get(classeOggetto, id));
			if (istanza == null) {
				traccia.debug("nessuna istanza trovata");
			} else {
				traccia.debug("istanza trovata");
			}
			return istanza;

		}

		catch (RuntimeException re) {
			traccia.error("ERRORE " + re.getMessage(), re);
			throw re;
		}
	}

	/*
	 * (non Javadoc)
	 * @see it.welvavik.bd.BaseGenerica#caricaDopo(java.lang.String, java.lang.Object, java.lang.String, java.lang.Integer)
	 */
	@SuppressWarnings("unchecked")
	public TipoOggetto caricaDopo(String campo, Object valore, String campoEnte, Integer codiceEnte) {
		Criteria c = getSession().createCriteria(classeOggetto);
		// Returns the nearest record whose campo is greater than valore within the same ente, or
		// null if there is none.
		c.add(Restrictions.gt(campo, valore));
		c.add(Restrictions.eq(campoEnte, codiceEnte));
		c.addOrder(Order.asc(campo));
		// Limiting to one row keeps uniqueResult from failing when several rows follow.
		c.setMaxResults(1);
		return classeOggetto.cast(c.uniqueResult());
	}

	/*
	 * (non Javadoc)
	 * @see it.welvavik.bd.BaseGenerica#caricaPrima(java.lang.String, java.lang.Object, java.lang.String, java.lang.Integer)
	 */
	@SuppressWarnings("unchecked")
	public TipoOggetto caricaPrima(String campo, Object valore, String campoEnte, Integer codiceEnte) {
		Criteria c = getSession().createCriteria(classeOggetto);
		// The mirror of caricaDopo: the nearest smaller value, taken by descending order.
		c.add(Restrictions.lt(campo, valore));
		c.add(Restrictions.eq(campoEnte, codiceEnte));
		c.addOrder(Order.desc(campo));
		c.setMaxResults(1);
		return classeOggetto.cast(c.uniqueResult());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param istanza Istanza da salvare
	 */
	public TipoOggetto salva(final TipoOggetto istanza) {
		if (traccia.isDebugEnabled())
			traccia.debug("aggiorno "
				+ (istanza.getClass().getName()
					+ "#" + istanza.getCodice()));
		try {
			// update reattaches an instance that already has a codice. It does not insert new
			// rows.
			getSession().update(istanza);
			traccia.debug("aggiornamento eseguito");
			return istanza;
		} catch (RuntimeException re) {
			traccia.error("aggiornamento fallito " + re, re);
			throw re;
		}
	}

	/**
	 * Inserimento di un nuovo oggetto su db.
	 * 
	 * @param transientInstance l'oggetto da inserire su db
	 */
	public void inserisci(TipoOggetto transientInstance) {
		traccia.debug("persisting object instance");
		try {
			// persist makes the new instance managed. The insert may be deferred until flush.
			getSession().persist(transientInstance);
			traccia.debug("persist successful");
		} catch (RuntimeException re) {
			traccia.error("persist failed", re);
			throw re;
		}
	}

	/**
	 * Prende il nome della session factory usata.
	 * @return the nomeFabbricaSessioni
	 */
	public String getNomeFabbricaSessioni() {
		return nomeFabbricaSessioni;
	}

	/**
	 * Imposta il nome della session factory usata
	 * @param nomeFabbricaSessioni il nome da assegnare
	 */
	public void setNomeFabbricaSessioni(String nomeFabbricaSessioni) {
		this.nomeFabbricaSessioni = nomeFabbricaSessioni;
	}

	/*
	 * (non Javadoc)
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	public void setApplicationContext(ApplicationContext contesto) {
		// The "&" prefix asks Spring for the factory bean itself rather than the object it
		// produces, because its Configuration or persistence unit is needed.
		if (contesto.getBean("&" + nomeFabbricaSessioni) instanceof LocalSessionFactoryBean) {
			setAsLocalSessionFactoryBean(contesto);
		} else if (contesto.getBean("&" + nomeFabbricaSessioni) instanceof LocalContainerEntityManagerFactoryBean) {
			setAsLocalContainerEntityManagerFactoryBean(contesto);
		} else {
			// In this case neither the session factory nor confHibernate is set.
			traccia.warn("fabbricaSessioni di tipo " + contesto.getBean("&" + nomeFabbricaSessioni).getClass() + " non gestita");
		}
	}

	/**
	 * Estrae la session factory da un oggetto contesto
	 * 
	 * @param contesto il contesto da cui prendere la session factory
	 */
	public void setAsLocalSessionFactoryBean(ApplicationContext contesto) {
		LocalSessionFactoryBean bean = (LocalSessionFactoryBean) contesto.getBean("&" + nomeFabbricaSessioni);
		// confHibernate is taken from the same bean, so the mappings match the sessions that are
		// used.
		setSessionFactory(bean.getObject());
		confHibernate = bean.getConfiguration();
	}

	/**
	 * Estrae la session factory da un oggetto contesto
	 * 
	 * @param contesto il contesto da cui prendere la session factory
	 */	
	public void setAsLocalContainerEntityManagerFactoryBean(ApplicationContext contesto) {
		traccia.debug("creo la configurazione 2");
		LocalContainerEntityManagerFactoryBean emf = (LocalContainerEntityManagerFactoryBean)
			contesto.getBean("&" + nomeFabbricaSessioni);
		HibernateEntityManagerFactory  b = (HibernateEntityManagerFactory) emf.getNativeEntityManagerFactory();

		setSessionFactory( b.getSessionFactory() );
		PersistenceUnitInfo pu = emf.getPersistenceUnitInfo();
		// The JPA factory exposes no Configuration, so one is rebuilt from the persistence unit.
		// It is used only for looking up mappings.
		Configuration c = new Configuration();
		c.setProperties(pu.getProperties());	
		Iterator<String> classi = pu.getManagedClassNames().iterator();
		while (classi.hasNext()) {
			String nomeClasse = "";
			try {
				nomeClasse = classi.next();
				traccia.debug("aggiungo " + nomeClasse + " alla configurazione");
				c.addClass(Class.forName(nomeClasse));
				traccia.debug("classe " + nomeClasse + " aggiunta alla configurazione");
			} catch (Exception e) {
				traccia.error("errore mentre aggiungevo la classe " + nomeClasse, e);
			}
		}
		// The hbm documents added above are queued until the mappings are built.
		c.buildMappings();
		confHibernate = c;
	}
	
	public Map<Object, Number> raggruppa(List<Criterion> vincoli, String campo) {
		return raggruppa(vincoli, campo, null);
	}
	
	@SuppressWarnings("unchecked")
	public int conta(List<Criterion> vincoli) {
		// With no group fields and only rowCount, the query yields a single row, which is stored
		// under the empty list key. The method reads that one entry.
		String[] campi = new String[0];
		
		Map<List<Object>, ArgillaNumerico> ris = raggruppa(vincoli, campi, ArgillaNumerico.class, Projections.rowCount());
		return ris.values().iterator().next().numero().intValue();		
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Number> raggruppa(List<Criterion> vincoli, String campo, String campoMax) {		
		String[] campi = new String[]{campo};
		Map<List<Object>, ArgillaNumerico> raggruppato = raggruppa(vincoli, campi, ArgillaNumerico.class, campoMax);
		Map<Object, Number> ris = new HashMap<Object, Number>();
		for (Iterator<List<Object>> itera = raggruppato.keySet().iterator(); itera.hasNext();) {
			List<Object> chiave = itera.next();
			ris.put(chiave.get(0), raggruppato.get(chiave).numero());
		}
		
		return ris;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Argilla> Map<List<Object>, T> raggruppa(List<Criterion> vincoli, String[] campi, Class<T> tipo, String campoMax) {
		Projection o;
		if (campoMax == null) o = Projections.rowCount();
		else o = Projections.max(campoMax);
		return raggruppa(vincoli, campi, tipo, o);
	}

	@SuppressWarnings("unchecked")
	public <T extends Argilla> Map<Object, T> raggruppa(List<Criterion> vincoli, String campo, Class<T> tipo, Projection... campoMax) {
		// The key list is collapsed to its only element, because exactly one group field is used.
		Map<List<Object>, T> mappaListe = raggruppa(vincoli, new String[]{campo}, tipo, campoMax);
		Map<Object, T> mappa = new HashMap<Object, T>();
		for (Iterator<Map.Entry<List<Object>, T>>itera=mappaListe.entrySet().iterator(); itera.hasNext();) {
			Map.Entry<List<Object>, T> elemento = itera.next();
			mappa.put(elemento.getKey().get(0), elemento.getValue());
		}
		
		return mappa;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Argilla> Map<List<Object>, T> raggruppa(List<Criterion> vincoli, String[] campi, Class<T> tipo, Projection... campoMax) {		
		traccia.debug("Raggruppa: eseguo una ricerca raggruppando i campi");
		try {
			Criteria criteri = costruisciCriteria(vincoli, null, null);
			ProjectionList proiezioni = Projections.projectionList();
			for (int i=0; i<campi.length; i++) {
				proiezioni.add(Projections.groupProperty(campi[i]));
			}
			for (int i=0; i<campoMax.length; i++) {
				proiezioni.add(campoMax[i]);
			}
			criteri.setProjection(proiezioni);
			
			Iterator<?> risultati = criteri.list().iterator();
			
			// Rows with equal group values map to the same key, because List equality compares
			// elements. A later row would overwrite an earlier one.
			Map<List<Object>, T> mappa = new HashMap<List<Object>, T>();
			while (risultati.hasNext()) {
				Object array = risultati.next();
				// With a single projection in total, Hibernate returns each row as a bare value
				// rather than an array. This wraps it so that indexing stays uniform.
				Object[] elem = aVettoreSeServe(array);
				
				List<Object> gruppo = creaGruppo(elem, campi.length);
				T argilla = popolaArgilla(tipo.newInstance(), elem, campi.length);
				mappa.put(gruppo, argilla);
			}
			traccia.debug("Raggruppa: ricerca eseguita");
			return mappa;
		} catch (RuntimeException re) {
			traccia.error("Raggruppa: ricerca fallita " + re.getMessage(), re);
			throw re;
		} catch (InstantiationException errAdIstanziare) {
			traccia.error("Raggruppa: non riesco ad istanziare " + tipo.getName() + ": " + errAdIstanziare.getMessage(), errAdIstanziare);
			throw new ErroreInterno(errAdIstanziare.getMessage(), errAdIstanziare);
		} catch (IllegalAccessException errDiAccesso) {
			traccia.error("Raggruppa: non riesco ad accedere a " + tipo.getName() + ": " + errDiAccesso.getMessage(), errDiAccesso);
			throw new ErroreInterno(errDiAccesso.getMessage(), errDiAccesso);
		}
	}

	private static Object[] aVettoreSeServe(Object elemento) {
		// A null row gives null, and creaGruppo would then fail if any group field is requested.
		if (elemento==null) return null;
		if (elemento.getClass().isArray()) return (Object[]) elemento;			
		return new Object[] {elemento};
	}

	private static List<Object> creaGruppo(Object[] elem, int N) {
		List<Object> gruppo = new LinkedList<Object>();
		for (int k=0; k<N; k++)
			gruppo.add(elem[k]);
		return gruppo;
	}

	/**
	 * Value indexes are shifted so that the first non-group column goes to position 0 of the
	 * Argilla.
	 */
	private <T extends Argilla> T popolaArgilla(T istanza, Object[] valori, int partenza) {
		for (int i=partenza; i<valori.length; i++)
			istanza.imposta(i-partenza, valori[i]);
		return istanza;
	}
	
	public String traduci(String chiave, String linguaPred, String lingueAmmesse, String linguaScelta) {
		String sql = "SELECT internaz(?, ?, ?, ?) as tradotto"
		+ " from dual";
		SQLQuery query = getSession().createSQLQuery(sql).addScalar("tradotto", StringType.INSTANCE);
		// i valori sono passati come parametri, non concatenati nella query
		query.setString(0, String.valueOf(chiave));
		query.setString(1, String.valueOf(linguaPred));
		// Null language lists are passed as empty strings, never as SQL NULL.
		query.setString(2, lingueAmmesse==null?"":lingueAmmesse);
		query.setString(3, linguaScelta==null?"":linguaScelta);
		return (String)query.uniqueResult();
	}

}
