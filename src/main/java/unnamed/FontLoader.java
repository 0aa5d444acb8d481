package unnamed;

/**
 * Loads a font; a factory makes one for the given parameters.
 */
public interface FontLoader {

    interface Factory {
        FontLoader create(Params params);
    }

    class Params {
        public String id;
        public Source source;
    }

    class Source {
        public String uri;
    }
}
