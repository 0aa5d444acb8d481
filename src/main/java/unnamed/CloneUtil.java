/*
 * Clones any Cloneable object by calling its clone method through reflection, so callers need no
 * compile-time type that exposes clone.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CloneUtil {

    public static <T> T cloneObject(T object) throws CloneNotSupportedException {
        if (object == null) {
            return null;
        }
        if (!(object instanceof Cloneable)) {
            throw new CloneNotSupportedException();
        }

        Class objectClass = object.getClass();

        Method cloneMethod;

        try {
            // getMethod finds only public methods, so a class that keeps Object's protected clone
            // fails here with NoSuchMethodError.
            cloneMethod = objectClass.getMethod("clone");
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(e.getMessage());
        }

        try {
            return (T) cloneMethod.invoke(object);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // A CloneNotSupportedException thrown inside clone is rethrown as is; any other
            // failure is wrapped in an Error.
            if (cause instanceof CloneNotSupportedException) {
                throw ((CloneNotSupportedException) cause);
            } else {
                throw new Error("Unexpected exception", cause);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

}
