package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Offers the back key to the shown fragments before their screen closes. A visible fragment that
 * is an Interceptor takes the press when its interceptBackPressed() says so; otherwise a fragment
 * back stack is popped. True means the press was taken and the screen stays.
 */
public class BackPressGuard {

    /** A fragment that may take the back key, such as one closing its own dialog first. */
    public interface Interceptor {
        boolean interceptBackPressed();
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded() && fragment.isVisible() && fragment instanceof Interceptor
                    && ((Interceptor) fragment).interceptBackPressed()) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /** The fragment's own child fragments are asked. */
    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPressed(FragmentActivity activity) {
        return handleBackPress(activity);
    }

    public static boolean handle(FragmentActivity activity) {
        return handleBackPress(activity);
    }

    public static boolean consume(FragmentActivity activity) {
        return handleBackPress(activity);
    }

    public static boolean intercept(FragmentActivity activity) {
        return handleBackPress(activity);
    }

    public static boolean interceptBack(FragmentActivity activity) {
        return handleBackPress(activity);
    }

    public static boolean isIntercepted(FragmentActivity activity) {
        return handleBackPress(activity);
    }
}
