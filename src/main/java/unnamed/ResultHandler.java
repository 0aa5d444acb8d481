/*
 * Takes a DataListener and deals with a result through it.
 */
package unnamed;

public interface ResultHandler {

    public void handle(DataListener listener);
}
