/*
 * A Queue subtype that redeclares poll without changing its signature.
 */
package unnamed;

import java.util.Queue;

public interface PollableQueue<T> extends Queue<T> {
    @Override
    T poll();
}
