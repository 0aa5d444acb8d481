/*
 * Annotation for setter settings with two Nulls options, plus an immutable Value pairing them;
 * toString labels a as value nulls and b as content nulls. The factories map null to Nulls.DEFAULT
 * and return the shared instance c when both options are DEFAULT, and h merges an override onto
 * this value.
 */
package com.fasterxml.jackson.annotation;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@JacksonAnnotation
@Target({ ElementType.ANNOTATION_TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonSetter
{
    String value() default "";


    Nulls nulls() default Nulls.DEFAULT;

    Nulls contentNulls() default Nulls.DEFAULT;

    public static class Value
        implements JacksonAnnotationValue<JsonSetter>, Serializable
    {
        public final static Value c = new Value(Nulls.DEFAULT, Nulls.DEFAULT);

        public final Nulls a;

        public final Nulls b;
        
        public Value(Nulls n1, Nulls n2) {
            a = n1;
            b = n2;
        }

        public static boolean a(Nulls n1, Nulls n2) {
            return (n1 == Nulls.DEFAULT) && (n2 == Nulls.DEFAULT);
        }
        public static Value b(Nulls n1, Nulls n2) {
            // Null options are treated as DEFAULT, so Values built through b never hold null,
            // which hashCode relies on for ordinal().
            if (n1 == null) {
                n1 = Nulls.DEFAULT;
            }
            if (n2 == null) {
                n2 = Nulls.DEFAULT;
            }
            if (a(n1, n2)) {
                return c;
            }
            return new Value(n1, n2);
        }

        public static Value c() {
            return c;
        }

        public static Value d(JsonSetter src) {
            if (src == null) {
                return c;
            }
            return b(src.nulls(), src.contentNulls());
        }


        public Nulls e() {
            return b;
        }

        /**
         * DEFAULT maps to null so callers can tell an unset option from an explicit one; g does
         * the same for a, while e returns b unchanged.
         */
        public Nulls f() {
            Nulls n = b;
            return (n == Nulls.DEFAULT) ? null : n;
        }

        public Nulls g() {
            Nulls n = a;
            return (n == Nulls.DEFAULT) ? null : n;
        }


        /**
         * A DEFAULT in the override keeps this value's setting for that slot; for example,
         * overriding with (DEFAULT, X) keeps a and takes X as b. If nothing changes, this is
         * returned.
         */
        public Value h(Value overrides)
        {
            if ((overrides == null) || (overrides == c)) {
                return this;
            }
            Nulls n1 = overrides.a;
            Nulls n2 = overrides.b;
            if (n1 == Nulls.DEFAULT) {
                n1 = a;
            }
            if (n2 == Nulls.DEFAULT) {
                n2 = b;
            }
            if ((n1 == a) && (n2 == b)) {
                return this;
            }
            return b(n1, n2);
        }
        
        
        @Override
        public boolean equals(Object o)
        {
            if (o == this) return true;
            if (o == null) return false;
            if (o.getClass() != getClass()) return false;
            Value other = (Value) o;
            // Enum constants are singletons, so == compares them fully.
            return (other.a == this.a)
                    && (other.b == this.b)
                    ;
        }

        @Override
        public int hashCode() {
            return a.ordinal() + (b.ordinal() << 2);
        }

        @Override
        public String toString() {
            return String.format("JsonSetter.Value(valueNulls=%s,contentNulls=%s)",
                    a, b);
        }
    }
}
