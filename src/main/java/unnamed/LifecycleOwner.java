/*
 * Anything able to report its androidx Lifecycle through getLifecycle.
 */
package unnamed;

public interface LifecycleOwner {

    androidx.lifecycle.Lifecycle getLifecycle();
}
