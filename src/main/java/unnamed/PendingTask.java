package unnamed;

/** The work that a CallbackTask completes before it releases the waiting listener. */
public interface PendingTask {
    void complete();
}
