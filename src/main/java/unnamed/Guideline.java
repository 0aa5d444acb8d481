package unnamed;

/**
 * A guide line widget: other widgets' anchors connect to it, and it takes no content.
 */
public class Guideline extends ConstraintWidget {
}
