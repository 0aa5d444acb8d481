package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Holds a copy of the document bytes so a cancelled signing can be reverted.
 */
public class BackupBuffer extends ByteArrayOutputStream {
}
