/*
 * Wraps a string as a Value3.Base whose asString returns the held text unchanged.
 */
package unnamed;

/**
 * A string value.
 */
public final class StringValue extends Value3.Base {

    public final String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public String asString() {
        return value;
    }
}
