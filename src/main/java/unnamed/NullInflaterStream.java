package unnamed;

import java.util.zip.InflaterInputStream;

/**
 * Passes null as the source stream to the inflater stream constructor.
 */
public class NullInflaterStream extends InflaterInputStream {
    protected NullInflaterStream() {
        super(null);
    }
}
