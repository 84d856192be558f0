/*
 * Exercises Stringa's capitalization, apostrophe-to-accent conversion, text-only equality,
 * combination generator, number parsing and padding, and the output printed by the main methods of
 * Stringa and VettoreIndicizzato.
 */
package it.welvavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StringaTest {

	@Test
	public void maiuscoleEAccenti() {
		assertEquals("Mario Rossi", Stringa.primaLetteraMaiuscola("mario ROSSI"));
		Stringa frase = new Stringa("perche' l'uomo e' qui'");
		frase.inserisciAccenti();
		// A vowel followed by an apostrophe becomes the grave-accented vowel, so "qui'" becomes
		// "quì", while the apostrophe in "l'uomo", after a consonant, stays.
		assertEquals("perchè l'uomo è quì", frase.toString());
		assertEquals(new Stringa("perchè l'uomo è quì"), frase);
		assertEquals(new Stringa("perchè l'uomo è quì").hashCode(), frase.hashCode());
	}

	@Test
	public void ugualeSoloNelTesto() {
		Stringa stringa = new Stringa("hello");
		// After imposta, equality and hash depend only on the current text, and the comparison is
		// case-sensitive.
		stringa.imposta("hi");
		assertEquals(new Stringa("hi"), stringa);
		assertEquals(new Stringa("hi").hashCode(), stringa.hashCode());
		assertFalse(new Stringa("hi").equals(new Stringa("hI")));
		stringa.togli(0);
		assertEquals("i", stringa.toString());
	}

	@Test
	public void combinazioni() {
		Stringa stringa = new Stringa();
		// The alphabet runs from 'a' to 'b' with lengths up to 3, giving 2 + 4 + 8 = 14 strings,
		// shorter ones first; combinazione returns null once they run out.
		stringa.inizializzaComb('a', 'b', 3);
		StringBuilder tutte = new StringBuilder();
		String combinazione;
		while ((combinazione = stringa.combinazione()) != null)
			tutte.append(combinazione).append(' ');
		assertEquals("a b aa ab ba bb aaa aab aba abb baa bab bba bbb ", tutte.toString());
	}

	@Test
	public void numeriESpazi() {
		// The dot separates thousands and the comma marks decimals, so "-1.234,5" gives -1234.5;
		// leading spaces, a plus sign and trailing text are tolerated.
		assertEquals(-1234.5f, Stringa.convertiADecimale("-1.234,5"), 0f);
		assertEquals(12.25f, Stringa.convertiADecimale("  +12,25 euro"), 0f);
		// Reads digits from index 1 and stops at the first non-digit.
		assertEquals(123, Stringa.leggiIntero("x123y", 1));
		assertEquals("ab  ", Stringa.spazi("ab", 4));
		// Pads with trailing spaces up to the width but never truncates a longer string.
		assertEquals("abc", Stringa.spazi("abc", 2));
		// Sums the lengths and counts null as zero: 2 + 0 + 1 = 3.
		assertEquals(3, Stringa.l("ab", null, "c"));
	}

	@Test
	public void mainDiStringaContaDaAInPoi() throws Exception {
		StringBuilder stampate = new StringBuilder();
		PrintStream originale = System.out;
		// The stream throws on "ab", so main is halted after the single letters and "aa"; only
		// lines printed before that point are recorded.
		System.setOut(new PrintStream(new ByteArrayOutputStream()) {
			@Override
			public void println(String riga) {
				if (riga.equals("ab"))
					throw new IllegalStateException("basta");
				stampate.append(riga).append(' ');
			}
		});
		try {
			Stringa.main(new String[0]);
		} catch (IllegalStateException fermato) {
		} finally {
			System.setOut(originale);
		}
		assertEquals("a b c d e f g h i j k l m n o p q r s t u v w x y z aa ", stampate.toString());
	}

	@Test
	public void vettoreIndicizzatoCercaNellaLettera() {
		Stringa[] nomi = { new Stringa("Anna"), new Stringa("Carlo"), new Stringa("carla"), new Stringa("Zeno") };
		VettoreIndicizzato vettore = new VettoreIndicizzato(nomi);
		// The stored instance itself must come back, not just an equal Stringa.
		assertSame(nomi[2], vettore.cerca(new Stringa("carla")));
		assertTrue(vettore.presente(new Stringa("Zeno")));
		// These cover a letter with no entries, a letter with entries but no match, and a key that
		// does not start with a letter.
		assertFalse(vettore.presente(new Stringa("Bruno")));
		assertFalse(vettore.presente(new Stringa("Anselmo")));
		assertFalse(vettore.presente(new Stringa("42")));
	}

	@Test
	public void mainDiVettoreIndicizzato() throws Exception {
		String stampato = Stampa.di(() -> VettoreIndicizzato.main(new String[0]));
		// Each letter is printed followed by a tab and its names, with further names of the same
		// letter on tab-indented lines and "---" for empty letters; si/no answers to presence
		// queries follow.
		assertTrue(stampato.startsWith("a:\t---\nb:\tBuck\nc:\t---\nd:\tDavide\ne:\tElena\n"));
		assertTrue(stampato.contains("m:\tMirko\n\tMaurizio\n\tMatteo\n\tMassimo\nn:\t---\no:\tOmbretta\n"));
		assertTrue(stampato.contains("t:\tTiziano\n\tTex\nu:\t---\n"));
		assertTrue(stampato.endsWith("z:\t---\nsi\nsi\nsi\nsi\nno\nno\n"));
	}
}
