/*
 * Hands out LoggerAdapter instances keyed by a name cut down to at most 23 characters, creating
 * each adapter once and reusing it on later requests.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class LoggerCache implements LoggerFactory3 {
    public final Map<String, LoggerAdapter> loggers = new HashMap<>();

    public LoggerCache() {
        super();
    }

    // shortens names longer than 23 characters by abbreviating package parts
    public final String truncateName(String name) {
        // For example, com.example.app.MainActivity (28 characters) becomes c*.e*.a*.MainActivity.
        // Each part except the last keeps its first letter plus "*.", and one-letter parts stay as
        // "x.".
        if (name != null && name.length() > 23) {
            final StringTokenizer st = new StringTokenizer(name, ".");
            if (st.hasMoreTokens()) {
                final StringBuilder sb = new StringBuilder();
                do {
                    String part = st.nextToken();
                    if (part.length() == 1) {
                        sb.append(part).append('.');
                    } else {
                        if (st.hasMoreTokens()) {
                            sb.append(part.charAt(0));
                            part = "*.";
                        }
                        sb.append(part);
                    }
                } while (st.hasMoreTokens());
                name = sb.toString();
            }
            // When abbreviating is not enough, the name keeps 22 characters and the cut is marked
            // with '*'.
            if (name.length() > 23) {
                name = name.substring(0, 22) + '*';
            }
        }
        return name;
    }

    @Override
    public LoggerAdapter getLogger(final String name) {
        // Truncation happens outside the lock. The cache is keyed by the truncated name, so two
        // long names that shorten to the same key share one adapter, and the rename notice is
        // logged only when that adapter is first created.
        final String key = truncateName(name);
        synchronized(this) {
            LoggerAdapter log = loggers.get(key);
            if (log == null) {
                if (!key.equals(name)) {
                    Log.i(LoggerCache.class.getSimpleName(),
                            "Logger name '" + name + "' exceeds maximum length of 23 characters, using '" + key + "' instead.");
                }
                log = new LoggerAdapter(key);
                loggers.put(key, log);
            }
            return log;
        }
    }
}
