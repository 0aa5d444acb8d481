package unnamed;

/**
 * The client the client factory makes by default.
 */
public class DefaultClient implements Client {
}
