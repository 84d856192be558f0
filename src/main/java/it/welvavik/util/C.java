package it.welvavik.util;

import it.welvavik.util.errori.FormatoSbagliato;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Raccolta di costanti e metodi generalmente utili.
 */
public class C {

	/** Il valore vero */
	public static final boolean vero = true;

	/** Il valore falso */
	public static final boolean falso = false;

	/** Il valore vero in forma di classe */
	public static final Boolean VERO = new Boolean(vero);

	/** Il valore falso in forma di classe */
	public static final Boolean FALSO = new Boolean(falso);

	/** Nome della directory temporanea di sistema */
	public static final String TEMP = "welvavik.temp";
	
	public static final String FORMATO = "welvavik.formato.data";
	
	/**
	 * Anno corrente.
	 * @return Anno corrente.
	 */
	public static int anno() {
		return adesso().get(Calendar.YEAR);
	}

	/**
	 * Mese corrente.
	 * @return Mese corrente.
	 */
	public static int mese() {
		// Calendar.MONTH counts from 0, so January is returned as 1.
		return adesso().get(Calendar.MONTH) + 1;
	}

	public static Calendar adesso() {
		return new GregorianCalendar();
	}

	/**
	 * Data corrente in formato standard.
	 * @return Data corrente.
	 */
	public static String oggi() {
		return formattaData(new GregorianCalendar());
	}

	/**
	 * Data corrente in formato indicato.
	 * @param formato formato nel quale stampare la data.
	 * @return Data corrente.
	 */
	public static String oggi(final String formato) {
		return formattaData(new GregorianCalendar(), formato);
	}

	/**
	 * Rappresentazione letterale della data nel formato di default.
	 * @param quando
	 * @return Data letterale.
	 */
	public static String formattaData(final Date quando) {
		// The pattern comes from the system property FORMATO; if it is unset, SimpleDateFormat
		// receives null and throws.
		return formattaData(quando, System.getProperty(FORMATO));
	}

	/**
	 * Rappresentazione letterale della data nel formato di default.
	 * @param quando
	 * @return Data letterale.
	 */
	public static String formattaData(final Calendar quando) {
		return formattaData(quando, System.getProperty(FORMATO));
	}

	/**
	 * Rappresentazione letterale di una data, in un formato informa di stringa.
	 * @param quando Data.
	 * @param formato Formato.
	 * @return La data letterale.
	 */
	public static String formattaData(final Date quando, final String formato) {
		// The starting fields are replaced at once by setTime; only the calendar type matters
		// here.
		final Calendar c = new GregorianCalendar(0, 0, 0);
		c.setTime(quando);
		return formattaData(c, formato);
	}
	
	/**
	 * Rappresentazione letterale di una data, in un formato informa di stringa.
	 * @param quando Data.
	 * @param formato Formato.
	 * @return La data letterale.
	 */
	public static String formattaData(final Calendar quando, final String formato) {
		final SimpleDateFormat daiForma = new SimpleDateFormat(formato);
		return daiForma.format(quando.getTime());
	}
	
	public static Calendar convData(final String quando) throws FormatoSbagliato {
		return convData(quando, System.getProperty(FORMATO));
	}

	public static Calendar convData(final String quando, final String formato) throws FormatoSbagliato {
		try {
			final SimpleDateFormat daiForma = new SimpleDateFormat(formato);
			// The parsed instant replaces the placeholder date; a ParseException becomes
			// FormatoSbagliato, which carries the input and the pattern.
			final Calendar rit = new GregorianCalendar(0, 0, 0);
			rit.setTime(daiForma.parse(quando));
			return rit;
		} catch (ParseException e) {
			throw new FormatoSbagliato(quando, formato);
		}
	}
	
	public static String zeri(final int numero, final int numCifre) {
		return zeri(numero + "", numCifre);
	}
	
	public static String zeri(String testo, final int numCifre) {
		// Pads on the left only. For example, zeri(7, 3) gives "007", while text already at or
		// beyond numCifre comes back unchanged.
		int numZeri = (numCifre - testo.length());
		String zeri = "";
		while (numZeri-- > 0) zeri = "0" + zeri;
		return zeri + testo;
	}
	
	public static int contaCaratteri(final String testo, final char carattere) {
		int numero = 0;
		for (int i = 0; i < testo.length(); i++)
			if (testo.charAt(i) == carattere)
				numero++;
		return numero;
	}
	
	public static int min(final int primo, final int secondo) {
		if (primo < secondo) return primo;
		return secondo;
	}
	
	public static int max(final int primo, final int secondo) {
		if (primo > secondo) return primo;
		return secondo;
	}
	
	public static float media(final int[] numeri) {
		return media(numeri, numeri.length);
	}

	public static float media(final int[] numeri, final int quanti) {
		// With quanti equal to 0, the int and float versions return NaN and do not throw.
		return ((float)somma(numeri, quanti))/quanti;
	}
	
	public static float media(final float[] numeri) {
		return media(numeri, numeri.length);
	}

	public static float media(final float[] numeri, final int quanti) {
		return somma(numeri, quanti)/quanti;
	}
	
	public static double media(final double[] numeri) {
		return media(numeri, numeri.length);
	}

	public static double media(final double[] numeri, final int quanti) {
		return somma(numeri, quanti)/quanti;
	}
	
	public static void pausa(final int millisecondi) {
		try {
			Thread.sleep(millisecondi);
		} catch (InterruptedException e1) {
			// Element 1 is the frame that called sleep from here, so the message names this
			// method's own position.
			final StackTraceElement invocazione = e1.getStackTrace()[1];
			System.err.println("INFO " + invocazione.getClassName() + ":" + invocazione.getLineNumber() + ": sleep interrotta");
			Thread.currentThread().interrupt();
		}
	}
	
	public static Integer somma(final Integer primo, final Integer secondo) {
		// Auto-unboxing throws NullPointerException if either argument is null.
		return primo + secondo;
	}
	
	public static int somma(final int[] numeri) {
		return somma(numeri, numeri.length);
	}

	public static int somma(final int[] numeri, final int quanti) {
		int totale = 0;
		for (int i = 0; i < quanti; i++)
			totale += numeri[i];
		return totale;
	}
	
	public static float somma(final float[] numeri) {
		return somma(numeri, numeri.length);
	}

	public static float somma(final float[] numeri, final int quanti) {
		float totale = 0;
		for (int i = 0; i < quanti; i++)
			totale += numeri[i];
		return totale;
	}
	
	public static double somma(final double[] numeri) {
		return somma(numeri, numeri.length);
	}

	public static double somma(final double[] numeri, final int quanti) {
		double totale = 0;
		for (int i = 0; i < quanti; i++)
			totale += numeri[i];
		return totale;
	}
	
	public static int abs(final int numero) {
		// For Integer.MIN_VALUE the negation overflows and the result stays negative.
		if (numero < 0)
			return -numero;
		return numero;
	}
	
	public static void stampa(final boolean booleano) {
		if (booleano)
			System.out.println("SI");
		else System.out.println("NO");
	}
	
	public static void aspetta(final int millisecondi) {
		try {
			Thread.sleep(millisecondi);
		} catch (InterruptedException e) {}
	}
}
