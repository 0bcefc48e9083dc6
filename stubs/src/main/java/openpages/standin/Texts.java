/* Stand-in for OpenPages: the application texts, from every openpages-texts.properties on the class path. */
package openpages.standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public class Texts {
    private static Properties texts;

    /** The text of a key, a MessageFormat pattern where it takes values; null for a key no file holds. English only. */
    public static synchronized String get(String key, Locale locale) {
        if (texts == null) {
            texts = new Properties();
            try {
                Enumeration<URL> files = Texts.class.getClassLoader().getResources("openpages-texts.properties");
                while (files.hasMoreElements()) {
                    try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        texts.load(in);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // The locale is ignored here, so every locale gets the same text.
        return key == null ? null : texts.getProperty(key);
    }
}
