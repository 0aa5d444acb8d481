package unnamed;

public class ReflectionUtil {
        public static final ReflectionFactoryBase factory;
        static {
                // Prefer the full reflection implementation when it is on the classpath
                ReflectionFactoryBase impl = null;
                try {
                        // The class is loaded by name, so there is no compile-time dependency on
                        // it. The listed failures fall back to the base factory. Other errors
                        // escape the static initializer.
                        impl = (ReflectionFactoryBase) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
                } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                }
                factory = impl == null ? new ReflectionFactoryBase() : impl;
        }
        public static KClassRef createKClass(Class jClass) {
                return ReflectionUtil.factory.createKClass(jClass);
        }
        public static KPackageRef createKPackage(Class jClass) {
                // Packages are always created with an empty module name.
                return ReflectionUtil.factory.createKPackage(jClass, "");
        }
        public static KTypeRef createKType(Classifier classifier) {
                return ReflectionUtil.factory.createKType(classifier);
        }
        public static String renderType(TypeRenderable type) {
                return ReflectionUtil.factory.renderType(type);
        }
/**
 * Can be shared because a zero-length array has no contents to change.
 */
public static final KClassRef[] EMPTY_ARRAY = new KClassRef[0];
}
