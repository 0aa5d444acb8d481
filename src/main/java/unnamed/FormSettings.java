package unnamed;

/**
 * What the loader hands to every document it opens.
 */
public class FormSettings {
}
