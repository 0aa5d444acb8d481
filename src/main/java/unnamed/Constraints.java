/*
 * Groups eight requirement settings (battery, charging, device idle, storage, network type, two
 * content-trigger delays and a set of content URI triggers) as public mutable fields with getters
 * and setters. A Builder holds the same fields with the same defaults, and build() passes the
 * builder to the Constraints(Builder) constructor, which copies each field across. The copy
 * constructor does the same from another instance. Both copying paths share the ContentUriTriggers
 * object by reference instead of creating a new one, so a change to that set through one instance
 * shows in the other. equals and hashCode both cover all eight fields.
 */
package unnamed;

import androidx.work.NetworkType;
import androidx.work.ContentUriTriggers;

public final class Constraints {

    /**
     * Constraints built with every default value.
     */
    public static final Constraints DEFAULT_CONSTRAINTS = new Builder().build();

    public boolean requiresBatteryNotLow = false;
    public boolean requiresCharging = false;
    public boolean requiresDeviceIdle = false;
    public boolean requiresStorageNotLow = false;
    public NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;
    /**
     * Both delays start at -1L, the same value the Builder uses, so a no-argument instance and a
     * default-built one agree on them.
     */
    public long triggerContentUpdateDelay = -1L;
    public long triggerMaxContentDelay = -1L;
    /**
     * Each instance starts with its own empty trigger set, but the constructors below replace it
     * with the source's reference.
     */
    public ContentUriTriggers contentUriTriggers = new ContentUriTriggers();

    public Constraints() {
    }

    /**
     * Copies field by field; contentUriTriggers is assigned, not duplicated, so both instances
     * then point at one trigger set.
     */
    public Constraints(Constraints other) {
        requiresBatteryNotLow = other.requiresBatteryNotLow;
        requiresCharging = other.requiresCharging;
        requiredNetworkType = other.requiredNetworkType;
        requiresDeviceIdle = other.requiresDeviceIdle;
        requiresStorageNotLow = other.requiresStorageNotLow;
        contentUriTriggers = other.contentUriTriggers;
        triggerContentUpdateDelay = other.triggerContentUpdateDelay;
        triggerMaxContentDelay = other.triggerMaxContentDelay;
    }

    public Constraints(Builder builder) {
        requiresBatteryNotLow = builder.requiresBatteryNotLow;
        requiresCharging = builder.requiresCharging;
        requiredNetworkType = builder.requiredNetworkType;
        requiresDeviceIdle = builder.requiresDeviceIdle;
        requiresStorageNotLow = builder.requiresStorageNotLow;
        contentUriTriggers = builder.contentUriTriggers;
        triggerContentUpdateDelay = builder.triggerContentUpdateDelay;
        triggerMaxContentDelay = builder.triggerMaxContentDelay;
    }

    public NetworkType getRequiredNetworkType() {
        return requiredNetworkType;
    }

    public boolean isRequiresCharging() {
        return requiresCharging;
    }

    public boolean isRequiresDeviceIdle() {
        return requiresDeviceIdle;
    }

    public boolean isRequiresBatteryNotLow() {
        return requiresBatteryNotLow;
    }

    public boolean isRequiresStorageNotLow() {
        return requiresStorageNotLow;
    }

    public void setRequiredNetworkType(NetworkType requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }

    public void setRequiresCharging(boolean requiresCharging) {
        this.requiresCharging = requiresCharging;
    }

    public void setRequiresDeviceIdle(boolean requiresDeviceIdle) {
        this.requiresDeviceIdle = requiresDeviceIdle;
    }

    public void setRequiresBatteryNotLow(boolean requiresBatteryNotLow) {
        this.requiresBatteryNotLow = requiresBatteryNotLow;
    }

    public void setRequiresStorageNotLow(boolean requiresStorageNotLow) {
        this.requiresStorageNotLow = requiresStorageNotLow;
    }

    public void setTriggerContentUpdateDelay(long triggerContentUpdateDelay) {
        this.triggerContentUpdateDelay = triggerContentUpdateDelay;
    }

    public void setTriggerMaxContentDelay(long triggerMaxContentDelay) {
        this.triggerMaxContentDelay = triggerMaxContentDelay;
    }

    public ContentUriTriggers getContentUriTriggers() {
        return contentUriTriggers;
    }

    public void setContentUriTriggers(ContentUriTriggers contentUriTriggers) {
        this.contentUriTriggers = contentUriTriggers;
    }

    /**
     * True once the trigger set holds at least one trigger; an empty set, as on a default
     * instance, gives false.
     */
    public boolean hasContentUriTriggers() {
        return contentUriTriggers.size() > 0;
    }

    public long getTriggerContentUpdateDelay() {
        return triggerContentUpdateDelay;
    }

    public long getTriggerMaxContentDelay() {
        return triggerMaxContentDelay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The exact class must match, so an object of any other class is never equal even if it
        // holds the same fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Constraints that = (Constraints) o;
        if (requiresBatteryNotLow != that.requiresBatteryNotLow) {
            return false;
        }
        if (requiresCharging != that.requiresCharging) {
            return false;
        }
        if (requiresDeviceIdle != that.requiresDeviceIdle) {
            return false;
        }
        if (requiresStorageNotLow != that.requiresStorageNotLow) {
            return false;
        }
        if (triggerContentUpdateDelay != that.triggerContentUpdateDelay) {
            return false;
        }
        if (triggerMaxContentDelay != that.triggerMaxContentDelay) {
            return false;
        }
        // Enum values are compared by identity, which matches value equality for enum constants.
        if (requiredNetworkType != that.requiredNetworkType) {
            return false;
        }
        // The trigger sets are compared last, through their own equals, after the cheaper
        // primitive checks have passed.
        return contentUriTriggers.equals(that.contentUriTriggers);
    }

    @Override
    public int hashCode() {
        // Enum hashCode is the identity hash, so the result can differ between runs of the process
        // though it stays consistent within one.
        int result = requiredNetworkType.hashCode();
        result = 31 * result + (requiresBatteryNotLow ? 1 : 0);
        result = 31 * result + (requiresCharging ? 1 : 0);
        result = 31 * result + (requiresDeviceIdle ? 1 : 0);
        result = 31 * result + (requiresStorageNotLow ? 1 : 0);
        // A long is folded by XOR-ing its high and low 32 bits; for the default -1L that is
        // 0xFFFFFFFFFFFFFFFF ^ 0x00000000FFFFFFFF = 0xFFFFFFFF00000000, whose int cast is 0.
        result = 31 * result + (int) (triggerContentUpdateDelay ^ (triggerContentUpdateDelay >>> 32));
        result = 31 * result + (int) (triggerMaxContentDelay ^ (triggerMaxContentDelay >>> 32));
        result = 31 * result + contentUriTriggers.hashCode();
        return result;
    }

    /**
     * Callers set the public fields directly before calling build(); each build creates a fresh
     * Constraints, but every one built from the same builder shares its trigger set.
     */
    public static final class Builder {

        public boolean requiresBatteryNotLow = false;

        public boolean requiresCharging = false;

        public NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

        public boolean requiresDeviceIdle = false;

        public boolean requiresStorageNotLow = false;

        public long triggerContentUpdateDelay = -1L;

        public long triggerMaxContentDelay = -1L;

        public ContentUriTriggers contentUriTriggers = new ContentUriTriggers();

        /**
         * @return The {@link Constraints} specified by this {@code Builder}
         */
        public Constraints build() {
            return new Constraints(this);
        }
    }
}
