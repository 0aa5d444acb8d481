package unnamed;

public abstract class SessionSource {

  /** Convenience method to create default impl. */
  public static SessionSource create() {
    return new DefaultSession();
  }

  /** @return the session. */
  public abstract SpanNameRecorder getSession();

  /**
   * Creates one recorder per instance at construction and returns it on every call.
   */
  public static final class DefaultSession extends SessionSource {

    public final SpanNameRecorder session = SpanNameRecorder.create();

    @Override
    public SpanNameRecorder getSession() {
      return session;
    }
  }
}
