package unnamed;

/**
 * A dispatcher that can also resume work after a delay, as event loops do; the pieces only test
 * for it and hand it on.
 */
public interface Delay {
}
