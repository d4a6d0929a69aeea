/*
 * Posts runnables to run on the thread of the Looper given at construction.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class HandlerExecutor {

    public Handler handler;

    public HandlerExecutor(Looper looper) {
        this.handler = new Handler(looper);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

}
