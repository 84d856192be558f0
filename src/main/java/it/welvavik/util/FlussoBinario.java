/*
 * Wraps an input stream and drains it into a list of byte chunks, an output stream or a file. Each
 * reading method consumes the stream, so only the first one called gets the data. salva also
 * closes the source afterwards, while close and chiudi release it without reading.
 */
package it.welvavik.util;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FlussoBinario implements Closeable {
	private InputStream flusso;
	
	public FlussoBinario(File archivio)	throws FileNotFoundException {
		this(new FileInputStream(archivio));
    }

    public FlussoBinario(InputStream flusso) {
    	this.flusso = flusso;
    }

	public List<byte[]> leggiTutto() throws IOException {
		List<byte[]> contenuto = new LinkedList<>();
		int nLetti;
		while (true) {
			// A new buffer is made on each pass because full buffers are stored in the list as
			// they are. A read of 300 bytes keeps a 300-byte copy, and a read of 0 adds nothing
			// and loops again.
			byte[] app = new byte[1024];
			nLetti = flusso.read(app);
			if (nLetti > 0 && nLetti<1024)
				app = Arrays.copyOf(app, nLetti);
			if (nLetti > 0)
				contenuto.add(app);
			if (nLetti < 0)
				break;
		}		
		return contenuto;
	}
	
	public void salva(String nomeArchivio) throws IOException {
		salva(new File(nomeArchivio));
	}

	public void salva(File archivio) throws IOException {
		try (BufferedOutputStream scrittura = new BufferedOutputStream(new FileOutputStream(archivio))) {
			trasferisci(scrittura);
		}
		flusso.close();
	}

	public void trasferisci(OutputStream scrittura) throws IOException {
		int b;
		while ((b=flusso.read()) >= 0)
			scrittura.write(b);
	}


	/**
	 * A flow built on a Reader has no stream to close here.
	 */
	@Override
	public void close() throws IOException {
		if (flusso != null)
			flusso.close();
	}
	
	public void chiudi() {
		try {
			close();
		} catch (IOException e) {
		}
	}

}
