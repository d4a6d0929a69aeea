/*
 * Runs the play window, its gesture classes, and the week and list helpers on Robolectric views.
 * The video SDK's Logger is replaced by ShadowSdkLog. Each play-window test lays a window with
 * player id 2 out in a 1000 by 500 container through the window helper. The shared client adapter
 * turns each callback into a short string in heard, so assertions compare the order and text of
 * what the listener received. Touch tests feed hand-made MotionEvents and move the main looper's
 * clock to time long presses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.open.common.log.Logger;

/**
 * The play window, its gestures and the view helpers of unnamed/, on Robolectric's views. The
 * video SDK logs through a native library that this host lacks: the host's part, its log, is
 * ShadowSdkLog's, which takes the lines and keeps none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayWindowTest.ShadowSdkLog.class, instrumentedPackages = "com.open.common.log")
public class PlayWindowTest {

    @Implements(Logger.class)
    public static class ShadowSdkLog {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static void d(String module, String msg) {
        }

        @Implementation
        protected static void i(String module, String msg) {
        }

        @Implementation
        protected static void e(String module, String msg) {
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty heard
     * list.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Only these four callbacks are overridden, so any other callback the window makes is not
     * recorded in heard.
     */
    private final PlayerCallbackAdapter client = new PlayerCallbackAdapter() {
        @Override
        public void onPlayerResult(int playerID, String result, int resultCode) {
            heard.add("result " + playerID + " " + result + " " + resultCode);
        }

        @Override
        public void onProgressStatus(int playerID, String infoString) {
            heard.add("progress " + infoString);
        }

        @Override
        public void onWindowLongPressBegin(int playerID, SlipDirection direction, float x, float y) {
            heard.add("long press " + direction);
        }

        @Override
        public void onWindowLongPressEnd(int playerID) {
            heard.add("long press end");
        }
    };

    /**
     * Measuring and laying out the container at 1000 by 500 gives the window's views a real size
     * before any zoom or pan.
     */
    private PlayWindow window(FrameLayout container) {
        PlayWindow window = new PlayWindow();
        window.initPlayWindow(context, container, 2);
        container.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1000, 500);
        return window;
    }

    @Test
    public void passesAFailedPlayToTheListenerAndLogsANetSdkFailure() {
        PlayWindow window = window(new FrameLayout(context));
        window.setWindowListener(client);
        // Error code 7 of type 1 reaches the listener as a single result callback carrying id 2,
        // the code and the type.
        window.notifyError("7", 1);
        assertEquals(Collections.singletonList("result 2 7 1"), heard);

        heard.clear();
        // With auto-replay switched off through the field, code 3 of type 3 first sends a progress
        // report naming LCOpenSDKNetSDKFailed, then the result.
        window.mAutoReplay = false;
        window.notifyError("3", 3);
        assertTrue(heard.get(0), heard.get(0).contains("LCOpenSDKNetSDKFailed"));
        assertEquals("result 2 3 3", heard.get(1));

        heard.clear();
        // With the listener removed, the same error is reported to nobody and must not throw.
        window.setWindowListener(null);
        window.notifyError("7", 1);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void zoomsBackToOneBelowFullSizeAndPansNoFurtherThanTheZoomAllows() {
        PlayWindow window = window(new FrameLayout(context));
        window.doScale(2f);
        assertEquals(2f, window.getScale(), 0f);
        // The call at 0 gives the drag its starting point. A move to 100 then pans 0.2, and the
        // jump to 700 would add 1.2 more, but the pan is held at 1, the furthest a scale of 2
        // allows here.
        window.doTranslate(0, 0);
        window.doTranslate(100, 0);
        assertEquals(0.2f, window.player.getTranslateX(), 1e-6f);
        window.doTranslate(700, 0);
        assertEquals(1f, window.player.getTranslateX(), 1e-6f);

        // A factor of 0.4 takes the scale below 1, so the scale returns to 1 and the pan goes back
        // to 0.
        window.doScale(0.4f);
        assertEquals(1f, window.getScale(), 0f);
        assertEquals(0f, window.player.getTranslateX(), 0f);
    }

    /** The window is instrumented here so that its clock is the looper's. */
    @Test
    @Config(instrumentedPackages = {"com.open.common.log", "unnamed.PlayWindow"})
    public void aSteadyDragLongerThanTheAnchorTimePansAtEveryMove() {
        PlayWindow window = window(new FrameLayout(context));
        window.doScale(2f);
        window.doTranslate(0, 0);
        for (int x = 50; x <= 200; x += 50) {
            // Each of the four 50-pixel steps comes after 100 ms of looper time. The drag ends at
            // x 200, giving 0.4, which is the same 0.2 per 100 pixels as the single step above.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            window.doTranslate(x, 0);
        }
        assertEquals(0.4f, window.player.getTranslateX(), 1e-6f);
    }

    @Test
    public void progressReportsReachTheListenerOnlyWhenPresentAndAsWholeJson() throws Exception {
        PlayWindow window = window(new FrameLayout(context));
        window.setWindowListener(client);
        // A hand-built message using mErrorWhat and the current mStopSequence goes through the
        // window's handler as a real report would; its JSON carries a code, a type and an
        // LCOpenSDKGetP2PPortOK text.
        window.mHandler.obtainMessage(window.mErrorWhat, window.mStopSequence, 0,
                "{\"code\":\"7\",\"type\":1,\"LCOpenSDKGetP2PPortOK\":\"p2p ok\"}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress report comes before the result and carries only that key's value, "p2p ok".
        assertEquals(Arrays.asList("progress p2p ok", "result 2 7 1"), heard);

        heard.clear();
        // With a VideoParameter set and code 99 of type 0, the progress report is a whole JSON
        // object whose log description reads RTSP_SERVICE_UNAVAILABLE.
        window.mVideoParameter = new VideoParameter();
        window.mAutoReplay = false;
        window.notifyError("99", 0);
        // Stripping the prefix that the client adds leaves text that parses as JSON.
        JSONObject whyMts = new JSONObject(heard.get(0).substring("progress ".length()));
        assertEquals("RTSP_SERVICE_UNAVAILABLE", whyMts.getJSONObject("log").getString("description"));
    }

    @Test
    public void tellsSlipDirectionsAndALongPressOnTheWindow() {
        PlayWindow window = window(new FrameLayout(context));
        GestureTouchListener gestures = new GestureTouchListener(client, window);
        // Moves from the origin: to 100, 10 reads as Right, to -100, -100 as Left_up, to 10, 80 as
        // Down, and to 20, 20 gives no direction.
        assertEquals(PlayerCallbackAdapter.SlipDirection.Right, gestures.detectDirection(0, 0, 100, 10));
        assertEquals(PlayerCallbackAdapter.SlipDirection.Left_up, gestures.detectDirection(0, 0, -100, -100));
        assertEquals(PlayerCallbackAdapter.SlipDirection.Down, gestures.detectDirection(0, 0, 10, 80));
        assertNull(gestures.detectDirection(0, 0, 20, 20));

        long now = SystemClock.uptimeMillis();
        View view = new View(context);
        gestures.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for 500 ms of looper time lets the long-press timer fire before the up event,
        // and the up at 600 ms then ends the press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        gestures.onTouch(view, MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(2, heard.size());
        assertTrue(heard.get(0).startsWith("long press"));
        assertEquals("long press end", heard.get(1));
    }

    @Test
    public void dragsOnlyPastTheTouchSlop() {
        List<float[]> drags = new ArrayList<>();
        TouchGestureHandler handler = new TouchGestureHandler(context, new DragScaleListener() {
            public void onDrag(float dx, float dy) {
                drags.add(new float[]{dx, dy});
            }

            public void onFling(float startX, float startY, float velocityX, float velocityY) {
            }

            public void onScale(float scaleFactor, float focusX, float focusY) {
            }
        });
        // The slop is the platform's touch slop in pixels for this context, so the moves below
        // scale with it.
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        long now = SystemClock.uptimeMillis();
        handler.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A move of half the slop doesn't count as a drag yet.
        handler.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + slop / 2f, 100, 0));
        assertTrue(drags.isEmpty());
        handler.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100 + slop * 2f, 100, 0));
        assertEquals(1, drags.size());
        // Past the slop, the first drag reports the whole distance from the down point, 2 × slop,
        // not just the part beyond the slop.
        assertEquals(slop * 2f, drags.get(0)[0], 1e-3f);
    }

    @Test
    public void startsTheWeekOnTheLocalesFirstDayAndScrollsAListOnlyWhereItCan() {
        // The adapter holds seven days starting at firstDayOfWeek; position 7 is out of range and
        // gives null.
        WeekdayAdapter week = new WeekdayAdapter();
        assertEquals(7, week.getCount());
        assertEquals(Integer.valueOf(week.firstDayOfWeek), week.getItem(0));
        assertNull(week.getItem(7));
        FrameLayout parent = new FrameLayout(context);
        parent.getContext().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        TextView first = (TextView) week.getView(0, null, parent);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_WEEK, week.firstDayOfWeek);
        // The first cell's content description holds the full local name of that day, as
        // Calendar's long display name gives it.
        assertTrue(first.getContentDescription().toString()
                .contains(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.getDefault())));

        ListView list = new ListView(context);
        ListViewScrollChecker checker = new ListViewScrollChecker(list);
        // An empty list that has not been laid out can't scroll at all.
        assertFalse(checker.canTargetScrollVertically(1));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 300);
        // With 50 rows in a 300-pixel-high list, the list can scroll down (1) but not up (-1),
        // because it sits at the top, and it never scrolls sideways.
        assertTrue(checker.canTargetScrollVertically(1));
        assertFalse(checker.canTargetScrollVertically(-1));
        assertFalse(checker.canTargetScrollHorizontally(1));
    }
}
