package unnamed;

/**
 * A pool of reusable instances, at most maxPoolSize of them: offer gives one back (false when the
 * pool is full), poll takes the last one given back, or null when the pool is empty.
 */
public class ObjectPool<T> {

    private final Object[] pool;
    private int size;

    public ObjectPool(int maxPoolSize) {
        pool = new Object[maxPoolSize];
    }

    public boolean offer(T instance) {
        if (size == pool.length) {
            return false;
        }
        pool[size++] = instance;
        return true;
    }

    @SuppressWarnings("unchecked")
    public T poll() {
        if (size == 0) {
            return null;
        }
        T instance = (T) pool[--size];
        pool[size] = null;
        return instance;
    }
}
