package unnamed;

/**
 * @deprecated Do not use.
 */
@Deprecated
public interface LegacyScrollListener {

    /**
     * Receives one call on start and one on stop.
     */
    void onStart();

    void onStop();
}
