package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.conn.UnsupportedSchemeException;

/**
 * Visitor over items.
 */
public interface NodeVisitor
{
    /**
     * Visits the given item.
     *
     * @param item the current item to visit
     * @return the visitation result
     * @throws UnsupportedSchemeException if an error occurs in visitation logic
     */
    int visit(HttpHost item) throws UnsupportedSchemeException;
}
