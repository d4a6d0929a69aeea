/*
 * Finds the launcher activity through the package manager and starts it under Robolectric with
 * native graphics. It then follows at most five hops, each one an activity started by the previous
 * screen, and advances the main looper ten seconds before each hop so that delayed starts fire.
 * Each screen's visible text goes to standard output through the recursive printText walk. The
 * last screen's decor view is drawn into a bitmap and saved as a PNG.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the activity that the manifest marks LAUNCHER and follows the screens it routes to (the
 * splash waits its seconds, then opens the next), prints the text each screen shows and writes the
 * last one to target/start-screen.png. Run by StartApp; its name keeps it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void showFirstScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("the manifest declares no LAUNCHER activity");
        }
        // Only the first match is used, so when several entries are marked as launchers, the
        // package manager's order decides which one starts.
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        // setClassName pins the launcher intent to the resolved class, so the activity receives
        // the same intent that the manifest query matched.
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        // Five hops bound the walk, so screens that keep starting one another can't loop forever.
        for (int hop = 0; hop < 5; hop++) {
            // Ten seconds of looper time lets a splash's posted delay run before the next start is
            // read; a splash that waits longer would end the walk on the splash itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            System.out.println("Screen: " + activity.getClass().getName());
            printText(activity.getWindow().getDecorView());
            // getNextStartedActivity removes the intent it returns, so each hop reads a start only
            // once; an intent with no component, or no start at all, ends the walk.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The new activity replaces the old one in the loop variable, so the text is printed
            // and the PNG is drawn from the latest screen reached.
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A decor view that was never given a size still gets a 1x1 bitmap, because createBitmap
        // refuses a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start-screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void printText(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so visible children of
        // a hidden group are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
