package it.welvavik.util.errori;

/**
 * Errori interni al programma.
 *
 */
public class ErroreInterno extends RuntimeException {

	/**
	 * Unchecked, unlike ErroreWelvavik, so it can cross methods without declarations.
	 */
	private static final long serialVersionUID = 2505241441564474391L;

	public ErroreInterno() {
		super();
	}

	public ErroreInterno(String messaggio) {
		super(messaggio);
	}

	public ErroreInterno(Throwable causa) {
		super(causa);
	}

	public ErroreInterno(String messaggio, Throwable causa) {
		super(messaggio, causa);
	}

}
