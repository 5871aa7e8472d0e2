/*
 * Looks up enum constants by name, leniently, and indexes them by the class each one references.
 */
package app.thin;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class EnumLookup<E extends Enum<? extends ReferenceClassProvider<T>>, T> {
    private final HashMap<Class, E> enumsByReferenceClass = new HashMap<Class, E>();
    private final Class enumType;

    public EnumLookup(E[] all) {
        // The enum class is taken from the array's element type, so the values() array must be
        // passed.
        enumType = all.getClass().getComponentType();

        for (E t : all) {
            ReferenceClassProvider provider = (ReferenceClassProvider) t;
            // When constants share a class, the later constant replaces the earlier one.
            enumsByReferenceClass.put(provider.getReferenceClass(), t);
        }
    }

    /**
     * For example, " menu " is trimmed, fails the exact match and then matches MENU in upper case.
     * A null name throws here.
     */
    @SuppressWarnings("unchecked")
    public E parseEnum(String name) {
        name = name.trim();
        try {
            return (E) Enum.valueOf(enumType, name);
        } catch (Exception ignored) {}

        try {
            return (E) Enum.valueOf(enumType, name.toUpperCase(java.util.Locale.ROOT));
        } catch (Exception ignored) {}

        try {
            return (E) Enum.valueOf(enumType, name.toLowerCase());
        } catch (Exception ignored) {}

        return null;
    }
}
