package unnamed;

public interface TextLocation {
}
