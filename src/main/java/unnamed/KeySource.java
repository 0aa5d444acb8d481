package unnamed;

/**
 * The salt, iteration count and MAC algorithm a key is derived with.
 */
public interface KeySource {
    byte[] getSalt();

    int getIterations();

    String getAlgorithm();
}
