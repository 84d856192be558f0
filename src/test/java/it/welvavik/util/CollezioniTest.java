/*
 * Tests three collections. Hashlist gathers values in a list per key. IteraVettore iterates over
 * an array passed as Object. ListaDinamica grows when read past its end.
 */
package it.welvavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class CollezioniTest {

	@Test
	public void hashlistRaccoglieListePerChiave() {
		Hashlist<String, Integer> marche = new Hashlist<String, Integer>();
		marche.aggiungi("fiat", 1);
		// Duplicate values under one key are kept, not merged.
		marche.aggiungi("fiat", 1);
		marche.aggiungi("volvo", 2);
		assertEquals(Arrays.asList(1, 1), marche.get("fiat"));
		Iterator<Integer> itera = marche.iterator("volvo");
		assertEquals(Integer.valueOf(2), itera.next());
		assertFalse(itera.hasNext());
		// A key that was never added gives a null iterator rather than an empty one.
		assertNull(marche.iterator("opel"));
	}

	@Test
	public void iteraVettorePrimitivoERifiutaIlResto() {
		// Elements of an int array come back boxed.
		IteraVettore itera = IteraVettore.istanzia(new int[] { 3, 4 });
		assertEquals(3, itera.next());
		assertEquals(4, itera.next());
		assertFalse(itera.hasNext());
		String[] parole = { "a" };
		assertSame(parole[0], IteraVettore.istanzia(parole).next());
		// A plain string and a double array are both refused with IllegalArgumentException, while
		// int and object arrays are accepted.
		for (Object sbagliato : new Object[] { "non vettore", new double[1] }) {
			try {
				IteraVettore.istanzia(sbagliato);
				fail(sbagliato.getClass().getName());
			} catch (IllegalArgumentException attesa) {
			}
		}
	}

	@Test
	public void listaDinamicaCresceLeggendo() {
		ListaDinamica<StringBuilder> lista = new ListaDinamica<StringBuilder>(StringBuilder.class);
		// Reading index 2 of an empty list fills indexes 0 to 2 with new StringBuilders. Size
		// becomes 3 and later reads return the same objects.
		StringBuilder terzo = lista.get(2);
		assertEquals(3, lista.size());
		assertSame(terzo, lista.get(2));
		assertEquals(StringBuilder.class, lista.get(0).getClass());
	}
}
