/*
 * Converts XmlNode or ShortSource values to short and exposes an integer flags value.
 */
package unnamed;

public interface TypeConverter {
    short convertShortFrom(XmlNode value);

    short convertShort(ShortSource value);

    int getFlags();
}
