/*
 * Unchecked ErroreInterno subtype built from either a cause or a message, adding no state.
 */
package it.welvavik.util.errori;

public class ErroreXStream extends ErroreInterno {

	private static final long serialVersionUID = 2098884192184991371L;

	public ErroreXStream(Throwable causa) {
		super(causa);
	}

	public ErroreXStream(String messaggio) {
		super(messaggio);
	}

}
