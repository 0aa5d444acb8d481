package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One edge or size of a widget run in the dependency graph. It resolves once every target has
 * resolved, and then tells its dependencies.
 */
public class DependencyNode implements Measure {
    public enum DependencyType {
        UNKNOWN, HORIZONTAL_DIMENSION, VERTICAL_DIMENSION, LEFT, RIGHT, TOP, BOTTOM, BASELINE
    }

    public Measure updateDelegate = null;
    public boolean delegateToWidgetRun = false;
    public boolean readyToSolve = false;
    public WidgetRun run;
    public DependencyType type = DependencyType.UNKNOWN;
    public int margin;
    public int value;
    public int marginFactor = 1;
    public DimensionDependency marginDependency = null;
    public boolean resolved = false;
    public List<Measure> dependencies = new ArrayList<>();
    public List<DependencyNode> targets = new ArrayList<>();

    public DependencyNode(WidgetRun run) {
        this.run = run;
    }

    /**
     * The first value holds; later calls are ignored.
     */
    public void resolve(int value) {
        if (resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        for (Measure dependency : dependencies) {
            dependency.update(dependency);
        }
    }

    /**
     * With all targets resolved the node is ready; a node delegated to its run lets the run
     * resolve it, else a single positional target resolves it at that target plus the margin
     * (the margin dependency's size times marginFactor, once that is resolved).
     */
    @Override
    public void update(Measure measure) {
        for (DependencyNode target : targets) {
            if (!target.resolved) {
                return;
            }
        }
        readyToSolve = true;
        if (updateDelegate != null) {
            updateDelegate.update(this);
        }
        if (delegateToWidgetRun) {
            run.update(this);
            return;
        }
        DependencyNode target = null;
        int count = 0;
        for (DependencyNode node : targets) {
            if (!(node instanceof DimensionDependency)) {
                target = node;
                count++;
            }
        }
        if (target != null && count == 1 && target.resolved) {
            if (marginDependency != null) {
                if (!marginDependency.resolved) {
                    return;
                }
                margin = marginFactor * marginDependency.value;
            }
            resolve(target.value + margin);
        }
        if (updateDelegate != null) {
            updateDelegate.update(this);
        }
    }

    /**
     * A dependency added after the node resolved is told at once.
     */
    public void addDependency(Measure dependency) {
        dependencies.add(dependency);
        if (resolved) {
            dependency.update(dependency);
        }
    }

    public void clear() {
        targets.clear();
        dependencies.clear();
        resolved = false;
        value = 0;
        readyToSolve = false;
        delegateToWidgetRun = false;
    }
}
