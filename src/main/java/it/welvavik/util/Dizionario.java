package it.welvavik.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Classe Dizionario, utilizza HashMap.
 * La chiave e' costituita da un numero intero e il valore da una stringa.
 * Non ammette che ci sia la stessa chiave associata a due valori diversi.
 */

public class Dizionario {

    private String lingua; //nome dell'ultima lingua caricata
    private HashMap<Integer, String> dizionario;
    
    public Dizionario() {
    	this(2000);
    }

    public Dizionario(int nCapacita) {
		// crea l'oggetto che ricorda le parole
		dizionario = new HashMap<Integer,String>(nCapacita);
		lingua = "";
    }
	
	/**
	 * Riempie il dizionario leggendo coppie chiave-parola dal file indicato.
	 * @param psNomeAr Nome del file di testo da caricare.
	 * @return Ritorna vero se la trasposizione è andata a buon fine.
	 */
	public boolean load(String psNomeAr) {
		// The language is set before the file is opened, so it changes even when loading fails.
		// The words of the previous language are dropped.
		impostaLingua(psNomeAr);
		dizionario.clear();
		try (Reader lettore = new InputStreamReader(new BufferedInputStream(new FileInputStream(psNomeAr)))) {
			// carica il file passato come parametro
			final StreamTokenizer macina = new StreamTokenizer(lettore);
			while (macina.nextToken() != StreamTokenizer.TT_EOF) {
				// The file must alternate a number and a word. A quoted or word token has no
				// numeric value here, and the following token's sval is null for numbers.
				final int chiave = (int)macina.nval;
				macina.nextToken();
				// When a key repeats, the first word is kept and later words for that key are
				// dropped silently.
				insertWord(chiave, macina.sval);
			}
			return true;
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
	}

    /**
     * Recupera la parola corrispondente al numero (chiave) in ingresso.
     * @param nChiave codice della parola da recuperare.
     * @return la parola che corrisponde al codice passato.
     */
	public String getWord(int nChiave) {
		final String rit = dizionario.get(new Integer(nChiave));
		// A missing key returns an empty string rather than null.
		return rit == null ? "" : rit;
	}

	public String getLanguage() {
		return lingua;
	}
	
    /**
     * Riempie il dizionario con i campi passati.
     *
     * @param nChiave Chiave che definisce la frase stampata.
     * @param psParola Parola.
     * @return true se la parola è stato inserita senza problemi,
     * false se la chiave è già presente.
     */
	protected boolean insertWord(int nChiave, String psParola) {
		Integer intChiave = new Integer(nChiave);
		if (dizionario.containsKey(intChiave))
			return false;
		dizionario.put(intChiave, psParola);
		return true;
	}

    /**
     * Rimuove la parola dal dizionario.
     *
     * @param nChiave Chiave che definisce la parola da rimuovere.
     * @return true se la parola è stata rimossa senza problemi,
     * false se la chiave non è presente.
     */
	protected boolean removeWord(int nChiave) {
		Integer intChiave = new Integer(nChiave);
		if (!dizionario.containsKey(intChiave))
			return false;
		dizionario.remove(intChiave);
		return true;
	}

	/**
	 * Inserisce nelle variabili apposite la lingua.
	 * Il nome della lingua viene ottenuto dopo l'underscore
	 * e prima del punto.
	 * @param psNomeDiz Nome del file contenente il dizionario.
	 */
	private void impostaLingua(String psNomeDiz) {
		// For "diz_it.txt" the tokens are "diz", "it" and "txt", so the language becomes "it". Only
		// the file's own name counts; a name with a single token gives no language.
		StringTokenizer spezzetta = new StringTokenizer(new File(psNomeDiz).getName(), "_.");
		spezzetta.nextToken();
		lingua = spezzetta.hasMoreTokens() ? spezzetta.nextToken() : "";
	}
}
