/*
 * Serves two roles in the copying machinery. As a converter, it maps Persistito entities to their
 * code as a number or text, builds entities from a code, and deep-copies other beans into new
 * instances through Amanuense.copia. As a registry, it keeps, per source class, the getter names
 * that return collections or arrays. consideraLista fills this registry during Amanuense.registra,
 * and registraCollezioni reads it before each copy to pass each collection's destination element
 * type and current destination value to ConversioneCollezioni.
 */
package it.welvavik.util.amanuense;

import it.welvavik.bd.Persistito;
import it.welvavik.util.errori.TipoErrato;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.converters.AbstractConverter;

public class ConversionePersistito extends AbstractConverter
{
    /**
     * Getter names per source class; consideraLista appends without checking for duplicates, so
     * registering a class twice lists its getters twice.
     */
    private Map<Class<?>, List<String>> elementiLista;
    
    
    public ConversionePersistito() {
        super();
        elementiLista = new HashMap<Class<?>, List<String>>();
        // A null default makes conversion failures return null rather than throw.
        setDefaultValue(null);
    }
    
    /**
     * Chooses by input. Given an entity with code 42, a Number target gets 42 and a String target
     * gets "42". The string "42" or the Long 42 give a new entity of the target type with code 42.
     * Any other input is deep-copied into a new instance.
     */
    protected Object convertToType(@SuppressWarnings("rawtypes") Class classe, Object valore) throws InstantiationException, IllegalAccessException, ErroreAmanuense {
        if (valore == null)
            return null;
        if ((valore instanceof String) && ((valore.equals("")) || valore.equals("null")))
            return null;
        if ((valore instanceof Persistito) && Number.class.isAssignableFrom(classe))
            return ((Persistito)valore).getCodice();
        if ((valore instanceof Persistito) && String.class.isAssignableFrom(classe))
            return ((Persistito)valore).getCodice().toString();
        
        // The target class needs a public no-argument constructor, since even the code-only cases
        // build a fresh instance.
        Object dest = classe.newInstance();
        if (dest instanceof Persistito) {
            // A string code is parsed as an Integer, and other numbers are narrowed with intValue,
            // which drops any fraction: 7.9 gives code 7.
            if (valore instanceof String)
                ((Persistito)dest).setCodice(new Integer((String)valore));
            else if (valore instanceof Integer)
                ((Persistito)dest).setCodice((Integer)valore);
            else if (valore instanceof Number)
                ((Persistito)dest).setCodice(new Integer(((Number)valore).intValue()));
            else if (valore instanceof Persistito)
                ((Persistito)dest).setCodice(((Persistito)valore).getCodice());
            else 
                Amanuense.copia(dest, valore);
        } else {
            // A non-entity target is filled property by property from the source.
            Amanuense.copia(dest, valore);
        }
        return dest;
    }

    /**
     * An entity without a code converts to null rather than to text; non-entities raise
     * TipoErrato.
     */
    protected String convertToString(Object valore) throws TipoErrato {
        if (valore == null)
            return null;
        
        if (valore instanceof Persistito) {
            if (((Persistito)valore).getCodice() == null)
                return null;
            else
                return ((Persistito)valore).getCodice().toString();
        }
        
        throw new TipoErrato("non so convertire "+valore.getClass().getName());
    }

    protected Class<?> getDefaultType() {
        return null;
    }


    /**
     * Does nothing for classes without recorded getters. For each recorded getter it reads the
     * source value, skips null values and getters the destination lacks, and registers arrays and
     * collections with ConversioneCollezioni; any other value type raises TipoErrato.
     */
    public void registraCollezioni (Class<?> tipo, Object dest, Object sorgente) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, TipoErrato {
    
        if (elementiLista.get(tipo) == null)
            return;

        Iterator<String> itera = (elementiLista.get(tipo)).iterator();
        String nomeMetodo;
        Object valSorg;
                
        while (itera.hasNext()) {
            nomeMetodo = itera.next();
            // Each recorded name is a public getter without parameters, looked up again on the
            // source's runtime class.
            valSorg = sorgente.getClass().getMethod(nomeMetodo).invoke(sorgente);
            if (valoreOMetodoNullo(valSorg, dest, nomeMetodo))
                continue;

            if (valSorg.getClass().isArray()) {
                registraVettore(nomeMetodo, valSorg, dest);
                
            } else if (valSorg instanceof Collection<?>) {
                registraCollezione(nomeMetodo, valSorg, dest);
                
            } else
                throw new TipoErrato(valSorg.getClass().getName() + " non gestita, gestisco solo collezioni e vettori");
        }
    }


    private boolean valoreOMetodoNullo(Object valSorg, Object dest, String nomeMetodo) {
        if (valSorg == null)
            return true;

        /* verifico che il metodo esista, altrimenti non ha senso che
         * passi parametri destinazione */
        try
        {
            dest.getClass().getMethod(nomeMetodo);
        } catch (NoSuchMethodException e)
        {
            return true; /* il caller si affretterà a saltare */
        }
        
        return false;
    }


    private void registraVettore(String nomeMetodo, Object valore, Object dest) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Class<?> tipoDest;
        // The element type comes from the destination's getter, not the source's, so source and
        // destination arrays may hold different element classes.
        tipoDest = dest.getClass().getMethod(nomeMetodo).getReturnType().getComponentType();
        Method getterDest = recuperaMetodo(dest.getClass(), nomeMetodo);
        // Only handled element types are registered; for other types the array is converted
        // without a registered type and its elements are set as they are.
        if (tipoGestito(tipoDest) && (getterDest != null)) {
            
            ConversioneCollezioni.registraOggetto((Object[])valore, tipoDest);
            // The destination's current array is passed along so its existing elements are updated
            // rather than replaced.
            Object valDest = getterDest.invoke(dest);
            if (valDest != null)
                ConversioneCollezioni.registraOggettoDestinazione((Object[])valore, valDest);
        }
    }

    private void registraCollezione(String nomeMetodo, Object valore, Object dest) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Class<?> tipoDest;
        ParameterizedType tipo = (ParameterizedType)dest.getClass().getMethod(nomeMetodo).getGenericReturnType();
        // Requires the destination getter to declare a class as its first type argument, e.g.
        // List<X>.
        tipoDest = (Class<?>)tipo.getActualTypeArguments()[0];
        Method getterDest = recuperaMetodo(dest.getClass(), nomeMetodo);
        if (tipoGestito(tipoDest)) {
            
            ConversioneCollezioni.registraOggetto((Collection<?>)valore, tipoDest);
            // getterDest is non-null here because valoreOMetodoNullo has already skipped getters
            // the destination lacks.
            Object valDest = getterDest.invoke(dest);
            if (valDest != null)
                ConversioneCollezioni.registraOggettoDestinazione((Collection<?>)valore, valDest);
        }
    }
    
    
    /**
     * Returns null instead of throwing when the method is missing or not accessible.
     */
    private Method recuperaMetodo(Class<?> classe, String nomeMetodo) {
        try
        {
            return classe.getMethod(nomeMetodo);
        } catch (NoSuchMethodException e)
        {
            return null;
        } catch (SecurityException e)
        {
            return null;
        }
    }

    /**
     * Called by Amanuense.registra for each collection or array getter; creates the class's name
     * list on first use.
     */
    public void consideraLista (Class<?> sorgente, String nomeMetodo) {
        
        List<String> liste = elementiLista.get(sorgente);
        
        if (liste == null) {
            liste = new LinkedList<String>();
            elementiLista.put(sorgente, liste);
        }

        liste.add(nomeMetodo);
    }
    
    /**
     * A type counts as handled only if it is a non-primitive, non-enum, non-array class whose
     * package starts with "it.welvavik.".
     */
    public static boolean tipoGestito(Class<?> tipo) {
        if (tipo.isPrimitive())
            return false;
        if (tipo.isEnum())
            return false;
        if (tipo.isArray())
            return false;
        // Because of the trailing dot, a class directly in package it.welvavik is not handled,
        // while one in it.welvavik.bd is.
        if (! tipo.getPackage().getName().startsWith("it.welvavik."))
            return false;
        return true;
    }

}
