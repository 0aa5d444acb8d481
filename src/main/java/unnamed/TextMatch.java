/*
 * An immutable TextLocation: a 0-based page index and x, y coordinates, set once in the
 * constructor and returned by the getters.
 */
package unnamed;

public class TextMatch implements TextLocation {
    public final int pageIndex;
    public final double x;
    public final double y;

    public TextMatch(int pageIndex, double x, double y) {
        this.pageIndex = pageIndex;
        this.x = x;
        this.y = y;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
