package it.welvavik.esempio;

/**
 * Casa madre che controlla una marca, sottoclasse mappata di Marca nell'esempio.
 */
public class Casa extends Marca {
	/**
	 * Property of the subclass only; an example search can filter on it by code.
	 */
	private Marca controllata;

	public Marca getControllata() {
		return controllata;
	}

	public void setControllata(Marca controllata) {
		this.controllata = controllata;
	}
}
