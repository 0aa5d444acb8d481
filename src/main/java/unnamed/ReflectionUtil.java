/*
 * Static helpers that create Kotlin reflection objects for Java classes, classifiers and lambdas,
 * all delegating to one factory chosen once when the class loads.
 */
package unnamed;

public class ReflectionUtil {
        public static final kotlin.jvm.internal.ReflectionFactory factory;
        static {
                // Prefer the full reflection implementation when it is on the classpath
                kotlin.jvm.internal.ReflectionFactory impl = null;
                try {
                        // The class is looked up by name, so this compiles without it; any caught
                        // failure leaves impl null and selects the basic factory.
                        impl = (kotlin.jvm.internal.ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
                } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                }
                factory = impl == null ? new kotlin.jvm.internal.ReflectionFactory() : impl;
        }
        public static kotlin.reflect.KClass createKClass(Class jClass) {
                return ReflectionUtil.factory.createKotlinClass(jClass);
        }
        public static kotlin.reflect.KDeclarationContainer createKPackage(Class jClass) {
                // The package is created with an empty module name.
                return ReflectionUtil.factory.getOrCreateKotlinPackage(jClass, "");
        }
        public static kotlin.reflect.KType createKType(kotlin.reflect.KClassifier classifier) {
                // Builds a type with no type arguments, marked not nullable.
                return ReflectionUtil.factory.typeOf(classifier, java.util.Collections.emptyList(), false);
        }
        public static String renderType(kotlin.jvm.internal.Lambda<?> type) {
                return ReflectionUtil.factory.renderLambdaToString(type);
        }
public static final kotlin.reflect.KClass[] EMPTY_ARRAY = new kotlin.reflect.KClass[0];
}
