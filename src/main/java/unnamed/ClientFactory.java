/*
 * Factory whose create() returns a new DefaultClient on each call.
 */
package unnamed;

public class ClientFactory {
	public ClientFactory() {
	}

	public static Client create() {
		return new DefaultClient();
	}
}
