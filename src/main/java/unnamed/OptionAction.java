package unnamed;

/**
 * What an option does when it is set.
 */
public interface OptionAction {
}
