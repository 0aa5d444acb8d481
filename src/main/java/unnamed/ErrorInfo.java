package unnamed;

/**
 * Where a parse or call went wrong; the types here only carry it.
 */
public interface ErrorInfo {
}
