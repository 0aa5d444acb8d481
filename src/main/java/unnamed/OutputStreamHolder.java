/*
 * A mutable box for one OutputStream, which setStream can replace later and the public field
 * exposes directly.
 */
package unnamed;

import java.io.OutputStream;

public class OutputStreamHolder {

    public OutputStream stream;

    public OutputStreamHolder(OutputStream outputStream) {
        setStream(outputStream);
    }

    public void setStream(OutputStream outputStream_) {
        this.stream = outputStream_;
    }
}
