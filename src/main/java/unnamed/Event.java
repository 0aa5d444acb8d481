package unnamed;

/**
 * A traced event: a raw network event or a message event.
 */
public abstract class Event {
}
