/*
 * Tests Flusso, a text reader that reads lines, words, numbers, addresses and counted characters,
 * pushes characters back and searches ahead. It also tests FlussoAvvolgibile, which can rewind and
 * jump to a line from any of its four sources, and FlussoBinario, which reads bytes in chunks,
 * saves them and copies them.
 */
package it.welvavik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlussoTest {
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * Builds a reader over the UTF-8 bytes of the text.
	 */
	private static Flusso flusso(String testo) throws IOException {
		return new Flusso(new ByteArrayInputStream(testo.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The timeout stops the test if a reading method keeps looping at the end of input.
	 */
	@Test(timeout = 10000)
	public void leggeLineeParoleENumeri() throws IOException {
		// Lines end at either "\r\n" or "\n". leggiFinoA consumes the ';' itself. rimangia pushes
		// 'X' back ahead of "ne", so leggiNumCar returns "Xne", three characters short of its
		// limit of 5 because input ends.
		try (Flusso flusso = flusso("uno\r\ndue\ntre;quattro\n  cinque 42 ip 127.0.0.1 fine")) {
			assertEquals("uno", flusso.leggiLinea());
			assertEquals("due", flusso.leggiLinea());
			assertEquals("tre", flusso.leggiFinoA(';'));
			assertEquals("quattro", flusso.leggiLinea());
			assertEquals("cinque", flusso.leggiParola());
			assertEquals(42, flusso.leggiNumero());
			assertEquals("127.0.0.1", flusso.leggiIp());
			assertEquals("fi", flusso.leggi(2));
			flusso.rimangia('X');
			assertEquals("Xne", flusso.leggiNumCar(5, '\r'));
			assertTrue(flusso.sonoAllaFine());
		}
		try (Flusso flusso = flusso("a\nb\r\nc\nd")) {
			flusso.vaiALinea(3);
			assertEquals("c", flusso.leggiLinea());
			flusso.salta(1);
			assertEquals(-1, flusso.leggi());
		}
		try (Flusso flusso = flusso("abcd\nnessun indirizzo")) {
			// A length limit stops the line after "ab" and leaves "cd\n" to read. leggiIp with no
			// address in the rest returns an empty string.
			assertEquals("ab", flusso.leggiLinea(2));
			assertEquals('c', flusso.leggi());
			assertEquals("d", flusso.leggiNumCar(1, '\r'));
			assertEquals('\n', flusso.leggi());
			assertEquals("", flusso.leggiIp());
		}
	}

	@Test
	public void paroleTraVirgoletteConEscape() throws IOException {
		Flusso flusso = flusso(" \"a\\\"b\\nc\\u00e8\" 'x y' nome_1$ resto");
		assertEquals("a\"b\nc\u00e8", flusso.leggiParola());
		assertEquals("x y", flusso.leggiParola());
		assertEquals("nome_1$", flusso.leggiParola());
		assertEquals("resto", flusso.leggiParola(false));
	}

	@Test
	public void cercaAncheDentroUnaCorrispondenzaMancata() throws IOException {
		// Each case has a match that starts inside a failed partial match. In "ababac", "abac" is
		// found only by resuming at the second "ab".
		assertTrue(flusso("aab").cerca("ab"));
		assertTrue(flusso("ababac").cerca("abac"));
		// With false, case is ignored, so "ABAC" matches "abac".
		assertTrue(flusso("xABABAC").cerca("abac", false));
		assertFalse(flusso("ababac").cerca("ABAC"));
		// With several patterns, the result is the index of the one found, or -1 when none is.
		assertEquals(1, flusso("ababac").cerca(new String[] { "zz", "abac" }));
		assertEquals(-1, flusso("abc").cerca(new String[] { "abd" }));
		Flusso flusso = flusso("prima fine dopo");
		// A successful search leaves the reader just after the match.
		assertTrue(flusso.cerca("fine"));
		assertEquals(" dopo", flusso.leggiLinea());
	}

	@Test
	public void cosaCombaciaESaltaSpazi() throws IOException {
		Flusso flusso = flusso("fine   abc");
		// The match on "fine" consumes it. saltaSpazi then returns 'a' without consuming it, since
		// the next match still sees "abc".
		assertEquals(1, flusso.cosaCombacia(new String[] { "fino", "fine" }));
		assertEquals('a', flusso.saltaSpazi());
		assertEquals(1, flusso.cosaCombacia(new String[] { "abx" }));
		// A failed match consumes nothing, so the whole "abc" remains.
		assertEquals("abc", flusso.leggiLinea());
		assertEquals(-1, flusso.cosaCombacia(new String[] { "x" }));
		flusso = flusso("abcdefz");
		assertEquals(2, flusso.cosaCombacia(new String[] { "abcdex", "abcdey" }));
		assertEquals("abcdefz", flusso.leggiLinea());
	}

	@Test
	public void riavvolgiDaOgniCostruttore() throws IOException {
		File archivio = cartella.newFile("righe.txt");
		Files.write(archivio.toPath(), "uno\ndue".getBytes(StandardCharsets.UTF_8));
		FlussoAvvolgibile[] flussi = { new FlussoAvvolgibile(archivio),
				new FlussoAvvolgibile(new ByteArrayInputStream("uno\ndue".getBytes(StandardCharsets.UTF_8))),
				new FlussoAvvolgibile(new StringReader("uno\ndue")), new FlussoAvvolgibile(flusso("uno\ndue")) };
		for (FlussoAvvolgibile flusso : flussi) {
			while (!flusso.sonoAllaFine())
				flusso.leggiLinea();
			flusso.riavvolgi();
			flusso.vaiALinea(2);
			assertEquals("due", flusso.leggiLinea());
			flusso.close();
		}
	}

	@Test
	public void flussoBinarioSalvaLeggeTuttoETrasferisce() throws IOException {
		// 1500 bytes come back from leggiTutto as a 1024-byte chunk plus 476 bytes.
		byte[] dati = new byte[1500];
		Arrays.fill(dati, (byte) 7);
		File archivio = cartella.newFile("dati.bin");
		new FlussoBinario(new ByteArrayInputStream(dati)).salva(archivio.getPath());
		List<byte[]> pezzi = new FlussoBinario(archivio).leggiTutto();
		assertEquals(1024, pezzi.get(0).length);
		assertEquals(476, pezzi.get(1).length);
		ByteArrayOutputStream copia = new ByteArrayOutputStream();
		try (FlussoBinario binario = new FlussoBinario(archivio)) {
			binario.trasferisci(copia);
		}
		// trasferisci copies every byte, with nothing lost at the chunk boundary.
		assertArrayEquals(dati, copia.toByteArray());
	}
}
