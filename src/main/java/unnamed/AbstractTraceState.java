package unnamed;

/**
 * The entries of a trace state.
 */
public abstract class AbstractTraceState {

    public abstract java.util.List<Object> getEntries();
}
