package unnamed;

/**
 * A part of the layout's dependency graph that is told when a node it depends on changes.
 */
public interface Measure {
    void update(Measure measure);
}
