package unnamed;

/**
 * Makes a message codec writing to a session output buffer.
 */
public interface CodecFactory {
    MessageCodec newInstance(OutputSink sessionOutputBuffer);
}
