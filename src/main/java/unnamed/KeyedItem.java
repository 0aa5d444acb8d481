package unnamed;

/**
 * Tells where a parser is in the input: labels, index and count of the current item.
 */
public interface KeyedItem {
    String getLabel2();

    int getIndex();

    String getSummary();

    int getCount();
}
