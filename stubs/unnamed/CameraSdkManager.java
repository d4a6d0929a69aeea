// Stand-in for the Dahua player SDK's set-up (a player, not rebuilt): it holds nothing, so
// releasing it forgets the user token of the record queries.
package unnamed;

public class CameraSdkManager {

    public static void release() {
        RecordQueryManager.getInstance().saveUserToken(null);
    }
}
