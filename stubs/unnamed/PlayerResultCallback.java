// Stand-in for the cloud video SDK's player callback: the result of a play attempt for one window.
package unnamed;

public interface PlayerResultCallback {
    void onPlayerResult(int playerID, String result, int resultCode);
}
