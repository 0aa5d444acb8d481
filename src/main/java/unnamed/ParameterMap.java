/*
 * An HTTP parameter set kept in a concurrent map. Setting a null value removes the name, and a
 * null name is ignored. Both clone and copy produce their own map, filled entry by entry.
 */
package unnamed;

import org.apache.http.params.HttpParams;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class ParameterMap extends BaseParams implements Serializable, Cloneable {
    public Map<String, Object> parameters = new ConcurrentHashMap<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        ParameterMap clone = (ParameterMap) super.clone();
        // Replaces the map the shallow clone shares with the original before copying, so later
        // changes to the clone do not reach the source.
        clone.parameters = new ConcurrentHashMap<>();
        copyTo(clone);
        return clone;
    }

    @Override
    public HttpParams copy() {
        try {
            return (HttpParams) clone();
        } catch (CloneNotSupportedException e) {
            throw new UnsupportedOperationException("Cloning not supported");
        }
    }

    /**
     * Returns a snapshot set, so later changes to the map do not appear in it.
     */
    @Override
    public Set<String> getNames() {
        return new HashSet<>(this.parameters.keySet());
    }

    @Override
    public Object getParameter(String name) {
        return this.parameters.get(name);
    }

    public void copyTo(HttpParams target) {
        for (Map.Entry<String, Object> entry : this.parameters.entrySet()) {
            target.setParameter(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public HttpParams setParameter(String name, Object value) {
        // ConcurrentHashMap rejects null keys and values, hence the early return and the remove.
        if (name == null) {
            return this;
        }
        if (value != null) {
            this.parameters.put(name, value);
        } else {
            this.parameters.remove(name);
        }
        return this;
    }

    @Override
    public String toString() {
        return "[parameters=" + this.parameters + "]";
    }
}
