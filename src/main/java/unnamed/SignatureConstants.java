package unnamed;

public class SignatureConstants {
    /**
     * Name prefix of the hidden field that takes the final signature on submit.
     */
    public static final String FIELD_PREFIX = "FINAL_SIGNATURE";
}
