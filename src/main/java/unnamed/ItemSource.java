/*
 * Loads a list of virtual files for given filters and source options.
 */
package unnamed;

import java.util.List;

public interface ItemSource {

    List<VirtualFile> loadItems(FileFilters query, FileSource options);

}
