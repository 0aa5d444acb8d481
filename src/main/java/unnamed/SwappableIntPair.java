/*
 * Holds two int slots that are recomputed from defaults or, after setOverrides, from overrides,
 * and the flipped flag crosses which override feeds which slot. Integer.MIN_VALUE passed to a
 * setter leaves that side unchanged, and during a flip an unset override falls back to the
 * default.
 */
package unnamed;

public class SwappableIntPair {
    public int primary = 0;
    public int secondary = 0;
    // Integer.MIN_VALUE marks an override that is not set
    public int overridePrimary = Integer.MIN_VALUE;
    public int overrideSecondary = Integer.MIN_VALUE;
    public int defaultPrimary = 0;
    public int defaultSecondary = 0;
    public boolean flipped = false;
    public boolean overridden = false;

    /**
     * When flipped this returns the primary slot, otherwise the secondary; getOther returns the
     * opposite slot.
     */
    public int getCurrent() {
        return this.flipped ? this.primary : this.secondary;
    }

    public int getPrimary() {
        return this.primary;
    }

    public int getSecondary() {
        return this.secondary;
    }

    public int getOther() {
        return this.flipped ? this.secondary : this.primary;
    }

    /**
     * Clears the overridden flag, so a later flip restores the defaults; a MIN_VALUE argument
     * keeps that default and its slot as they were.
     */
    public void setDefaults(int primaryValue, int secondaryValue) {
        this.overridden = false;
        if (primaryValue != Integer.MIN_VALUE) {
            this.defaultPrimary = primaryValue;
            this.primary = this.defaultPrimary;
        }
        if (secondaryValue != Integer.MIN_VALUE) {
            this.defaultSecondary = secondaryValue;
            this.secondary = this.defaultSecondary;
        }
    }

    public void setFlipped(boolean flipped) {
        int newSecondary;
        // Passing the current state does nothing, so the slots are recomputed only on a real
        // change.
        if (flipped == this.flipped) {
            return;
        }
        this.flipped = flipped;
        if (this.overridden) {
            // Flipped: primary takes the secondary override and secondary takes the primary
            // override, each falling back to its own default. For example, overrides (5,
            // MIN_VALUE) with defaults (1, 2) give primary 1 and secondary 5.
            if (this.flipped) {
                int secondOverride = this.overrideSecondary;
                this.primary = secondOverride == Integer.MIN_VALUE ? this.defaultPrimary : secondOverride;
                newSecondary = this.overridePrimary;
                if (newSecondary == Integer.MIN_VALUE) {
                    newSecondary = this.defaultSecondary;
                }
            } else {
                int firstOverride = this.overridePrimary;
                this.primary = firstOverride == Integer.MIN_VALUE ? this.defaultPrimary : firstOverride;
                newSecondary = this.overrideSecondary;
                if (newSecondary == Integer.MIN_VALUE) {
                    newSecondary = this.defaultSecondary;
                }
            }
            this.secondary = newSecondary;
            return;
        }
        this.primary = this.defaultPrimary;
        this.secondary = this.defaultSecondary;
    }

    /**
     * Stores both overrides even when they are MIN_VALUE, but assigns only the set ones now,
     * crossed when flipped; unset slots keep their current values instead of going back to the
     * defaults.
     */
    public void setOverrides(int primaryOverride, int secondaryOverride) {
        this.overridePrimary = primaryOverride;
        this.overrideSecondary = secondaryOverride;
        this.overridden = true;
        if (this.flipped) {
            if (secondaryOverride != Integer.MIN_VALUE) {
                this.primary = secondaryOverride;
            }
            if (primaryOverride != Integer.MIN_VALUE) {
                this.secondary = primaryOverride;
                return;
            }
            return;
        }
        if (primaryOverride != Integer.MIN_VALUE) {
            this.primary = primaryOverride;
        }
        if (secondaryOverride != Integer.MIN_VALUE) {
            this.secondary = secondaryOverride;
        }
    }
}
