/*
 * Immutable holder of a trace id, span id, trace options and trace state. INVALID is built from
 * the library's invalid ids, its default options and an empty trace state. equals, hashCode and
 * toString use only the ids and the options, so two contexts that differ only in trace state are
 * equal, hash alike and print the same.
 */
package unnamed;

import io.opencensus.trace.SpanId;
import io.opencensus.trace.TraceId;
import io.opencensus.trace.TraceOptions;
import java.util.Arrays;

public final class SpanContext {
    /**
     * The empty-list trace state that INVALID uses.
     */
    public static final TraceState DEFAULT_TRACE_OPTIONS =
            new TraceState(java.util.Collections.emptyList());
    public static final SpanContext INVALID =
            new SpanContext(
                    TraceId.INVALID, SpanId.INVALID, TraceOptions.DEFAULT, DEFAULT_TRACE_OPTIONS);
    public final TraceOptions traceOptions;
    public final TraceState traceState;
    public final TraceId traceId;
    public final SpanId spanId;

    public SpanId getSpanId() {
        return spanId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SpanContext)) {
            return false;
        } else {
            SpanContext that = (SpanContext) obj;
            // Trace state is left out of the comparison on purpose, and the three compared fields
            // must match those used by hashCode.
            if (!(this.traceId.equals(that.traceId)
                    && this.spanId.equals(that.spanId)
                    && this.traceOptions.equals(that.traceOptions))) {
                return false;
            }
            return true;
        }
    }

    public TraceId getTraceId() {
        return traceId;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal contexts always have equal
        // hashes.
        return Arrays.hashCode(new Object[]{traceId, spanId, traceOptions});
    }

    public TraceOptions getTraceOptions() {
        return traceOptions;
    }

    public SpanContext(TraceId traceId, SpanId spanId,
            TraceOptions traceOptions, TraceState traceState) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.traceOptions = traceOptions;
        this.traceState = traceState;
    }

    @Override
    public String toString() {
        String str =
                "SpanContext{"
                        + "traceId="
                        + this.traceId
                        + ", spanId="
                        + this.spanId
                        + ", traceOptions="
                        + this.traceOptions
                        + "}";
        return str;
    }
}
