package unnamed;

/**
 * A client the client factory makes.
 */
public interface Client {
}
