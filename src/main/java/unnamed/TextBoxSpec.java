package unnamed;

public interface TextBoxSpec {
}
