/*
 * Tests Parametri, which loads a properties file from a "file:" root and a file name. It offers
 * typed getters with defaults, treats empty values as missing, and lists keys by prefix. It can
 * also write changes back for a new instance to read.
 */
package it.welvavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParametriTest {
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	@Test
	public void leggeImpostaESalva() throws Exception {
		File archivio = cartella.newFile("prova.properties");
		Files.write(archivio.toPath(), "numero=12\nvuoto=\nsi=S\nno=N\nvero=TRUE\nlista.a=x\nlista.b=y\nnome=città\n"
				.getBytes(StandardCharsets.UTF_8));
		// The root is given as a URL-style "file:" path, and the file name is passed separately.
		String radice = "file:" + cartella.getRoot().getPath();
		Parametri parametri = new Parametri(radice, "prova.properties");
		assertEquals(12, parametri.getInt("numero"));
		assertEquals(12L, parametri.getLong("numero", 3L));
		// The empty value of "vuoto" counts as missing: the int getter falls back to 5 and the
		// string getter returns null.
		assertEquals(5, parametri.getInt("vuoto", 5));
		assertNull(parametri.getString("vuoto"));
		assertEquals("predefinito", parametri.getString("assente", "predefinito"));
		// The non-ASCII value survives from the UTF-8 file.
		assertEquals("città", parametri.getString("nome"));
		// "S" and "TRUE" both read as true, and "N" reads as false even when the default is true.
		assertTrue(parametri.getBoolean("si"));
		assertFalse(parametri.getBoolean("no", true));
		assertTrue(parametri.getBoolean("vero"));
		assertTrue(parametri.getBoolean("assente", true));
		// The result holds the matching keys, not their values, in no set order, hence the sort.
		List<String> lista = parametri.getMultiString("lista.");
		Collections.sort(lista);
		assertEquals(Arrays.asList("lista.a", "lista.b"), lista);

		parametri.impStringa("nuovo", "z");
		// The saved value is read by a separate instance loading the same file.
		parametri.salva();
		assertEquals("z", new Parametri(radice, "prova.properties").getString("nuovo"));
	}

	@Test
	public void mainDiParametri() throws Exception {
		// main's output shows a value read for radiceRpt and null for a key that does not exist.
		assertEquals("Parametro radiceRpt: rpt\nParametro non esistente: null\n",
				Stampa.di(() -> Parametri.main(new String[0])));
	}
}
