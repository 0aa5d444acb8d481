/*
 * Error codes; matches compares a code string with a constant's exact, case-sensitive name, so
 * null never matches.
 */
package unnamed;

public enum ErrorCode {
    ERROR,
    UNEXPECTED_ERROR,
    NOT_ALLOWED,
    INVALID_LOGIN,
    INVALID_CREDENTIALS,
    INVALID_PARAMETER,
    MISSING_PARAMETER,
    AUTHENTICATION_REQUIRED,
    UNPROCESSED;

    public boolean matches(String code) {
        return name().equals(code);
    }
}
