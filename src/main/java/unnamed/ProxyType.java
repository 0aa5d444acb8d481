/*
 * Two constants, TARGET and PROXY, with ordinals 0 and 1.
 */
package unnamed;

public enum ProxyType {
    TARGET,
    PROXY,
    ;
}
