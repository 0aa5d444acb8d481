package unnamed;

public interface FormField {
}
