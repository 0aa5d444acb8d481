package unnamed;

import java.io.IOException;

/**
 * Creates PdfDocument2 resources from file paths. withType selects the PdfDocument2 type that
 * create produces.
 */
public interface ResourceFactory {

    /**
     * Sets the type of the resource to be created by this factory.
     *
     * @param type Type of the resource to be created.
     * @return a {@link ResourceFactory} for the given type.
     */
    ResourceFactory withType(Class<? extends PdfDocument2> type);

    /**
     * Creates the resource from the given {@code path}.
     *
     * @param path Path to the file from which the resource has to be created.
     * @return Newly created resource.
     * @throws IOException Exceptions that can occur while creating the resource.
     */
    PdfDocument2 create(String path) throws IOException;
}
