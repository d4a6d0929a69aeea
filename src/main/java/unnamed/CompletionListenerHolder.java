package unnamed;

/** Holds the listener that CallbackTask tells, guarded by lock; null while nobody waits. */
public class CompletionListenerHolder {

    public final Object lock = new Object();
    public CompletionListener listener;
}
