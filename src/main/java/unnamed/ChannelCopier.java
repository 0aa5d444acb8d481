/*
 * Copies everything from a readable channel into a file channel starting at position zero with one
 * transferFrom call, flushes the file's content but not its metadata, then closes both channels
 * even if the copy fails.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class ChannelCopier {
    @SuppressLint("LambdaLast")
    public static void copyChannel(ReadableByteChannel inputChannel, FileChannel outputChannel)
            throws IOException {
        try {
            outputChannel.transferFrom(inputChannel, 0, Long.MAX_VALUE);
            outputChannel.force(false);
        } finally {
            inputChannel.close();
            outputChannel.close();
        }
    }
}
