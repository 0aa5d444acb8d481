package unnamed;

public interface SignatureBuilder {
}
