package it.welvavik.esempio;

import it.welvavik.bd.Persistito;

/**
 * Marca di automobili, entità dell'esempio.
 */
public class Marca extends Persistito {
	private String nome;
	private String nazione;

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
}
