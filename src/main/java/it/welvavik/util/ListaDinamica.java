/*
 * An ArrayList that grows when read: get pads with nulls up to the index and fills a null slot
 * with a new instance from the element class's no-argument constructor. If construction throws,
 * the trace is printed and null is stored, so the next get tries again.
 */
package it.welvavik.util;

import java.util.ArrayList;

public class ListaDinamica<T> extends ArrayList<T> {
	private static final long serialVersionUID = -2561936293969469285L;
	private Class<T> tipoElementi;

    public ListaDinamica(Class<T> tipoElementi) {
    	this.tipoElementi = tipoElementi;
    }

    @Override
    public T get(int indice) {
        while (indice >= size()) 
            add(null);
        
        T elemento = super.get(indice);
        if (elemento == null)
            set(indice, elemento = crea());
        return elemento;
    }

    private T crea() {
        try {
            return tipoElementi.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
