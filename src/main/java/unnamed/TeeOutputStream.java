package unnamed;

import org.apache.http.Consts;
import org.apache.http.impl.conn.Wire;
import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.util.CharArrayBuffer;

import java.io.IOException;

/**
 * <p>
 * OutputSink decorator that writes through to another output sink and copies
 * the written data into a Wire while that log is enabled.
 * </p>
 */
@Deprecated
public class TeeOutputStream implements OutputSink {

	public final OutputSink delegate;
	public final Wire sink;
	public final String charset;

	/**
	 * <p>
	 * Constructor using user charset
	 * </p>
	 * 
	 * @param delegate
	 *            - fork destination
	 * 
	 * @param sink
	 *            - wire sink
	 * 
	 * @param charset
	 *            - charset name, or null for the default charset
	 */
	public TeeOutputStream(final OutputSink delegate, final Wire sink, final String charset) {
		this.delegate = delegate;
		this.sink = sink;
		// A null charset falls back to Consts.ASCII for the logged copy.
		this.charset = charset == null ? Consts.ASCII.name() : charset;
	}

	@Override
	public HttpTransportMetrics getMetrics() {
		return delegate.getMetrics();
	}

	@Override
	public void writeLine(final String pS) throws IOException {
		// The delegate is written first. If it throws, nothing reaches the log.
		delegate.writeLine(pS);
		if (this.sink.enabled()) {
			// The log copy gets "\r\n" appended and is encoded in charset; the delegate receives
			// the line as given.
			final String slashRSlashN = pS + "\r\n";
			final byte[] b = slashRSlashN.getBytes(this.charset);
			this.sink.output(b);
		}
	}

	@Override
	public void writeLine(final CharArrayBuffer pS) throws IOException {
		delegate.writeLine(pS);
		if (this.sink.enabled()) {
			// Only the first length() chars are used. The backing array may be longer.
			final String s = new String(pS.buffer(), 0, pS.length()) + "\r\n";
			final byte[] b = s.getBytes(this.charset);
			this.sink.output(b);
		}
	}

	@Override
	public void flush() throws IOException {
		// Only the delegate is flushed; the log is not.
		delegate.flush();
	}

	@Override
	public void write(final int pByte) throws IOException {
		delegate.write(pByte);
		if (this.sink.enabled()) {
			this.sink.output(pByte);
		}
	}

	@Override
	public void write(final byte[] pBuffer, final int pOffset, final int pLen) throws IOException {
		delegate.write(pBuffer, pOffset, pLen);
		if (this.sink.enabled()) {
			this.sink.output(pBuffer, pOffset, pLen);
		}
	}
}
