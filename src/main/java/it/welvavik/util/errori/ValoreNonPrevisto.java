package it.welvavik.util.errori;

/**
 * Errore provocato quando un determinato valore
 * non è compreso nell'insieme dei valori possibili.
 *
 */
public class ValoreNonPrevisto extends ErroreWelvavik {

	/**
	 * Checked, a subclass of ErroreWelvavik.
	 */
	private static final long serialVersionUID = -6260164752199669079L;

	public ValoreNonPrevisto() {
		super();
	}

	public ValoreNonPrevisto(String messaggio) {
		super(messaggio);
	}

	public ValoreNonPrevisto(Throwable causa) {
		super(causa);
	}

	public ValoreNonPrevisto(String messaggio, Throwable causa) {
		super(messaggio, causa);
	}

}
