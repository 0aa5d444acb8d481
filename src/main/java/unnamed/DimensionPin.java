/*
 * A DimensionDependency that adds nothing but its constructor; VerticalRun uses it for baseline
 * links.
 */
package unnamed;

public class DimensionPin extends DimensionDependency {
    public DimensionPin(WidgetRun run) {
        super(run);
    }
}
