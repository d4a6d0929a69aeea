/*
 * Completes a pending task and then counts down its owner's latch, both under the owner's lock,
 * and does neither once the owner's listener is null.
 */
package unnamed;

public class CallbackTask implements Runnable {
    public final CompletionListenerHolder owner;
    public final PendingTask callback;

    public CallbackTask(CompletionListenerHolder owner, PendingTask callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void run() {
        synchronized(owner.lock) {
            // Any non-null listener must be a LatchCompletionListener, because it is cast right
            // after the callback completes.
            CompletionListener connectionLatch = owner.listener;
            if (connectionLatch != null) {
                callback.complete();
                ((LatchCompletionListener) connectionLatch).latch.countDown();
            }

        }
    }
}
