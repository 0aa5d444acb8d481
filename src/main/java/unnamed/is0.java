package unnamed;

@Deprecated
public final class is0 {
    /**
     * Maps http to port 80 and https to 443, each with its socket source.
     */
    public static SchemeTable createSchemeRegistry() {
        SchemeTable registry = new SchemeTable();
        registry.add(new SchemeEntry("http", 80, PlainSocketSource.getDefault()));
        registry.add(new SchemeEntry("https", 443, SecureSocketSource.getSocketFactory()));
        return registry;
    }
}
