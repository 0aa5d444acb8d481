package unnamed;

/**
 * An image to draw on a 0-based page at a lower-left corner with an absolute size, in PDF points.
 */
public interface ImageItem {
    byte[] getImageData();

    int getPageIndex();

    double getX();

    double getY();

    double getWidth();

    double getHeight();
}
