package unnamed;

/**
 * The group of runs a widget run is solved with.
 */
public class RunGroup {
}
