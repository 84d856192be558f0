/*
 * Brand entity of the example, whose gruppo and fornitore point to other brands. This lets tests
 * search cars through nested foreign keys. Casa extends it with a controlled brand.
 */
package it.welvavik.esempio;

import it.welvavik.bd.Persistito;

/**
 * Marca di automobili, entità dell'esempio.
 */
public class Marca extends Persistito {
	private String nome;
	private String nazione;
	private Marca gruppo;
	private Marca fornitore;

	public Marca() {
	}

	public Marca(String nome, String nazione) {
		this.nome = nome;
		this.nazione = nazione;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNazione() {
		return nazione;
	}

	public void setNazione(String nazione) {
		this.nazione = nazione;
	}

	public Marca getGruppo() {
		return gruppo;
	}

	public void setGruppo(Marca gruppo) {
		this.gruppo = gruppo;
	}

	public Marca getFornitore() {
		return fornitore;
	}

	public void setFornitore(Marca fornitore) {
		this.fornitore = fornitore;
	}
}
