/*
 * Declares two constants, REPLACE and KEEP, with no data or behavior attached.
 */
package unnamed;

public enum ConflictPolicy {
    REPLACE,
    KEEP
}
