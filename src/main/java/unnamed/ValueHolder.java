/*
 * Mutable serializable box for one value, whose toString gives "null" when the box is empty.
 */
package unnamed;

import java.io.Serializable;

public final class ValueHolder<T> implements Serializable {

    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }

}
