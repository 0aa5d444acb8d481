package unnamed;

public final class RotationUtils {

    /**
     * The suffix of backup number index, as in ".1".
     */
    public static String indexSuffix(int index) {
        return "." + index;
    }
}
