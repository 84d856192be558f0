package it.welvavik.util;

import it.welvavik.navigami.utenti.Utente;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class ArgillaStruts extends Argilla {
	//**********************************
	// costruttori
	//**********************************
	
	public ArgillaStruts(final int numProp) {
		super(numProp);
	}
	
	//**********************************
	// getters e setters comuni a tutte le classi derivate
	//**********************************

	/**
	 * Per impostare una proprietà
	 * @param indice indice della proprietà
	 * @param valore valore da impostare
	 * @throws Exception se il chiamante non è autorizzato
	 */
	@SuppressWarnings("all")
	public void setProprietà(final int indice, final Object valore) throws Exception {
		// Any caller that controllaChiamante refuses gets a plain Exception, and the value is not
		// stored.
		if (controllaChiamante())
			imposta(indice, valore);
		else throw new Exception("Il metodo set in ArgillaStruts è stato invocato da un'applicazione non autorizzata");
	}

	/**
	 * Per leggere una proprietà
	 * @param indice indice della proprietà
	 * @return restituisce la proprietà
	 * @throws Exception se il chiamante non è autorizzato
	 */
	@SuppressWarnings("all")
	public Object getProprietà(final int indice) throws Exception {
		if (controllaChiamante())
			return prendi(indice);
		else throw new Exception("Il metodo get in ArgillaStruts è stato invocato da un'applicazione non autorizzata");
	}
	
	/**
	 * Controlla se tantativo di accesso è stato fatto da una classe chiamante autorizzata.
	 * I controlli si basano sui nomi dei package della classe chiamante.
	 * @return true se autorizzato
	 */
	@SuppressWarnings("all")
	public boolean controllaChiamante() {
		final Exception e = new Exception("");

		// Frame 0 is this method, frame 1 is the getter or setter, and frame 2 is their caller.
		// Callers in "it." or "com." packages are refused, so a class name shorter than four
		// characters can throw StringIndexOutOfBoundsException.
		return !(e.getStackTrace()[2].getClassName().substring(0,3).equals("it.") || e.getStackTrace()[2].getClassName().substring(0,4).equals("com."));
	}
	
	/**
	 * Main a puro scopo di test.
	 * @param argg
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public static void main(final String[] argg) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		final Utente utente = new Utente();
		utente.imposta(Utente.NOME, "esito");
		// The call goes through bean introspection by property name, not through getProprietà.
		System.out.println(PropertyUtils.getProperty(utente, "vettore[0]"));
		System.out.println("finito");
	}
}
