package unnamed;

/**
 * Takes the URL elements that are accepted and counts them.
 */
public interface UrlElementSink {

    int size();

    void append(String urlElement);

    boolean accept(String urlElement);
}
