/*
 * A widget that owns an ordered list of child widgets and keeps each child's parent link pointing
 * back to it. Applying a context and refreshing both walk the children depth first.
 */
package unnamed;

import java.util.ArrayList;

public class NodeContainer extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList();

    /**
     * Descends only into child containers and passes over leaf widgets.
     */
    public void refreshAll() {
        ArrayList<ConstraintWidget> list = this.children;
        if (list != null) {
            int size = list.size();

            for(int i = 0; i < size; ++i) {
                ConstraintWidget widget = this.children.get(i);
                if (widget instanceof NodeContainer) {
                    ((NodeContainer)widget).refreshAll();
                }
            }
        }

    }

    public void removeChild(ConstraintWidget widget) {
        this.children.remove(widget);
        widget.setParent(null);
    }

    /**
     * Empties the list but leaves the children's parent links as they were, unlike removeChild.
     */
    public void removeAllChildren() {
        this.children.clear();
    }

    @Override
    public void reset() {
        this.children.clear();
        super.reset();
    }

    @Override
    public void applyContext(RenderContext renderContext) {
        // The container applies the context to itself first, then to each child in list order.
        super.applyContext(renderContext);
        int size = this.children.size();

        for(int index = 0; index < size; ++index) {
            ConstraintWidget constraintWidget = this.children.get(index);
            constraintWidget.applyContext(renderContext);
        }
    }

    public void addChild(ConstraintWidget widget) {
        this.children.add(widget);
        // detach from the previous container before re-parenting
        if (widget.getParent() != null) {
            ((NodeContainer)widget.getParent()).removeChild(widget);
        }
        // This is set last because the old container's removeChild nulls the parent, and setting
        // it earlier would be undone.
        widget.setParent(this);
    }
}
