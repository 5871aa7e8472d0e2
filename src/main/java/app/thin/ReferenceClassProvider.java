/*
 * The shared contract EnumLookup uses to index enum constants by their class.
 */
package app.thin;

public interface ReferenceClassProvider<T> {

    Class<? extends T> getReferenceClass();

}
