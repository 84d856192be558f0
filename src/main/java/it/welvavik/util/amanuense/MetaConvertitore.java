package it.welvavik.util.amanuense;

import it.welvavik.util.errori.TipoErrato;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.converters.AbstractConverter;

/**
 * Classe che gestisce la trasformazione di tipi.
 * 
 * Nelle varie conversioni
 * <ul>
 * <li> vengono utilizzati gli oggetti classe {@link AbstractConverter}, 
 * che eseguono effettivamente la conversione.
 * 
 * <li> per scegliere il convertitore di un valore si considera il tipo
 * della sua classe diretta e, se per questo non ne e' registrato nessuno,
 * i suoi superTipi (cioe' i tipi superiori nella gerarchia delle classi). 
 * 
 * </ul>
 * 
 * @see AbstractConverter 
 *
 */
public class MetaConvertitore extends AbstractConverter {
	/**
	 * Keyed by exact class; lookup walks superclasses only, so interfaces registered here are
	 * never matched.
	 */
	private Map<Class<?>, AbstractConverter> conversioni = new HashMap<Class<?>, AbstractConverter>();

	private AbstractConverter predefinito = null;

	public MetaConvertitore() {
		super();
	}

	/**
	 * Per le classi senza un convertitore registrato, se ne usa uno predefinito.
	 */
	public MetaConvertitore(AbstractConverter predefinito) {
		this();
		this.predefinito = predefinito;
		//con questo comando gli AbstractConverter non
		//Throwano piu' un'eccezzione in caso di problemi.
		setDefaultValue(null);
	}

	@Override
	protected Object convertToType(Class classe, Object valore)
			throws TipoErrato {
		// valore is never null here: AbstractConverter handles null before calling convertToType.
		AbstractConverter conversione = recuperaConvertitore(valore.getClass());
		if (conversione == null) {
			// se non ho di piu' una strategia
			// di default... Ergo: mi arrendo.
			if (predefinito != null) {
				// The chosen converter receives the requested target class, not the key it was
				// found under.
				return predefinito.convert(classe, valore);
			} else {
				// Reached only without a registered converter in the hierarchy and without a
				// default.
				throw new TipoErrato("non so convertire "
						+ valore.getClass().getName());
			}
		} else {
			return conversione.convert(classe, valore);
		}
	}

	@Override
	protected String convertToString(Object valore) {
		// Null stays null instead of becoming the string "null".
		if (valore == null) {
			return null;
		}
		AbstractConverter conversione = recuperaConvertitore(valore.getClass());
		if (conversione == null) {
			// se non ho nemmeno una strategia
			// di default uso toString().
			if (predefinito != null) {
				return (String) predefinito.convert(String.class, valore);
			} else {
				// Without any converter, plain toString() is the last resort, so strings never
				// fail.
				return valore.toString();
			}
		} else {
			return (String) conversione.convert(String.class, valore);
		}

	}

	/**
	 * Recupera il convertitore per la classe indicata. <br/>
	 * Se non esiste un convertitore con quella classe esatta, risale la gerarchia
	 * delle classi finche' ne trova uno. Lo restituisce. Se non se ne trova
	 * nemmeno uno nella gerarchia allora ritorna null;
	 * <br/>
	 */
	private AbstractConverter recuperaConvertitore(Class<?> classeParam) {
		AbstractConverter ris = null;
		Class<?> classe = classeParam;
		// Stops after Object, whose getSuperclass() is null; a converter registered for Object
		// catches every class.
		while (classe != null) {
			ris = conversioni.get(classe);
			if (ris != null) {
				break;
			}
			classe = classe.getSuperclass();
		}
		return ris;
	}

	/**
	 * Tipo da ritornare in caso il convertitore non riesce a determinare a che
	 * tipo convertire il valore
	 * 
	 * @see AbstractConverter
	 */
	protected Class<?> getDefaultType() {
		// No default type: callers must always pass the target class explicitly.
		return null;
	}

	/**
	 * Registra il convertitore passato come convertitore per la classe passata.
	 */
	public void registra(AbstractConverter conversione, Class<?> classe) {
		// Registering the same class again replaces the previous converter.
		conversioni.put(classe, conversione);
	}

}
