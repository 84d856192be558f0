package it.welvavik.bd;

/**
 * Un oggetto {@code Pagina} rappresenta un sottoinsieme di risultati
 * di una ricerca.
 */
public class Pagina<TipoOggetto> {
	/**
	 * L'indice del primo risultato
	 */
	private Integer primoRisultato;
	/**
	 * il numero di elementi che conterrà il risultato
	 */
	private Integer numRisultati;
	
	/**
	 * Il valori da cercare (potrebbe essere NULL)
	 */
	private TipoOggetto esempio;

	/**
	 * @return the primoRisultato
	 */
	public Integer getPrimoRisultato() {
		// Index of the first result to return.
		return primoRisultato;
	}

	/**
	 * @param primoRisultato the primoRisultato to set
	 */
	public void setPrimoRisultato(final Integer primoRisultato) {
		this.primoRisultato = primoRisultato;
	}

	/**
	 * @return the numRisultati
	 */
	public Integer getNumRisultati() {
		// Maximum number of results to return.
		return numRisultati;
	}

	/**
	 * @param numRisultati the numRisultati to set
	 */
	public void setNumRisultati(final Integer numRisultati) {
		this.numRisultati = numRisultati;
	}
	
	public TipoOggetto getEsempio() {
		return esempio;
	}

	public void setEsempio(TipoOggetto esempio) {
		this.esempio = esempio;
	}
}
