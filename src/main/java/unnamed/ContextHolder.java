package unnamed;

import android.content.Context;

import com.torritro.f.ch.ApplicationEx;

/**
 * Hands code that has no Context of its own (RunnableRest's static set-up) the app's context.
 */
public class ContextHolder {

    public static Context getContext() {
        return ApplicationEx.getInstance();
    }
}
