package it.welvavik.util.errori;

/**
 * Errore provocato quando non si riesce a trovare 
 * il dato ricercato.
 *
 */
public class ErroreNonTrovato extends ErroreWelvavik {

	/**
	 * Checked, as a subclass of ErroreWelvavik.
	 */
	private static final long serialVersionUID = -7559493653866566721L;

	public ErroreNonTrovato() {
		super();
	}

	public ErroreNonTrovato(String messaggio) {
		super(messaggio);
	}

}
