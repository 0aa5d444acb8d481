package unnamed;

/**
 * Trivial null pattern based implementation for {@link LoggerFactory3}.
 *
 */
public class NullLoggerFactory implements LoggerFactory3
{
  @Override
  public Logger getLogger(String name)
  {
    // Every name maps to the one shared NopLogger instance.
    return NopLogger.INSTANCE;
  }
}
