/*
 * Wraps an entity-enclosing HTTP request so that use of its body can be tracked. setEntity puts
 * any entity inside an inner wrapper whose getContent and writeTo set the outer contentAccessed
 * flag. isRepeatable reads that flag, and expectContinue checks the Expect header.
 */
package unnamed;

import org.apache.http.NameValuePair;

import org.apache.http.ProtocolException;
import org.apache.http.impl.client.RequestWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Deprecated
public class ExpectContinueRequest extends RequestWrapper implements EntityEnclosingRequest {
    public ContentEntity entity;
    // Set once the entity content has been read or written.
    public boolean contentAccessed;

    public ExpectContinueRequest(EntityEnclosingRequest request) throws ProtocolException {
        super(request);
        setEntity(request.getEntity());
    }

    @Override
    public boolean isRepeatable() {
        // A non-repeatable entity still counts as repeatable until its content is first read or
        // written; for example, a one-shot stream entity can be resent only before the first send.
        return this.entity == null || this.entity.isRepeatable() || !this.contentAccessed;
    }

    @Override
    public boolean expectContinue() {
        NameValuePair obj = getFirstHeader("Expect");
        // Only the first Expect header is checked, and its value is compared case-insensitively.
        return obj != null && "100-continue".equalsIgnoreCase(obj.getValue());
    }

    @Override
    public ContentEntity getEntity() {
        return this.entity;
    }

    @Override
    public void setEntity(ContentEntity contentEntity) {
        // Wrapping sends every later content access through ContentTrackingEntity, and clearing
        // the flag means a newly set entity starts out untouched.
        this.entity = contentEntity != null ? new ContentTrackingEntity(contentEntity) : null;
        this.contentAccessed = false;
    }

    public class ContentTrackingEntity extends EntityWrapper {
        public ContentTrackingEntity(ContentEntity contentEntity) {
            super(contentEntity);
        }

        @Override
        public InputStream getContent() {
            contentAccessed = true;
            return super.getContent();
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            contentAccessed = true;
            super.writeTo(outputStream);
        }
    }
}
