/*
 * Abstract source whose subclasses supply a PropertySet through getSource.
 */
package unnamed;

public abstract class DataSource {

    public abstract PropertySet getSource();

}
