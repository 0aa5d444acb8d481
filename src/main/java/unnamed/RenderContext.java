package unnamed;

/**
 * What the solver shares while it solves: its variables by id.
 */
public class RenderContext {
    public LinearVariable[] indexedVariables = new LinearVariable[32];
}
