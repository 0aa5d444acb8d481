package unnamed;

/**
 * Receives parse problems by severity; only error and fatalError may throw.
 */
public interface ErrorHandler {
    public void warning(ParseException3 exception);

    public void error(ParseException3 exception) throws ParseException3;

    public void fatalError(ParseException3 exception) throws ParseException3;
}
