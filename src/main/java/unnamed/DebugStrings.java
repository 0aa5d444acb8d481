package unnamed;

/**
 * The parts of an object's debug text: its class's simple name and its identity hash in hex.
 */
public final class DebugStrings {

    public static String getClassSimpleName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static String getHexAddress(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
