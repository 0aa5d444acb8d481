package unnamed;

/**
 * A widget of the constraint layout: its anchors, position, size, visibility and the runs that
 * resolve it.
 */
public class ConstraintWidget {

    public enum DimensionBehaviour {
        FIXED, WRAP_CONTENT, MATCH_CONSTRAINT, MATCH_PARENT
    }

    public ConstraintAnchor left = new ConstraintAnchor(this, ConstraintAnchor.Type.LEFT);
    public ConstraintAnchor top = new ConstraintAnchor(this, ConstraintAnchor.Type.TOP);
    public ConstraintAnchor right = new ConstraintAnchor(this, ConstraintAnchor.Type.RIGHT);
    public ConstraintAnchor bottom = new ConstraintAnchor(this, ConstraintAnchor.Type.BOTTOM);
    public ConstraintAnchor baseline = new ConstraintAnchor(this, ConstraintAnchor.Type.BASELINE);
    public ConstraintAnchor centerX = new ConstraintAnchor(this, ConstraintAnchor.Type.CENTER_X);
    public ConstraintAnchor centerY = new ConstraintAnchor(this, ConstraintAnchor.Type.CENTER_Y);
    public ConstraintAnchor center = new ConstraintAnchor(this, ConstraintAnchor.Type.CENTER);
    /**
     * In this order: left, right, top, bottom, baseline, center.
     */
    public ConstraintAnchor[] anchors = {left, right, top, bottom, baseline, center};

    /**
     * The first commit holds no horizontal run class, so nothing sets horizontalRun here.
     */
    public WidgetRun horizontalRun;
    public VerticalRun verticalRun = new VerticalRun(this);
    public boolean measured = false;

    public int matchConstraintDefaultWidth = 0;
    public int matchConstraintDefaultHeight = 0;
    public float matchConstraintPercentWidth = 1;
    public float matchConstraintPercentHeight = 1;
    public int matchConstraintMinWidth = 0;
    public int matchConstraintMaxWidth = 0;
    public int matchConstraintMinHeight = 0;
    public int matchConstraintMaxHeight = 0;

    public ConstraintWidget parent = null;
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    public int baselineDistance = 0;
    /**
     * 0 means no ratio; the side is -1 when the ratio does not name one.
     */
    public float dimensionRatio = 0;
    public int dimensionRatioSide = -1;
    public float horizontalBiasPercent = 0.5f;
    public float verticalBiasPercent = 0.5f;
    public DimensionBehaviour verticalDimensionBehaviour = DimensionBehaviour.FIXED;
    /**
     * View visibility: 0 visible, 4 invisible, 8 gone.
     */
    public int visibility = 0;
    public String debugName = null;

    /**
     * Disconnects every anchor and drops the parent, position and size.
     */
    public void reset() {
        for (ConstraintAnchor anchor : anchors) {
            anchor.reset();
        }
        parent = null;
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    /**
     * Each anchor gets a fresh strength variable for the coming solve.
     */
    public void applyContext(RenderContext renderContext) {
        for (ConstraintAnchor anchor : anchors) {
            anchor.ensureStrength(renderContext);
        }
    }

    public ConstraintAnchor getAnchor(ConstraintAnchor.Type type) {
        switch (type) {
            case LEFT:
                return left;
            case TOP:
                return top;
            case RIGHT:
                return right;
            case BOTTOM:
                return bottom;
            case BASELINE:
                return baseline;
            case CENTER:
                return center;
            case CENTER_X:
                return centerX;
            case CENTER_Y:
                return centerY;
            default:
                return null;
        }
    }

    /**
     * The widget sits in a vertical chain when its top or bottom anchor is linked back by the
     * anchor it targets.
     */
    public boolean isInVerticalChain() {
        return (top.target != null && top.target.target == top) || (bottom.target != null && bottom.target.target == bottom);
    }

    public boolean hasBaseline() {
        return baselineDistance > 0;
    }

    public ConstraintWidget getParent() {
        return parent;
    }

    public void setParent(ConstraintWidget widget) {
        parent = widget;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public int getHeight() {
        return height;
    }

    public int getBaselineDistance() {
        return baselineDistance;
    }

    public float getDimensionRatio() {
        return dimensionRatio;
    }

    public int getDimensionRatioSide() {
        return dimensionRatioSide;
    }

    public float getHorizontalBiasPercent() {
        return horizontalBiasPercent;
    }

    public float getVerticalBiasPercent() {
        return verticalBiasPercent;
    }

    public DimensionBehaviour getVerticalDimensionBehaviour() {
        return verticalDimensionBehaviour;
    }

    public String getDebugName() {
        return debugName;
    }
}
