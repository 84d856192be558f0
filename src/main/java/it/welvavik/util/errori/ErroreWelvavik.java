package it.welvavik.util.errori;

/**
 * Eccezzione generica per OVUNQUEBUS.
 * Normalmente non esiste da sola, 
 * ma esistono delle sottoclassi che definiscono
 * il tipo di errore successo.
 *
 */
public class ErroreWelvavik extends Exception {

	/**
	 * Checked base for domain errors; callers can catch every subclass at once.
	 */
	private static final long serialVersionUID = 3246919655876305682L;

	public ErroreWelvavik() {
		super();
	}

	public ErroreWelvavik(String messaggio) {
		super(messaggio);
	}

	public ErroreWelvavik(Throwable causa) {
		super(causa);
	}

	public ErroreWelvavik(String messaggio, Throwable causa) {
		super(messaggio, causa);
	}
}
