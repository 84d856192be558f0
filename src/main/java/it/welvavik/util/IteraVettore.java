/*
 * Iterates over an object array or a boolean, byte, char, short, int or long array, returning each
 * element as Object. The constructor copies a primitive array into a wrapper array (int[] becomes
 * Integer[]), so later changes to the source are not seen. An object array is used directly.
 * istanzia chooses the constructor from the runtime type of its argument. Iteration moves forward
 * one index at a time, and removal is refused.
 */
package it.welvavik.util;

import java.util.Iterator;

/**
 * Iteratore di vettori di tipo noto. (Una sorta di ArrayList e ArrayIterator)
 */
public class IteraVettore implements Iterator<Object> {

    public static IteraVettore istanzia(Object sorgente ) {
        if (sorgente==null)
            throw new IllegalArgumentException("sorgente non può essere null");
        
        // getComponentType is null for any class that is not an array, which raises the first
        // error. float[] and double[] pass this check, match no branch below, and reach the second
        // error.
        Class<?> componentType = sorgente.getClass().getComponentType();
        if (componentType == null)
            throw new IllegalArgumentException(sorgente.getClass().getName() + 
                    " non è un vettore (1)");
        
        // Any array of references matches here, including String[] and int[][].
        if (sorgente instanceof Object[])
            return new IteraVettore((Object[]) sorgente);
        
        if (sorgente instanceof boolean[])
            return new IteraVettore((boolean[]) sorgente);
        
        if (sorgente instanceof byte[])
            return new IteraVettore((byte[]) sorgente);
        
        if (sorgente instanceof char[])
            return new IteraVettore((char[]) sorgente);
        
        if (sorgente instanceof short[])
            return new IteraVettore((short[]) sorgente);
        
        if (sorgente instanceof int[])
            return new IteraVettore((int[]) sorgente);
        
        if (sorgente instanceof long[])
            return new IteraVettore((long[]) sorgente);
        
        throw new IllegalArgumentException(sorgente.getClass().getName() + 
                " non è un vettore noto (2)");
    }
    
    private Object[] vettore;
    private int i = 0;
    
    
    public IteraVettore(Object[] vettore) {
        this.vettore = vettore;
    }
    
    public IteraVettore(boolean[] vettore) {
        this.vettore = new Boolean[vettore.length];
        for (int k=0; k < vettore.length; k++)
            this.vettore[k] = vettore[k];
    }
    
    public IteraVettore(byte[] vettore) {
        this.vettore = new Byte[vettore.length];
        for (int k=0; k < vettore.length; k++)
            this.vettore[k] = vettore[k];
    }
    
    public IteraVettore(char[] vettore) {
        this.vettore = new Character[vettore.length];
        for (int k=0; k < vettore.length; k++)
            this.vettore[k] = vettore[k];
    }
    
    public IteraVettore(short[] vettore) {
        this.vettore = new Short[vettore.length];
        for (int k=0; k < vettore.length; k++)
            this.vettore[k] = vettore[k];
    }
    
    public IteraVettore(int[] vettore) {
        this.vettore = new Integer[vettore.length];
        for (int k=0; k < vettore.length; k++)
            this.vettore[k] = vettore[k];
    }
    
    public IteraVettore(long[] vettore) {
        this.vettore = new Long[vettore.length];
        for (int k=0; k < vettore.length; k++)
            this.vettore[k] = vettore[k];
    }
    
    
    @Override
    public boolean hasNext() {
        if (i < vettore.length)
            return true;
        else
            return false;
    }
    
    @Override
    public Object next() {
        // Returns the element at i, then advances i. Callers must check hasNext first, because an
        // index equal to the length throws ArrayIndexOutOfBoundsException.
        return vettore[i++];
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove non supportata");
    }

}
