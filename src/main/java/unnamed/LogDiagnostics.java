package unnamed;

/**
 * The logging set-up's own diagnostics: printed to standard error when the system property
 * org.apache.commons.logging.diagnostics.dest is set.
 */
public final class LogDiagnostics {
    private LogDiagnostics() {
    }

    public static boolean isDiagnosticsEnabled() {
        return System.getProperty("org.apache.commons.logging.diagnostics.dest") != null;
    }

    public static void logDiagnostic(String msg) {
        System.err.println("[LogFactory] " + msg);
    }
}
