package unnamed;

/**
 * Screen position and size, in pixels, of the window the signature is drawn in.
 */
public class WindowLayout {

    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public WindowLayout(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
