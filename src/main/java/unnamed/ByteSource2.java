/*
 * Reports a size and a current position, which may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ByteSource2 {
  int getSize();
  long getPosition() throws IOException;
}
