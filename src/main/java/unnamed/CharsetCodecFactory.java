/*
 * Creates CharsetMessageCodec objects for two callers. createMessageDecoder passes the charset
 * fixed at construction, which is null after the no-argument constructor. newInstance calls the
 * codec's no-argument constructor and does not read the sink it is given.
 */
package unnamed;

import org.apache.http.protocol.HttpContext;

import java.nio.charset.Charset;

public class CharsetCodecFactory implements CodecProvider, CodecFactory {

    public final Charset charset;

    public CharsetCodecFactory() {
        this(null);
    }

    public CharsetCodecFactory(final Charset charset) {
        super();
        this.charset = charset;
    }

    @Override
    public MessageCodec createMessageDecoder(final HttpContext hints) {
        return new CharsetMessageCodec(this.charset);
    }

    @Override
    public MessageCodec newInstance(final OutputSink sessionOutputBuffer) {
        return new CharsetMessageCodec();
    }

}
