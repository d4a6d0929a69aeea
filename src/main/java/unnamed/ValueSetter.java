/*
 * forType returns a ValueSetter for the given class, and setValue takes a long.
 */
package unnamed;

public interface ValueSetter {
    ValueSetter forType(Class<?> klass);

    void setValue(long value);
}
