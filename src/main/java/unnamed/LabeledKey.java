package unnamed;

/**
 * A KeyedItem that also exposes a label string.
 */
public interface LabeledKey extends KeyedItem
{
    String getLabel();
}
