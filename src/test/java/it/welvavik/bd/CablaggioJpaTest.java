/*
 * Checks that the same data access objects work when wired from a JPA entity manager factory
 * instead of a Hibernate session factory. One transaction saves two brands and two cars, and a
 * second searches cars by Fiat's code. The context is closed by try-with-resources.
 */
package it.welvavik.bd;

import static org.junit.Assert.assertEquals;
import it.welvavik.esempio.Auto;
import it.welvavik.esempio.Marca;

import java.util.List;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class CablaggioJpaTest {

	@Test
	@SuppressWarnings("unchecked")
	public void cercaERisolveDaLocalContainerEntityManagerFactoryBean() {
		try (ClassPathXmlApplicationContext contesto = new ClassPathXmlApplicationContext("it/welvavik/esempio/contestoJpa.xml")) {
			BaseGenerica<Marca, Integer> baseMarca = contesto.getBean("baseMarca", BaseGenerica.class);
			BaseGenerica<Auto, Integer> baseAuto = contesto.getBean("baseAuto", BaseGenerica.class);
			TransactionTemplate transazione = new TransactionTemplate(contesto.getBean(PlatformTransactionManager.class));
			// Created outside the callback so that its code, assigned on insert, can still be read
			// for the example after the transaction ends.
			Marca fiat = new Marca("Fiat", "Italia");
			transazione.execute(stato -> {
				Marca volvo = new Marca("Volvo", "Svezia");
				baseMarca.inserisci(fiat);
				baseMarca.inserisci(volvo);
				baseAuto.inserisci(new Auto("Panda", 1, 1100, false, null, null, fiat));
				baseAuto.inserisci(new Auto("V40", 2, 2000, true, null, null, volvo));
				return null;
			});
			Auto esempio = new Auto();
			esempio.setMarca(new Marca());
			esempio.getMarca().setCodice(fiat.getCodice());
			List<Auto> trovate = transazione.execute(stato -> baseAuto.cercaDaEsempio(esempio));
			assertEquals(1, trovate.size());
			// Reading the nationality outside the transaction shows that the search returned a
			// brand with its data loaded.
			assertEquals("Italia", trovate.get(0).getMarca().getNazione());
		}
	}
}
