/*
 * Holds two request limits, maximum line length and maximum header count, in final fields built
 * through a Builder. The Builder starts both limits at -1, which is what DEFAULT holds. Its
 * setters return the builder for chaining, and build copies the current values into a new
 * instance, so one builder can produce several.
 */
package unnamed;

public class RequestLimits implements Cloneable {

    public static final RequestLimits DEFAULT = builder().build();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public int maxLineLength;
        public int maxHeaderCount;

        public Builder() {
            // -1 stays in place unless a setter changes it. The setters take any int without
            // checking.
            maxLineLength = -1;
            maxHeaderCount = -1;
        }

        public RequestLimits build() {
            return new RequestLimits(maxLineLength, maxHeaderCount);
        }

        public Builder setMaxHeaderCount(final int maxHeaderCount) {
            this.maxHeaderCount = maxHeaderCount;
            return this;
        }

        public Builder setMaxLineLength(final int maxLineLength) {
            this.maxLineLength = maxLineLength;
            return this;
        }
    }

    public final int maxLineLength;
    public final int maxHeaderCount;

    public RequestLimits(final int maxLineLength, final int maxHeaderCount) {
        this.maxLineLength = maxLineLength;
        this.maxHeaderCount = maxHeaderCount;
    }

    @Override
    public RequestLimits clone() throws CloneNotSupportedException {
        return (RequestLimits) super.clone();
    }

    public int getMaxHeaderCount() {
        return maxHeaderCount;
    }

    public int getMaxLineLength() {
        return maxLineLength;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[maxLineLength=").append(maxLineLength)
              .append(", maxHeaderCount=").append(maxHeaderCount)
              .append("]");
        return builder.toString();
    }
}
