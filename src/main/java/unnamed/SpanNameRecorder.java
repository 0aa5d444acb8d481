/*
 * Records span names into a set. create returns a SpanNameCollector, whose recordSpanNames adds
 * every name from the given collection while holding a lock on that set, so concurrent callers do
 * not interleave and duplicate names collapse. SampleCounts pairs two count maps, one keyed by
 * latency bucket and one keyed by canonical error code.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class SpanNameRecorder {
    public static SpanNameRecorder create() {
        return new SpanNameCollector();
    }

    /**
     * Collects the recorded span names.
     *
     */
    public static final class SpanNameCollector extends SpanNameRecorder {

        /**
         * Counts with both maps empty, built once at class load and shared.
         */
        public static final SampleCounts EMPTY_STATS =
                SampleCounts.of(
                        Collections.<Object, Integer>emptyMap(),
                        Collections.<io.opencensus.trace.Status.CanonicalCode, Integer>emptyMap());
        public final Set<String> spanNames;

        public SpanNameCollector() {
            spanNames = new HashSet<String>();
        }

        @Override
        public void recordSpanNames(Collection<String> spanNames) {
            // A null collection is rejected before the lock is taken.
            io.opencensus.internal.Utils.checkNotNull(spanNames, "spanNames");
            // The lock is the set itself, so any other code that reads spanNames must synchronize
            // on it too.
            synchronized (this.spanNames) {
                this.spanNames.addAll(spanNames);
            }
        }

    }

    public abstract static class SampleCounts {
        public SampleCounts() {
        }

        public static SampleCounts of(Map<Object, Integer> numbersOfLatencySampledSpans, Map<io.opencensus.trace.Status.CanonicalCode, Integer> numbersOfErrorSampledSpans) {
            // Both maps are checked for null, copied into new HashMaps and wrapped read-only.
            // Later changes to the caller's maps therefore do not reach the counts, and the counts
            // cannot be modified.
            return new AutoValue_ExportComponent_SpanNameRecorder_SampleCounts(
                    Collections.unmodifiableMap(new HashMap<>(io.opencensus.internal.Utils.checkNotNull(numbersOfLatencySampledSpans, "numbersOfLatencySampledSpans"))),

                    Collections.unmodifiableMap(new HashMap<>(io.opencensus.internal.Utils.checkNotNull(numbersOfErrorSampledSpans, "numbersOfErrorSampledSpans"))));
        }
        public abstract Map<Object, Integer> getLatencySampledCounts();

        public abstract Map<io.opencensus.trace.Status.CanonicalCode, Integer> getErrorSampledCounts();
    }

    /**
     * Adds the given collection of span names.
     *
     * @param spanNames span names to record.
     */
    @Deprecated
    public abstract void recordSpanNames(Collection<String> spanNames);

}
