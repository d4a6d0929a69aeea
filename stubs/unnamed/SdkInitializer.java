// Stand-in for the cloud video SDK's start-up (it loads the player's native libraries): the player
// is not rebuilt here, so there is nothing to load.
package unnamed;

public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init() {
    }
}
