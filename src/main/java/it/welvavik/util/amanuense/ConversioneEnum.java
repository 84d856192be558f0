/*
 * Turns a string into an enum constant by reflectively calling the target type's static
 * valueOf(String). null, empty and "null" inputs give null, and non-string values raise
 * TipoErrato.
 */
package it.welvavik.util.amanuense;

import it.welvavik.util.errori.TipoErrato;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.converters.AbstractConverter;

public class ConversioneEnum extends AbstractConverter
{

    public ConversioneEnum() {
        // With a null default, AbstractConverter returns null instead of throwing when conversion
        // fails, e.g. for a name that does not exactly match a constant, including one that
        // differs only in case.
        setDefaultValue(null);
    }

    protected Object convertToType(@SuppressWarnings("rawtypes") Class classe, Object valore) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, TipoErrato  {
        
        if (valore == null)
            return null;
        if ((valore.equals("")) || valore.equals("null"))
            return null;
        
        if (valore instanceof String) {
            Method m = classe.getMethod("valueOf", new Class<?>[]{String.class});
            return m.invoke(null, valore);
        }
        
        throw new TipoErrato("non so convertire "+valore.getClass().getName());
    }

    /**
     * No default type: the target class passed to convert is always the one used.
     */
    protected Class<?> getDefaultType() {
        return null;
    }

}
