package unnamed;

/** A value restored from saved state that its holder keeps observable; update sets a new one. */
public interface RestoredValue {
    void update(Object value);
}
