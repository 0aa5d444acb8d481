/*
 * Three modes keyed by string codes; fromValue returns the mode whose code equals the given
 * string, and DEFAULT for null or unmatched input such as "5".
 */
package unnamed;

public enum SlidingMode {
    DEFAULT("0"),
    ALWAYS_STATIC("1"),
    ALWAYS_SLIDING("2");
    
    public final String value;

    private SlidingMode(final String value) {
        this.value=value;
    }

    public static SlidingMode fromValue(String value){
        for(SlidingMode mode:values()){
            if(mode.value.equals(value)){
                return mode;
            }
        }
        return DEFAULT;
    }

    public String getValue() {
        return this.value;
    }
}
