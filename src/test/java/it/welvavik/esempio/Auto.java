/*
 * Car entity of the example: a plain bean whose properties the persistence layer reads and writes
 * through getters and setters. It belongs to a numbered ente, has one Marca, and may have a Casa,
 * a Marca subclass, that the seven-argument constructor leaves null.
 */
package it.welvavik.esempio;

import it.welvavik.bd.Persistito;

import java.util.Date;

/**
 * Automobile di un ente, entità dell'esempio.
 */
public class Auto extends Persistito {
	/**
	 * Wrapper types let an example car leave fields null, and the tests rely on null fields adding
	 * no search condition.
	 */
	private String nome;
	/**
	 * Tests group and filter by this number. The fixture uses 1 and 2, with 9 for a throwaway car.
	 */
	private Integer ente;
	private Integer cilindrata;
	private Boolean usata;
	private Date immatricolazione;
	private Alimentazione alimentazione;
	/**
	 * The tests show it loads lazily: it can be read after the transaction only if a model asked
	 * for it.
	 */
	private Marca marca;
	private Casa casa;

	/**
	 * Needed for example and model objects that start empty.
	 */
	public Auto() {
	}

	public Auto(String nome, Integer ente, Integer cilindrata, Boolean usata, Date immatricolazione,
			Alimentazione alimentazione, Marca marca) {
		this.nome = nome;
		this.ente = ente;
		this.cilindrata = cilindrata;
		this.usata = usata;
		this.immatricolazione = immatricolazione;
		this.alimentazione = alimentazione;
		this.marca = marca;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Integer getEnte() {
		return ente;
	}

	public void setEnte(Integer ente) {
		this.ente = ente;
	}

	public Integer getCilindrata() {
		return cilindrata;
	}

	public void setCilindrata(Integer cilindrata) {
		this.cilindrata = cilindrata;
	}

	public Boolean getUsata() {
		return usata;
	}

	public void setUsata(Boolean usata) {
		this.usata = usata;
	}

	public Date getImmatricolazione() {
		return immatricolazione;
	}

	public void setImmatricolazione(Date immatricolazione) {
		this.immatricolazione = immatricolazione;
	}

	public Alimentazione getAlimentazione() {
		return alimentazione;
	}

	public void setAlimentazione(Alimentazione alimentazione) {
		this.alimentazione = alimentazione;
	}

	public Marca getMarca() {
		return marca;
	}

	public void setMarca(Marca marca) {
		this.marca = marca;
	}

	public Casa getCasa() {
		return casa;
	}

	public void setCasa(Casa casa) {
		this.casa = casa;
	}
}
