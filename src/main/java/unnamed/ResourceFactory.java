package unnamed;

import java.io.IOException;

/**
 * Creates SignedDocument resources from file paths. withType selects the SignedDocument type that
 * create produces.
 */
public interface ResourceFactory {

    /**
     * Sets the type of the resource to be created by this factory.
     *
     * @param type Type of the resource to be created.
     * @return a {@link ResourceFactory} for the given type.
     */
    ResourceFactory withType(Class<? extends SignedDocument> type);

    /**
     * Creates the resource from the given {@code path}.
     *
     * @param path Path to the file from which the resource has to be created.
     * @return Newly created resource.
     * @throws IOException Exceptions that can occur while creating the resource.
     */
    SignedDocument create(String path) throws IOException;
}
