package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings from config.properties, which ships on the class path; without it the store is empty.
 */
public class ConfigStore {

    private final Properties properties = new Properties();

    public static ConfigStore load() throws IOException {
        ConfigStore store = new ConfigStore();
        try (InputStream in = ConfigStore.class.getResourceAsStream("/config.properties")) {
            if (in != null) {
                store.properties.load(in);
            }
        }
        return store;
    }

    public String get(String key) {
        return properties.getProperty(key);
    }

    public void put(String key, String value) {
        properties.setProperty(key, value);
    }
}
