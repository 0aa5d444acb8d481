/*
 * Immutable rectangle in PDF page units, stored as left, bottom, right, top.
 */
package unnamed;

public class FieldRect {
    public final double left;
    public final double bottom;
    public final double right;
    public final double top;

    /**
     * Arguments come in left, bottom, right, top order.
     */
    public FieldRect(double left, double bottom, double right, double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    /**
     * The origin is the bottom-left corner, so getX equals left and getY equals bottom.
     */
    public double getX() {
        return left;
    }

    public double getY() {
        return bottom;
    }

    public double getLeft() {
        return left;
    }

    public double getBottom() {
        return bottom;
    }

    public double getRight() {
        return right;
    }

    public double getTop() {
        return top;
    }
}
