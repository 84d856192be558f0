/*
 * Checked error keeping the rejected value and an optional expected format; getMessage builds its
 * text from them on each call.
 */
package it.welvavik.util.errori;

/**
 * Errore provocato quando si riceve un determinato valore
 * non nel formato previsto.
 *
 */
public class FormatoSbagliato extends ErroreWelvavik {

	private static final long serialVersionUID = 5355372630653517481L;
	
	private String valore;
	private String formato;
	
	public FormatoSbagliato(String valore) {
		this(valore, null);
	}
	
	public FormatoSbagliato(String valore, String formato) {
		super();
		this.valore = valore;
		this.formato = formato;
	}
	
	public String getMessage() {
		String msg = "Il valore " + valore + " non rispecchia il formato ";
		// A null format, as the one-argument constructor sets, gives e.g. "Il valore abc non
		// rispecchia il formato specificato".
		if(formato==null){
			msg += "specificato";
		} else {
			msg += formato;
		}
		return msg;
	}

}
