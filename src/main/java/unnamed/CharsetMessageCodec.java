package unnamed;

import java.nio.charset.Charset;

/**
 * A message codec for one charset; null means the codec's default.
 */
public class CharsetMessageCodec implements MessageCodec {

    public final Charset charset;

    public CharsetMessageCodec() {
        this(null);
    }

    public CharsetMessageCodec(final Charset charset) {
        this.charset = charset;
    }
}
