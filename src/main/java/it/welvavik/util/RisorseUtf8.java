/*
 * Builds each properties bundle through a reader that decodes UTF-8, for use as the control passed
 * to ResourceBundle.getBundle.
 */
package it.welvavik.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/*
 * Classe di controllo speciale per il trattamento di file di risorse in UTF-8
 * ResourceBundle.Control control = new RisorseUtf8();
 * ResourceBundle bundle = ResourceBundle.getBundle(base, lingua, control);
 */
public class RisorseUtf8 extends ResourceBundle.Control {

    @Override
    public ResourceBundle newBundle(	String base, 
                                        Locale lingua, 
                                        String 	formato, 
                                        ClassLoader 	loader, 
                                        boolean 	ricarica)
            throws IllegalAccessException, InstantiationException, IOException {
        // For example, base messages with the Italian locale gives bundle messages_it and resource
        // messages_it.properties.
        String bundleName = toBundleName(base, lingua);
        String resourceName = toResourceName(bundleName, "properties");

        ResourceBundle bundle = null;

        URLConnection connessione = null;
        // On a reload the resource is opened through a connection with caching turned off, so a
        // changed file is read again instead of coming from a cache.
        if (ricarica) {
            URL url = loader.getResource(resourceName);
            if (url != null) {
                connessione = url.openConnection();
                if (connessione != null) {
                    connessione.setUseCaches(false);
                }
            }
        }

        // in ricaricamento, senza connessione alla risorsa non si crea nessun bundle
        if (connessione==null && ricarica)
            return null;
        
        // PropertyResourceBundle reads every entry in its constructor, so the stream can be closed
        // as soon as the bundle exists.
        try (InputStream stream = (connessione == null ? loader.getResourceAsStream(resourceName) : connessione.getInputStream())) {
            bundle = new PropertyResourceBundle(new InputStreamReader(stream, "UTF-8"));
        }
        return bundle;
    }
}
