package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Splits a multipart/form-data body into its items, grouped by field name.
 */
public interface MultipartReader {

    Map<String, List<StorageFile>> parse(HttpContent content) throws MultipartException;
}
