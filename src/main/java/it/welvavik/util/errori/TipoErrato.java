package it.welvavik.util.errori;

/**
 * Errore provocato quando degli oggetti sono
 * di tipo sbagliato.
 * 
 */
public class TipoErrato extends ErroreWelvavik {

	/**
	 * Thrown by MetaConvertitore when no converter or default applies.
	 */
	private static final long serialVersionUID = 8438481148446517990L;

	public TipoErrato() {
		super();
	}

	public TipoErrato(String messaggio) {
		super(messaggio);
	}

	public TipoErrato(Throwable causa) {
		super(causa);
	}

	public TipoErrato(String messaggio, Throwable causa) {
		super(messaggio, causa);
	}
}
