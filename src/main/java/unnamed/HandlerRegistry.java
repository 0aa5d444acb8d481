/*
 * A registry of Handler2 values, preloaded with a DefaultHandler2 under "BASE_HANDLER", which
 * getDefaultHandler then returns. A shared instance is created eagerly.
 */
package unnamed;

public class HandlerRegistry extends Registry<Handler2> {
    public static HandlerRegistry INSTANCE = new HandlerRegistry();

    public HandlerRegistry() {
        register("BASE_HANDLER", new DefaultHandler2());
    }

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    @Override
    public Handler2 getDefaultHandler() {
        return get("BASE_HANDLER");
    }
}
