package it.welvavik.bd;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;

/**
 * Criteria that need to act on the Criteria object, for example adding aliases, before they are
 * applied.
 */
public interface WelvavikCriterion  extends Criterion {
	/**
	 * Consente l'esecuzione di una fase di preelaborazione
	 * prima dell'utilizzazione del criterio.
	 */
	public boolean preelaborazione(Criteria criteria);
}
