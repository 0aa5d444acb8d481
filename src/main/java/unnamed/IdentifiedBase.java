/*
 * Adds nothing to StreamWrapper beyond passing the stream on.
 */
package unnamed;

public class IdentifiedBase extends StreamWrapper {

    public IdentifiedBase(AbstractZipInputStream inputStream) {
        super(inputStream);
    }

}
