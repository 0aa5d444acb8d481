package unnamed;

/**
 * Where a searched text was found: a 0-based page and a point in PDF points.
 */
public interface TextLocation {
    int getPageIndex();

    double getX();

    double getY();
}
