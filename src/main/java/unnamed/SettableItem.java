package unnamed;

/**
 * Interface for objects whose enabled flag, URL value and indexes can be set.
 */
public interface SettableItem extends ConfigWriter 
{
	public void setEnabled2(boolean b);
	
	public void setUrlValue(String val);
	
	public void setIndexes(int[] i);
}
