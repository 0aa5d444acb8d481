/*
 * An immutable name/value pair for Apache HTTP APIs: the name is required and the value may be
 * null, and equality, hashing and the text form all handle a missing value.
 */
package unnamed;

import org.apache.http.NameValuePair;
import org.apache.http.util.Args;
import org.apache.http.util.LangUtils;

import java.io.Serializable;

public class NameValue implements NameValuePair, Cloneable, Serializable {

    public final String name;
    public final String value;

    public NameValue(final String name, final String value) {
        super();
        // Args.notNull throws IllegalArgumentException for a null name, which lets the later
        // methods use name without checking it.
        this.name = Args.notNull(name, "Name");
        this.value = value;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        final String name = this.name;
         final String  value = this.value;
         // A null value prints just the name: ("a", null) gives "a", while ("a", "1") gives "a=1"
         // from a buffer sized to exactly 3.
         if (value == null) {
             return name;
        }
        final int len = name.length() + 1 + value.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(name);
        buffer.append("=");
        buffer.append(value);
        return buffer.toString();
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof NameValue) {
            final NameValue that = (NameValue) object;
            return this.name.equals(that.name)
                    && LangUtils.equals(this.value, that.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int
                hash;
        // Hashes the name and then the value, starting from seed 17, using null-tolerant LangUtils
        // hashing that agrees with equals.
        hash = LangUtils.hashCode(LangUtils.hashCode(17, this.name), this.value);

        return hash;
    }

}
