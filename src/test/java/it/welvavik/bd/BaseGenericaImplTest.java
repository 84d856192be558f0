/*
 * Tests the generic Hibernate data access object against a Spring context, using one fixed set of
 * rows. avvia runs once, inserting four brands, three cars and two translation rows, and every
 * test then reads those rows through the static fields. Each data call goes through esegui, so it
 * runs in its own transaction and returns entities that outlive it. Lazy brands therefore fail
 * unless a model object asks for them to be loaded. The tests cover saving, paged and aliased
 * searches, neighbour loading, query by example on nested keys, grouping, translation fallback and
 * the column values written by custom types.
 */
package it.welvavik.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import it.welvavik.esempio.Alimentazione;
import it.welvavik.esempio.Auto;
import it.welvavik.esempio.Casa;
import it.welvavik.esempio.Marca;
import it.welvavik.util.Argilla;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.LazyInitializationException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class BaseGenericaImplTest {
	/**
	 * Kept so tests can fetch beans and so chiudi can close it after the last test.
	 */
	private static ClassPathXmlApplicationContext contesto;
	private static BaseGenerica<Auto, Integer> baseAuto;
	/**
	 * All Hibernate calls go through this template, by way of esegui.
	 */
	private static TransactionTemplate transazione;
	/**
	 * Raw SQL bypasses Hibernate, both to seed translations and to read stored column values as
	 * they are.
	 */
	private static JdbcTemplate jdbc;
	/**
	 * Codes are assigned when avvia inserts these entities, and tests use those codes to address
	 * the rows.
	 */
	private static Marca fiat;
	private static Auto panda, punto, v40;
	/**
	 * The milliseconds part is non-zero, so tipiDiColonnaNellaTabella can show that the stored
	 * value keeps only whole seconds.
	 */
	private static final Date IMMATRICOLAZIONE = new Date(1700000000123L);

	/**
	 * The class name carries the CGLIB$$ marker found on runtime proxy classes, and
	 * risolviProxyDopoLaSessione passes it as the model's brand.
	 */
	public static class MarcaCGLIB$$Finta extends Marca {
	}

	/**
	 * Two-slot result for raggruppa with a target class: raggruppaEConta shows slot 0 receiving
	 * the row count and slot 1 the maximum cilindrata, in the order the projections are given.
	 */
	public static class Statistica extends Argilla {
		public Statistica() {
			super(2);
		}

		protected int indiceOrdinamento() {
			return 0;
		}
	}

	/**
	 * The group is saved before Fiat, which points to it as both group and supplier. Brands are
	 * saved before the cars that reference them. V40 is already saved when its house is set, and
	 * the change must persist inside this same transaction for the search by house to find it.
	 */
	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void avvia() {
		contesto = new ClassPathXmlApplicationContext("it/welvavik/esempio/contesto.xml");
		final BaseGenerica<Marca, Integer> baseMarca = contesto.getBean("baseMarca", BaseGenerica.class);
		baseAuto = contesto.getBean("baseAuto", BaseGenerica.class);
		transazione = new TransactionTemplate(contesto.getBean(PlatformTransactionManager.class));
		jdbc = new JdbcTemplate(contesto.getBean(DataSource.class));
		esegui(stato -> {
			Marca gruppo = new Marca("Stellantis", "Paesi Bassi");
			baseMarca.inserisci(gruppo);
			fiat = new Marca("Fiat", "Italia");
			fiat.setGruppo(gruppo);
			fiat.setFornitore(gruppo);
			Marca volvo = new Marca("Volvo", "Svezia");
			baseMarca.inserisci(fiat);
			baseMarca.inserisci(volvo);
			baseAuto.inserisci(panda = new Auto("Panda", 1, 1100, false, IMMATRICOLAZIONE, Alimentazione.BENZINA, fiat));
			baseAuto.inserisci(punto = new Auto("Punto", 1, 1300, true, IMMATRICOLAZIONE, Alimentazione.GASOLIO, fiat));
			baseAuto.inserisci(v40 = new Auto("V40", 2, 2000, true, IMMATRICOLAZIONE, Alimentazione.GASOLIO, volvo));
			Casa casa = new Casa();
			casa.setControllata(volvo);
			baseMarca.inserisci(casa);
			v40.setCasa(casa);
			// Removes earlier "auto" rows so the table holds exactly the two inserted next, even
			// on a database that already has them.
			jdbc.update("DELETE FROM traduzione WHERE chiave = ?", "auto");
			jdbc.update("INSERT INTO traduzione (chiave, lingua, testo) VALUES (?, ?, ?), (?, ?, ?)",
					"auto", "it", "automobile", "auto", "en", "car");
			return null;
		});
	}

	@AfterClass
	public static void chiudi() {
		contesto.close();
	}

	/**
	 * Each call opens and commits its own transaction, so entities it returns are outside any
	 * session afterwards.
	 */
	private static <T> T esegui(TransactionCallback<T> lavoro) {
		return transazione.execute(lavoro);
	}

	/**
	 * An empty car with an empty brand. Passed as a model, it makes the load methods fill in the
	 * brand before the session ends.
	 */
	private static Auto modello() {
		Auto modello = new Auto();
		modello.setMarca(new Marca());
		return modello;
	}

	/**
	 * Keeps list order, so assertions check sorting as well as content.
	 */
	private static List<String> nomi(List<Auto> auto) {
		String[] nomi = new String[auto.size()];
		for (int i = 0; i < nomi.length; i++)
			nomi[i] = auto.get(i).getNome();
		return Arrays.asList(nomi);
	}

	@Test
	public void cablaggioDaLocalSessionFactoryBean() {
		BaseGenericaImpl<?, ?> base = (BaseGenericaImpl<?, ?>) baseAuto;
		LocalSessionFactoryBean fabbrica = (LocalSessionFactoryBean) contesto.getBean("&fabbricaSessioni");
		assertSame(fabbrica.getObject(), base.getSessionFactory());
		assertSame(fabbrica.getConfiguration(), base.confHibernate);
	}

	@Test
	public void inserisciSalvaCaricaCancella() {
		// Ente 9 and no brand keep this car out of the groups other tests count, and it is deleted
		// at the end so the fixture stays at three cars.
		final Auto nuova = new Auto("Tipo", 9, 1400, false, null, null, null);
		esegui(stato -> { baseAuto.inserisci(nuova); return null; });
		nuova.setNome("Tipo SW");
		// salva receives an object changed outside any transaction, and the reload in a fresh
		// transaction shows that the update reached the database.
		esegui(stato -> baseAuto.salva(nuova));
		assertEquals("Tipo SW", esegui(stato -> baseAuto.carica(nuova.getCodice())).getNome());
		esegui(stato -> { baseAuto.cancella(nuova.getCodice()); return null; });
		// A missing code makes carica return null rather than throw.
		assertNull(esegui(stato -> baseAuto.carica(nuova.getCodice())));
	}

	@Test
	public void ricercaConPaginaOrdineEAlias() {
		Pagina<Auto> pagina = new Pagina<Auto>();
		// The example with ente 1 matches Panda and Punto. Sorted by cilindrata with false, the
		// order is Punto (1300), Panda (1100), so offset 1 with one row leaves only Panda. This
		// shows that false means descending.
		pagina.setEsempio(new Auto(null, 1, null, null, null, null, null));
		pagina.setPrimoRisultato(1);
		pagina.setNumRisultati(1);
		assertEquals(Arrays.asList("Panda"), nomi(esegui(stato -> baseAuto.ricerca(null, pagina, "cilindrata", false))));
		// Null offset and count remove the paging, and ascending by name gives Panda, Punto.
		pagina.setPrimoRisultato(null);
		pagina.setNumRisultati(null);
		assertEquals(Arrays.asList("Panda", "Punto"), nomi(esegui(stato -> baseAuto.ricerca(null, pagina, "nome", true))));

		// CriterionAlias joins marca under alias "m" so the restriction can name the brand's
		// nazione. The empty example adds no further condition.
		List<Criterion> svedesi = Arrays.<Criterion>asList(new CriterionAlias(Restrictions.eq("m.nazione", "Svezia"), "marca", "m"));
		pagina.setEsempio(new Auto());
		assertEquals(Arrays.asList("V40"), nomi(esegui(stato -> baseAuto.ricerca(svedesi, pagina))));
		List<Criterion> italiane = Arrays.<Criterion>asList(new CriterionAlias(Restrictions.eq("m.nazione", "Italia"), "marca", "m"));
		// With explicit descending cilindrata, the Italian cars come back as Punto (1300), then
		// Panda (1100).
		assertEquals(Arrays.asList("Punto", "Panda"),
				nomi(esegui(stato -> baseAuto.cerca(italiane, Arrays.asList(Order.desc("cilindrata")), null))));
		assertEquals(3, esegui(stato -> baseAuto.caricaTutti(null)).size());
	}

	@Test
	public void caricaPrimaEDopoNelloStessoEnte() {
		// Within ente 1, the next car above 1100 is Punto and the previous one below 1300 is
		// Panda. Nothing lies above 1300, because V40's 2000 belongs to ente 2.
		assertEquals("Punto", esegui(stato -> baseAuto.caricaDopo("cilindrata", 1100, "ente", 1)).getNome());
		assertEquals("Panda", esegui(stato -> baseAuto.caricaPrima("cilindrata", 1300, "ente", 1)).getNome());
		assertNull(esegui(stato -> baseAuto.caricaDopo("cilindrata", 1300, "ente", 1)));
	}

	@Test
	public void cercaDaEsempioConChiaviEsterne() {
		Auto esempio = new Auto();
		esempio.setMarca(new Marca());
		// A brand with only its code set acts as a foreign-key match. Fiat's code selects Panda
		// and Punto, here descending by cilindrata.
		esempio.getMarca().setCodice(fiat.getCodice());
		assertEquals(Arrays.asList("Punto", "Panda"),
				nomi(esegui(stato -> baseAuto.cercaDaEsempio(esempio, Arrays.asList("cilindrata"), false))));
		// Only the codes are returned, in Panda, Punto order.
		assertEquals(Arrays.asList(panda.getCodice(), punto.getCodice()), esegui(stato -> baseAuto.cercaChiaveDaEsempio(esempio)));
		// Adding usata=true narrows the same example to Punto alone.
		esempio.setUsata(true);
		assertEquals(Arrays.asList("Punto"), nomi(esegui(stato -> baseAuto.cercaDaEsempio(esempio))));

		// una marca d'esempio senza codice non aggiunge condizioni
		Auto annidato = new Auto(null, 1, null, null, null, null, new Marca("Volvo", null));
		// Only ente 1 filters, giving Panda and Punto, even though a brand named Volvo is set.
		assertEquals(2, esegui(stato -> baseAuto.cercaDaEsempio(annidato)).size());

		// una marca d'esempio senza codice, col gruppo per codice e un fornitore vuoto dopo
		Auto delGruppo = modello();
		// Selects the brands whose group is the one Fiat belongs to, which is only Fiat, so the
		// result is Panda then Punto ascending.
		delGruppo.getMarca().setGruppo(fiat.getGruppo());
		delGruppo.getMarca().setFornitore(new Marca());
		assertEquals(Arrays.asList("Panda", "Punto"),
				nomi(esegui(stato -> baseAuto.cercaDaEsempio(delGruppo, Arrays.asList("cilindrata"), true))));

		// una casa d'esempio senza codice, con la marca controllata (propria della sottoclasse) per codice
		Auto dellaCasa = new Auto();
		dellaCasa.setCasa(new Casa());
		// V40's brand already has a code, and only V40 points to the house that controls it.
		dellaCasa.getCasa().setControllata(v40.getMarca());
		assertEquals(Arrays.asList("V40"), nomi(esegui(stato -> baseAuto.cercaDaEsempio(dellaCasa))));
	}

	@Test
	public void raggruppaEConta() {
		// Counts come back as Long: ente 1 holds Panda and Punto, ente 2 holds V40.
		Map<Object, Number> perEnte = esegui(stato -> baseAuto.raggruppa(null, "ente"));
		assertEquals(2L, perEnte.get(1));
		assertEquals(1L, perEnte.get(2));
		// With a third property, ente 1 maps to 1300, the larger of 1100 and 1300 rather than
		// their sum of 2400.
		assertEquals(1300, esegui(stato -> baseAuto.raggruppa(null, "ente", "cilindrata")).get(1));

		Statistica statistica = esegui(stato -> baseAuto.raggruppa(null, "ente", Statistica.class,
				Projections.rowCount(), Projections.max("cilindrata"))).get(1);
		assertEquals(2L, statistica.prendi(0));
		assertEquals(1300, statistica.prendi(1));

		// Grouping on two properties keys the map by a list of their values in the given order.
		// ente 1 unused is Panda and ente 2 used is V40, one each.
		Map<List<Object>, ArgillaNumerico> perEnteEUsata = esegui(stato -> baseAuto.raggruppa(null,
				new String[] { "ente", "usata" }, ArgillaNumerico.class, Projections.rowCount()));
		assertEquals(1L, perEnteEUsata.get(Arrays.asList(1, false)).numero());
		assertEquals(1L, perEnteEUsata.get(Arrays.asList(2, true)).numero());

		// Punto and V40 are the used cars, and the count comes back as an Integer.
		assertEquals(2, (int) esegui(stato -> baseAuto.conta(Arrays.<Criterion>asList(Restrictions.eq("usata", true)))));
	}

	@Test
	public void traduciNeiTreCasi() {
		// The text for the target language "en" is returned when the third argument lists it or is
		// null. When it lists only "it", the Italian text is returned. An unknown key such as
		// "moto" is returned unchanged.
		assertEquals("car", esegui(stato -> baseAuto.traduci("auto", "it", "it,en", "en")));
		assertEquals("car", esegui(stato -> baseAuto.traduci("auto", "it", null, "en")));
		assertEquals("automobile", esegui(stato -> baseAuto.traduci("auto", "it", "it", "en")));
		assertEquals("moto", esegui(stato -> baseAuto.traduci("moto", "it", "it,en", "en")));
	}

	@Test
	public void risolviProxyDopoLaSessione() {
		// Without a model, the brand is still an unloaded proxy when the transaction ends, so
		// reading its name throws.
		try {
			esegui(stato -> baseAuto.carica(panda.getCodice())).getMarca().getNome();
			fail("senza modello la marca resta un proxy");
		} catch (LazyInitializationException attesa) {
		}
		assertEquals("Fiat", esegui(stato -> baseAuto.carica(panda.getCodice(), modello())).getMarca().getNome());
		// An unknown code with a model still yields null.
		assertNull(esegui(stato -> baseAuto.carica(-1, modello())));
		// una marca proxy nel modello lascia la marca caricata
		Auto conProxy = new Auto();
		conProxy.setMarca(new MarcaCGLIB$$Finta());
		assertEquals("Fiat", esegui(stato -> baseAuto.carica(panda.getCodice(), conProxy).getMarca().getNome()));
		// Passing the model to caricaTutti loads every brand: V40's is Swedish and the others are
		// Italian.
		for (Auto auto : esegui(stato -> baseAuto.caricaTutti(modello())))
			assertEquals(auto.getCodice().equals(v40.getCodice()) ? "Svezia" : "Italia", auto.getMarca().getNazione());
		Pagina<Auto> pagina = new Pagina<Auto>();
		pagina.setEsempio(modello());
		// An example that is also a model makes ricerca load the brands too.
		assertEquals("Italia", esegui(stato -> baseAuto.ricerca(null, pagina, "nome", true)).get(0).getMarca().getNazione());
	}

	@Test
	public void tipiDiColonnaNellaTabella() throws Exception {
		// Reading the row directly shows what the custom types store: "N" for false, the date as a
		// count of whole seconds (1700000000123 ms becomes 1700000000), and the enum's name rather
		// than its lowercase toString.
		Map<String, Object> riga = jdbc.queryForMap("SELECT usata, immatricolazione, alimentazione FROM Auto WHERE codice = ?",
				panda.getCodice());
		assertEquals("N", riga.get("usata"));
		assertEquals(1700000000L, ((Number) riga.get("immatricolazione")).longValue());
		assertEquals("BENZINA", riga.get("alimentazione"));
		Auto letta = esegui(stato -> baseAuto.carica(panda.getCodice()));
		assertEquals(Boolean.FALSE, letta.getUsata());
		// Reading back restores a Date whose milliseconds are zero.
		assertEquals(new Date(1700000000000L), letta.getImmatricolazione());
		assertEquals(Alimentazione.BENZINA, letta.getAlimentazione());

		// con il solo parametro "vero" il falso resta "N"
		BooleanoHibernate tipo = new BooleanoHibernate();
		Properties parametri = new Properties();
		parametri.setProperty("vero", "SI");
		tipo.setParameterValues(parametri);
		try (Connection connessione = contesto.getBean(DataSource.class).getConnection();
				PreparedStatement istruzione = connessione.prepareStatement("SELECT ? AS si, ? AS no")) {
			tipo.nullSafeSet(istruzione, true, 1);
			tipo.nullSafeSet(istruzione, false, 2);
			ResultSet risultati = istruzione.executeQuery();
			risultati.next();
			assertEquals("SI", risultati.getString("si"));
			assertEquals("N", risultati.getString("no"));
			assertEquals(Boolean.TRUE, tipo.nullSafeGet(risultati, new String[] { "si" }, null));
		}
	}
}
