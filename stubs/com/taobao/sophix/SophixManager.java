// Stand-in for the Sophix hot-fix service (library not served): there is no patch server, so a
// query finds no patch and loads nothing.
package com.taobao.sophix;

public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
    }
}
