/*
 * Download.Listener whose four callbacks ignore every event, for callers that need a listener but
 * want no reaction.
 */
package unnamed;

public class NoOpListener implements Download.Listener {


    @Override
    public void onStarted(Download download) {

    }

    @Override
    public void onStopped(Download download) {

    }

    @Override
    public void onPaused(Download download) {

    }

    @Override
    public void onResumed(Download download) {

    }


}
