/*
 * Starts two Schedula threads with the same kind of Lavoro: one has a start time long past and the
 * other has a start time an hour ahead. Both jobs must be initialized, but only the past one may
 * run its body.
 */
package it.welvavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SchedulaTest {

	@Test
	public void schedulaEseguePassataLaPartenza() throws Exception {
		AtomicInteger inizializzati = new AtomicInteger();
		// A count of 2 means the past schedule must call esegui at least twice within five
		// seconds, not just once.
		CountDownLatch esecuzioni = new CountDownLatch(2);
		AtomicInteger futuri = new AtomicInteger();
		Schedula passata = new Schedula(lavoro(inizializzati, esecuzioni::countDown), "2000-01-01 00:00:00");
		Schedula futura = new Schedula(lavoro(inizializzati, futuri::incrementAndGet), new Date(System.currentTimeMillis() + 3600000));
		for (Schedula schedula : new Schedula[] { passata, futura }) {
			// Daemon threads keep the hour-long wait of the future schedule from holding the JVM
			// open after the test.
			schedula.setDaemon(true);
			schedula.start();
		}
		// Read right after start with no waiting, so inizializza is expected to have run for both
		// jobs by then.
		assertEquals(2, inizializzati.get());
		assertTrue(esecuzioni.await(5, TimeUnit.SECONDS));
		assertEquals(0, futuri.get());
	}

	private static Lavoro lavoro(AtomicInteger inizializzati, Runnable esegui) {
		return new Lavoro() {
			public void inizializza() {
				inizializzati.incrementAndGet();
			}

			public void esegui() {
				esegui.run();
			}
		};
	}
}
