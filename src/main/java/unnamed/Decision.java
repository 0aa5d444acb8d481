package unnamed;

/**
 * A marker object compared by identity; it carries only its name.
 */
public final class Decision {
    public final String name;

    public Decision(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
