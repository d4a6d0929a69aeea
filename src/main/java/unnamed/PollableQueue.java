package unnamed;

/**
 * Redeclares poll to return an element of type T.
 */
public interface PollableQueue<T> extends yr1<T> {
    @Override
    T poll();
}
