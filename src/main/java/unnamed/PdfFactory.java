/*
 * Builds the document loader, renderer and coordinate mapper from two build-flavor strings,
 * backend and sdkName. The backend picks the loader that opens documents. When sdkName differs,
 * that loader is wrapped in DocumentWrapper and a second, SDK-specific loader is registered with
 * it. Classes not referenced directly are built by name through createInstance, which yields null
 * when creation fails.
 */
package unnamed;

import android.content.ContextWrapper;

import com.cyroria.signatus.signdoc.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class PdfFactory {

    public static final String backend = BuildFlavor.getBackend();
    public static final String sdkName = BuildFlavor.getSdkName();
    public static final Logger2 log = new Logger2("PdfFactory");

    public static ResourceFactory createDocumentLoader(ContextWrapper cndCtx) {
        AbstractRouter loader;

        // Only the exact value "Itext" selects this branch. Any other backend, null included, gets
        // the reflective loader.
        if ("Itext".equals(backend)) {
            ItextDocumentLoader docloader = new ItextDocumentLoader(cndCtx.getCacheDir());
            loader = docloader;
            // загрузка лицензии для Itext
            try {
                InputStream is = cndCtx.getResources().openRawResource(RawResources.licenseKey);
                byte[] fd = org.apache.commons.codec.binary.Base64.decodeBase64("XjCozyrBuli5NqyLytj0bDFch+RGVYO/NczyMJ4QH6i=");

                // The resource is read as UTF-8 and decoded with the fixed bytes above. Any
                // failure in this block is logged, and the loader is kept without a key.
                String key = StreamUtils.readString(is, "UTF-8");
                is.close();

                key = ByteCodec.decode(key, fd);
                // The first five characters are dropped and the rest is URL-decoded. Text shorter
                // than five characters throws into the catch.
                key = key.substring(5);
                key = java.net.URLDecoder.decode(key, "UTF-8");

                docloader.setLicenseKey(key);

            } catch (Exception e) {
                log.errorWithException("Error load iText license key", e);
            }
        } else {
            loader = (AbstractRouter) createInstance("com.cyroria.signatus.kofax.KofaxDocumentLoader",
                    cndCtx, ContextWrapper.class);
        }
        // If the two strings match, this loader is returned unwrapped. For example, backend
        // "Itext" with sdkName "RadaeeSDK" takes the wrapper branch.
        if (sdkName.equals(backend)) {
            return loader;
        } else {
            DocumentWrapper wrapper = new DocumentWrapper(loader);
            switch (sdkName) {
                case "RadaeeSDK":
                    wrapper.setLoader(new RadaeeDocumentLoader(cndCtx));
                    break;
                default:
                    wrapper.setLoader((AbstractRouter) createInstance("com.cyroria.signatus.kofax.KofaxDocumentLoader",
                            cndCtx, ContextWrapper.class));
            }
            return wrapper;
        }
    }

    public static SignatureSession createDefaultContext() {
        return DocumentSession.getInstance();
    }

    public static PageRenderer2 createRenderer(SignatureSession ctx) {
        PageRenderer2 renderer;
        switch (sdkName) {
            case "RadaeeSDK":
                renderer = new PdfPageRenderer(ctx);
                break;
            default:
                // createInstance yields null on failure, so the logged renderer may be null.
                renderer = (PageRenderer2) createInstance("com.cyroria.signatus.kofax.KofaxRenderer", ctx, SignatureSession.class);

        }
        log.info("Renderer instance :" + renderer);
        return renderer;

    }

    public static CoordinateMapper createCoordinatesConverter(SignatureSession session) {
        if ("RadaeeSDK".equals(sdkName)) {
            return new PageCoordinateMapper(session);
        } else {
            return (CoordinateMapper) createInstance("com.cyroria.signatus.kofax.KofaxCoordinatesConverter",
                    session, SignatureSession.class);
        }
    }

    // argument must be non-null because its class is logged first. getDeclaredConstructor matches
    // argumentType exactly, so the target must declare that parameter type. Any exception is
    // logged and null is returned.
    public static Object createInstance(String className, Object argument, Class argumentType) {
        log.debug("doInstance start: Class name: " + className + ", argument: " + argument.getClass().getSimpleName());
        Object instance = null;
        try {
            Class classInstance = Class.forName(className);
            Constructor constructor = classInstance.getDeclaredConstructor(argumentType);
            instance = constructor.newInstance(argument);
        } catch (Exception e) {
            log.errorWithException("Error create instance for :" + className, e);
        }
        return instance;
    }

    public static class DocumentWrapper implements ResourceFactory {
        public AbstractRouter loader;

        public DocumentWrapper(AbstractRouter loader) {
            this.loader = loader;
        }

        @Override
        public PdfDocument2 create(String path) throws IOException {
            return wrapPage(loader.create(path));
        }

        /**
         * Only findTexts is redirected, to the ViewSettings view unwrapped once at wrap time;
         * other calls go to doc.
         */
        public final PdfDocument2 wrapPage(PdfDocument2 doc) {
            // Only under sdkName "RadaeeSDK" is a document that isn't already a ViewSettings
            // wrapped. All others return unchanged.
            if (sdkName.equals("RadaeeSDK") && !(doc instanceof ViewSettings)) {
                PdfDocument2 page = doc.getExtension(ViewSettings.class);
                return new DelegatingDocument(doc) {
                    @Override
                    public Map<String, List<TextLocation>> findTexts(Collection<String> patterns, int pageId) {
                        return page.findTexts(patterns, pageId);
                    }
                };
            }
            return doc;
        }

        @Override
        public ResourceFactory withType(Class<? extends PdfDocument2> type) {
            // Delegates without wrapping, so documents made through the returned factory skip
            // wrapPage.
            return loader.withType(type);
        }

        public void setLoader(AbstractRouter loader) {
            // This registers the given loader with the current one; the field itself stays
            // unchanged.
            this.loader.register(loader);
        }

    }
}
