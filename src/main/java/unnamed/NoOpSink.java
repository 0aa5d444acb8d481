/*
 * Sink that discards every URL element: size stays 0, append ignores its input and accept returns
 * true.
 */
package unnamed;

public class NoOpSink implements UrlElementSink {

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void append(final String urlElement) {
        // noop
    }

    @Override
    public boolean accept(final String urlElement) {
        return true;
    }
}
