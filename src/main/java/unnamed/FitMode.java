package unnamed;

/**
 * Image fit mode
 *
 */
public enum FitMode {
    /**
     * Constant order fixes ordinal() values. Keep it if ordinals are stored or compared.
     */
    CLEAR,
    /**
     * Images fit in height and width
     */
    FIT_XY,
    /**
     * Clip images to fit
     */
    CROP
}
