/*
 * Checks that RisorseUtf8 loads a properties bundle as UTF-8, both through
 * ResourceBundle.getBundle and by calling newBundle directly. It also checks that Dizionario reads
 * numbered word files and takes its language from the suffix of the file name.
 */
package it.welvavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RisorseTest {
	/**
	 * Mixes Greek letters, an accented vowel, an en dash and the euro sign, so any wrong decoding
	 * of the properties file would change the text read back.
	 */
	private static final String SALUTO = "Καλημέρα – città €";

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	@Test
	public void risorseUtf8ConESenzaRicarica() throws Exception {
		ResourceBundle risorse = ResourceBundle.getBundle("it.welvavik.util.risorse", Locale.ROOT, new RisorseUtf8());
		assertEquals(SALUTO, risorse.getString("saluto"));
		ClassLoader caricatore = getClass().getClassLoader();
		// The final true asks newBundle to reload instead of reusing a cached copy, and the same
		// decoded text is expected.
		assertEquals(SALUTO, new RisorseUtf8().newBundle("it.welvavik.util.risorse", Locale.ROOT, "java.properties",
				caricatore, true).getString("saluto"));
		// A base name with no properties file must give null rather than an exception.
		assertNull(new RisorseUtf8().newBundle("it.welvavik.util.assenti", Locale.ROOT, "java.properties", caricatore, true));
	}

	@Test
	public void dizionarioNumerato() throws Exception {
		File archivio = cartella.newFile("parole_it.txt");
		// Number 1 appears twice and "ciao" is expected, so the first entry wins over "altro"; the
		// quotes around "buon giorno" are stripped while its inner space is kept.
		Files.write(archivio.toPath(), "1 ciao\n2 \"buon giorno\"\n1 altro\n".getBytes(StandardCharsets.UTF_8));
		Dizionario dizionario = new Dizionario();
		assertTrue(dizionario.load(archivio.getPath()));
		assertEquals("ciao", dizionario.getWord(1));
		assertEquals("buon giorno", dizionario.getWord(2));
		// An undefined number gives an empty string, not null.
		assertEquals("", dizionario.getWord(3));
		assertEquals("it", dizionario.getLanguage());
		File inglese = cartella.newFile("parole_en.txt");
		Files.write(inglese.toPath(), "1 hello\n".getBytes(StandardCharsets.UTF_8));
		// Loading a second file replaces the first one's words, so word 2 is empty again and the
		// language becomes "en".
		assertTrue(dizionario.load(inglese.getPath()));
		assertEquals("hello", dizionario.getWord(1));
		assertEquals("", dizionario.getWord(2));
		assertEquals("en", dizionario.getLanguage());
	}
}
