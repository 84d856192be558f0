package it.welvavik.util.amanuense;

import it.welvavik.util.errori.TipoErrato;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.Converter;

/**
 * The static maps are filled by ConversionePersistito before a copy and consumed by convert. They
 * are keyed by the source collection itself and by its identity hash, and shared by every thread.
 */
public class ConversioneCollezioni implements Converter
{
    
    public static Map<Object, Class<?>> tipiDestinazione = new HashMap<Object, Class<?>>();
    public static Map<Integer, Object> oggDestinazione = new HashMap<Integer, Object>();
    
    
    public ConversioneCollezioni ()
    {
        super();
    }

    public static void registraOggetto(Collection<?> lista, Class<?> tipoDest) {
        tipiDestinazione.put(lista, tipoDest);
    }
    
    public static void registraOggetto(Object[] lista, Class<?> tipoDest) {
        tipiDestinazione.put(lista, tipoDest);
    }
    
    public static void registraOggettoDestinazione(Collection<?> valore, Object valDest) {
        oggDestinazione.put(new Integer(System.identityHashCode(valore)), valDest);
    }
    
    public static void registraOggettoDestinazione(Object[] valore, Object valDest) {
        oggDestinazione.put(new Integer(System.identityHashCode(valore)), valDest);
    }
    
    @SuppressWarnings({ "rawtypes" })
    @Override 
    public Object convert(Class classe, Object valore) {
        try
        {
            if (valore == null)
                return null;
            
            if (classe.equals(String.class))
                return convertToString(valore);
            
            Class<?> tipo = classe;
            
            if (tipo.isArray())
                return null;
            else 
                return convertiCollezione(recuperaDest(tipo, valore), valore); 
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    
    private Collection<Object> convertiCollezione(Collection<Object> copia, Object valore) throws ErroreAmanuense {
        // Removed so each registration serves one conversion only. Uses equals and hashCode of the
        // collection, not identity.
        Class<?> tipoDest = tipiDestinazione.remove(valore);
        
        @SuppressWarnings("rawtypes")
		Iterator iteraSorg = ((Collection)valore).iterator();
        Iterator<?> iteraDest = copia.iterator();
        
        // Existing target elements are updated in place, pair by pair, in iteration order.
        while (iteraSorg.hasNext() && iteraDest.hasNext())
            Amanuense.copia(iteraDest.next(), iteraSorg.next());
        
        // Extra target elements beyond the size of the source are dropped.
        while (iteraDest.hasNext()) {
            iteraDest.next();
            iteraDest.remove();
        }
        
        Object elemento;
        while (iteraSorg.hasNext()) {
            elemento = iteraSorg.next();
            // Without a registered element type, the source elements are added as they are, not
            // copied.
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
        
        copia = (Collection<Object>)oggDestinazione.remove(
                new Integer(System.identityHashCode(valore)));
        
        if (copia == null) {
            // Used when no existing target was registered. List or broader types get a LinkedList,
            // anything else gets a HashSet.
            if (tipo.isAssignableFrom(List.class))
                copia = new LinkedList<Object>();
            else
                copia = new HashSet<Object>();
        }
        
        return copia;
    }
    

    protected String convertToString(Object valore) throws TipoErrato {
        if (valore == null)
            return null;
        
        if (valore instanceof Collection<?>)
            return ((Collection<?>)valore).size() + ""; 
        
        throw new TipoErrato("non so convertire "+valore.getClass().getName());
    }

}
