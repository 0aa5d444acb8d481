package unnamed;

public abstract class Value3 {

  /**
   * Creates a new {@link Value3} instance that represents the given string.
   *
   * @param v the string value.
   * @return the {@link Value3} instance.
   */
  public static Value3 of(String v) {
    return Value3.Base.stringValue(v);
  }

  
  
  public abstract static class Base extends Value3 {

    /**
     * The argument passes through io.opencensus.internal.Utils.checkNotNull with the label "stringValue" before it is
     * wrapped.
     */
    public static Value3 stringValue(String v) { return new StringValue(io.opencensus.internal.Utils.checkNotNull(v, "stringValue")); }

    public abstract String asString();

    
  }

}
