package unnamed;

/**
 * A widget that sits at the outermost edge of the widgets it references.
 */
public class Barrier extends ConstraintWidget {
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int widgetsCount = 0;
    /**
     * 0 left, 1 right, 2 top, 3 bottom.
     */
    public int barrierType = 0;
    public boolean allowsGoneWidget = true;
    public int margin = 0;

    public int getBarrierType() {
        return barrierType;
    }

    public boolean getAllowsGoneWidget() {
        return allowsGoneWidget;
    }

    public int getMargin() {
        return margin;
    }
}
