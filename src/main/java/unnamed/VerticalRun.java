/*
 * Lays out a widget vertically through a graph of four nodes: start (top), end (bottom), baseline
 * and dimension (height). apply wires these nodes to the nodes of the parent, the anchor targets
 * and the widget's horizontal run. It uses fixed-offset connections when the widget is measured
 * and its height is known, and dimension-aware connections otherwise. update reads the targets
 * apply set up, computes heights from a ratio, a percentage or the gap between targets, and places
 * start and end by the vertical bias. applyToWidget writes the resolved top back as the widget's
 * y, and the two reset methods clear the nodes for another pass.
 */
package unnamed;

public class VerticalRun extends WidgetRun {
    /**
     * Tied to start by the widget's baseline distance once apply connects it.
     */
    public DependencyNode baseline = new DependencyNode(this);
    /**
     * apply sets this to a DimensionPin when the height is unresolved and the widget has a
     * baseline; the baseline and start links made with connectWithDimension take it as their
     * dimension, and it stays null otherwise.
     */
    public DimensionDependency dimensionDependency = null;

    public VerticalRun(ConstraintWidget widget) {
        super(widget);
        this.start.type = DependencyNode.DependencyType.TOP;
        this.end.type = DependencyNode.DependencyType.BOTTOM;
        this.baseline.type = DependencyNode.DependencyType.BASELINE;
        this.orientation = 1;
    }

    @Override
    public void update(Measure measure) {
        // START calls onResolveEnd and END calls onResolveStart, then sizing and positioning
        // continue below; CENTER, which apply sets when both sides are anchored outside a chain,
        // hands everything to resolveBetween and returns.
        switch (this.alignment) {
            case START:
                onResolveEnd(measure);
                break;
            case END:
                onResolveStart(measure);
                break;
            case CENTER:
                ConstraintWidget widget = this.widget;
                resolveBetween(measure, widget.top, widget.bottom, 1);
                return;
            default:
                break;
        }
        DependencyNode dimensionNode = this.dimension;
        // Only an unresolved MATCH_CONSTRAINT height whose inputs are ready gets sized here;
        // matchConstraintDefaultHeight values other than 2 and 3 leave it unresolved.
        if (dimensionNode.readyToSolve && !dimensionNode.resolved && this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            ConstraintWidget constraintWidget = this.widget;
            int defaultHeight = constraintWidget.matchConstraintDefaultHeight;
            int size;
            if (defaultHeight != 2) {
                // size from the horizontal dimension and the dimension ratio
                if (defaultHeight == 3 && constraintWidget.horizontalRun.dimension.resolved) {
                    // Sides -1 and 1 divide the width by the ratio, side 0 multiplies, and any
                    // other side gives 0; adding 0.5 rounds to nearest. With width 300 and ratio
                    // 1.5, side 1 gives 200 and side 0 gives 450.
                    int side = constraintWidget.getDimensionRatioSide();
                    if (side != -1) {
                        if (side != 0) {
                            if (side == 1) {
                                size = (int) (this.widget.horizontalRun.dimension.value / this.widget.getDimensionRatio() + 0.5f);
                            } else {
                                size = 0;
                            }
                        } else {
                            size = (int) ((this.widget.horizontalRun.dimension.value * this.widget.getDimensionRatio()) + 0.5f);
                        }
                    } else {
                        size = (int) (this.widget.horizontalRun.dimension.value / this.widget.getDimensionRatio() + 0.5f);
                    }
                    this.dimension.resolve(size);
                }
            } else {
                // size as a percentage of the parent's height
                ConstraintWidget parent = constraintWidget.getParent();
                if (parent != null && parent.verticalRun.dimension.resolved) {
                    // The percentage is a fraction: a parent 800 high with 0.25 gives (int)(200 +
                    // 0.5) = 200.
                    size = (int) ((parent.verticalRun.dimension.value * this.widget.matchConstraintPercentHeight) + 0.5f);
                    this.dimension.resolve(size);
                }
            }
        }
        DependencyNode startNode = this.start;
        DependencyNode endNode;
        // Positioning needs both sides ready, and if start, end and height are all resolved there
        // is nothing left to do.
        if (startNode.readyToSolve && (endNode = this.end).readyToSolve) {
            if (startNode.resolved && endNode.resolved && this.dimension.resolved) {
                return;
            }
            // For a MATCH_CONSTRAINT height with matchConstraintDefaultWidth 0 outside a vertical
            // chain, start and end sit on their first targets plus margins and the height is the
            // gap between them. Targets 100 and 500 with margins 10 and -20 give start 110, end
            // 480 and height 370.
            if (!this.dimension.resolved && this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && this.widget.matchConstraintDefaultWidth == 0 && !this.widget.isInVerticalChain()) {
                DependencyNode startTarget = this.start.targets.get(0);
                DependencyNode endTarget = this.end.targets.get(0);
                int startPos = startTarget.value + this.start.margin;
                int endPos = endTarget.value + this.end.margin;
                this.start.resolve(startPos);
                this.end.resolve(endPos);
                this.dimension.resolve(endPos - startPos);
                return;
            }
            // With resolution 1 the height is the smaller of the available gap and wrapValue: a
            // gap of 300 with wrap 120 gives 120, and a gap of 80 gives 80.
            if (!this.dimension.resolved && this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && this.resolution == 1 && this.start.targets.size() > 0 && this.end.targets.size() > 0) {
                DependencyNode startTarget = this.start.targets.get(0);
                DependencyNode endTarget = this.end.targets.get(0);
                int startPos = startTarget.value + this.start.margin;
                int available = endTarget.value + this.end.margin - startPos;
                DimensionDependency dimensionDependency = this.dimension;
                int wrapValue = dimensionDependency.wrapValue;
                if (available < wrapValue) {
                    dimensionDependency.resolve(available);
                } else {
                    dimensionDependency.resolve(wrapValue);
                }
            }
            // Placement waits until the height is known and both sides have targets.
            if (!this.dimension.resolved || this.start.targets.size() <= 0 || this.end.targets.size() <= 0) {
                return;
            }
            DependencyNode startTarget = this.start.targets.get(0);
            DependencyNode endTarget = this.end.targets.get(0);
            int startPos = startTarget.value + this.start.margin;
            int endPos = endTarget.value + this.end.margin;
            float bias = this.widget.getVerticalBiasPercent();
            // When both sides point at the same node, margins are dropped and the bias is forced
            // to 0.5 so the widget centres on it.
            if (startTarget == endTarget) {
                startPos = startTarget.value;
                endPos = endTarget.value;
                bias = 0.5f;
            }
            // The leftover space is split by the bias: targets 0 and 400, height 100 and bias 0.3
            // give distance 300, start (int)(0.5 + 90) = 90 and end 190. A height larger than the
            // gap makes the distance negative and shifts start before its target.
            int distance = ((endPos - startPos) - this.dimension.value);
            this.start.resolve((int) ((startPos + 0.5f) + (distance * bias)));
            this.end.resolve(this.start.value + this.dimension.value);
        }
    }

    @Override
    public void apply() {
        // A measured widget's height is taken as final, so the dimension is resolved before any
        // wiring.
        if (this.widget.measured) {
            this.dimension.resolve(this.widget.getHeight());
        }
        if (this.dimension.resolved) {
            // A sized MATCH_PARENT widget in a FIXED-height parent is pinned to the parent's start
            // and end, using the top margin and the negated bottom margin, and skips all other
            // wiring.
            if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
                ConstraintWidget parent = this.widget.getParent();
                if (parent != null && parent.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED) {
                    connect(this.start, parent.verticalRun.start, this.widget.top.getMargin());
                    connect(this.end, parent.verticalRun.end, -this.widget.bottom.getMargin());
                    return;
                }
            }
        } else {
            // The height is unknown here, so the behaviour is reread from the widget, and this is
            // the only place the baseline DimensionPin is created.
            this.dimensionBehaviour = this.widget.getVerticalDimensionBehaviour();
            if (this.widget.hasBaseline()) {
                this.dimensionDependency = new DimensionPin(this);
            }
            if (this.dimensionBehaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
                    ConstraintWidget parent = this.widget.getParent();
                    if (parent != null && parent.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED) {
                        // A parent 600 high with margins 20 and 30 gives a height of 550.
                        int height = (parent.getHeight() - this.widget.top.getMargin()) - this.widget.bottom.getMargin();
                        connect(this.start, parent.verticalRun.start, this.widget.top.getMargin());
                        connect(this.end, parent.verticalRun.end, -this.widget.bottom.getMargin());
                        this.dimension.resolve(height);
                        return;
                    }
                }
                // Behaviours other than FIXED and the parent-pinned MATCH_PARENT case leave the
                // dimension unresolved here.
                if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.FIXED) {
                    this.dimension.resolve(this.widget.getHeight());
                }
            }
        }
        // A measured, sized widget is linked with plain offsets. anchors[2] feeds start with its
        // margin, anchors[3] feeds end with its negated margin, and anchors[4] feeds baseline; the
        // first matching case wins and the method returns.
        if (this.dimension.resolved && this.widget.measured) {
            ConstraintAnchor[] measuredAnchors = this.widget.anchors;
            if (measuredAnchors[2].target != null && measuredAnchors[3].target != null) {
                // Inside a vertical chain only the margins are stored on the nodes, and no
                // connection is made here.
                if (this.widget.isInVerticalChain()) {
                    this.start.margin = this.widget.anchors[2].getMargin();
                    this.end.margin = -this.widget.anchors[3].getMargin();
                } else {
                    DependencyNode startTarget = getTargetNode(this.widget.anchors[2]);
                    if (startTarget != null) {
                        connect(this.start, startTarget, this.widget.anchors[2].getMargin());
                    }
                    DependencyNode endTarget = getTargetNode(this.widget.anchors[3]);
                    if (endTarget != null) {
                        connect(this.end, endTarget, -this.widget.anchors[3].getMargin());
                    }
                    this.start.delegateToWidgetRun = true;
                    this.end.delegateToWidgetRun = true;
                }
                if (this.widget.hasBaseline()) {
                    connect(this.baseline, this.start, this.widget.getBaselineDistance());
                }
            } else if (measuredAnchors[2].target != null) {
                DependencyNode target = getTargetNode(measuredAnchors[2]);
                if (target != null) {
                    connect(this.start, target, this.widget.anchors[2].getMargin());
                    // end is tied to start with the known height as offset.
                    connect(this.end, this.start, this.dimension.value);
                    if (this.widget.hasBaseline()) {
                        connect(this.baseline, this.start, this.widget.getBaselineDistance());
                    }
                }
            } else if (measuredAnchors[3].target != null) {
                DependencyNode target = getTargetNode(measuredAnchors[3]);
                if (target != null) {
                    connect(this.end, target, -this.widget.anchors[3].getMargin());
                    // With only the bottom anchored, start is tied to end with the negated height.
                    connect(this.start, this.end, -this.dimension.value);
                }
                if (this.widget.hasBaseline()) {
                    connect(this.baseline, this.start, this.widget.getBaselineDistance());
                }
            } else if (measuredAnchors[4].target != null) {
                DependencyNode target = getTargetNode(measuredAnchors[4]);
                if (target != null) {
                    connect(this.baseline, target, 0);
                    // With only the baseline anchored, baseline sits on its target, start lies the
                    // baseline distance above it, and end lies the height below start.
                    connect(this.start, this.baseline, -this.widget.getBaselineDistance());
                    connect(this.end, this.start, this.dimension.value);
                }
            } else if (!(this.widget instanceof Guideline) && this.widget.getParent() != null && this.widget.getAnchor(ConstraintAnchor.Type.CENTER).target == null) {
                DependencyNode parentStart = this.widget.getParent().verticalRun.start;
                connect(this.start, parentStart, this.widget.getY());
                connect(this.end, this.start, this.dimension.value);
                if (this.widget.hasBaseline()) {
                    connect(this.baseline, this.start, this.widget.getBaselineDistance());
                }
            }
            return;
        } else if (this.dimension.resolved || this.dimensionBehaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            // When the height is known but the widget isn't measured, or the behaviour isn't
            // MATCH_CONSTRAINT, the run registers itself as a dependency of its own dimension
            // node.
            this.dimension.addDependency(this);
        } else {
            // An unsized MATCH_CONSTRAINT height depends on the parent's height in mode 2, or on
            // this widget's horizontal size in mode 3, and start and end become dependents of it.
            // Mode 3 is skipped in a vertical chain or when matchConstraintDefaultWidth is also 3,
            // and other modes link nothing.
            switch (this.widget.matchConstraintDefaultHeight) {
                case 2: {
                    ConstraintWidget parent = this.widget.getParent();
                    if (parent == null) {
                        break;
                    }
                    DependencyNode parentDimension = parent.verticalRun.dimension;
                    this.dimension.targets.add(parentDimension);
                    parentDimension.dependencies.add(this.dimension);
                    this.dimension.delegateToWidgetRun = true;
                    this.dimension.dependencies.add(this.start);
                    this.dimension.dependencies.add(this.end);
                    break;
                }
                case 3: {
                    if (this.widget.isInVerticalChain() || this.widget.matchConstraintDefaultWidth == 3) {
                        break;
                    }
                    WidgetRun widgetRun = this.widget.horizontalRun;
                    DependencyNode horizontalDimension = widgetRun.dimension;
                    this.dimension.targets.add(horizontalDimension);
                    horizontalDimension.dependencies.add(this.dimension);
                    this.dimension.delegateToWidgetRun = true;
                    this.dimension.dependencies.add(this.start);
                    this.dimension.dependencies.add(this.end);
                    break;
                }
                default:
                    break;
            }
        }
        // This second wiring pass covers runs not settled above; connectWithDimension links with a
        // factor of 1 or -1 and a dimension node in place of a fixed offset.
        ConstraintAnchor[] anchors = this.widget.anchors;
        if (anchors[2].target != null && anchors[3].target != null) {
            if (this.widget.isInVerticalChain()) {
                this.start.margin = this.widget.anchors[2].getMargin();
                this.end.margin = -this.widget.anchors[3].getMargin();
            } else {
                DependencyNode startTarget = getTargetNode(this.widget.anchors[2]);
                DependencyNode endTarget = getTargetNode(this.widget.anchors[3]);
                // When both sides are anchored outside a chain, the run depends on both targets
                // and switches to CENTER alignment, so update later places it through
                // resolveBetween.
                startTarget.addDependency(this);
                endTarget.addDependency(this);
                this.alignment = WidgetRun.Alignment.CENTER;
            }
            if (this.widget.hasBaseline()) {
                connectWithDimension(this.baseline, this.start, 1, this.dimensionDependency);
            }
        } else if (anchors[2].target != null) {
            DependencyNode target = getTargetNode(anchors[2]);
            if (target != null) {
                connect(this.start, target, this.widget.anchors[2].getMargin());
                connectWithDimension(this.end, this.start, 1, this.dimension);
                if (this.widget.hasBaseline()) {
                    connectWithDimension(this.baseline, this.start, 1, this.dimensionDependency);
                }
                // A MATCH_CONSTRAINT height with a positive ratio and a MATCH_CONSTRAINT width
                // becomes a dependent of the horizontal dimension, with this run as its
                // updateDelegate.
                if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && this.widget.getDimensionRatio() > 0.0f && this.widget.horizontalRun.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    this.widget.horizontalRun.dimension.dependencies.add(this.dimension);
                    this.dimension.targets.add(this.widget.horizontalRun.dimension);
                    this.dimension.updateDelegate = this;
                }
            }
        } else if (anchors[3].target != null) {
            DependencyNode target = getTargetNode(anchors[3]);
            if (target != null) {
                connect(this.end, target, -this.widget.anchors[3].getMargin());
                connectWithDimension(this.start, this.end, -1, this.dimension);
                if (this.widget.hasBaseline()) {
                    connectWithDimension(this.baseline, this.start, 1, this.dimensionDependency);
                }
            }
        } else if (anchors[4].target != null) {
            DependencyNode target = getTargetNode(anchors[4]);
            if (target != null) {
                connect(this.baseline, target, 0);
                connectWithDimension(this.start, this.baseline, -1, this.dimensionDependency);
                connectWithDimension(this.end, this.start, 1, this.dimension);
            }
        } else if (!(this.widget instanceof Guideline) && this.widget.getParent() != null) {
            DependencyNode parentStart = this.widget.getParent().verticalRun.start;
            connect(this.start, parentStart, this.widget.getY());
            connectWithDimension(this.end, this.start, 1, this.dimension);
            if (this.widget.hasBaseline()) {
                connectWithDimension(this.baseline, this.start, 1, this.dimensionDependency);
            }
            if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && this.widget.getDimensionRatio() > 0.0f && this.widget.horizontalRun.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                this.widget.horizontalRun.dimension.dependencies.add(this.dimension);
                this.dimension.targets.add(this.widget.horizontalRun.dimension);
                this.dimension.updateDelegate = this;
            }
        }
        // With no targets there is nothing upstream to wait for, so the dimension is marked ready
        // to solve at once.
        if (this.dimension.targets.size() == 0) {
            this.dimension.readyToSolve = true;
        }
    }

    @Override
    public void applyToWidget() {
        if (this.start.resolved) {
            // Only the top position is written back; the height is not applied here.
            this.widget.setY(this.start.value);
        }
    }

    @Override
    public void clearResolution() {
        // Unlike resetFinalResolution, this drops runGroup and calls clear() on the dimension as
        // well.
        this.runGroup = null;
        this.start.clear();
        this.end.clear();
        this.baseline.clear();
        this.dimension.clear();
        this.resolved = false;
    }

    @Override
    public boolean canResolve() {
        // Only a MATCH_CONSTRAINT height whose matchConstraintDefaultHeight is not 0 reports
        // false.
        if (this.dimensionBehaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return true;
        }
        if (this.widget.matchConstraintDefaultHeight == 0) {
            return true;
        }
        return false;
    }

    /**
     * Keeps runGroup and does not call clear() on the dimension; it only marks the dimension
     * unresolved.
     */
    public void resetFinalResolution() {
        this.resolved = false;
        this.start.clear();
        this.start.resolved = false;
        this.end.clear();
        this.end.resolved = false;
        this.baseline.clear();
        this.baseline.resolved = false;
        this.dimension.resolved = false;
    }

    @Override
    public String toString() {
        return "VerticalRun " + this.widget.getDebugName();
    }
}
