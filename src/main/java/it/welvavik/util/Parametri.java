/*
 * Loads a properties file as UTF-8 from a URL, found as a class-loader resource or as a folder URL
 * plus a name, and offers typed getters with defaults. A file that is not found or cannot be read
 * is reported on the console and leaves the set empty, so every getter returns its default.
 * impStringa changes values in memory only, and salva writes them to the URL's path.
 */
package it.welvavik.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class Parametri {
	private Properties param;
	private URL locazione;

	public Parametri(String nome) {
		this(nome, true);
	}

	/**
	 * true uses the loader of this class; false uses the system class loader.
	 */
	public Parametri(String nome, boolean classLoaderLocale) {
		this(nome, classLoaderLocale ? Parametri.class.getClassLoader() : 
		                               ClassLoader.getSystemClassLoader());
	}
	
	public Parametri(String nome, ClassLoader classLoader) {
		// getResource returns null for a name it cannot find; the private constructor then prints
		// a message and keeps the set empty.
		this(classLoader.getResource(nome));
	}
	
	public Parametri(String cartella, String nome)
			throws MalformedURLException {
		this(new URL(cartella + "/" + nome));
	}
	
	private Parametri(URL url) {
		locazione = url;
		param = new Properties(); 
		try { 
			if (locazione != null)
				try (InputStreamReader lettore = new InputStreamReader(locazione.openConnection().getInputStream(), "UTF-8")) {
					param.load(lettore);
				}
			else
				System.out.println("File non trovato");
		} catch (FileNotFoundException nonTrovato) {
			System.out.println(
"ATTENZIONE: le risorse sono state trovate dal ClassLoader, ma non dal FileInputStream.....");
		} catch (IOException lettura) {
			System.out.println(
"ATTENZIONE: errore in lettura disco durante il caricamento di "
					+ locazione.getFile());
		}
	}

	public void salva() {
		try { 
			if (locazione != null) 
				try (FileOutputStream scrittore = new FileOutputStream(locazione.getFile())) {
					param.store(scrittore, null);
				}
		} catch (IOException scrittura) {
			System.out.println(
"ATTENZIONE: errore in scrittura disco durante il caricamento di "
					+ locazione.getFile());
		}
	}
	
	public long getLong(String chiave) {
		return getLong(chiave, 0L);
	}

	public long getLong(String chiave, long valorePred) {
		String rit = getString(chiave);
		if (rit == null)
			return valorePred;
		// A value that is present is parsed with no fallback, so text such as 12a throws
		// NumberFormatException instead of returning valorePred.
		return Long.parseLong(rit);
	}

	public int getInt(String chiave) {
		return getInt(chiave, 0);
	}

	public int getInt(String chiave, int valorePred) {
		String rit = getString(chiave);
		if (rit == null)
			return valorePred;
		return Integer.parseInt(rit);
	}

	public boolean getBoolean(String chiave) {
		return getBoolean(chiave, false);
	}
	
	public boolean getBoolean(String chiave,	boolean valorePred) {
		String rit = getString(chiave);
		if (rit == null)
			return valorePred;
		// S and N are accepted alongside true and false; any other text, such as yes, gives false
		// through Boolean.parseBoolean.
		if (rit.equals("S"))
			return true;
		if (rit.equals("N"))
			return false;
		return Boolean.parseBoolean(rit);
	}

	public String getString(String chiave, String valorePred) {
		String rit = getString(chiave);
		if (rit == null)
			return valorePred;
		return rit;
	}

	public String getString(String chiave) {
		String str = param.getProperty(chiave);
		// A key with an empty value counts as missing, so for k= in the file getString(k, d)
		// returns d.
		if ("".equals(str))
			return null;
		return str;
	}

	/**
	 * Collects the key names that start with prefisso, not their values.
	 */
	public List<String> getMultiString(String prefisso) {
		List<String> ris = new LinkedList<>();
		Enumeration<?> nomi = param.propertyNames();
		while (nomi.hasMoreElements()) {
			String nome = (String) nomi.nextElement();
			if (nome.startsWith(prefisso))
				ris.add(nome);
		}
		return ris;
	}

	public void impStringa(String chiave, String valore) {
		param.setProperty(chiave, valore);
	}
	
	public static void main(String[] argg) {
		Parametri par = new Parametri("it/welvavik/archistampa/stampaContami.properties", true);
		System.out.println("Parametro radiceRpt: " + par.getString("radiceRpt"));
		System.out.println("Parametro non esistente: " + par.getString("nonesistente"));
	}
}
