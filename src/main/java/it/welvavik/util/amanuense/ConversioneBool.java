/*
 * Converts between Boolean and text using configurable word lists: parsing delegates to a
 * BeanUtils BooleanConverter built from both arrays, while formatting writes the first word of the
 * true or false list.
 */
package it.welvavik.util.amanuense;

import it.welvavik.util.errori.TipoErrato;

import org.apache.commons.beanutils.converters.AbstractConverter;
import org.apache.commons.beanutils.converters.BooleanConverter;

public class ConversioneBool extends AbstractConverter
{
    private BooleanConverter convBase;
    private String valVero;
    private String valFalso;
    

    /**
     * Both arrays need at least one word, since element 0 of each becomes the output for true or
     * false; the null defaults make unknown words convert to null.
     */
    public ConversioneBool(String[] valVero, String[] valFalso) {
        super(null);
        convBase = new BooleanConverter(valVero, valFalso, null);
        this.valVero = valVero[0];
        this.valFalso = valFalso[0];
    }

    protected Object convertToType(@SuppressWarnings("rawtypes") Class classe, Object valore) {
        return convBase.convert(classe, valore);
    }

    protected String convertToString(Object valore) throws TipoErrato {
        if (valore instanceof Boolean) {
            if ((Boolean)valore)
                return valVero;
            else
                return valFalso;
        }
        // Only Boolean values can be written as text; anything else raises TipoErrato.
        throw new TipoErrato("non so convertire "+valore.getClass().getName());
    }

    protected Class<?> getDefaultType() {
        return Boolean.class;
    }

}
