/*
 * Serializable pen settings: alpha, color, style, and a width with a minimum width.
 */
package unnamed;

import java.io.Serializable;

public interface Pen extends Serializable {

    public abstract void setAlpha(int alpha);

    public abstract void setColor(int color);

    public abstract void setStyle(int style);

    int getAlpha();

    int getColor();

    int getStyle();

    int getWidth();

    void setWidth(int width);

    int getMinWidth();

    void setMinWidth(int minWidth);

}
