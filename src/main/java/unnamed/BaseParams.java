package unnamed;

import org.apache.http.params.AbstractHttpParams;

/**
 * Base of the parameter sets: a parameter is removed by setting it to null.
 */
@Deprecated
public abstract class BaseParams extends AbstractHttpParams {

    @Override
    public boolean removeParameter(final String name) {
        if (getParameter(name) == null) {
            return false;
        }
        setParameter(name, null);
        return true;
    }
}
