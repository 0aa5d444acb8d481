/*
 * Immutable pair of a name string and a value string, both set once.
 */
package unnamed;

public class NameValuePair2  {

	public NameValuePair2(final String name, final String value){
		this.name = name;
		this.value = value;
	}

	/** The name. **/
	public final String name;

	/** The value. **/
	public final String value;

}
