/*
 * A mutable character buffer whose first numCar chars are its content. Its methods edit that
 * content in place: removing a char, capitalizing words, and turning a vowel followed by an
 * apostrophe into the accented vowel. A generator lists strings in order of length. Static helpers
 * read digits, pad with spaces and parse decimals written with a comma. equals compares char by
 * char with any Stringabile.
 */
package it.welvavik.util;

public class Stringa implements Stringabile {
//  Stringa a caratteri.
//
	private char[] caratt;
		// Stringa da trattare

    private char inizio;
	private char fine;
		// Dati utilizzati per combinazione.
		// Indicano il primo ed ultimo carattere utilizzabile nella stringa risultante.

	private int numCar;
		// Numero di caratteri contenuti.
		
	public Stringa() {
		this("");
	}
	
	public Stringa(String stringa) {
		caratt = stringa.toCharArray();
		numCar = caratt.length;
	}
		
	/**
	 * The array is replaced only when it is too small, so old chars past numCar remain but are
	 * ignored.
	 */
	public void imposta(String stringa) {
		numCar = stringa.length();
		if (numCar > caratt.length)
			caratt = new char[numCar];
		for (int i=0; i<numCar; i++)
			caratt[i] = stringa.charAt(i);
	}

	public void togli(int indice) {
		for (int i=indice; i<numCar-1; i++)
			caratt[i] = caratt[i+1];
		numCar--;
	}

	/**
	 * A char after a space character is upper-cased and every other char is lower-cased: "mARIO
	 * rossi" becomes "Mario Rossi".
	 */
	public void primaLetteraMaiuscola() {
		for (int i=0; i<numCar; i++)
			if (i>0 && !Character.isSpaceChar(caratt[i-1]))
				caratt[i] =  Character.toLowerCase(caratt[i]);
			else
				caratt[i] = Character.toUpperCase(caratt[i]);
	}

	/**
	 * Compacts in place with read index j and write index i. For "perche'" the e before the
	 * apostrophe becomes è and the apostrophe is dropped, giving "perchè". An apostrophe after any
	 * other char, or at the start, is kept.
	 */
	public void inserisciAccenti() {
		int i=0;
		int j;
		for (j=0; j<numCar; j++) {
			if (caratt[j]=='\'' && i>0) {
				if(caratt[i-1]=='a')
					caratt[i-1]='à';
				else
					if(caratt[i-1]=='e')
						caratt[i-1]='è';
					else
						if(caratt[i-1]=='i')
							caratt[i-1]='ì';
						else
							if(caratt[i-1]=='o')
								caratt[i-1]='ò';
							else
								if(caratt[i-1]=='u')
									caratt[i-1]='ù';
								else
									caratt[i++] = '\'';
				i--;
			}
			else
				caratt[i] = caratt[j];
			i++;
		}
		numCar -= (j-i);
	}

	public void inizializzaComb(char carattereIniziale, char carattereFinale, int maxCar) {
		caratt = new char[maxCar];
		numCar = 0;
		inizio = carattereIniziale;
		fine = carattereFinale;
	}

	/**
	 * Advances like an odometer over inizio..fine. The last char below fine is increased and every
	 * char after it is reset to inizio. When all chars are at fine, the length grows by one and
	 * all reset, so a..z gives a, b, …, z, aa, ab. Once the strings of the array's full length are
	 * used up, it returns null.
	 */
	public String combinazione() { // Forma le combinazioni definite dalla stringa di partenza
		int i;
		for (i=numCar-1; i>=0; i--)
			if (caratt[i] < fine) {
				caratt[i]++;
				for (i++; i<numCar; i++)
					caratt[i] = inizio;
				break;
			}
		if (i<0)
			i=0;
		if (i==0 && numCar++ < caratt.length)
			for (i=0; i<numCar; i++)
				caratt[i] = inizio;
		if(i==0 && numCar>=caratt.length)
			return null;
		else
			return new String(caratt,0,numCar);
	}

	/**
	 * Both hashCode and equals between two Stringa objects look only at the first numCar
	 * characters, not at the spare room after them.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object str) {
		if (str instanceof Stringa)
			return toString().equals(str.toString());
		else if (str instanceof Stringabile) {
			if (this.numCar() != ((Stringabile)str).numCar())
				return false;
			for (int i=0; i<numCar; i++)
				if (caratt[i] != ((Stringabile)str).carattere(i))
					return false;
			return true;
		} else
			return false;
	}
	
	@Override
	public String toString() {
		return new String(caratt, 0, numCar);
	}
	
	@Override
	public char carattere(int numero) {
		return caratt[numero];
	}
	
	@Override
	public int numCar() {
		return numCar;
	}

	public static int leggiIntero(String stringa, int pos) {
		int num = 0;
		// Reads consecutive digits starting at pos: "ab123x" at 2 gives 123, and no digit there
		// gives 0.
		int k = 0;
		while (pos+k < stringa.length() && Character.isDigit(stringa.charAt(pos+k)))
			num = num*10 + (stringa.charAt(pos+k++) - '0');
		return num;
	}

	public static String primaLetteraMaiuscola(String stringa) {
		Stringa str = new Stringa(stringa);
		str.primaLetteraMaiuscola();
		return str.toString();
	}
	
	public static String spazi(String str, int numCaratteri) {
		int numSpazi = numCaratteri - str.length();
		String risultato = str;
		while (numSpazi-- > 0)
			risultato += " ";
		return risultato;
	}

   	public static final void main(String[] argg) {
		Stringa str = new Stringa();
		str.inizializzaComb('a','z',10);
		String s;
		while ((s=str.combinazione()) != null)
			System.out.println(s);
	}

	/**
	 * The digits form one integer, and scala counts the digits after the first comma. " -1.234,5"
	 * gives -12345/10 = -1234.5. A second comma is skipped like a point.
	 */
	public static float convertiADecimale(String str) {
		int i=0, intero=0;
		int scala=1;
		boolean puntoDecimale = false;
		while (i < str.length() && Character.isWhitespace(str.charAt(i)))
			i++;
		boolean meno = str.charAt(i) == '-';
		if (meno || str.charAt(i)=='+')
			i++;
		
		// il punto è accettato come separatore delle migliaia, la virgola come separatore decimale
		while (i < str.length() && (Character.isDigit(str.charAt(i)) || str.charAt(i)=='.' || str.charAt(i)==',')) {
			if (Character.isDigit(str.charAt(i))) {
				intero = intero*10 + str.charAt(i) - '0';
				if (puntoDecimale)
					scala *= 10;
			}
			if (!puntoDecimale)
				puntoDecimale = str.charAt(i)==','; 
			i++;
		}
		
		return (float)(meno? -1 : 1) * intero / scala;
	}
	
	/**
	 * Adds the lengths of the non-null arguments, so l("ab", null, "c") is 3.
	 */
	public static int l(String... par) {
		int num = 0;
		for (int i=0; i<par.length; i++)
			if (par[i] != null)
				num += par[i].length();
		return num;
	}
}
