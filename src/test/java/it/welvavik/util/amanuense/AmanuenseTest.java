/*
 * Registers a persistent Veicolo and its all-String form Modulo with Amanuense, then copies
 * between them by matching property names. Each value is converted to text and back, including a
 * nested Marca, a list and an array of Ruota. Registration in @BeforeClass runs before every copy.
 * Further tests expect a failing element copy to raise ErroreAmanuense, and they exercise the
 * converti and leggiStringa helpers directly.
 */
package it.welvavik.util.amanuense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import it.welvavik.bd.Persistito;
import it.welvavik.esempio.Marca;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AmanuenseTest {
	public enum Tipo { BERLINA, FURGONE }

	public static class Ruota {
		private Integer diametro;
		public Ruota() {}
		public Ruota(Integer diametro) { this.diametro = diametro; }
		public Integer getDiametro() { return diametro; }
		public void setDiametro(Integer diametro) { this.diametro = diametro; }
	}

	public static class ModuloRuota {
		private String diametro;
		public String getDiametro() { return diametro; }
		public void setDiametro(String diametro) { this.diametro = diametro; }
	}

	/**
	 * Its only constructor takes an Integer, so copying a Ruota element into Deposito's list is
	 * expected to fail.
	 */
	public static class Rottame {
		public Rottame(Integer peso) {}
	}

	public static class Deposito {
		private List<Rottame> ruote;
		public List<Rottame> getRuote() { return ruote; }
		public void setRuote(List<Rottame> ruote) { this.ruote = ruote; }
	}

	/**
	 * Persistito supplies the codice property, which is copied alongside the fields declared here.
	 */
	public static class Veicolo extends Persistito {
		private Integer cilindrata;
		private Boolean usato;
		private Date data;
		private Tipo tipo;
		private Marca marca;
		private List<Ruota> ruote;
		private Ruota[] ricambi;
		public Integer getCilindrata() { return cilindrata; }
		public void setCilindrata(Integer cilindrata) { this.cilindrata = cilindrata; }
		public Boolean getUsato() { return usato; }
		public void setUsato(Boolean usato) { this.usato = usato; }
		public Date getData() { return data; }
		public void setData(Date data) { this.data = data; }
		public Tipo getTipo() { return tipo; }
		public void setTipo(Tipo tipo) { this.tipo = tipo; }
		public Marca getMarca() { return marca; }
		public void setMarca(Marca marca) { this.marca = marca; }
		public List<Ruota> getRuote() { return ruote; }
		public void setRuote(List<Ruota> ruote) { this.ruote = ruote; }
		public Ruota[] getRicambi() { return ricambi; }
		public void setRicambi(Ruota[] ricambi) { this.ricambi = ricambi; }
	}

	public static class Modulo {
		/**
		 * Holds one String per Veicolo property of the same name; codice mirrors the one inherited
		 * from Persistito.
		 */
		private String codice, cilindrata, usato, data, tipo, marca;
		private List<ModuloRuota> ruote;
		private ModuloRuota[] ricambi;
		public String getCodice() { return codice; }
		public void setCodice(String codice) { this.codice = codice; }
		public String getCilindrata() { return cilindrata; }
		public void setCilindrata(String cilindrata) { this.cilindrata = cilindrata; }
		public String getUsato() { return usato; }
		public void setUsato(String usato) { this.usato = usato; }
		public String getData() { return data; }
		public void setData(String data) { this.data = data; }
		public String getTipo() { return tipo; }
		public void setTipo(String tipo) { this.tipo = tipo; }
		public String getMarca() { return marca; }
		public void setMarca(String marca) { this.marca = marca; }
		public List<ModuloRuota> getRuote() { return ruote; }
		public void setRuote(List<ModuloRuota> ruote) { this.ruote = ruote; }
		public ModuloRuota[] getRicambi() { return ricambi; }
		public void setRicambi(ModuloRuota[] ricambi) { this.ricambi = ricambi; }
	}

	/**
	 * Runs once before any test, so both classes are registered before copia is first called.
	 */
	@BeforeClass
	public static void registra() {
		Amanuense.registra(Veicolo.class);
		Amanuense.registra(Modulo.class);
	}

	@Test
	public void copiaDaEntitaAModuloEIndietro() throws Exception {
		Veicolo veicolo = new Veicolo();
		veicolo.setCodice(7);
		veicolo.setCilindrata(1100);
		veicolo.setUsato(false);
		// GregorianCalendar months are zero-based, so 1 means February; the 29th is a valid day in
		// 2024 and is formatted as "29/02/2024".
		veicolo.setData(new GregorianCalendar(2024, 1, 29).getTime());
		veicolo.setTipo(Tipo.FURGONE);
		veicolo.setMarca(new Marca("Fiat", "Italia"));
		veicolo.getMarca().setCodice(3);
		veicolo.setRuote(Arrays.asList(new Ruota(15), new Ruota(16)));
		veicolo.setRicambi(new Ruota[] { new Ruota(17) });

		Modulo modulo = Amanuense.copia(veicolo, Modulo.class);
		// Expected conversions: Integer to decimal text, false to "N", the date as day/month/year,
		// the enum to its name, and Marca reduced to its codice, "3".
		assertEquals(Arrays.asList("7", "1100", "N", "29/02/2024", "FURGONE", "3"), Arrays.asList(modulo.getCodice(),
				modulo.getCilindrata(), modulo.getUsato(), modulo.getData(), modulo.getTipo(), modulo.getMarca()));
		assertEquals(2, modulo.getRuote().size());
		// List elements become new ModuloRuota objects, with each Integer diameter turned into
		// text; the array is copied the same way.
		assertEquals("16", modulo.getRuote().get(1).getDiametro());
		assertEquals("17", modulo.getRicambi()[0].getDiametro());

		// On the way back, "sì" must be read as true, in addition to the "S" shown in
		// convertiELeggiStringa.
		modulo.setUsato("sì");
		modulo.getRuote().get(0).setDiametro("14");
		// Copying back rebuilds Marca from its code alone, so only codice is checked on it.
		Veicolo copia = Amanuense.copia(modulo, Veicolo.class);
		assertEquals(Integer.valueOf(7), copia.getCodice());
		assertEquals(Integer.valueOf(1100), copia.getCilindrata());
		assertEquals(Boolean.TRUE, copia.getUsato());
		// The date had no time part, so parsing "29/02/2024" gives back an equal Date.
		assertEquals(veicolo.getData(), copia.getData());
		assertEquals(Tipo.FURGONE, copia.getTipo());
		assertEquals(Integer.valueOf(3), copia.getMarca().getCodice());
		// The edited diameter "14" comes back, so the reverse copy reads the form's values.
		assertEquals(Integer.valueOf(14), copia.getRuote().get(0).getDiametro());
		assertEquals(Integer.valueOf(17), copia.getRicambi()[0].getDiametro());
	}

	@Test(expected = ErroreAmanuense.class)
	public void copiaDiUnElementoCheFallisce() throws Exception {
		Veicolo veicolo = new Veicolo();
		veicolo.setRuote(Arrays.asList(new Ruota(15)));
		// The Ruota element cannot become a Rottame, and the failure is expected as
		// ErroreAmanuense.
		Amanuense.copia(veicolo, Deposito.class);
	}

	@Test
	public void convertiELeggiStringa() {
		// For Boolean, "S" converts to true and "no" to false.
		assertEquals(Boolean.TRUE, Amanuense.converti(Boolean.class, "S"));
		assertEquals(Boolean.FALSE, Amanuense.converti(Boolean.class, "no"));
		assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), Amanuense.converti(Date.class, "29/02/2024"));
		// An empty string converts to a null Date instead of failing.
		assertNull(Amanuense.converti(Date.class, ""));
		// Converting true to String gives "S", the same marker that copia produces.
		assertEquals("S", Amanuense.converti(String.class, true));
		Veicolo veicolo = new Veicolo();
		veicolo.setUsato(true);
		assertEquals("S", Amanuense.leggiStringa(veicolo, "usato"));
		// An unknown property name gives null rather than an exception.
		assertNull(Amanuense.leggiStringa(veicolo, "inesistente"));
	}
}
