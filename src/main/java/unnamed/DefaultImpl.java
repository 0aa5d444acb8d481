package unnamed;

/** The UTF-8 coder a flatbuffers table uses unless another is set (flatbuffers' Utf8Safe). */
public class DefaultImpl extends InstanceHolder {
}
