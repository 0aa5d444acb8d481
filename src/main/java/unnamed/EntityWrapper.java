/*
 * Wraps another HTTP entity and forwards every query and writeTo unchanged, so subclasses can
 * override one aspect, such as the content stream or length, and keep the rest. The wrapped entity
 * is required at construction and fixed afterwards.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.util.Args;

/**
 * An entity that hands every call to the entity it wraps.
 */
public class EntityWrapper implements ContentEntity {

    public final ContentEntity wrappedEntity;

    public EntityWrapper(final ContentEntity wrappedEntity) {
        // Args.notNull throws IllegalArgumentException for a null entity, so the final field
        // always holds a target for the forwarded calls.
        this.wrappedEntity = Args.notNull(wrappedEntity, "Wrapped entity");
    }

    @Override
    public Header getContentType() {
        return wrappedEntity.getContentType();
    }

    @Override
    public boolean isChunked() {
        return wrappedEntity.isChunked();
    }

    @Override
    public boolean isRepeatable() {
        return wrappedEntity.isRepeatable();
    }

    @Override
    public boolean isStreaming() {
        return wrappedEntity.isStreaming();
    }

    @Override
    public InputStream getContent() {
        // Returns the wrapped entity's stream itself, so reading through the wrapper consumes the
        // same content.
        return wrappedEntity.getContent();
    }

    @Override
    public long getContentLength() {
        return wrappedEntity.getContentLength();
    }

    @Override
    public Header getContentEncoding() {
        return wrappedEntity.getContentEncoding();
    }

    @Override
    public void writeTo(final OutputStream output) throws IOException {
        wrappedEntity.writeTo(output);
    }
}
