/*
 * Resolves a barrier's position in the constraint dependency graph. apply links the barrier's
 * start node to one edge node of each referenced widget and to its own horizontal or vertical run.
 * update then takes the smallest or largest of those edge values plus the margin. applyToWidget
 * copies the result to the widget's x or y. apply must run before update, because update reads the
 * targets it adds.
 */
package unnamed;

public class BarrierResolver extends WidgetRun {

	public BarrierResolver(ConstraintWidget widget) {
		super(widget);
	}

	// barrier types: 0 left, 1 right, 2 top, 3 bottom
	@Override public void update(Measure measure) {
		// Reads the resolved values of the edge nodes that apply put in start.targets.
		Barrier barrier = (Barrier) widget;
		int type = barrier.getBarrierType();
		int childSize = -1;
		int max = 0;
		for (DependencyNode node : start.targets) {
			int size = node.value;
			// childSize tracks the minimum, with -1 meaning no value seen yet; max tracks the
			// maximum and starts at 0.
			if (childSize == -1 || size < childSize) {
				childSize = size;
			}
			if (max < size) {
				max = size;
			}
		}
		// Left and top take the nearest edge, right and bottom the farthest: with edges 10, 40 and
		// 25 and margin 8, a left barrier resolves to 18 and a right one to 48.
		if (type == 0 || type == 2) {
			start.resolve((childSize + barrier.getMargin()));
		} else {
			start.resolve((max + barrier.getMargin()));
		}
	}

	@Override public void apply() {
		ConstraintWidget parent = widget;
		// Only Barrier widgets are wired; any other widget leaves the graph unchanged.
		if (!(parent instanceof Barrier)) {
			return;
		}
		start.delegateToWidgetRun = true;
		Barrier barrier = (Barrier) parent;
		int type = barrier.getBarrierType();
		boolean allowsGoneWidget = barrier.getAllowsGoneWidget();
		ConstraintWidget widget = null;
		ConstraintWidget depender = null;
		switch (type) {
			case 0:
				start.type = DependencyNode.DependencyType.LEFT;
				for (int i = 0; i < barrier.widgetsCount; i++) {
					widget = barrier.widgets[i];
					// With visibility 8 a widget is left out unless the barrier allows gone
					// widgets, so it cannot move the barrier.
					if (!allowsGoneWidget && widget.getVisibility() == 8) {
						continue;
					}
					DependencyNode node = widget.horizontalRun.start;
					// Linked both ways, so the child edge lists start as a dependent and start
					// lists the edge as a target for update to read.
					node.dependencies.add(start);
					start.targets.add(node);
				}
				depender = parent;
				// Also ties start to the barrier's own run nodes on the same axis, through
				// addTarget.
				addTarget(depender.horizontalRun.start);
				addTarget(depender.horizontalRun.end);
				break;
			case 1:
				start.type = DependencyNode.DependencyType.RIGHT;
				for (int i = 0; i < barrier.widgetsCount; i++) {
					widget = barrier.widgets[i];
					if (!allowsGoneWidget && widget.getVisibility() == 8) {
						continue;
					}
					DependencyNode node = widget.horizontalRun.end;
					node.dependencies.add(start);
					start.targets.add(node);
				}
				depender = parent;
				addTarget(depender.horizontalRun.start);
				addTarget(depender.horizontalRun.end);
				break;
			case 2:
				start.type = DependencyNode.DependencyType.TOP;
				for (int i = 0; i < barrier.widgetsCount; i++) {
					widget = barrier.widgets[i];
					if (!allowsGoneWidget && widget.getVisibility() == 8) {
						continue;
					}
					DependencyNode node = widget.verticalRun.start;
					node.dependencies.add(start);
					start.targets.add(node);
				}
				depender = parent;
				addTarget(depender.verticalRun.start);
				addTarget(depender.verticalRun.end);
				break;
			case 3:
				start.type = DependencyNode.DependencyType.BOTTOM;
				for (int i = 0; i < barrier.widgetsCount; i++) {
					widget = barrier.widgets[i];
					if (!allowsGoneWidget && widget.getVisibility() == 8) {
						continue;
					}
					DependencyNode node = widget.verticalRun.end;
					node.dependencies.add(start);
					start.targets.add(node);
				}
				depender = parent;
				addTarget(depender.verticalRun.start);
				addTarget(depender.verticalRun.end);
				break;
		}
	}

	/**
	 * Reverse linking compared with the child loop: node becomes a dependency of start, and start
	 * a target of node.
	 */
	public final void addTarget(DependencyNode node) {
		start.dependencies.add(node);
		node.targets.add(start);
	}

	@Override public void applyToWidget() {
		ConstraintWidget parent = widget;
		if (parent instanceof Barrier) {
			Barrier barrier = (Barrier) parent;
			int type = barrier.getBarrierType();
			// Types 0 and 1 are horizontal, so the value becomes x; types 2 and 3 set y.
			if ((type == 0) || (type == 1)) {
				widget.setX(start.value);
			} else {
				widget.setY(start.value);
			}
		}
	}

	/**
	 * Drops the group membership and clears start, so the next layout pass resolves from scratch.
	 */
	@Override public void clearResolution() {
		runGroup = null;
		start.clear();
	}

	/**
	 * Always false, so the barrier is never resolved on its own; its value comes from update.
	 */
	@Override public boolean canResolve() {
		return false;
	}
}
