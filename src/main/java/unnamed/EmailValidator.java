/*
 * Checks a string against a case-insensitive email regex and records an error code on a mismatch,
 * for callers that read getErrorCode() after validate().
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validator for emails. Use regex as validation rule.
 *
 */
public class EmailValidator implements Validator {

    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    public String ruleName;
    public int errorCode;

    @Override
    public void setRuleName(String name) {
        this.ruleName = name;
    }

    @Override
    public boolean validate(String value) {
        // Null passes unless the rule name is "mandatory"; in that case it becomes "" and fails
        // the pattern. errorCode is written only on a failure.
        if (!"mandatory".equals(this.ruleName) && value == null) {
            return true;
        }
        value = (value == null ? "" : value);
        Matcher matcher = EMAIL_PATTERN.matcher(value);
        boolean matchFound = matcher.matches();
        if (!matchFound) {
            this.errorCode = StringResources.invalidEmail;
        }
        return matchFound;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

}
