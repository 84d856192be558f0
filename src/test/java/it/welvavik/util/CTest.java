/*
 * Tests C's date helpers, which format and parse with the pattern held in the C.FORMATO system
 * property. It also tests zero padding, sums and means, including the empty-input case.
 */
package it.welvavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import it.welvavik.util.errori.FormatoSbagliato;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CTest {

	@Test
	public void dateNelFormatoDiSistema() throws Exception {
		// Sets a JVM-wide property, so other code in the same run also sees this pattern.
		System.setProperty(C.FORMATO, "dd/MM/yyyy");
		// GregorianCalendar months start at 0, so 1 is February and 2 is March, and 29 February
		// exists in 2024.
		assertEquals("29/02/2024", C.formattaData(new GregorianCalendar(2024, 1, 29).getTime()));
		Calendar letta = C.convData("01/03/2024");
		assertEquals(new GregorianCalendar(2024, 2, 1).getTime(), letta.getTime());
		try {
			// A value not in the pattern throws FormatoSbagliato, whose message names both the
			// value and the pattern.
			C.convData("2024-03-01");
			fail("formato sbagliato");
		} catch (FormatoSbagliato attesa) {
			assertEquals("Il valore 2024-03-01 non rispecchia il formato dd/MM/yyyy", attesa.getMessage());
		}
	}

	@Test
	public void zeriSommeEMedie() {
		assertEquals("007", C.zeri(7, 3));
		// A value already longer than the width is kept whole, not cut.
		assertEquals("1234", C.zeri("1234", 3));
		assertEquals(6, C.somma(new int[] { 1, 2, 3 }));
		assertEquals(Integer.valueOf(5), C.somma(2, 3));
		assertEquals(1.5f, C.media(new int[] { 1, 2 }), 0f);
		// With 3 as the count, the mean covers the first three values, (1+2+3)/3 = 2, so 9 is
		// ignored.
		assertEquals(2.0, C.media(new double[] { 1, 2, 3, 9 }, 3), 0);
		// No values give 0/0 in float arithmetic, which is NaN.
		assertTrue(Float.isNaN(C.media(new int[0])));
	}
}
