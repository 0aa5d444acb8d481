package unnamed;

/**
 * Where a file list takes its search text from (the search field of the browser).
 */
public interface FileSource {

    String getQuery();
}
