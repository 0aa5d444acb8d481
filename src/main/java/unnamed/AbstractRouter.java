/*
 * Keeps one shared map from document class to factory, so every router linked through register
 * answers withType for every linked type. The constructor enters the router under its own type,
 * and register adds another router and hands it this same map.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRouter implements ResourceFactory {
    public File file;
    public Class<? extends PdfDocument2> type;
    public Map<Class<? extends PdfDocument2>, ResourceFactory> handlers;

    public AbstractRouter(File file, Class<? extends PdfDocument2> type) {
        this.file = file;
        this.type = type;

        // Each router starts with its own map and holds only itself until register makes it share
        // another router's map.
        handlers = new HashMap<>();
        handlers.put(type, this);
    }

    @Override
    public ResourceFactory withType(Class<? extends PdfDocument2> type) {
        // Returns null when no linked router was registered for the type. A later registration for
        // the same type replaces the earlier one.
        return handlers.get(type);
    }

    public void register(AbstractRouter pdfHandlerFactoryRouter) {
        handlers.put(pdfHandlerFactoryRouter.getType(), pdfHandlerFactoryRouter);
        // Swapping in the shared map drops whatever the other router held before, so it should be
        // linked before anything is registered on it.
        pdfHandlerFactoryRouter.handlers = handlers;
    }

    public Class<? extends PdfDocument2> getType() {
        return type;
    }

}
