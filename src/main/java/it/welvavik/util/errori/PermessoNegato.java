package it.welvavik.util.errori;

/**
 * Errore provocato quando un utente
 * cerca di fare qualcosa a cui non ha diritto.
 *
 */
public class PermessoNegato extends ErroreWelvavik {

	/**
	 * Checked domain error; catching ErroreWelvavik also catches it.
	 */
	private static final long serialVersionUID = 8943951700392752232L;

	public PermessoNegato() {
		super();
	}

	public PermessoNegato(String messaggio) {
		super(messaggio);
	}

	public PermessoNegato(Throwable causa) {
		super(causa);
	}

	public PermessoNegato(String messaggio, Throwable causa) {
		super(messaggio, causa);
	}
}
