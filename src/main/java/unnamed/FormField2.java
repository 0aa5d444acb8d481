package unnamed;

public class FormField2 {
    public String type;
    public String label;
    public String value;

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
