/*
 * Helpers for value classes: a varargs hash, a null-tolerant equality check and a builder that
 * renders an object as its simple class name followed by name=value pairs in braces. Entries
 * appear in the order add was called.
 */
package telemetry;

import com.google.android.gms.common.internal.k_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ObjectUtil {
    public static int hash(Object... objects) {
        // Hashes the argument array, so order matters, and hash(a, b) and hash(b, a) generally
        // differ.
        return Arrays.hashCode(objects);
    }

    public static boolean equal(Object first, Object second) {
        // Two nulls, or the same reference, count as equal. A null first argument against a
        // non-null second gives false without calling equals.
        if (first == second) {
            return true;
        } else {
            return first != null && first.equals(second);
        }
    }

    public static ObjectUtil.ToStringHelper toStringHelper(Object instance) {
        return new ObjectUtil.ToStringHelper(instance, null);
    }

    public static final class ToStringHelper {
        private final List entries;
        private final Object object;

        ToStringHelper(Object instance, HelperToken token) {
            k_2.k(instance);
            this.object = instance;
            this.entries = new ArrayList();
        }

        public ObjectUtil.ToStringHelper add(String name, Object value) {
            List entries = this.entries;
            k_2.k(name);
            StringBuilder entry = new StringBuilder(name);
            entry.append("=");
            // The value goes through StringBuilder.append, so a null value prints as "null".
            entry.append(value);
            entries.add(entry.toString());
            return this;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            String simpleName = this.object.getClass().getSimpleName();
            builder.append(simpleName);
            builder.append('{');
            int size = this.entries.size();

            for (int index = 0; index < size; ++index) {
                String entry = (String) this.entries.get(index);
                builder.append(entry);
                // The separator goes only between entries. For example, a=1 and b=2 give Foo{a=1,
                // b=2}, and no entries give Foo{}.
                if (index < size - 1) {
                    builder.append(", ");
                }
            }

            char closingBrace = '}';
            builder.append(closingBrace);
            return builder.toString();
        }
    }
}
