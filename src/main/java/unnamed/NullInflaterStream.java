package unnamed;

import java.io.ByteArrayInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Passes an empty source stream to the inflater stream constructor.
 */
public class NullInflaterStream extends InflaterInputStream {
    protected NullInflaterStream() {
        super(new ByteArrayInputStream(new byte[0]));
    }
}
