/*
 * A shared instance lives in the nested Holder and is reached through getInstance, though the
 * public constructor allows others. Listeners are kept as map keys with a string each, and removal
 * locks on the map itself.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {

	public static class Holder {
		public static LoginManager INSTANCE = new LoginManager();

		public static LoginManager get() {
			return INSTANCE;
		}
	}

	public final String tag = "LoginListener";

	public final Map<Listener, String> listeners = new HashMap<>();



public static LoginManager getInstance() {
		return Holder.get();
		}
	public LoginManager() {

}

public void removeListener(Listener listener) {
		synchronized (listeners) {
		listeners.remove(listener);
		}
		}
public interface Listener{

}
}
