package it.welvavik.bd;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.engine.TypedValue;

/**
 * L'oggetto {@code CriterionAlias} ha la funzione di provocare l'aggiunta
 * di un alias alla query eseguita.
 */
public class CriterionAlias implements WelvavikCriterion {

	/**
	 * Fixed so serialized criteria stay compatible across builds.
	 */
	private static final long serialVersionUID = -5004970225864630658L;

	/**
	 * L'attributo da esplorare
	 */
	private String dest;
	
	/**
	 * L'eventuale alias da creare
	 */
	private String alias;
	
	/**
	 * Il criterion su cui mi basto per 
	 * rendermi trasparente
	 */
	private Criterion vincolo;
	
	/**
	 * Indica che il criterio non necessita di alias intermedi
	 */
	private boolean primoAlias;
		
	/**
	 * Costruisce un nuovo criterion per gestire un alias
	 * 
	 * @param vincolo
	 * @param alias
	 */
	public CriterionAlias(Criterion vincolo, String alias) {
		// dest and alias are the same string, so the path is the alias name itself.
		this(vincolo, alias, alias);
	}
	
	/**
	 * Costruisce un nuovo criterion per gestire un alias
	 * 
	 * @param vincolo
	 * @param dest
	 * @param alias
	 */
	public CriterionAlias(Criterion vincolo, String dest, String alias) {
		this(vincolo, dest, alias, false);
	}	
	
	/**
	 * Costruisce un nuovo criterion-alias
	 * 
	 * @param vincolo
	 * @param dest percorso all'attributo da trovare (es. modello.marchio.nome)
	 * @param alias alias con il quale accederé al campo più esterno dell'attributo
	 * @param primoAlias true se dest contiene solo il nome dell'alias da creare
	 */
	public CriterionAlias(Criterion vincolo, String dest, String alias, boolean primoAlias) {
		this.vincolo = vincolo;
		this.dest = dest;
		this.alias = alias;
		this.primoAlias = primoAlias;
	}

	/* (non-Javadoc)
	 * @see it.welvavik.bd.WelvavikCriterion#preelaborazione(org.hibernate.Criteria)
	 */
	public boolean preelaborazione(Criteria criteria) {
		// With primoAlias the whole dest is passed to createAlias in one call, without splitting
		// it on dots.
		if (primoAlias) {
			criteria.createAlias(dest, alias);
			return true;
		}
		// Each dotted segment gets an intermediate alias numbered from 0. For dest
		// "modello.marchio.nome" and alias "m": modello as m0, m0.marchio as m1, m1.nome as m.
		String[] campi = dest.split("\\.");
		if (campi.length > 1) {
			criteria.createAlias(campi[0], alias + "0");
		}
		for (int i = 1; i < campi.length - 1; i++) {
			String prefisso = alias + (i-1) + '.';
			criteria.createAlias(prefisso + campi[i], alias + i);
		}
		String prefisso = "";
		if (campi.length > 1) {
			prefisso = alias + (campi.length-2) + '.';
		}
		// The last segment always receives the bare alias; a single-segment dest maps straight to
		// it with no numbered aliases.
		criteria.createAlias(prefisso + campi[campi.length-1], alias);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.criterion.Criterion#getTypedValues(org.hibernate.Criteria, org.hibernate.criterion.CriteriaQuery)
	 */
	public TypedValue[] getTypedValues(Criteria criteria,
			CriteriaQuery criteriaQuery) throws HibernateException {
		// SQL and bound values come entirely from the wrapped criterion; this class only adds
		// aliases beforehand.
		return this.vincolo.getTypedValues(criteria, criteriaQuery);
	}

	/* (non-Javadoc)
	 * @see org.hibernate.criterion.Criterion#toSqlString(org.hibernate.Criteria, org.hibernate.criterion.CriteriaQuery)
	 */
	public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery)
			throws HibernateException {
		return this.vincolo.toSqlString(criteria, criteriaQuery);
	}
		
}
