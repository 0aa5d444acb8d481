/*
 * A cookie spec that behaves as DefaultCookieSpec but reports its name as best-match; the
 * no-argument form passes null patterns and false for oneHeader.
 */
package unnamed;

import org.apache.http.impl.cookie.DefaultCookieSpec;

@Deprecated
public class BestMatchSpec extends DefaultCookieSpec {
    public BestMatchSpec() {
        this(null, false);
    }

    public BestMatchSpec(String[] datepatterns, boolean oneHeader) {
        super(datepatterns, oneHeader);
    }


    @Override
    public String toString() {
        return "best-match";
    }
}
