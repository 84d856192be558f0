/*
 * Copies JavaBean properties between objects through one static Commons BeanUtils BeanUtilsBean,
 * whose converters are configured once in the static block. These cover dd/MM/yyyy dates, booleans
 * from Italian yes/no words, Persistito entities and their codes, enums, lists, and numeric types
 * that also accept a Persistito. registra walks a class's getters, registers converters for the
 * nested it.welvavik types, collections, arrays and enums it finds, and records collection getters
 * in the shared ConversionePersistito. copia then asks that same instance to register the source's
 * collections before copyProperties runs, so ConversioneCollezioni can convert them element by
 * element into the destination's existing collections.
 */
package it.welvavik.util.amanuense;

import it.welvavik.bd.Persistito;
import it.welvavik.util.errori.TipoErrato;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.beanutils.converters.BigIntegerConverter;
import org.apache.commons.beanutils.converters.ByteConverter;
import org.apache.commons.beanutils.converters.CharacterConverter;
import org.apache.commons.beanutils.converters.DateConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.FloatConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.ShortConverter;
import org.apache.log4j.Logger;

public class Amanuense
{
    private static final Logger traccia = Logger.getLogger(Amanuense.class);
    
    /**
     * Shared by every method here; its ConvertUtilsBean holds all the converters registered in
     * this class, so copia, leggiStringa and converti all see the same setup.
     */
    private static final BeanUtilsBean copiatore = new BeanUtilsBean();
    
    /**
     * This single ConversionePersistito instance both converts entities and keeps the per-class
     * list of collection getters that registra fills and copia reads.
     */
    private static final ConversionePersistito convPers;
        
    public static final String FORMATO_DATA = "dd/MM/yyyy";
    public static final String FORMATO_ORA = "HH:mm";
    
    static
    {
        // Order matters: convPers is assigned before registraConversioniNumeri runs, because that
        // method wraps convPers into the Integer and Long converters and would read null if called
        // earlier.
        ConvertUtilsBean conversioni = copiatore.getConvertUtils();
        conversioni.register(new ConversioneCollezioni(), List.class);
        
        // A null default makes BeanUtils return null instead of throwing when a date string cannot
        // be parsed; the same pattern is used to format dates back to text.
        DateConverter convDate = new DateConverter(null);
        convDate.setPattern(Amanuense.FORMATO_DATA);
        conversioni.register(convDate, Date.class);

        convPers = new ConversionePersistito();
        conversioni.register(convPers, Persistito.class);

        conversioni.register(new ConversioneEnum(), Enum.class);
        
        registraConversioniNumeri(conversioni);
        
        // The first word of each array is what ConversioneBool writes when converting back to
        // text, so true becomes "S" and false becomes "N".
        String[] valoriVero = {"S", "sì", "si", "vero", "1"};
        String[] valoriFalso = {"N", "no", "falso", "0"};
        ConversioneBool convBool = new ConversioneBool(valoriVero, valoriFalso);

        conversioni.register(convBool, Boolean.class);
        conversioni.register(convBool, Boolean.TYPE);
        
        /* conversioni verso String in base al tipo del valore */
        MetaConvertitore metaConv = new MetaConvertitore();
        // Timestamp values are mapped to the same date converter as Date, so their text form
        // carries only the dd/MM/yyyy pattern.
        metaConv.registra(convDate, Date.class);
        metaConv.registra(convDate, Timestamp.class);
        metaConv.registra(convBool, Boolean.class);
        metaConv.registra(convPers, Persistito.class);
        metaConv.registra(new ConversioneEnum(), Enum.class);
        // Registered for String, so the text that leggiStringa returns goes through this
        // type-based dispatch.
        conversioni.register(metaConv, String.class);
        
    }
    
    
    /**
     * Every numeric converter has a null default, so input that cannot be converted yields null.
     * Integer and Long also route Persistito values to convPers, so copying an entity with code 42
     * into an Integer or Long property stores 42.
     */
    private static void registraConversioniNumeri(ConvertUtilsBean conversioni) {
        conversioni.register(new ByteConverter(null), Byte.class);
        conversioni.register(new CharacterConverter(null), Character.class);
        conversioni.register(new ShortConverter(null), Short.class);
        MetaConvertitore intConv = new MetaConvertitore(new IntegerConverter(null));
        intConv.registra(convPers, Persistito.class);
        conversioni.register(intConv, Integer.class);
        MetaConvertitore longConv = new MetaConvertitore(new LongConverter(null));
        longConv.registra(convPers, Persistito.class);
        conversioni.register(longConv, Long.class);
        conversioni.register(new BigIntegerConverter(null), BigInteger.class);
        conversioni.register(new FloatConverter(null), Float.class);
        conversioni.register(new DoubleConverter(null), Double.class);
        conversioni.register(new BigDecimalConverter(null), BigDecimal.class);
    }
    
    
    /**
     * Needs a public no-argument constructor on tipoDest; instantiation failures are wrapped as
     * ErroreAmanuense, and the new instance is filled by the two-argument copia.
     */
    public static <T> T copia(Object sorgente, Class<T> tipoDest) throws ErroreAmanuense {
        try
        {
            return copia(tipoDest.newInstance(), sorgente);
        } catch (InstantiationException e)
        {
            throw new ErroreAmanuense("errore di allocazione: " + e.getMessage(), e);
        } catch (IllegalAccessException e)
        {
            throw new ErroreAmanuense("accesso non consentito: " + e.getMessage(), e);
        }
    }

    /**
     * Fills the given destination and returns that same object. The source's collections are
     * registered first, because ConversioneCollezioni reads and removes those per-thread
     * registrations while copyProperties converts each property. Each reflection or conversion
     * failure is rewrapped as ErroreAmanuense with its cause.
     */
    public static <T> T copia(T destinazione, Object sorgente) throws ErroreAmanuense
    {
        try
        {
            // Keyed by the source's runtime class: this does nothing unless registra recorded
            // collection or array getters for exactly that class.
            convPers.registraCollezioni(sorgente.getClass(), destinazione, sorgente);
            copiatore.copyProperties(destinazione, sorgente);
            return destinazione;
        } catch (IllegalAccessException accessoNegato)
        {
            throw new ErroreAmanuense("accesso negato durante la copia: " + accessoNegato.getMessage(), accessoNegato);
        } catch (InvocationTargetException destErrata)
        {
            throw new ErroreAmanuense("destinazione errata durante la copia: " + destErrata.getMessage(), destErrata);
        } catch (IllegalArgumentException argNonValido)
        {
            throw new ErroreAmanuense("argomento non valido durante la copia: " + argNonValido.getMessage(), argNonValido);
        } catch (SecurityException e)
        {
            throw new ErroreAmanuense("errore di sicurezza durante la copia: " + e.getMessage(), e);
        } catch (NoSuchMethodException e)
        {
            throw new ErroreAmanuense("metodo non trovato durante la copia: " + e.getMessage(), e);
        } catch (TipoErrato e)
        {
            throw new ErroreAmanuense("tipo non gestito da Amanuense: " + e.getMessage(), e);
        } catch (ConversionException e)
        {
            throw new ErroreAmanuense("conversione fallita durante la copia: " + e.getMessage(), e);
        }
    }
    
    /**
     * Returns the named property converted to text through the String converter. Reflection
     * failures are logged and give null, so a null result can mean either a null property or a
     * failed read.
     */
    public static String leggiStringa(Object destinazione, String nome) {
        try
        {
            return copiatore.getProperty(destinazione, nome);
        } catch (IllegalAccessException accessoNegato)
        {
            traccia.error("accesso negato durante la lettura: " + accessoNegato.getMessage(), accessoNegato);
        } catch (InvocationTargetException destErrata)
        {
            traccia.error("destinazione errata durante la lettura: " + destErrata.getMessage(), destErrata);
        } catch (NoSuchMethodException metodo)
        {
            traccia.error("metodo non trovato durante la lettura: " + metodo.getMessage(), metodo);
        }
        return null;
    }
    
    /**
     * Uses the converter registered for exactly tipoDestinazione, so the target class must already
     * have one registered here or through registra; the result is cast to the target type.
     */
    public static <T> T converti(Class<T> tipoDestinazione, Object valore) {
        Converter convertitore = copiatore.getConvertUtils().lookup(tipoDestinazione);
        return tipoDestinazione.cast(convertitore.convert(tipoDestinazione, valore));
    }
    
    /**
     * Registers convPers as the converter for classe, then scans its public no-argument getters.
     * it.welvavik bean types without a converter are registered recursively. Collection and array
     * getters get the List converter, are recorded in convPers and have their element types
     * registered. Enum return types get the enum converter.
     */
    @SuppressWarnings("unchecked")
    public static void registra(Class<?> classe) {
        traccia.info("registro la classe " + classe.getName());
        
        ConvertUtilsBean conversioni = copiatore.getConvertUtils();
        // Registering classe before scanning means a getter that returns classe again, directly or
        // through a cycle, finds a converter on lookup and stops the recursion.
        conversioni.register(convPers, classe);
        
        Class<?> tipoDaRegistrare;
        Method[] metodi = classe.getMethods();
        for (int i=0; i<metodi.length; i++) {
            
            // getClass also passes this filter, but its return type Class matches none of the
            // branches below and is ignored.
            if (!metodi[i].getName().startsWith("get"))
                continue;
            if (metodi[i].getParameterTypes().length != 0)
                continue;
            
            tipoDaRegistrare = metodi[i].getReturnType();
            // Primitive and java.* return types such as int or String match no branch and keep the
            // converters set up in the static block.
            if (ConversionePersistito.tipoGestito(tipoDaRegistrare)) {
                if (conversioni.lookup(tipoDaRegistrare) == null)
                    registra(tipoDaRegistrare);
            } else if (Collection.class.isAssignableFrom(tipoDaRegistrare)) {
                
                /* la stessa gestione di una List */
                copiatore.getConvertUtils().register(conversioni.lookup(List.class), tipoDaRegistrare);
                
                // The getter's declared return type must be parameterized with a class as its
                // first argument, e.g. List<X>, since both casts depend on it.
                ParameterizedType tipo = (ParameterizedType)(metodi[i].getGenericReturnType());
                // The getter name is recorded under classe, which is the source class that copia
                // later looks up.
                convPers.consideraLista(classe, metodi[i].getName());
                if (conversioni.lookup((Class<?>)(tipo.getActualTypeArguments()[0])) == null)
                    registra((Class<?>)(tipo.getActualTypeArguments()[0]));
                
            } else if (tipoDaRegistrare.isArray()) {
                
                /* stessa gestione di una List */
                copiatore.getConvertUtils().register(conversioni.lookup(List.class), tipoDaRegistrare);
                
                // Arrays are handled like collections, with the component type taking the place of
                // the type argument.
                convPers.consideraLista(classe, metodi[i].getName());
                if (conversioni.lookup(tipoDaRegistrare.getComponentType()) == null)
                    registra(tipoDaRegistrare.getComponentType());
           
            } else if (tipoDaRegistrare.isEnum())
                
                conversioni.register(conversioni.lookup(Enum.class), tipoDaRegistrare);                
        }
    }
    
}
