/*
 * A thread whose endless loop calls the job's esegui on each pass once the start date has passed,
 * passing nSec*1000 to C.aspetta between passes. The job's inizializza runs in the constructor.
 * nSec is volatile, so a step set with impostaPasso from another thread is seen by the loop.
 */
package it.welvavik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Schedula extends Thread {
	public static final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Lavoro lavoro;
	private Date daQuando;
	private volatile int nSec;

	public Schedula(Lavoro lavoro) {
		this(lavoro,new Date());
	}

	public Schedula(Lavoro lavoro, String daQuando) throws ParseException {
		this(lavoro,formato.parse(daQuando));
	}

	public Schedula(Lavoro lavoro, Date daQuando) {
		this.lavoro = lavoro;
		this.lavoro.inizializza();
		this.daQuando = daQuando;
		this.nSec = 1;
	}

	public void impostaPasso(int nSecondi) {
		nSec = nSecondi;
	}

	public int prendiPasso() {
		return nSec;
	}

	@Override
	public void run() {
		while (true) {
			if (daQuando == null || (new Date().after(daQuando))) {
				daQuando = null;
				lavoro.esegui();
			}
			C.aspetta(nSec*1000);
		}
	}

}
