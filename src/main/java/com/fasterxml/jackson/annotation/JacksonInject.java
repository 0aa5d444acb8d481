/*
 * Annotation carrying an injection id and a useInput option, with an immutable Value holder for
 * them. Value stores the id in a and the flag in b. The factories turn an empty-string id into
 * null and hand back the shared instance c when both are null. i and k return this when nothing
 * would change and a new Value otherwise.
 */
package com.fasterxml.jackson.annotation;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@JacksonAnnotation
public @interface JacksonInject
{
    public String value() default "";

    public OptBoolean useInput() default OptBoolean.DEFAULT;

    public static class Value
        implements JacksonAnnotationValue<JacksonInject>, Serializable
    {
        /**
         * Shared empty instance that b() and d() return whenever both the id and the flag are
         * null.
         */
        public final static Value c = new Value(null, null);

        public final Object a;

        public final Boolean b;


        public Value(Object id0, Boolean uI) {
            a = id0;
            b = uI;
        }

        public static boolean a(Object id0, Boolean uI)
        {
            return (id0 == null) && (uI == null);
        }

        public static Value b(Object id0, Boolean uI)
        {
            // An empty id, which is the annotation's default value, counts as no id.
            if ("".equals(id0)) {
                id0 = null;
            }
            if (a(id0, uI)) {
                return c;
            }
            return new Value(id0, uI);
        }

        public static Value c(Object id0) {
            return b(id0, null);
        }

        public static Value d(JacksonInject src)
        {
            if (src == null) {
                return c;
            }
            return b(src.value(), src.useInput().b());
        }


        public Object e() {
            return a;
        }

        public Boolean f() {
            return b;
        }

        public boolean g() {
            return a != null;
        }

        /**
         * A null flag means unset, so the caller's default is used; for example, h(true) on c
         * returns true.
         */
        public boolean h(boolean defaultValue)
        {
            if (b == null) {
                return defaultValue;
            }
            return b.booleanValue();
        }


        @Override
        public boolean equals(Object o)
        {
            if (o == this) return true;
            if (o == null) return false;
            if (o.getClass() != getClass()) return false;
            Value other = (Value) o;
            return OptBoolean.d(b, other.b)
                    && ((a == null) ? (other.a == null) : a.equals(other.a));
        }

        @Override
        public int hashCode() {
            // Both parts are added onto 1, so c hashes to 1.
            int result = 1;
            if (a != null) {
                result += a.hashCode();
            }
            if (b != null) {
                result += b.hashCode();
            }
            return result;
        }

        @Override
        public String toString() {
            return String.format("JacksonInject.Value(id=%s,useInput=%s)", a, b);
        }


        /**
         * Passing null clears the id, and returns this if the id is already absent.
         */
        public Value i(Object id) {
            if (id == null) {
                return (this.a == null) ? this : new Value(id, this.b);
            } else if (id.equals(this.a)) {
                return this;
            }
            return new Value(id, this.b);
        }

        /**
         * Same rule as i, applied to the flag: equal or already-null input returns this.
         */
        public Value k(Boolean useInput) {
            if (useInput == null) {
                return (this.b == null) ? this : new Value(this.a, useInput);
            } else if (useInput.equals(this.b)) {
                return this;
            }
            return new Value(this.a, useInput);
        }
    }
}
