/*
 * Adds a getType accessor returning a Class to Kotlin's declaration container.
 */
package unnamed;

public interface ClassProvider extends kotlin.reflect.KDeclarationContainer {
    Class<?> getType();
}
