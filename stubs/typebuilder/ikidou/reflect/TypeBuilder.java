/* Stand-in for TypeBuilder (ikidou.reflect.TypeBuilder): builds a ParameterizedType such as List<RegionInfo> for Gson. */
package ikidou.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TypeBuilder {
    private final Class<?> raw;
    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class<?> raw) {
        this.raw = raw;
    }

    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw);
    }

    public TypeBuilder addTypeParam(Type type) {
        args.add(type);
        return this;
    }

    public Type build() {
        if (args.isEmpty()) return raw;
        final Type[] actual = args.toArray(new Type[0]);
        return new ParameterizedType() {
            @Override public Type[] getActualTypeArguments() { return actual.clone(); }
            @Override public Type getRawType() { return raw; }
            @Override public Type getOwnerType() { return raw.getEnclosingClass(); }

            @Override public boolean equals(Object o) {
                if (!(o instanceof ParameterizedType)) return false;
                ParameterizedType p = (ParameterizedType) o;
                return raw.equals(p.getRawType()) && Arrays.equals(actual, p.getActualTypeArguments())
                        && java.util.Objects.equals(p.getOwnerType(), getOwnerType());
            }

            @Override public int hashCode() { return Arrays.hashCode(actual) ^ raw.hashCode(); }

            @Override public String toString() { return raw.getName() + Arrays.toString(actual); }
        };
    }
}
