package unnamed;

/**
 * Base of the processors.
 */
public abstract class Processor {
}
