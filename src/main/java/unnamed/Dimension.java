/*
 * An immutable, serializable width and height pair with no unit of its own.
 */
package unnamed;

import java.io.Serializable;

public class Dimension implements Serializable {
    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
