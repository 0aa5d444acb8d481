package unnamed;

/**
 * Something that has a name component to it. This can be used to name or
 * identify an object.
 */
public interface NamedComponent extends Event2
{

	/**
	 * Get the name of the component.
	 * 
	 * @return The name.
	 */
	public abstract String getName();
}
