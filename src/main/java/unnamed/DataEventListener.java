/*
 * Adds to DataListener one callback that carries a received item's fields.
 */
package unnamed;

public interface DataEventListener extends DataListener
{
    void onDataReceived(String id, boolean firstFlag, boolean secondFlag, XmlNode node, String firstText, String secondText, String thirdText, short number);
}
