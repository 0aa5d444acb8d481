/*
 * An immutable name and type pair. The constructor rejects a null name and a negative type through
 * argument checks, and toString returns just the name.
 */
package unnamed;

import org.apache.http.util.Args;

public final class TypedValue2 {
    public final String name;
    public final int type;

    public TypedValue2(final String name, final int type) {
        this.name = Args.notNull(name, "Value");
        this.type = Args.notNegative(type, "Type");
    }

    public int getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
