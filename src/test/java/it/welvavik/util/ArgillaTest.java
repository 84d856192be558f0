/*
 * Tests Argilla, a container of numbered slots: setting and reading slots, list slots and their
 * last element, and text output. It also covers deep copying, ordering and equality driven by one
 * chosen slot, the Coppia pair, and the indexed property access of ArgillaStruts. Stampa.di
 * supplies the text a runnable prints to standard output, so the two main methods can be checked.
 */
package it.welvavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.junit.Test;

public class ArgillaTest {
	/**
	 * Three slots, with slot 1 as the sort key, so ordering, equals and hashCode follow that slot
	 * alone.
	 */
	public static class Scheda extends Argilla {
		public Scheda() {
			super(3);
		}

		Scheda(String chiave) {
			this();
			// The key goes in slot 1, matching the slot indiceOrdinamento returns.
			imposta(1, chiave);
		}

		protected int indiceOrdinamento() {
			return 1;
		}
	}

	@Test
	public void impostaLeggeListeEUltimo() {
		Scheda scheda = new Scheda("b");
		scheda.imposta(0, 5);
		scheda.aggiungi(2, "x");
		scheda.aggiungi(2, "y");
		assertEquals(Integer.valueOf(5), scheda.guarda(0, Integer.class));
		assertEquals(Arrays.asList("x", "y"), scheda.prendi(2));
		assertEquals("y", scheda.ultimo(2));
		assertNull(new Scheda().ultimo(2));
		// The text shows the class name and the key value, then each other slot on a tab-indented
		// line (5, then [x, y]).
		assertEquals(ArgillaTest.Scheda.class.getName() + ": b\n\t5\n\t[x, y]", scheda.toString());
	}

	@Test
	public void duplicaCopiaListeEArgilleAnnidate() {
		Scheda interna = new Scheda("dentro");
		Scheda scheda = new Scheda("fuori");
		scheda.aggiungi(2, interna);
		scheda.imposta(0, "condiviso");
		// The copy gets a new list and a new nested Scheda, but the plain string in slot 0 is only
		// compared for equality, not identity.
		Scheda copia = (Scheda) scheda.duplica();
		List<?> lista = copia.prendi(2, List.class);
		assertNotSame(scheda.prendi(2), lista);
		assertNotSame(interna, lista.get(0));
		assertEquals("dentro", ((Scheda) lista.get(0)).prendi(1));
		assertEquals("condiviso", copia.prendi(0));
	}

	@Test
	public void ordineEUguaglianzaSecondoLaChiave() {
		Scheda b = new Scheda("b");
		Scheda altraB = new Scheda("b");
		altraB.imposta(0, "diverso");
		List<Scheda> schede = Arrays.asList(b, new Scheda("c"), new Scheda("a"));
		Collections.sort(schede);
		assertEquals("a", schede.get(0).prendi(1));
		assertEquals("c", schede.get(2).prendi(1));
		// Equal despite different slot 0 values, because only the key slot is compared.
		assertEquals(b, altraB);
		assertEquals(b.hashCode(), altraB.hashCode());
		assertEquals(false, b.equals(new Scheda("c")));
		// An empty key gives hash 0.
		assertEquals(0, new Scheda().hashCode());
	}

	@Test
	public void coppia() {
		Coppia<String, Integer> coppia = new Coppia<String, Integer>("nome", 1);
		assertEquals("nome", coppia.prendiNome(String.class));
		assertEquals(Integer.valueOf(1), coppia.prendiValore());
		assertEquals("coppia(nome,1)", coppia.toString());
		// Coppia equality ignores the value: "nome" with 1 equals "nome" with 2.
		assertEquals(coppia, new Coppia<String, Integer>("nome", 2));
	}

	@Test
	public void argillaStrutsRifiutaIChiamantiInIt() throws Exception {
		Coppia<String, String> coppia = new Coppia<String, String>("nome");
		try {
			// The fail message says a direct call from a caller in package it. is refused. The
			// catch confirms that the value stays null. The same write made through PropertyUtils
			// succeeds.
			coppia.setProprietà(1, "valore");
			fail("un chiamante in it. è rifiutato");
		} catch (Exception attesa) {
			assertEquals(null, coppia.prendiValore());
		}
		PropertyUtils.setIndexedProperty(coppia, "proprietà", 1, "valore");
		assertEquals("valore", PropertyUtils.getIndexedProperty(coppia, "proprietà", 1));
	}

	@Test
	public void mainDiArgillaStruts() throws Exception {
		assertEquals("esito\nfinito\n", Stampa.di(() -> ArgillaStruts.main(new String[0])));
	}
}
