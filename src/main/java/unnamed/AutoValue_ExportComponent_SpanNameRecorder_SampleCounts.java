/*
 * An immutable holder for two count maps of a span name, one keyed by latency bucket and one by
 * canonical status code. The getters return the maps as stored.
 */
package unnamed;

/**
 * The sample counts of a span name: latency-sampled and error-sampled spans.
 */
public final class AutoValue_ExportComponent_SpanNameRecorder_SampleCounts extends SpanNameRecorder.SampleCounts {

    public final java.util.Map<Object, Integer> latencySampledCounts;
    public final java.util.Map<io.opencensus.trace.Status.CanonicalCode, Integer> errorSampledCounts;

    /**
     * Both maps are kept as passed, with no copy and no null check. Later changes to the caller's
     * maps therefore show through the getters.
     */
    public AutoValue_ExportComponent_SpanNameRecorder_SampleCounts(java.util.Map<Object, Integer> latencySampledCounts,
            java.util.Map<io.opencensus.trace.Status.CanonicalCode, Integer> errorSampledCounts) {
        this.latencySampledCounts = latencySampledCounts;
        this.errorSampledCounts = errorSampledCounts;
    }

    @Override
    public java.util.Map<Object, Integer> getLatencySampledCounts() {
        return latencySampledCounts;
    }

    @Override
    public java.util.Map<io.opencensus.trace.Status.CanonicalCode, Integer> getErrorSampledCounts() {
        return errorSampledCounts;
    }
}
