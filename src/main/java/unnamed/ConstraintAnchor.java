package unnamed;

import java.util.HashSet;

/**
 * This class represents one of the constraint held by a ConstraintWidget.
 * A constraint can be connected to a target, which can be another ConstraintAnchor
 * Constraints have types:
 * - none: the constraint is not set
 * - left and right: horizontal constraints
 * - bottom and top: vertical constraints
 * - baseline: text baseline constraint
 * - centers (centerX or centerY): special constraints allowing to center the widget
 * in another one.
 */
public class ConstraintAnchor {

    public enum Type {
        NONE, LEFT, TOP, RIGHT, BOTTOM, BASELINE, CENTER, CENTER_X, CENTER_Y
    }

    public final ConstraintWidget owner;
    public final Type type;

    /**
     * Back-links from anchors connected to this one. Created lazily on first connect, and null
     * means none yet.
     */
    public HashSet<ConstraintAnchor> targets = null;
    public ConstraintAnchor target;
    public int margin = 0;
    public LinearVariable strength;

    // the goneMargin is used when target's status is GONE.
    public int goneMargin = -1;

    public ConstraintAnchor(ConstraintWidget owner, Type type) {
        this.owner = owner;
        this.type = type;
    }

    public ConstraintWidget getOwner() {
        return owner;
    }

    public ConstraintAnchor getTarget() {
        return target;
    }

    public Type getType() {
        return type;
    }

    public LinearVariable getStrength() {
        return strength;
    }

    /**
     * Reset the anchor, clearing all its constraints
     */
    public void reset() {
        // The back-link is removed before target is dropped, so the old target's hasDependents no
        // longer counts this anchor.
        if (target != null) {
            if (target.targets != null) {
                target.targets.remove(this);
            }
        }
        target = null;
        margin = 0;
        goneMargin = -1;
    }

    /**
     * Connect this ConstraintAnchor to a target ConstraintAnchor
     *
     * @param target     the target ConstraintAnchor we are connecting to
     * @param margin     the margin we want to keep
     * @param goneMargin the margin used if the target is GONE
     * @param forceConnection true if we want to force the connection, even if the
     *                        connection is not valid
     * @return true if we successfully connected, false otherwise
     */
    public boolean connect(ConstraintAnchor target, int margin, int goneMargin, boolean forceConnection) {
        // A null target acts as reset and counts as success.
        if (target == null) {
            reset();
            return true;
        }
        if (!forceConnection && !isValidConnection(target)) {
            return false;
        }
        this.target = target;
        if (this.target.targets == null) {
            this.target.targets = new HashSet<ConstraintAnchor>();
        }
        this.target.targets.add(this);
        // Negative margins are clamped to 0. goneMargin is stored as given, and -1 means unused.
        if (margin > 0) {
            this.margin = margin;
        } else {
            this.margin = 0;
        }
        this.goneMargin = goneMargin;
        return true;
    }

    /**
     * Compute and return the real margin, based on the widget's visibility and its
     * anchor target.
     *
     * @return the computed margin
     */
    public int getMargin() {
        // The same value the target check below treats as gone. Such an owner contributes no
        // margin.
        if (owner.getVisibility() == 8) {
            return 0;
        }
        // Example: with margin 16 and goneMargin 4, a gone target gives 4. With goneMargin -1 it
        // gives 16.
        if (goneMargin > -1) {
            // if our target points to a gone viewgroup, we return the goneMargin.
            if (target != null && target.owner.getVisibility() == 8) {
                return goneMargin;
            }
        }
        return margin;
    }

    /**
     * Test if we're connected to a target
     *
     * @return true if connected
     */
    public boolean isConnected() {
        return target != null;
    }


    /**
     * Return true if it's a valid connection (depending on the ConstraintAnchor types)
     *
     * @param to the target ConstraintAnchor
     * @return true if it's a valid connection
     */
    public boolean isValidConnection(ConstraintAnchor to) {
        if (to == null) {
            return false;
        }
        // from is the target's type, not this anchor's.
        Type from = to.getType();

        // Same-type links are always valid, except BASELINE, which needs a baseline on both
        // owners.
        if (from == type) {
            return (type != Type.BASELINE || (to.getOwner().hasBaseline() && getOwner().hasBaseline()));
        }
        switch (type) {
            // CENTER accepts any other type except BASELINE, CENTER_X and CENTER_Y.
            case CENTER:
                return from != Type.BASELINE && from != Type.CENTER_X && from != Type.CENTER_Y;
            case LEFT:
            case RIGHT:
                boolean isCompatible = from == Type.LEFT || from == Type.RIGHT;
                // A Guideline also accepts CENTER_X on the horizontal axis, and CENTER_Y on the
                // vertical axis below.
                if (to.getOwner() instanceof Guideline) {
                    return isCompatible || from == Type.CENTER_X;
                } else {
                    return isCompatible;
                }
            case TOP:
            case BOTTOM:
                isCompatible = from == Type.TOP || from == Type.BOTTOM;
                if (to.getOwner() instanceof Guideline) {
                    return isCompatible || from == Type.CENTER_Y;
                } else {
                    return isCompatible;
                }
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            // These types connect only to their own type, which was handled above.
            case NONE:
                return false;
        }
        // Reached only if a Type constant lacks a case above.
        throw new AssertionError(type.name());
    }

    /**
     * Check if this anchor has dependents (constraints that depend on this one)
     *
     * @return true if has dependents
     */
    public boolean hasDependents() {
        if (targets == null) {
            return false;
        }
        for (ConstraintAnchor anchor : targets) {
            // A dependent counts only when its opposite side is also connected. resolveSideAnchor
            // returns null for non-side types, so such dependents are skipped.
            ConstraintAnchor opposite = anchor.resolveSideAnchor();
            if (opposite != null && opposite.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Helper function.
     * Return the opposite anchor on the widget for left, right, top and bottom.
     *
     * @return The ConstraintAnchor related to the current anchor instance
     */
    public final ConstraintAnchor resolveSideAnchor() {
        // Example: LEFT gives owner.right, and TOP gives owner.bottom.
        switch (type) {
            case LEFT: {
                return owner.right;
            }
            case RIGHT: {
                return owner.left;
            }
            case TOP: {
                return owner.bottom;
            }
            case BOTTOM: {
                return owner.top;
            }
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            case CENTER:
            case NONE:
                return null;
        }
        throw new AssertionError(type.name());
    }

    /**
     * Ensure the solver has a strength instance.
     */
    public void ensureStrength(RenderContext context) {
        // An existing variable is reset and reused instead of replaced.
        if (strength == null) {
            strength = new LinearVariable(LinearVariable.Type.UNRESTRICTED, null);
        } else {
            strength.reset();
        }
    }

    @Override
    public String toString() {
        // Example: "name:LEFT", using the owner's debug name.
        return owner.getDebugName() + ":" + type.toString();
    }
}
