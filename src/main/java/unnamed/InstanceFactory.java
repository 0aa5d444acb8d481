/*
 * Deprecated factory contract that produces a CookieSpec from the supplied HttpParams.
 */
package unnamed;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.params.HttpParams;

@Deprecated
public interface InstanceFactory {
    CookieSpec newInstance(HttpParams once);
}
