package unnamed;

/** Decides whether a run of text is right-to-left (core's TextDirectionHeuristicCompat). */
public interface Directionality {
    boolean isRtl(CharSequence text, int start, int count);
}
