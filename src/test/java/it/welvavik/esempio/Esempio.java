/*
 * Demonstrates the data access objects end to end in three transactions. The first saves two
 * brands, three cars and two translations, and returns Panda's code. The second runs a paged
 * search, a query by example on Fiat's code, groupings, a count and two translations, printing
 * each result. The third loads Panda with a model so that its brand can still be printed after
 * that transaction ends. Rows are added on every run, so printed results depend on what the
 * database already holds.
 */
package it.welvavik.esempio;

import it.welvavik.bd.ArgillaNumerico;
import it.welvavik.bd.BaseGenerica;
import it.welvavik.bd.Pagina;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Esempio d'uso di it.welvavik.bd: avvia il contesto Spring, inserisce alcune righe e stampa i
 * risultati delle ricerche.
 */
public class Esempio {

	@SuppressWarnings("unchecked")
	public static void main(String[] argg) {
		ClassPathXmlApplicationContext contesto = new ClassPathXmlApplicationContext("it/welvavik/esempio/contesto.xml");
		final BaseGenerica<Marca, Integer> baseMarca = contesto.getBean("baseMarca", BaseGenerica.class);
		final BaseGenerica<Auto, Integer> baseAuto = contesto.getBean("baseAuto", BaseGenerica.class);
		final JdbcTemplate jdbc = new JdbcTemplate(contesto.getBean(DataSource.class));
		TransactionTemplate transazione = new TransactionTemplate(contesto.getBean(PlatformTransactionManager.class));

		// Only the code leaves the transaction, and the third transaction reloads Panda with it.
		final Integer codicePanda = transazione.execute(stato -> {
			Marca fiat = new Marca("Fiat", "Italia");
			Marca volvo = new Marca("Volvo", "Svezia");
			baseMarca.inserisci(fiat);
			baseMarca.inserisci(volvo);
			Auto panda = new Auto("Panda", 1, 1100, false, new Date(), Alimentazione.BENZINA, fiat);
			baseAuto.inserisci(panda);
			baseAuto.inserisci(new Auto("Punto", 1, 1300, true, new Date(), Alimentazione.GASOLIO, fiat));
			baseAuto.inserisci(new Auto("V40", 2, 2000, true, new Date(), Alimentazione.GASOLIO, volvo));
			jdbc.update("REPLACE INTO traduzione (chiave, lingua, testo) VALUES (?, ?, ?)", "auto", "it", "automobile");
			jdbc.update("REPLACE INTO traduzione (chiave, lingua, testo) VALUES (?, ?, ?)", "auto", "en", "car");
			return panda.getCodice();
		});

		transazione.execute(stato -> {
			Pagina<Auto> pagina = new Pagina<Auto>();
			// Offset 0 and two rows, sorted by cilindrata with false (descending): on an empty
			// database this prints V40 (2000) and Punto (1300).
			pagina.setPrimoRisultato(0);
			pagina.setNumRisultati(2);
			pagina.setEsempio(new Auto());
			for (Auto auto : baseAuto.ricerca(null, pagina, "cilindrata", false))
				System.out.println("ricerca: " + auto.getNome() + " " + auto.getCilindrata());

			Auto esempio = new Auto();
			esempio.setMarca(new Marca());
			// Finds Fiat's brand from an example holding only its name, then uses the first
			// match's code as a foreign-key condition.
			esempio.getMarca().setCodice(baseMarca.cercaDaEsempio(new Marca("Fiat", null)).get(0).getCodice());
			for (Auto auto : baseAuto.cercaDaEsempio(esempio))
				System.out.println("cercaDaEsempio marca Fiat: " + auto.getNome());

			Map<Object, Number> perEnte = baseAuto.raggruppa(null, "ente");
			System.out.println("raggruppa per ente: " + perEnte);
			Map<List<Object>, ArgillaNumerico> maxPerEnte = baseAuto.raggruppa(null, new String[] { "ente" },
					ArgillaNumerico.class, Projections.max("cilindrata"));
			System.out.println("cilindrata massima per ente: " + maxPerEnte);
			System.out.println("conta usate: " + baseAuto.conta(Arrays.asList(Restrictions.eq("usata", true))));
			System.out.println("traduci auto in en: " + baseAuto.traduci("auto", "it", "it,en", "en"));
			// "fr" is not in the "it,en" list, so by the behaviour the tests show this prints the
			// Italian text.
			System.out.println("traduci auto in fr: " + baseAuto.traduci("auto", "it", "it,en", "fr"));
			return null;
		});

		// The empty brand in the model makes carica load Panda's brand before the transaction
		// ends, so its name and nationality can be printed afterwards.
		Auto modello = new Auto();
		modello.setMarca(new Marca());
		Auto panda = transazione.execute(stato -> baseAuto.carica(codicePanda, modello));
		System.out.println("carica, dopo la transazione: " + panda.getNome() + " di " + panda.getMarca().getNome()
				+ " (" + panda.getMarca().getNazione() + ")");
		contesto.close();
	}
}
