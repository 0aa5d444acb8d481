/*
 * Callback that takes lists of byte arrays along with the presenting activity, followed by a
 * completion call.
 */
package unnamed;

import java.util.List;

public interface ChunkListener {
    enum Mode {
        SINGLE,

        REPEAT,
    }

    void onChunks(List<byte[]> chunks, BaseMenuActivity presenter);
    void onComplete();
}
