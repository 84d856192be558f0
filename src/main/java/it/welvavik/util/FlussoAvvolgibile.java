package it.welvavik.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Reads the whole source into memory at construction so that riavvolgi can start over; memory use
 * grows with the size of the content.
 */
public class FlussoAvvolgibile extends Flusso {
	public FlussoAvvolgibile(File flusso) throws IOException {
		super(leggi(flusso));
	}

	public FlussoAvvolgibile(InputStream flusso)  throws IOException {
		this(new InputStreamReader(flusso, "UTF-8"));
	}

	public FlussoAvvolgibile(Reader flusso)  throws IOException {
		super(leggi(flusso));
	}

	public FlussoAvvolgibile(Flusso flusso)  throws IOException {
		super(leggi(flusso.lettoreOrig));
	}
	
	/**
	 * No mark is ever set, so reset takes the in-memory reader back to its first character; the
	 * flow then reads as if new.
	 */
	public void riavvolgi() throws IOException {
		lettoreOrig.reset();
		nuovo(lettoreOrig);
	}

	// Il contenuto è già in memoria: non c'è niente da chiudere
	@Override
	public void chiudi() {
	}

    /**
     * Il file aperto qui viene chiuso appena letto.
     */
    private static Reader leggi(File flusso) throws IOException {
		try (Reader lettore = new FileReader(flusso)) {
			return leggi(lettore);
		}
	}

    /**
     * Copies in 1024-element chunks until read returns -1; the source passed in is not closed
     * here.
     */
    private static Reader leggi(Reader flusso) throws IOException {
		StringWriter byteLetti = new StringWriter();
		char[] app = new char[1024];
		int num;
		while ((num = flusso.read(app)) >= 0)
			byteLetti.write(app,0,num);
		return new StringReader(byteLetti.toString());
	}
}
