// Stand-in for the cloud video SDK's bridge between its native player and a PlayWindow: it passes a
// play result on to the window's listener, tagged with the window's index, unless the result
// belongs to a play session that the window has since stopped (another context id).
package unnamed;

import java.util.Objects;

public class PlayerListenerAdapter {

    private final PlayWindow window;
    private int index;
    private PlayerResultCallback eventListener;

    public PlayerListenerAdapter(PlayWindow window) {
        this.window = window;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public synchronized void setEventListener(PlayerResultCallback eventListener) {
        this.eventListener = eventListener;
    }

    public synchronized void onPlayerResult(String contextId, String code, int type) {
        if (eventListener != null && Objects.equals(contextId, window.getContextId())) {
            eventListener.onPlayerResult(index, code, type);
        }
    }
}
