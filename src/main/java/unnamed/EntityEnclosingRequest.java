package unnamed;

import org.apache.http.HttpRequest;

/**
 * A request that carries an entity.
 */
public interface EntityEnclosingRequest extends HttpRequest {
    boolean expectContinue();

    ContentEntity getEntity();

    void setEntity(ContentEntity entity);
}
