/*
 * Lists a directory as a flat list of non-directory entries at any depth, in depth-first listing
 * order.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Virtual file that returns all sub-files even if they are in subdirectories
 */
public class RecursiveFileTree extends FileEntry
{
    public RecursiveFileTree(File file)
    {
        super(file);
    }

    @Override
    public List<VirtualFile> listFiltered(FileFilters filter)
    {
        return flattenFiles(super.listFiltered(filter), filter);
    }

    /**
     * The filter is applied at every level. A subdirectory the filter drops is therefore never
     * descended into, and directories never appear in the result.
     */
    public final List<VirtualFile> flattenFiles(List<VirtualFile> toFlatten, FileFilters filter)
    {
        List<VirtualFile> ret = new ArrayList<VirtualFile>();
        for (VirtualFile file : toFlatten)
        {
            if (file.isDirectory())
            {
                ret.addAll(flattenFiles(file.listFiltered(filter), filter));
            }
            else
            {
                ret.add(file);
            }
        }
        return ret;
    }
}
