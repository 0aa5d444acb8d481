package unnamed;

/**
 * Checks one form value; the rule name is the field's validator argument ("mandatory" for a
 * required field), the error code a string id.
 */
public interface Validator {

    void setRuleName(String name);

    boolean validate(String value);

    int getErrorCode();
}
