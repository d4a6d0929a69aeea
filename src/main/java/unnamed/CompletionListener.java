package unnamed;

/** Told when a pending piece of work completes; CallbackTask releases a LatchCompletionListener. */
public interface CompletionListener {
}
