/*
 * Base of a per-widget, per-axis run in a constraint layout dependency graph. Each run owns start
 * and end position nodes and a dimension node, and connect and connectWithDimension link nodes by
 * recording each edge on both ends. resolveDimension fills the dimension from the available
 * distance, a clamp, a parent percentage or a ratio taken from the other axis. resolveBetween
 * places start and end once both anchor targets are resolved. Subclasses supply apply,
 * applyToWidget, clearResolution and canResolve.
 */
package unnamed;

public abstract class WidgetRun implements Measure {
    public ConstraintWidget widget;
    /**
     * Selects how resolveDimension derives a size; only 0 to 3 have an effect, and any other value
     * leaves the dimension unresolved.
     */
    public int resolution;
    public RunGroup runGroup;
    public ConstraintWidget.DimensionBehaviour dimensionBehaviour;
    public DimensionDependency dimension = new DimensionDependency(this);
    public int orientation = 0;

    public boolean resolved = false;

    public DependencyNode start = new DependencyNode(this);

    public DependencyNode end = new DependencyNode(this);

    public Alignment alignment = Alignment.NONE;

    public enum Alignment {
        NONE,
        START,
        END,
        CENTER
    }

    public WidgetRun(ConstraintWidget constraintWidget) {
        this.widget = constraintWidget;
    }

    // Resolves the dimension according to the match-constraint type held in resolution
    public final void resolveDimension(int orientation, int distance) {
        int type = this.resolution;
        // Example: a distance of 120 with a minimum width of 150 resolves to 150.
        if (type == 0) {
            this.dimension.resolve(clampDimension(distance, orientation));
        } else if (type == 1) {
            // Uses the clamped wrap size unless the distance is smaller. Example: wrap 80 and
            // distance 60 give 60.
            this.dimension.resolve(Math.min(clampDimension(this.dimension.wrapValue, orientation), distance));
        } else if (type == 2) {
            ConstraintWidget parent = this.widget.getParent();
            if (parent != null) {
                DependencyNode dependencyNode = (orientation == 0 ? parent.horizontalRun : parent.verticalRun).dimension;
                if (dependencyNode.resolved) {
                    float percent = this.widget.matchConstraintPercentWidth;
                    if (orientation != 0) {
                        percent = this.widget.matchConstraintPercentHeight;
                    }
                    // Adding 0.5 before truncation rounds the result. Example: percent 0.5 of a
                    // parent 301 wide gives 150.5 + 0.5 = 151, which is then clamped. Nothing
                    // resolves while the parent dimension is unresolved.
                    this.dimension.resolve(clampDimension((int) ((percent * ((float) dependencyNode.value)) + 0.5f), orientation));
                }
            }
        } else if (type == 3) {
            ConstraintWidget constraintWidget = this.widget;
            WidgetRun widgetRun = constraintWidget.horizontalRun;
            ConstraintWidget.DimensionBehaviour horizontalBehaviour = widgetRun.dimensionBehaviour;
            ConstraintWidget.DimensionBehaviour matchConstraint = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
            // The ratio case is skipped when both axes use the ratio rule, since neither size can
            // then come from the other.
            if (horizontalBehaviour != matchConstraint || widgetRun.resolution != 3 || constraintWidget.verticalRun.dimensionBehaviour != matchConstraint || constraintWidget.verticalRun.resolution != 3) {
                // For width the source is the vertical run; otherwise widgetRun stays the
                // horizontal run.
                if (orientation == 0) {
                    widgetRun = constraintWidget.verticalRun;
                }
                if (widgetRun.dimension.resolved) {
                    float ratio = constraintWidget.getDimensionRatio();
                    // Width is ratio times height, and height is width divided by ratio, both
                    // rounded. Example: ratio 2 with height 100 gives width 200, and width 200
                    // gives height 100.
                    this.dimension.resolve(orientation == 1 ? (int) ((((float) widgetRun.dimension.value) / ratio) + 0.5f) : (int) ((ratio * ((float) widgetRun.dimension.value)) + 0.5f));
                }
            }
        }
    }

    // Node of the target anchor within the run of the given orientation
    public final DependencyNode getTargetNodeForOrientation(ConstraintAnchor constraintAnchor, int orientation) {
        ConstraintAnchor constraintAnchor2 = constraintAnchor.target;
        if (constraintAnchor2 == null) {
            return null;
        }
        ConstraintWidget constraintWidget = constraintAnchor2.owner;
        WidgetRun widgetRun = orientation == 0 ? constraintWidget.horizontalRun : constraintWidget.verticalRun;
        // Picks start or end by anchor side within the run of the requested axis; any other anchor
        // type gives null.
        switch (constraintAnchor2.type) {
            case LEFT:
            case TOP:
                return widgetRun.start;
            case RIGHT:
            case BOTTOM:
                return widgetRun.end;
            default:
                return null;
        }
    }

    public abstract void apply();

    public abstract void applyToWidget();

    public abstract void clearResolution();

    public final int clampDimension(int value, int orientation) {
        int clamped;
        if (orientation == 0) {
            ConstraintWidget constraintWidget = this.widget;
            int maxWidth = constraintWidget.matchConstraintMaxWidth;
            // The minimum always applies, the maximum only when positive, so 0 means no upper
            // limit. Example: minimum 50, maximum 0 and value 30 give 50.
            clamped = Math.max(constraintWidget.matchConstraintMinWidth, value);
            if (maxWidth > 0) {
                clamped = Math.min(maxWidth, clamped);
            }
            if (clamped == value) {
                return value;
            }
        } else {
            ConstraintWidget constraintWidget2 = this.widget;
            int maxHeight = constraintWidget2.matchConstraintMaxHeight;
            clamped = Math.max(constraintWidget2.matchConstraintMinHeight, value);
            if (maxHeight > 0) {
                clamped = Math.min(maxHeight, clamped);
            }
            if (clamped == value) {
                return value;
            }
        }
        return clamped;
    }

    public final void connect(DependencyNode dependencyNode, DependencyNode dependencyNode2, int margin) {
        // The margin is stored on the dependent node and replaced on each call, so a node keeps
        // only the last margin.
        dependencyNode.targets.add(dependencyNode2);
        dependencyNode.margin = margin;
        dependencyNode2.dependencies.add(dependencyNode);
    }

    public final void connectWithDimension(DependencyNode dependencyNode, DependencyNode dependencyNode2, int marginFactor, DimensionDependency dimensionDependency) {
        dependencyNode.targets.add(dependencyNode2);
        // Besides its target, the node waits on this run's dimension and is registered as a
        // dependent of dimensionDependency, with marginFactor stored instead of a fixed margin.
        dependencyNode.targets.add(this.dimension);
        dependencyNode.marginFactor = marginFactor;
        dependencyNode.marginDependency = dimensionDependency;
        dependencyNode2.dependencies.add(dependencyNode);
        dimensionDependency.dependencies.add(dependencyNode);
    }

    public long getResolvedDimension() {
        DimensionDependency dimensionDependency = this.dimension;
        if (dimensionDependency.resolved) {
            return (long) dimensionDependency.value;
        }
        // An unresolved dimension yields 0, the same value as a resolved size of 0.
        return 0;
    }

    public final DependencyNode getTargetNode(ConstraintAnchor constraintAnchor) {
        ConstraintAnchor constraintAnchor2 = constraintAnchor.target;
        if (constraintAnchor2 == null) {
            return null;
        }
        ConstraintWidget constraintWidget = constraintAnchor2.owner;
        // Unlike getTargetNodeForOrientation, the anchor type alone selects the run, and BASELINE
        // maps to the vertical run's baseline node.
        switch (constraintAnchor2.type) {
            case LEFT:
                return constraintWidget.horizontalRun.start;
            case RIGHT:
                return constraintWidget.horizontalRun.end;
            case TOP:
                return constraintWidget.verticalRun.start;
            case BASELINE:
                return constraintWidget.verticalRun.baseline;
            case BOTTOM:
                return constraintWidget.verticalRun.end;
            default:
                return null;
        }
    }

    public boolean isResolved() {
        return this.resolved;
    }

    public abstract boolean canResolve();

    public void resolveBetween(Measure measure, ConstraintAnchor constraintAnchor, ConstraintAnchor constraintAnchor2, int orientation) {
        DependencyNode targetNode = getTargetNode(constraintAnchor);
        DependencyNode targetNode2 = getTargetNode(constraintAnchor2);
        if (targetNode.resolved && targetNode2.resolved) {
            int margin = targetNode.value + constraintAnchor.getMargin();
            int margin2 = targetNode2.value - constraintAnchor2.getMargin();
            // The start anchor's margin is added and the end anchor's subtracted, so distance is
            // the room left between the bounds.
            int distance = margin2 - margin;
            if (!this.dimension.resolved && this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                resolveDimension(orientation, distance);
            }
            DimensionDependency dimensionDependency = this.dimension;
            if (dimensionDependency.resolved) {
                if (dimensionDependency.value == distance) {
                    this.start.resolve(margin);
                } else {
                    float bias = orientation == 0 ? this.widget.getHorizontalBiasPercent() : this.widget.getVerticalBiasPercent();
                    // Both anchors aiming at one node means centring on a point, so the margins
                    // are dropped and the bias is forced to 0.5.
                    if (targetNode == targetNode2) {
                        margin = targetNode.value;
                        margin2 = targetNode2.value;
                        bias = 0.5f;
                    }
                    // Bias spreads the leftover space. Example: bounds 0 and 100, dimension 40 and
                    // bias 0.5 give start (int) (0 + 0.5 + 60 * 0.5) = 30 and end 70. A dimension
                    // larger than the space makes the leftover negative.
                    this.start.resolve((int) (((float) margin) + 0.5f + (((float) ((margin2 - margin) - this.dimension.value)) * bias)));
                    margin2 = this.start.value + this.dimension.value;
                }
                this.end.resolve(margin2);
            }
        }
    }

    /**
     * update, onResolveStart and onResolveEnd do nothing here; subclasses can override them.
     */
    @Override
    public void update(Measure measure) {
    }

    public void onResolveStart(Measure measure) {
    }

    public void onResolveEnd(Measure measure) {
    }
}
