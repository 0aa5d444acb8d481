package unnamed;

public interface ImageItem {
}
