/*
 * Stores credentials and looks them up by auth scope.
 */
package unnamed;

public interface FieldValueStore {
    void store(AuthScope scope, Credentials creds);

    Credentials lookup(AuthScope scope);
}
