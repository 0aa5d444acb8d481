package unnamed;

/**
 * Width to height ratio of the camera preview (portrait 3:4).
 */
public final class PreviewRatio {
    public static final int width = 3;
    public static final int height = 4;
}
