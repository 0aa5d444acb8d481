package unnamed;

public enum CoroutineState {
COROUTINE_SUSPENDED,
UNDECIDED,
RESUMED;

/**
 * Returns a new array holding all states in declaration order.
 */
public static final CoroutineState[] copyValues() {
        // Builds a fresh array on each call, so callers may modify it.
        return new CoroutineState[] {COROUTINE_SUSPENDED, UNDECIDED, RESUMED};
    }
}
