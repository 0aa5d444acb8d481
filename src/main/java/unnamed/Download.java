package unnamed;

/**
 * A download whose progress listeners are told of.
 */
public interface Download {

    interface Listener {
        void onStarted(Download download);

        void onStopped(Download download);

        void onPaused(Download download);

        void onResumed(Download download);
    }
}
