/*
 * Thread-safe ObjectPool. offer and poll each run the inherited logic while holding one shared
 * lock, so concurrent callers take turns.
 */
package unnamed;

public class SynchronizedPool<T> extends ObjectPool<T> {
    // 内部锁
    public final Object lock = new Object();

    /**
     * @param maxPoolSize 同步池的大小
     */
    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean offer(T instance) {
        synchronized (lock) {
            return super.offer(instance);
        }
    }

    @Override
    public T poll() {
        synchronized (lock) {
            return super.poll();
        }
    }
}
