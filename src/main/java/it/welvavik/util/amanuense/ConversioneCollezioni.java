/*
 * Converts collections and arrays during a bean copy. Conversion to String gives the element
 * count. Array targets become a new array of the requested component type. Other targets reuse the
 * destination's current collection when one was registered, or get a new LinkedList or HashSet
 * otherwise. Elements are copied with Amanuense.copia into existing destination elements position
 * by position, or into fresh instances of the registered element type.
 */
package it.welvavik.util.amanuense;

import it.welvavik.util.errori.TipoErrato;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * The static maps are filled by ConversionePersistito before a copy and consumed by convert. They
 * are keyed by the identity of the source collection, and each thread has its own.
 */
public class ConversioneCollezioni implements Converter
{
    
    /**
     * Holds, for a source collection or array, the element type to build in the destination; as an
     * IdentityHashMap, two equal but distinct lists keep separate entries.
     */
    public static final ThreadLocal<Map<Object, Class<?>>> tipiDestinazione = ThreadLocal.withInitial(IdentityHashMap::new);
    /**
     * Holds the destination's current collection or array for a source value, keyed by the
     * source's identity hash code boxed as an Integer.
     */
    public static final ThreadLocal<Map<Integer, Object>> oggDestinazione = ThreadLocal.withInitial(HashMap::new);
    
    
    public ConversioneCollezioni ()
    {
        super();
    }

    public static void registraOggetto(Collection<?> lista, Class<?> tipoDest) {
        tipiDestinazione.get().put(lista, tipoDest);
    }
    
    public static void registraOggetto(Object[] lista, Class<?> tipoDest) {
        tipiDestinazione.get().put(lista, tipoDest);
    }
    
    public static void registraOggettoDestinazione(Collection<?> valore, Object valDest) {
        oggDestinazione.get().put(new Integer(System.identityHashCode(valore)), valDest);
    }
    
    public static void registraOggettoDestinazione(Object[] valore, Object valDest) {
        oggDestinazione.get().put(new Integer(System.identityHashCode(valore)), valDest);
    }
    
    @SuppressWarnings({ "rawtypes" })
    @Override 
    public Object convert(Class classe, Object valore) {
        try
        {
            if (valore == null)
                return null;
            
            // A String target gives the size, e.g. a three-element list converts to "3".
            if (classe.equals(String.class))
                return convertToString(valore);
            
            // Array targets always get a fresh array; any other target goes through the
            // destination collection chosen by recuperaDest.
            if (classe.isArray())
                return convertiVettore(classe, valore);
            else 
                return convertiCollezione(recuperaDest(classe, valore), valore); 
            
        } catch (Exception e)
        {
            throw new ConversionException(e);
        }
    }
    
    
    /**
     * Come convertiCollezione, ma il risultato è un nuovo vettore del tipo richiesto.
     */
    private Object convertiVettore(Class<?> tipo, Object valore) throws ErroreAmanuense {
        Class<?> tipoDest = tipiDestinazione.get().remove(valore);
        Object esistente = oggDestinazione.get().remove(
                new Integer(System.identityHashCode(valore)));
        // The result is always as long as the source. With a source of 3 and an existing
        // destination of 2, positions 0 and 1 are copied into the existing elements. Position 2
        // becomes a new tipoDest instance, or the source element itself when no type was
        // registered.
        Object copia = Array.newInstance(tipo.getComponentType(), Array.getLength(valore));
        for (int i = 0; i < Array.getLength(valore); i++) {
            if (esistente != null && i < Array.getLength(esistente))
                Array.set(copia, i, Amanuense.copia(Array.get(esistente, i), Array.get(valore, i)));
            else if (tipoDest != null)
                Array.set(copia, i, Amanuense.copia(Array.get(valore, i), tipoDest));
            else
                Array.set(copia, i, Array.get(valore, i));
        }
        return copia;
    }
    
    
    /**
     * Updates the destination in place in three steps: paired elements are copied one into the
     * other, surplus destination elements are removed, and remaining source elements are appended.
     * A source of 4 against a destination of 2 updates 2 and appends 2; a source of 1 against 3
     * updates 1 and removes 2. The destination's iterator must support remove.
     */
    private Collection<Object> convertiCollezione(Collection<Object> copia, Object valore) throws ErroreAmanuense {
        // Removed so each registration serves one conversion only.
        Class<?> tipoDest = tipiDestinazione.get().remove(valore);
        
        @SuppressWarnings("rawtypes")
		Iterator iteraSorg = ((Collection)valore).iterator();
        Iterator<?> iteraDest = copia.iterator();
        
        // The returned object is ignored because copia fills the existing destination element in
        // place.
        while (iteraSorg.hasNext() && iteraDest.hasNext())
            Amanuense.copia(iteraDest.next(), iteraSorg.next());
        
        while (iteraDest.hasNext()) {
            iteraDest.next();
            iteraDest.remove();
        }
        
        Object elemento;
        while (iteraSorg.hasNext()) {
            elemento = iteraSorg.next();
            if (tipoDest != null)
                copia.add(Amanuense.copia(elemento, tipoDest));
            else
                copia.add(elemento);
        }
        
        return copia;
    }
    
    
    @SuppressWarnings("unchecked")
    private Collection<Object> recuperaDest(Class<?> tipo, Object valore) {
        Collection<Object> copia;
        
        copia = (Collection<Object>)oggDestinazione.get().remove(
                new Integer(System.identityHashCode(valore)));
        
        if (copia == null) {
            // List, Collection or Object targets get a LinkedList; any type that List is not
            // assignable to, such as Set, gets a HashSet.
            if (tipo.isAssignableFrom(List.class))
                copia = new LinkedList<Object>();
            else
                copia = new HashSet<Object>();
        }
        
        return copia;
    }
    

    /**
     * Only collections are handled here; arrays are not a Collection and raise TipoErrato, which
     * convert wraps in ConversionException.
     */
    protected String convertToString(Object valore) throws TipoErrato {
        if (valore == null)
            return null;
        
        if (valore instanceof Collection<?>)
            return ((Collection<?>)valore).size() + ""; 
        
        throw new TipoErrato("non so convertire "+valore.getClass().getName());
    }

}
