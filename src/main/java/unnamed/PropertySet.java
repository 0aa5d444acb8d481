package unnamed;

/**
 * Property calls may fail with either a repository or a storage exception, so callers must handle
 * both.
 */
public interface PropertySet
{
    public abstract boolean hasProperty( String name )
            throws RepositoryException, StorageException;

    public abstract void setFlag( String name, boolean state )
            throws RepositoryException, StorageException;

    public abstract void setProperty( String name, Object value )
            throws RepositoryException, StorageException;
    public abstract void addHandler(SaxContentHandler handler);

    void addListener(Listener2 listener);

    void addSink(XmlEntityResolver resolver);

    void addSource(ErrorHandler errorHandler);
}
