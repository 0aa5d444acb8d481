package unnamed;

import java.io.Serializable;
import java.io.Writer;

/**
 * A Writer over an unsynchronized StringBuilder, so instances must not be shared across threads
 * without locking.
 */
public class StringBuilderWriter extends Writer implements Serializable
{
    /**
     * The buffer all written characters are appended to.
     */
    public final StringBuilder buffer;

    /**
     * Constructs a new StringBuilderWriter using a StringBuilder with the default capacity.
     */
    public StringBuilderWriter()
    {
        this.buffer = new StringBuilder();
    }

    /**
     * Constructs a new StringBuilderWriter using a StringBuilder with the specified capacity.
     *
     * @param capacity The initial capacity of the underlying StringBuilder
     */
    public StringBuilderWriter(int capacity)
    {
        this.buffer = new StringBuilder(capacity);
    }

    /**
     * A null string or array is ignored here, whereas append(null) lets StringBuilder add the text
     * "null".
     */
    @Override
    public void write(String str)
    {
        if (str != null)
            buffer.append(str);
    }

    @Override
    public void write(char[] chars, int off, int len)
    {
        if (chars != null)
            buffer.append(chars, off, len);
    }

    @Override
    public Writer append(CharSequence csq)
    {
        buffer.append(csq);
        return this;
    }

    @Override
    public Writer append(CharSequence seq, int start, int end)
    {
        buffer.append(seq, start, end);
        return this;
    }

    @Override
    public Writer append(char value)
    {
        buffer.append(value);
        return this;
    }

    /**
     * flush and close do nothing, so writing after close still appends to the buffer.
     */
    @Override
    public void flush() { }

    @Override
    public void close() { }

    @Override
    public String toString()
    {
        return buffer.toString();
    }
}
