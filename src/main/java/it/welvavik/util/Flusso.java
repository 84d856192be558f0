package it.welvavik.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

/** 
 * Flussi orientati al carattere.
 * 
 * Questa classe usa come metodo principale quello per leggere un carattere.
 * Al suo interno usa un {@link PushbackReader} che consente di rimettere nel flusso
 * fino a 3 caratteri, o quanti ne servono a cosaCombacia.
 * 
 * I flussi di byte vengono convertiti in caratteri con la codifica indicata
 * (UTF-8 per default).
 */
public class Flusso extends FlussoBinario {
	/**
	 * Area dati
	 */

	/**
	 * File aperto in lettura.
	 */
	protected Reader lettoreOrig;
	
	/**
	 * Stream di lettura.
	 */
	private PushbackReader lettore;

	/**
	 * Quanti caratteri si possono rimettere nel flusso.
	 */
	private int capienza;
	
	/**
	 * Variabile privata contenente il numero totale di linee già lette.
	 */
	private int numeroLinea;
	
	/**
	 * Vale vero quando non si può più leggere nulla dal flusso.
	 */
	private boolean fine;
	
    /**
     * Usato per gestire i casi con caratteri newline e return combinati.
     */
	private int ultimoLetto;
	
	/**
	 * Area metodi
	 */
	/**
	 * Costruttore.
	 * @param flusso Flusso da attaccare sullo stream.
	 */
	public Flusso(File flusso) throws FileNotFoundException, UnsupportedEncodingException {
		this(new FileInputStream(flusso));
	}

	/**
	 * Costruttore dual-mode. Si usa la codifica UTF-8 di default.
	 * @param flusso Flusso da attaccare sullo stream.
	 */
	public Flusso(InputStream flusso) throws UnsupportedEncodingException {
		this(flusso, "UTF-8");
	}

	/**
	 * Costruttore dual-mode. Permette di scegliere il formato di carateteri estesi.
	 * @param flusso Flusso da attaccare sullo stream.
	 * @param format Codifica dei caratteri.
	 * @throws UnsupportedEncodingException 
	 */
	public Flusso(InputStream flusso, String format) throws UnsupportedEncodingException {
		super(flusso);
		lettoreOrig = new InputStreamReader(flusso, format);
		nuovo(lettoreOrig);
	}

	/**
	 * Costruttore con reader.
	 * @param flusso Reader da attaccare al flusso.
	 */
	public Flusso(Reader flusso) {
		super((InputStream)null);
		lettoreOrig = flusso;
		nuovo(flusso);
	}

    /**
     * Cerca nel flusso una certa stringa distinguendo maiuscole e minuscole.
     * Vuole una la stringa da cercare.
     * Restituisce vero se l'ha trovata, falso altimenti.
	 * @throws IOException 
     */
    public boolean cerca(String daCercare) throws IOException {
    	return cerca(daCercare, true);
    }

    /**
     * Cerca nel flusso una certa stringa.
     * Vuole una la stringa da cercare e un valore che determina se distinguere o meno maiuscole e minuscole.
     * Restituisce vero se l'ha trovata, falso altimenti.
     * In particolare se la stringa da cercare è nulla la ricerca restituisce vero,
     * in quanto è come se non si cercasse nulla.
	 * @throws IOException 
     */
    public boolean cerca(String daCercare, boolean distinguiMaiusMinus) throws IOException {
    	if (daCercare == null)
    		return true;
    	String app[] = new String[1];
    	app[0] = daCercare;
    	if (cerca(app, distinguiMaiusMinus) >= 0)
    		return true;
    	return false;
    }

    /**
     * Cerca nel flusso alcune stringhe distinguendo maiuscole e minuscole.
     * Vuole uno vettore di stringhe e restituisce l'indice della prima che trova.
     * Se nessuna stringa è stata trovata restituisce -1.
	 * @throws IOException 
     */
    public int cerca(String daCercare[]) throws IOException {
    	return cerca(daCercare, true);
    }

    /**
     * Cerca nel flusso alcune stringhe.
     * Vuole uno vettore di stringhe e un valore che determina se distinguere o meno maiuscole e minuscole.
     * Restituisce l'indice della prima che trova.
     * Se nessuna stringa è stata trovata restituisce -1.
	 * @throws IOException 
     */
    public int cerca(String daCercare[], boolean distinguiMaiusMinus) throws IOException {
    	int nTrovati[] = new int[daCercare.length];
    	int i, dato;
    	for (i = 0 ; i < daCercare.length ; i++)
	    	nTrovati[i] = 0;
		do {
			dato = leggi();
			for (i = 0 ; i < daCercare.length ; i++) {
				// Each pattern keeps its own count of matched characters. On a mismatch the count
				// falls back to the longest matched part that is also a prefix of the pattern, and
				// the current character is tested again. An empty string in the array throws
				// StringIndexOutOfBoundsException.
				while (nTrovati[i] > 0 && !uguali(daCercare[i].charAt(nTrovati[i]), (char)dato, distinguiMaiusMinus))
					nTrovati[i] = rientro(daCercare[i], nTrovati[i], distinguiMaiusMinus);
				if (uguali(daCercare[i].charAt(nTrovati[i]), (char)dato, distinguiMaiusMinus)) {
					if (++nTrovati[i] == daCercare[i].length())
						return i;
				}
			}
		} while (dato >= 0);
		// se arrivo qui vuol dire che nessuna stringa è stata trovata
		return -1;
    }

    /**
     * Lunghezza del più lungo prefisso di daCercare, più corto di nTrovati, con cui terminano
     * i primi nTrovati caratteri di daCercare.
     */
    private static int rientro(String daCercare, int nTrovati, boolean distinguiMaiusMinus) {
    	int k, j;
    	for (k = nTrovati - 1; k > 0; k--) {
    		for (j = 0; j < k && uguali(daCercare.charAt(j), daCercare.charAt(nTrovati - k + j), distinguiMaiusMinus); j++);
    		if (j == k)
    			return k;
    	}
    	return 0;
    }

    /**
     * Legge linee finché non si arriva alla linea numLinea o alla fine del flusso.
     */
    public void vaiALinea(int numLinea) throws IOException {
        // The line counter starts at 1 and rises as line breaks are read, so each leggiLinea moves
        // forward by one line.
        for (; numeroLinea < numLinea && !fine; leggiLinea());
    }

    public void close() throws IOException {
		super.close();
		// The superclass is closed first, then the pushback reader, and then the underlying
		// reader.
		lettore.close();
		lettoreOrig.close();
    }
    
    /**
     * Usato da altri mentre fanno parse.
     * Restituisce l'indice della stringa letta; se nessuna combacia rimette nel flusso
     * i caratteri letti e restituisce il numero di stringhe; -1 alla fine del flusso.
     * @throws IOException 
     */
    public int cosaCombacia(String[] daVerificare) throws IOException {
    	return cosaCombacia(daVerificare, true);
    }

    /**
     * Usato da altri mentre fanno parse.
     * Restituisce l'indice della stringa letta; se nessuna combacia rimette nel flusso
     * i caratteri letti e restituisce il numero di stringhe; -1 alla fine del flusso.
     * @throws IOException 
     */
    public int cosaCombacia(String[] daVerificare, boolean distinguiMaiusMinus) throws IOException {
    	int max = 0;

    	// creazione dei buffer
		boolean[] stringheVerificate = new boolean[daVerificare.length];
		for (int i = 0; i < daVerificare.length; i++) {
			// creazione del buffer delle stringhe da verificare
			if (daVerificare[i].length() > max)
				max = daVerificare[i].length();
			stringheVerificate[i] = true;
		}

		// i caratteri letti senza trovare nulla devono poter tornare nel flusso
		if (max > capienza)
			lettore = new PushbackReader(lettore, capienza = max);

		// creo la stringa con il letto, con la dimensione della maggiore delle stringhe date
		final StringBuilder strLetta = new StringBuilder(max);

		int dato, iVerificata;

		// verifico
		for (dato = leggi(); dato >= 0; dato = leggi()) {
			strLetta.append((char) dato);

			// The result is an index for a full match, -1 when no pattern fits any more, and -2 to
			// keep reading.
			iVerificata = verificaCarattere(strLetta, dato, stringheVerificate, daVerificare, distinguiMaiusMinus);
			if (iVerificata >= 0)
				return iVerificata;
			if (iVerificata == -1) {
				// The pushback buffer holds at least the longest pattern, so the whole prefix goes
				// back.
				rimangia(strLetta.toString().toCharArray());
				// The returned count equals the array length, which no match index can reach, so
				// the caller can tell "nothing matched" apart from a match.
				return daVerificare.length;
			}
		}
		return -1;
    }

    /**
     * Legge un carattere dal flusso.
     * Restituisce -1 se è la fine del flusso, l'ultimo carattere letto altrimenti.
     * Viene gestito il carattere di nuova linea, che nell'ambiente Windows'
     * viene fornito da due caratteri separati.
	 * @throws IOException 
     */
    public int leggi() throws IOException {
		try {
			// leggo un carattere
			final int cosaHoLetto = lettore.read();

			// gestisco il newline e lo aggiungo al suo conteggio
			if (cosaHoLetto == '\n' && ultimoLetto != '\r')
				++numeroLinea;

			// se è l'inizio di una linea aumento il contatore
			if (cosaHoLetto == '\r')
				++numeroLinea;

			// bookkeeping
			ultimoLetto = cosaHoLetto;
			// A negative read marks the end; later reads keep returning -1.
			if (cosaHoLetto < 0)
				fine = true;

			// restituisco il carattere
			return cosaHoLetto;
		} catch (SocketTimeoutException tempoScaduto) {
			// A read timeout is treated as end of stream but does not set fine.
			return -1;
		}
    }
    
    /**
     * Chiama leggi() finche' non trova \n
     * Ritorna la linea letta.
     */
    public String leggiLinea() throws IOException {
        char [] limite = {'\n'};
        // '\r' is discarded and '\n' ends the line without being included.
        return leggiFinoAEscludendo(limite, '\r', Integer.MAX_VALUE);
    }

    /**
     * Chiama leggi() finche' non trova \n o non ha letto maxCaratteri caratteri.
     * Ritorna la linea letta.
     */
    public String leggiLinea(int maxCaratteri) throws IOException {
    	final char[] limite = {'\n'};
    	return leggiFinoAEscludendo(limite, '\r', maxCaratteri);
    }

    /**
     * Chiama leggi() finche' non trova il limite che viene passato.
     * @param limite carattere dove fermarsi
     * @return Ritorna la linea letta.
     */
    public String leggiFinoA(char limite) throws IOException {
    	return leggiFinoA(limite, -1);
    }

    /**
     * Chiama leggi() finche' non trova il limite che viene passato, scartando il carattere daSaltare.
     * @param limite carattere dove fermarsi
     * @return Ritorna la linea letta.
     */
    public String leggiFinoA(char limite, int daSaltare) throws IOException {
        char [] limiteV = {limite};
        return leggiFinoAEscludendo(limiteV, daSaltare, Integer.MAX_VALUE);
    }

    /**
     * Chiama leggi() finche' non trova uno dei caratteri in limite.
     * Ritorna la linea letta.
     */
    public String leggiFinoA(char[] limite) throws IOException {
        return leggiFinoAEscludendo(limite, -1, Integer.MAX_VALUE);
    }

    /**
     * Legge numCar caratteri.
     */
    public String leggiNumCar(int numeroCaratteri, char daSaltare) throws IOException {
        // The boundary is the char 0, so reading also stops at a NUL character.
        char[] limite = new char[1];
        return leggiFinoAEscludendo(limite, daSaltare, numeroCaratteri);
    }

    /**
     * Legge da questo stream finche' non legge una delle lettere in "limite"
     * e lo restituisce come stringa. I limiti non sono inclusi nella stringa
     * restituita come valore di ritorno.
     * Vuole in ingresso anche il carattere da scartare durante la lettura.
     */
    private String leggiFinoAEscludendo(char[] limite, int daSaltare, int numMaxCaratteri)
    throws IOException {
    	StringBuilder app = new StringBuilder(128);
    	// Starting from daSaltare stops the first pass from appending anything before a real
    	// character is read.
    	int car = daSaltare;
    	int i, daLeggere = numMaxCaratteri;
    	boolean limiteNonTrovato = true;
    	do {
	    	if (car != daSaltare) {
	    		app.append((char)car);
	    		--daLeggere;
	    	}
    		// The boundary character is consumed, not pushed back. Once the maximum is reached
    		// nothing more is read.
    		car = daLeggere > 0 ? leggi() : -1;
	    	// controllo se sono arrivato al limite
	    	for (i = 0; i < limite.length; i++)
	    		if (car == limite[i])
	    			limiteNonTrovato = false;
    	} while (limiteNonTrovato && car >= 0 && daLeggere > 0);
		return app.toString();
    }
    
    /**
     * Legge il numero indicato di caratteri e li restituisce come stringa.
     * 
     * @param limite quanti caratteri si vogliono
     * @throws IOException
     */
    public String leggi(int limite) throws IOException {
        int i, car;
        String app = "";
        for (i = 0; i < limite && (car = leggi()) >= 0; i++)
            app += (char)car;
        return app;
    }

    /**
     * Legge una stringa standard che rappresenta un indirizzo IP.
     */
    public String leggiIp() throws IOException {
        byte[] vett = new byte[15];
        int car = leggi();

        // Salto tutti i caratteri che non sono numeri.
        while (car >= 0 && !Character.isDigit((char)car))
            car = leggi();
        if (car < 0)
            return "";
        vett[0] = (byte)car;
 
        int i = 1;
        do {
            vett[i] = (byte)leggi();
            if (!Character.isDigit((char)vett[i]) && ((char) vett[i])!= '.')
                break;
            ++i;
        } while(i < 15);

        return new String(vett, 0, i);
    }
    
    /**
     * Legge un numero cifra cifra. Salta gli spazi prima del primo numero.
     */
    public int leggiNumero() throws IOException {
        // A fine di questa parte avro' il primo carattere diverso dallo spazio.
        int numero = 0, car = leggi();
        while (Character.isWhitespace((char)car))
            car = leggi();

        while (Character.isDigit((char)car)) {
        	numero *= 10;
        	// The first non-digit character is consumed and lost. Values past the int range
        	// overflow silently.
        	numero += car - '0';
        	car = leggi();
        }
        
        return numero;
    }

    /**
     * Legge una parola cifra per cifra. Salta gli spazi a terminare la parola. La parola inizia
     * con il primo carattere diverso da spazio e termina con il primo carattere di spazio dopo
     * una parola.
     */
    public String leggiParola() throws IOException {
    	return leggiParola(true);
    }

    /**
     * Legge una parola cifra per cifra. La parola inizia con il primo carattere
     * diverso da spazio e termina con il primo carattere di spazio dopo una parola.
     * Vedi se saltare o no gli spazi all'inizio della parola.
     */
    public String leggiParola(boolean saltaSpaziInizio) throws IOException {
        // A fine di questa parte avro' il primo carattere diverso dallo spazio.
        int car = leggi();
        
        if (saltaSpaziInizio)
        	while (Character.isWhitespace((char)car))
        		car = leggi();

        // A single or double quote starts a delimited string that ends at the same quote, with
        // escapes handled.
        if (car != '"' && car != '\'') {
	        final StringBuilder app = new StringBuilder(128);

	        while (Character.isLetterOrDigit((char)car) || car == '$' || car == '_') {
	            // Sto costruendo la stringa con i caratteri.
		        app.append((char)car);
		        // The character that ends the word is consumed and not pushed back.
		        car = leggi();
	        }

	        return app.toString();
        }
        return leggiDelim(car);
    }

    /**
     * Legge una stringa terminata dal delimitatore indicato,
     * interpretando le sequenze di escape.
     */
    private String leggiDelim(int delim) throws IOException {
    	// Ora arriva la stringa vera.
    	StringBuilder app = new StringBuilder(128);

    	int car = leggi();
    	
        for (; car != delim && car >= 0; car = leggi()) {
        	if (car == '\\')
        		app.append(leggiSpeciale());
        	else app.append((char)car);
        }

        return app.toString();
    }
    
    private String leggiSpeciale() throws IOException {
		char car = (char) leggi(); // cattura il successivo carattere
		switch (car) {
		case 'n': // newline
			return "\n";
		case 'r': // carriage return
			return "\r";
		case 't': // carattere di tab
			return "\t";
		case 'f': // formfeed
			return "\f";
		case 'b': // backspace
			return "\b";
		case '"':
		case '\'':
		case '/':
		case '\\': // \ or /
			return String.valueOf(car);
		case 'u': // Unicode carattere escape
			return leggiUnicode();
		// Any escape not listed throws instead of passing the character through.
		default:
			throw new IOException("Carattere di escape sconosciuto in JSON: '\\"
					+ car + "'");
		}
   }
    
    private String leggiUnicode() throws IOException {
    	final StringBuilder cifre = new StringBuilder("");
    	int i;

    	// Exactly four hex digits are read; anything that is not hex makes parseInt throw
    	// NumberFormatException.
    	for (i = 0; i < 4; i++)
    		cifre.append((char)leggi());
    	
        int codePoint = Integer.parseInt(cifre.toString(), 16);
        
        // Traduco il codepoint in caratteri UTF-16
        return new String(Character.toChars(codePoint));
    }

    /**
     * Crea un nuovo flusso da leggere con nuove impostazioni.
     * @param flussoPar Rappresentazione del flusso in lettura.
     */
    public void nuovo(final Reader flussoPar) {
        // flusso su cui leggere
        lettore = new PushbackReader(flussoPar, capienza = 3);
		// Setting a new reader also resets the end flag, the line count to 1, and the newline
		// state.
		fine = false;
        numeroLinea = 1;
        ultimoLetto = 0;
    }
    
    /**
     * Restituisce il lettore.
     * Utile, per esempio, per attaccarci altri reader.
     * @return il lettore interno
     */
    public Reader reader() {
    	return lettore;
    }

    /**
     * Rimette indietro carattere perso.
     * @param car carattere da rimettere indietro
     */
    public void rimangia(char car) throws IOException {
    	lettore.unread(car);
    }

    /**
     * Rimette indietro caratteri persi.
     * @param str caratteri da rimettere indietro
     */
    public void rimangia(char[] str) throws IOException {
    	lettore.unread(str);
    }

    public void salta() throws IOException {
    	salta(1);
    }
    
    /**
     * Salta numCar caratteri.
     */
    public void salta(long numCar) throws IOException {
    	// Skipped characters are not counted for lines. fine becomes true when fewer than numCar
    	// characters could be skipped.
    	fine = lettore.skip(numCar) < numCar;
    }

    /**
     * Salta i caratteri vuoti (spazio o newline).
     */
    public int saltaSpazi() throws IOException {
    	int car;
    	for (car = leggi(); car >= 0 && Character.isWhitespace(car); car = leggi());
    	// The first non-blank character is pushed back, so the next read returns it.
    	if (car >= 0)
    		rimangia((char)car);
    	return car;
    }

    /**
     * Vale vero quando all'ultimo tentativo di lettura i restituito -1.
     * @return true quando la lettura è al di là della fine.
     */
    public boolean sonoAllaFine() {
    	return fine;
    }

    /**
     * Stampa ciò che è disponibile sull'area di stampa standard, fino alla fine del flusso.
     * @throws IOException
     */
    public void stampa() throws IOException {
    	int ris;
    	
        do {
            ris = leggi();
            if (ris < 0)
                break;
            System.out.print((char) ris);
        } while(true);
    }
    
    /**
     * Indica se i due caratteri sono uguali.
     * 
     * @param car1 primo carattere
     * @param car2 secondo carattere
     * @param distinguiMaiusMinus se distinguere maiuscole e minuscole
     * @return true se i due caratteri sono uguali, false altrimenti
     */
    private static boolean uguali(char car1, char car2, boolean distinguiMaiusMinus) {
    	if (car1 == car2 || (!distinguiMaiusMinus && Character.toLowerCase(car1) == Character.toLowerCase(car2)))
    		return true;
    	return false;
    }

    /**
     * Confronta l'ultimo carattere letto con le stringhe ancora compatibili.
     * Restituisce l'indice della stringa letta per intero, -1 se nessuna stringa
     * è più compatibile, -2 altrimenti.
     */
    private static int verificaCarattere(StringBuilder strLetta, int dato, boolean[] stringheVerificate,
    String[] daVerificare, boolean distinguiMaiusMinus) {
		// conto le stringhe ancora compatibili
		int numCompatibili = 0;
		for (int i = 0; i < daVerificare.length; i++) {
			if (stringheVerificate[i]) {
				// strLetta is never longer than a pattern that is still compatible, because a
				// pattern is returned as soon as it matches in full, so charAt stays in range.
				if (uguali(daVerificare[i].charAt(strLetta.length() - 1), (char) dato, distinguiMaiusMinus)) {
					if (daVerificare[i].length() == strLetta.length())
						return i;
					else ++numCompatibili;
				}
				else stringheVerificate[i] = false;
			}
		}
		if (numCompatibili == 0)
			return -1;
		return -2;
    }
}
